package io.lorralor.android

// 현재 앱 상태
internal enum class AppStatus {
    // 백그라운드 상태
    BACKGROUND,
    // 백그라운드 -> 포그라운드 전환
    RETURNED_TO_FOREGROUND,
    // 일반 포그라운드 상태
    FOREGROUND
}
