/*
 * Plays a file's raw bytes as 16-bit mono PCM through an AudioTrack in streaming mode. Playback
 * runs on a worker thread that reads the file in buffer-sized chunks and writes each chunk to the
 * track. start builds the track first and then launches the worker. stop interrupts the worker and
 * releases the track. Both the worker and stop hold mLock, so the track and buffer are not
 * released while a chunk is being written.
 */
package io.lorralor.android.service.speech

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

/**
 * mCallback runs on the worker thread, once, when the file reaches its end.
 */
class VoicePlayer(private val filePath: String, private val mCallback: (Unit) -> Unit) {

    private val mLock: Any = Any()
    private var mThread: Thread? = null
    private var mAudioTrack: AudioTrack? = null
    private var mBuffer: ByteArray? = null

    companion object {
        /**
         * Rates are tried in this order and the first usable one wins, so 16000 is used wherever
         * it works.
         */
        private val SAMPLE_RATE_CANDIDATES = intArrayOf(16000, 11025, 22050, 44100)
    }

    fun start() {
        // Stopping first interrupts any earlier worker and releases its track, so only one
        // playback runs at a time.
        stop()

        // createAudioTrack also sizes mBuffer, and a null result means no candidate rate worked.
        mAudioTrack = createAudioTrack()
        if (mAudioTrack == null) {
            throw RuntimeException("Cannot instantiate VoicePlayer")
        }

        mAudioTrack!!.play()
        mThread = Thread(ProcessVoice())
        mThread!!.start()
    }

    fun stop() {
        synchronized(mLock) {
            if(mThread != null) {
                mThread!!.interrupt()
            }
            mThread = null

            if (mAudioTrack != null) {
                mAudioTrack!!.stop()
                mAudioTrack!!.release()
            }
            mAudioTrack = null
            mBuffer = null
        }
    }

    private fun createAudioTrack(): AudioTrack? {
        for (sampleRate in SAMPLE_RATE_CANDIDATES) {
            val sizeInBytes = AudioTrack.getMinBufferSize(
                    sampleRate,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT)
            // ERROR_BAD_VALUE means this rate is unsupported, so the next candidate is tried.
            if (sizeInBytes == AudioTrack.ERROR_BAD_VALUE) {
                continue
            }
            val audioTrack = AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    sampleRate,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    sizeInBytes, AudioTrack.MODE_STREAM)

            if (audioTrack.state == android.media.AudioTrack.STATE_INITIALIZED) {
                // Each file read is capped at the track's minimum buffer size.
                mBuffer = ByteArray(sizeInBytes)
                return audioTrack
            } else {
                // Releasing a track that failed to initialize frees its resources before the next
                // rate is tried.
                audioTrack.release()
            }
        }
        return null
    }

    private inner class ProcessVoice : Runnable {
        override fun run() {
            val voice = File(this@VoicePlayer.filePath)

            try {
                val fIs = FileInputStream(voice)
                while (true) {
                    synchronized(mLock) {
                        // The interrupt set by stop is checked once per chunk while holding the
                        // lock.
                        if (Thread.currentThread().isInterrupted) {
                            fIs.close()
                            return
                        }

                        val read: Int
                        read = fIs.read(mBuffer)
                        // At end of file read returns -1, nothing is written and the callback
                        // is invoked once before the worker exits.
                        if (read < 0) {
                            fIs.close()
                            mCallback(Unit)
                            return
                        }
                        // A read of zero bytes writes nothing and the loop reads again.
                        if (read > 0) {
                            mAudioTrack!!.write(mBuffer!!, 0, read)
                        }
                    }
                }
            } catch (e: FileNotFoundException) {
                // On open or read errors the trace is printed and the callback is not invoked.
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }
}
