/*
 * Shows a popup that asks for one or two lines of text and hands both to a confirm callback.
 * Callers chain setters that only store values in fields, then call showWithContext.
 * onCreateDialog reads those fields once to build an AlertDialog around an inflated layout that
 * holds the two EditText views. onStart then applies the button colors and the outside-tap rule.
 * The cancel button, back and an outside tap all reach the cancel callback, the last two through
 * onCancel. Setters take effect only if called before the dialog is built.
 */
package io.lorralor.sharedmodule.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.utils.KmmStrings

class MTKPopupWithInput: DialogFragment() {
    private var negative: String? = null
    private var positive: String? = null
    private var _title: String? = null
    private var _text: String? = null
    private var _spannedText: Spanned? = null
    private var placeholder1: String? = null
    private var placeholder2: String? = null
    private var text1: String? = null
    private var text2: String? = null
    private var negativeColor: Int? = null
    private var positiveColor: Int? = null
    /**
     * Receives the first field's text, then the second's, read at the moment the positive button
     * is pressed.
     */
    private var _confirmBlock: ((result1: String, result2: String) -> Unit?)? = null
    private var _cancelBlock: (() -> Unit?)? = null
    private var inputType1: Int? = null
    private var editText1: EditText? = null
    private var maxCharCount1 = 0
    private var inputType2: Int? = null
    private var editText2: EditText? = null
    private var maxChatCount2 = 0

    private var dialogView: View? = null
    /**
     * Read in onStart for setCanceledOnTouchOutside, and in the button handlers to decide whether
     * they call dismiss themselves.
     */
    private var outsideTapToDismiss = true
    private var editText1Editable = true
    private var editText2Editable = true


    /**
     * Rebuilt by the system (a rotation, a restored process), the popup has none of its texts and
     * blocks, so it closes instead of showing empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an attached activity there is no context for the builder, so it throws
        // IllegalAccessException with the message "need".
        return activity?.let { activityNN ->

            dialogView = View.inflate(activityNN, R.layout.mtk_shared_edittext_dialog_layout, null)

            // The first field is always looked up, so confirm reads it even when setInput1 was
            // never called. The second is looked up only in the inputType2 branch below.
            editText1 = dialogView?.findViewById(R.id.edit_text1)

            val builder = AlertDialog.Builder(activityNN)
            _title?.let { builder.setTitle(it) }
            // A plain body set through setBodyText wins. The spanned message is used only when
            // _text is null.
            _text?.let {
                builder.setMessage(it)
            } ?: run {
                _spannedText?.let {
                    builder.setMessage(it)
                }
            }

            positive?.let { positiveText ->
                builder.setPositiveButton(positiveText) { di, _ ->
                    this._confirmBlock?.invoke("${editText1?.text}", "${editText2?.text}")
                    if (!outsideTapToDismiss) di.dismiss()
                }
            } ?: run {
                // With no confirm text, the button shows the localized "common_text_ok" string and
                // fires the same callback.
                builder.setPositiveButton(KmmStrings.get(this.context, "common_text_ok")) { _, _ ->
                    this._confirmBlock?.invoke("${editText1?.text}", "${editText2?.text}")
                }
            }
            // With negative still null there is no cancel button. The "DEFAULT" marker stored by
            // addCancelButtonText(null) is swapped for the localized cancel text, and any other
            // string is shown as given.
            negative?.let {
                val text = KmmStrings.get(this.context, "common_text_cancel")
                val text2 = if(it=="DEFAULT") text else it
                builder.setNegativeButton(text2) { di, _ ->
                    this._cancelBlock?.invoke()
                    if(!outsideTapToDismiss) di.dismiss()
                }
            }

            inputType1?.let { it1 ->
                editText1?.setText(this.text1)
                editText1?.inputType = it1
                editText1?.hint = this.placeholder1
                editText1?.isEnabled = editText1Editable
            }

            inputType2?.let {
                // The second field is looked up and made visible only here, so a one-field popup
                // needs no setInput2 call.
                editText2 = dialogView?.findViewById(R.id.edit_text2)
                editText2?.visibility = View.VISIBLE
                editText2?.inputType = it
                editText2?.setText(this.text2)
                editText2?.hint = this.placeholder2
                editText2?.isEnabled = editText2Editable
            }

            // LengthFilter replaces any filters the field already had. It is set after setText
            // above, so it limits typing rather than cutting the preset text. For example,
            // maxCharCount1 = 6 stops input at six characters, and 0 leaves the field unlimited.
            if(maxCharCount1 > 0) {
                editText1?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxCharCount1))
            }

            if(maxChatCount2 > 0) {
                editText2?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxChatCount2))
            }

            // Set up the input
            builder.setView(dialogView)

            // Returns from onCreateDialog directly, because let is inline.
            return builder.create()
        } ?: throw IllegalAccessException("need")
    }

    /**
     * Each setter stores its value and returns this, so calls chain, for example
     * setTitleText(a).setInput1(b, c, t).showWithContext(activity).
     */
    fun setTitleText(title: String?): MTKPopupWithInput {
        this._title = title
        return this
    }

    fun setBodyText(body: String?): MTKPopupWithInput {
        this._text = body
        return this
    }

    fun setConfirmBlock(confirm: (String, String) -> Unit): MTKPopupWithInput {
        this._confirmBlock = confirm
        return this
    }

    fun setCancelBlock(cancel: () -> Unit): MTKPopupWithInput {
        this._cancelBlock = cancel
        return this
    }

    fun setConfirmButtonText(confirm: String?): MTKPopupWithInput {
        this.positive = confirm
        return this
    }

    /**
     * A null argument still adds the button, with the localized cancel text, through the "DEFAULT"
     * marker.
     */
    fun addCancelButtonText(cancelText: String?): MTKPopupWithInput {
        cancelText?.let {
            negative = it
        } ?: run {
            negative = "DEFAULT"
        }
        return this
    }

    /**
     * inputType is the EditText input type bit mask, for example InputType.TYPE_CLASS_TEXT. The
     * text is the field's starting content.
     */
    fun setInput1(text: String?, placeHolderText: String?, inputType: Int): MTKPopupWithInput {
        this.placeholder1 = placeHolderText
        this.inputType1 = inputType
        this.text1 = text
        return this
    }

    fun setInput2(text: String?, placeHolderText: String?, inputType: Int): MTKPopupWithInput {
        this.placeholder2 = placeHolderText
        this.inputType2 = inputType
        this.text2 = text
        return this
    }

    /**
     * Any context that is not an AppCompatActivity, null included, shows nothing and raises no
     * error.
     */
    fun showWithContext(context: Any?) {
        (context as? AppCompatActivity)?.let { it ->
            this.show(it.supportFragmentManager, "")
        }
    }

    /**
     * A tap outside or back cancels the popup as its cancel button does, so a caller waiting for
     * an answer gets one.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        this._cancelBlock?.invoke()
    }

    /**
     * The buttons exist only once the dialog is shown, so their colors are set here rather than in
     * onCreateDialog.
     */
    override fun onStart() {
        super.onStart()
        positiveColor?.let { positiveColor ->
            (this.dialog as AlertDialog?)!!.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(positiveColor)
        }
        negativeColor?.let { negativeColor ->
            (this.dialog as AlertDialog?)!!.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(negativeColor)
        }
        (this.dialog as AlertDialog?)!!.setCanceledOnTouchOutside(outsideTapToDismiss)
    }

    /**
     * commitAllowingStateLoss lets the popup be added even after the activity saved its state,
     * where commit would throw. If the activity is then restored, onCreate closes the rebuilt
     * copy.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

}
