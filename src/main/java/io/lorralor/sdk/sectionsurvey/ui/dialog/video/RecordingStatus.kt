package io.lorralor.sdk.sectionsurvey.ui.dialog.video

/**
 * Recording states shown by the video dialog.
 */
enum class RecordingStatus {
    ready,
    /**
     * Between ready and recording.
     */
    readyCount,
    recording,  // 녹화 중
    recorded    // 녹화 완료
}
