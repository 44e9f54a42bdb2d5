/*
 * Combines a button and a progress spinner from an inflated layout into one confirm control whose
 * title survives a loading state. showLoadingSpinner stores the current title in buttonTitle, then
 * blanks and disables the button and shows the spinner. hideLoadingSpinner hides the spinner and
 * restores the stored title, so the two are meant to be called as a pair. Both methods, like
 * setEnabled, post their work to the main looper, so the change lands after the call returns.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import io.lorralor.sdk.common.R

class MTKConfirmButton(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {
    private var buttonTitle: CharSequence? = ""
    private var button: Button? = null
    private var loading: ProgressBar? = null

    fun setText(str: String) {
        buttonTitle = str
        button?.text = str
    }

    fun setTextColor(i: Int) {
        button?.setTextColor(i)
    }

    fun showLoadingSpinner() {
        var visibilityStatus = getVisibility()
        // The GONE check runs on the calling thread before the post, so a view hidden with GONE
        // never enters the loading state.
        if (visibilityStatus == View.GONE) return

        Handler(Looper.getMainLooper()).post(
            Runnable {
                // Skipping when the spinner is already showing keeps a second call from storing
                // the blank text as the title: with a title of Pay, the sequence show, show, hide
                // restores Pay, not an empty string.
                if (loading != null && loading!!.visibility == View.VISIBLE) return@Runnable
                loading?.let { it.visibility = View.VISIBLE }
                buttonTitle = button?.text
                button?.text = ""
                button?.let {
                    if (it.isEnabled) it.isEnabled = false
                }
            })
    }

    fun hideLoadingSpinner() {
        var visibilityStatus = getVisibility()
        if (visibilityStatus == View.GONE) return

        Handler(Looper.getMainLooper()).post(
            Runnable {
                if (loading != null && loading!!.visibility == View.GONE) return@Runnable
                loading?.let { it.visibility = View.GONE }
                button?.text = buttonTitle
                button?.let {
                    if (!it.isEnabled) it.isEnabled = true
                }
            })
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        // Also set on the inner button because it takes its own touches; the listener then
        // receives that button as its view.
        button?.setOnClickListener(l)
    }

    override fun setEnabled(enabled: Boolean) {
        // Because of the post, isEnabled read right after this call still returns the old value.
        Handler(Looper.getMainLooper()).post {
            super.setEnabled(enabled)
            button?.setEnabled(enabled)

            // Update text color also.
            if (enabled) button?.setTextColor(resources.getColor(R.color.mtk_common_lightTextColor))
            else button?.setTextColor(resources.getColor(R.color.mtk_common_base2TextColor))
        }

    }

    init {
        inflate(context, R.layout.mtk_bottom_confirm_botton_layout, this)
        button = findViewById<View>(R.id.confirm_button_internal) as Button
        loading = findViewById<View>(R.id.loading_spinner) as ProgressBar

        attrs?.let {
            val attributes =
                context.obtainStyledAttributes(
                    it, R.styleable.MTKConfirmButton, 0, 0
                )

            val buttonTxt: CharSequence
            // Only when attrs is present does the title come from mtk_button_title, falling back
            // to common_text_confirm; without attrs, buttonTitle stays empty until setText or a
            // spinner cycle fills it.
            buttonTxt = resources.getText(attributes.getResourceId(R.styleable.MTKConfirmButton_mtk_button_title, R.string.common_text_confirm))
            button?.text = buttonTxt
            buttonTitle = buttonTxt

            attributes.recycle()
        }
    }
}
