package io.lorralor.android.service.speech

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Records raw 16-bit mono PCM from the microphone to filePath on a worker thread, the format
 * VoicePlayer plays back; duration is the recorded length in seconds once stop() has returned.
 */
class VoiceRecorder(private val filePath: String) {

    private var mAudioRecord: AudioRecord? = null
    private var mThread: Thread? = null
    private var sampleRate = 0
    @Volatile private var bytesWritten = 0L

    var duration: Double = 0.0
        private set

    companion object {
        private val SAMPLE_RATE_CANDIDATES = intArrayOf(16000, 11025, 22050, 44100)
    }

    fun start() {
        stop()

        mAudioRecord = createAudioRecord()
        if (mAudioRecord == null) {
            throw RuntimeException("Cannot instantiate VoiceRecorder")
        }

        bytesWritten = 0L
        mAudioRecord!!.startRecording()
        mThread = Thread(ProcessVoice(mAudioRecord!!))
        mThread!!.start()
    }

    fun stop() {
        mThread?.let {
            it.interrupt()
            try {
                it.join(1000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
        mThread = null

        mAudioRecord?.let {
            it.stop()
            it.release()
            duration = if (sampleRate > 0) bytesWritten / (sampleRate * 2.0) else 0.0
        }
        mAudioRecord = null
    }

    @SuppressLint("MissingPermission")
    private fun createAudioRecord(): AudioRecord? {
        for (rate in SAMPLE_RATE_CANDIDATES) {
            val sizeInBytes = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
            if (sizeInBytes <= 0) {
                continue
            }
            val audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, rate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, sizeInBytes)
            if (audioRecord.state == AudioRecord.STATE_INITIALIZED) {
                sampleRate = rate
                return audioRecord
            } else {
                audioRecord.release()
            }
        }
        return null
    }

    private inner class ProcessVoice(private val audioRecord: AudioRecord) : Runnable {
        override fun run() {
            val buffer = ByteArray(AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT))
            try {
                FileOutputStream(File(filePath)).use { out ->
                    while (!Thread.currentThread().isInterrupted) {
                        val read = audioRecord.read(buffer, 0, buffer.size)
                        if (read > 0) {
                            out.write(buffer, 0, read)
                            bytesWritten += read
                        } else if (read < 0) {
                            break
                        }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
