/*
 * Shows a message popup with up to three buttons, each tied to its own callback, plus a callback
 * that runs whenever the popup closes. Chained setters store texts, callbacks and the outside-tap
 * rule in fields, and showWithContext adds the fragment. onCreateDialog turns those fields into an
 * AlertDialog, and onStart applies button colors and outside-tap cancelling. A pressed button
 * first runs its own callback, and the later dismissal then runs the dismiss callback. Back and
 * outside taps reach only the dismiss callback, since the cancel callback is wired to the negative
 * button alone.
 */
package io.lorralor.sharedmodule.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spanned

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import io.lorralor.sharedmodule.utils.KmmStrings

class SimplePopup : DialogFragment() {
    private var thirdText: String? = null
    private var positive: String? = null
    private var negative: String? = null
    private var _title: String? = null
    private var _text: String? = null
    private var _spannedText: Spanned? = null
    private var negativeColor: Int? = null
    private var positiveColor: Int? = null
    private var thirdColor: Int? = null

    private var _confirmBlock: (() -> Unit?)? = null
    private var _cancelBlock: (() -> Unit?)? = null
    private var _thirdButtonBlock: (() -> Unit?)? = null
    private var _dismissBlock: (() -> Unit?)? = null


    /**
     * When false, onStart stops outside taps from closing the popup, and each button handler
     * dismisses the dialog itself. Back still closes it, because cancelability is left unchanged.
     */
    private var outsideTapToDismiss = true

    /**
     * Rebuilt by the system (a rotation, a restored process), the popup has none of its texts and
     * blocks, so it closes instead of showing empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws IllegalAccessException with the message "need" when the fragment has no activity
        // to build the dialog with.
        return activity?.let { activityNN ->
            val builder = AlertDialog.Builder(activityNN)
            _title?.let {
                builder.setTitle(it)
            }
            // A plain body from setBodyText is preferred. _spannedText is shown only when _text is
            // null.
            _text?.let {
                builder.setMessage(it)
            } ?: run {
                _spannedText?.let {
                    builder.setMessage(it)
                }
            }
            positive?.let { positiveText ->
                builder.setPositiveButton(positiveText) { di, _ ->
                    this._confirmBlock?.invoke()
                    if (!outsideTapToDismiss) di.dismiss()
                }
            } ?: run {
                // With no confirm text, the positive button uses the localized "common_text_ok"
                // string. There is always a positive button.
                builder.setPositiveButton(KmmStrings.get(this.context, "common_text_ok")) { di, _ ->
                    this._confirmBlock?.invoke()
                    if (!outsideTapToDismiss) di.dismiss()
                }
            }
            // The neutral button appears only when setThirdButtonText gave a non-null text.
            thirdText?.let {
                builder.setNeutralButton(it) { di, _ ->
                    this._thirdButtonBlock?.invoke()
                    if (!outsideTapToDismiss) di.dismiss()
                }
            }

            // The negative button appears in two cases: when cancel text was set, or, without
            // text, when a cancel block exists, using KmmStrings.cancel. With neither, there is no
            // negative button.
            negative?.let {
                builder.setNegativeButton(it) { di, _ ->
                    this._cancelBlock?.invoke()
                    if (!outsideTapToDismiss) di.dismiss()
                }
            } ?: run {
                _cancelBlock?.let {
                    builder.setNegativeButton(KmmStrings.cancel(this.context)) { di, _ ->
                        it.invoke()
                        if (!outsideTapToDismiss) di.dismiss()
                    }
                }
            }

            return@let builder.create()
        } ?: throw IllegalAccessException("need")
    }

    /**
     * Runs after every close, whether by a button, back or an outside tap, so the dismiss block
     * always comes after the button's own block.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        this._dismissBlock?.invoke()
    }

    fun setTitleText(title: String?): SimplePopup {
        this._title = title
        return this
    }

    fun setBodyText(body: String?): SimplePopup {
        this._text = body
        return this
    }

    /**
     * Each setter stores its value and returns this, so calls chain before showWithContext. Values
     * set after the dialog is built are not read.
     */
    fun setConfirmBlock(confirm: (() -> Unit)?): SimplePopup {
        this._confirmBlock = confirm
        return this
    }

    fun setCancelBlock(cancel: (() -> Unit)?): SimplePopup {
        this._cancelBlock = cancel
        return this
    }
    fun setThirdButtonBlock(third: (() -> Unit)?): SimplePopup {
        this._thirdButtonBlock = third
        return this
    }

    fun setDismissBlock(dismiss: (() -> Unit)?): SimplePopup {
        this._dismissBlock = dismiss
        return this
    }

    fun setConfirmButtonText(confirm: String?): SimplePopup {
        this.positive = confirm
        return this
    }

    /**
     * A null argument leaves any earlier text in place. The button can still appear with default
     * text if a cancel block is set.
     */
    fun addCancelButtonText(cancelText: String?): SimplePopup {
        cancelText?.let {
            negative = it
        }
        return this
    }

    fun setThirdButtonText(third: String?): SimplePopup {
        thirdText = third
        return this
    }

    /**
     * Passing false keeps the popup open on outside taps. Each button then calls dismiss
     * explicitly.
     */
    fun setDismissOnOutSideTap(tapToDismiss: Boolean): SimplePopup {
        outsideTapToDismiss = tapToDismiss
        return this
    }

    /**
     * The cast throws ClassCastException for any context that is not a FragmentActivity, for
     * example an application context.
     */
    fun showWithContext(context: Context) {
        val manager: FragmentManager = (context as FragmentActivity).supportFragmentManager
        this.show(manager, "")
    }

    /**
     * Colors are applied here because the buttons exist only after the dialog is shown.
     */
    override fun onStart() {
        super.onStart()
        positiveColor?.let { positiveColor ->
            (this.dialog as AlertDialog?)!!.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(positiveColor)
        }
        negativeColor?.let { negativeColor ->
            (this.dialog as AlertDialog?)!!.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(negativeColor)
        }
        thirdColor?.let { thirdColor ->
            (this.dialog as AlertDialog?)!!.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(thirdColor)
        }
        (this.dialog as AlertDialog?)!!.setCanceledOnTouchOutside(outsideTapToDismiss)
    }

    /**
     * Adds the fragment with commitAllowingStateLoss, so showing after the activity saved its
     * state does not throw. If the activity is then restored, onCreate dismisses the rebuilt
     * popup.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

}
