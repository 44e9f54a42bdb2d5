package io.lorralor.android.ui.question.normal

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.lorralor.sdk.common.util.MTKVideoPlayerActivity

/**
 * Plays the video of the "uri" extra (a question's or a task's instruction video). The SDK's
 * MTKVideoPlayerActivity is the player; this screen hands the address on to it under its
 * "uriString" extra and closes.
 */
class QuestionVideoPlayerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, MTKVideoPlayerActivity::class.java)
            .putExtra("uriString", intent.getStringExtra("uri")))
        // Finishing right after the start keeps this screen off the back stack, so Back from the
        // player returns to the screen that opened it.
        finish()
    }
}
