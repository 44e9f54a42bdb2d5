/*
 * Shows a submitted rating (screen name and filled stars) with an editable feedback box, all
 * prefilled from intent extras, and hands the edited text back to the caller. Clicking the
 * complete view returns it as the "feedback" extra with RESULT_OK and closes the screen.
 */
package io.lorralor.android.ui.interview.rating

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.sdk.common.util.Util

class RatingFeedbackActivity : BaseActivity(), View.OnClickListener {
    private var content: EditText? = null
    /**
     * Index i is the i-th star from the left to fill, so a rating of 3 fills star_0 through
     * star_2.
     */
    private val starIds = intArrayOf(
        R.id.star_0,
        R.id.star_1,
        R.id.star_2,
        R.id.star_3,
        R.id.star_4
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rate_feedback)
        saveCurrentActivity(this)

        findViewById<View>(R.id.feedback_complete).setOnClickListener(this)
        content = findViewById(R.id.feedback_content)

        val feedback = intent.getStringExtra("feedback")
        // A missing or empty feedback extra leaves the field's layout default untouched.
        if(feedback.isNullOrEmpty().not() && content != null) content!!.setText(feedback)
        val screenName = findViewById<TextView>(R.id.screen_name)
        val name = intent.getStringExtra("screen_name")
        if(name.isNullOrEmpty().not()) { screenName.text = name } else { screenName.text = "Unknown" }
        // With no rating extra the default 0 skips the loop, so every star keeps its layout image.
        val rating = intent.getIntExtra("rating", 0)

        // SRC_ATOP tints only the star's opaque pixels yellow, keeping its shape.
        val amber = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(resources.getColor(R.color.mtk_common_baseYellowColor, theme), BlendModeCompat.SRC_ATOP)
        for(i in 0 until rating) {
            val star = findViewById<ImageView>(starIds[i])
            star.setImageResource(R.drawable.mtk_app_ic_star_full)
            star.setColorFilter(amber)
        }

    }

    override fun onClick(v: View) {
        Util.addHaptic(v)
        val id = v.id
        if(id == R.id.confirm_button_internal || id == R.id.feedback_complete) {
           val intent = Intent()
           // Relies on onCreate having bound content before any click arrives.
           intent.putExtra("feedback", content!!.text.toString())
           setResult(RESULT_OK, intent)
           finish()
        }
    }

}
