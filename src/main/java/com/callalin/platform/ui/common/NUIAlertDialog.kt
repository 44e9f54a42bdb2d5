/*
 * A platform Dialog whose setters only store values in fields; onCreate reads those fields once to
 * fill the layout. Settings therefore must be made before the dialog is first shown, because a
 * later setter changes no view. bindButton wires each button so that it runs its listener and then
 * dismisses the dialog.
 */
package com.callalin.platform.ui.common

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.callalin.platform.ui.R

/**
 * The SDK's alert: an optional title, a message and up to two buttons. Each button runs its
 * listener and closes the alert; back or a tap outside cancels it (the cancel listener runs).
 * With useActionMode the alert keeps the host's navigation bar hidden; without useTextMode the
 * message is read as HTML.
 */
class NUIAlertDialog @JvmOverloads constructor(
    context: Context,
    private val useActionMode: Boolean = false,
    private val useTextMode: Boolean = true
) : Dialog(context) {

    /**
     * These fields are read only in onCreate, so changing them after creation has no visible
     * effect.
     */
    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private var positiveText: CharSequence? = null
    private var positiveListener: View.OnClickListener? = null
    private var negativeText: CharSequence? = null
    private var negativeListener: View.OnClickListener? = null
    private var hideNavigation = false

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setMessage(message: CharSequence?) {
        this.message = message
    }

    fun setSpannable(spannable: Spannable) {
        this.message = spannable
    }

    fun setPositiveButton(text: String?, listener: View.OnClickListener?) {
        positiveText = text
        positiveListener = listener
    }

    /**
     * Changes only the label and keeps any listener set earlier through setPositiveButton.
     */
    fun setPositiveButtonText(text: String?) {
        positiveText = text
    }

    fun setNegativeButton(text: String?, listener: View.OnClickListener?) {
        negativeText = text
        negativeListener = listener
    }

    fun hideSoftNavigation() {
        hideNavigation = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.nui_alert_dialog_full)
        setCanceledOnTouchOutside(true)

        findViewById<TextView>(R.id.alert_dialog_title)?.apply {
            text = title
            // The title is hidden for both null and empty text.
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        // HTML is parsed only when useTextMode is false and the message is not a Spannable, and a
        // null message then becomes empty text. With useTextMode false, "<b>Hi</b>" shows a bold
        // Hi.
        findViewById<TextView>(R.id.alert_message)?.text =
            if (useTextMode || message is Spannable) message
            else Html.fromHtml(message?.toString() ?: "", Html.FROM_HTML_MODE_LEGACY)
        findViewById<Button>(R.id.alert_btn_positive)?.let { bindButton(it, positiveText, positiveListener) }
        findViewById<Button>(R.id.alert_btn_negative)?.let { bindButton(it, negativeText, negativeListener) }

        // Either the constructor flag or an earlier hideSoftNavigation call hides the navigation
        // bar; the sticky flag lets it return only briefly after a swipe.
        if (useActionMode || hideNavigation) {
            @Suppress("DEPRECATION")
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    private fun bindButton(button: Button, text: CharSequence?, listener: View.OnClickListener?) {
        // Only null hides the button; an empty string still shows a blank button.
        if (text == null) {
            button.visibility = View.GONE
            return
        }
        button.visibility = View.VISIBLE
        button.text = text
        // The listener runs before dismiss, and a null listener just closes the dialog.
        button.setOnClickListener { view ->
            listener?.onClick(view)
            dismiss()
        }
    }
}
