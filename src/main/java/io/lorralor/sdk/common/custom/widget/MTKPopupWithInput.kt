/*
 * Builds a modal dialog with a message, one or two text fields and confirm and cancel buttons,
 * configured through chained setters before it is shown. The setters only store values in fields.
 * `onCreateDialog` reads those fields once to build the `AlertDialog`, and `onStart` then colors
 * its buttons and applies the outside-tap rule. Field contents reach the caller only through
 * `confirmBlock`, as two strings, when the positive button is pressed.
 */
package io.lorralor.sdk.common.custom.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import io.lorralor.sdk.common.R

class MTKPopupWithInput : DialogFragment() {

    private var bodyText: String? = null
    private var spannedText: Spanned? = null
    private var placeholder1: String? = null
    private var placeholder2: String? = null

    private var positive: String? = null
    private var negative: String? = null

    private var confirmBlock: ((input1: String, input2: String) -> Unit)? = null
    private var cancelBlock: (() -> Unit)? = null

    private var negativeColor: Int? = null
    private var positiveColor: Int? = null

    private var editText1: EditText? = null
    private var editText2: EditText? = null
    private var text1: String? = null
    private var text2: String? = null

    private var inputType1: Int? = null
    private var inputType2: Int? = null
    private var maxCharCount1: Int = 0
    private var maxChatCount2: Int = 0

    private var dialogView: View? = null

    /**
     * Controls both `setCanceledOnTouchOutside` in `onStart` and whether the button handlers call
     * `dismiss` themselves.
     */
    private var outsideTapToDismiss = true
    private var editText1Editable: Boolean = true
    private var editText2Editable: Boolean = true

    /**
     * Rebuilt by the system (a rotation, a restored process), the popup has none of its texts and
     * blocks, so it closes instead of showing empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no host activity there is nothing to inflate into, so the method throws
        // `IllegalAccessException` instead of returning a dialog.
        return activity?.let {
            dialogView = View.inflate(activity, R.layout.mtk_edittext_dialog_layout2, null)
            // Only the first field is looked up here; the second is looked up only when
            // `setInput2` was called.
            editText1 = dialogView?.findViewById(R.id.edit_text1) as? EditText
            val builder = AlertDialog.Builder(it)
            // `setMessage` returns the builder, so it is never null; the spanned text is used only
            // when `bodyText` is null.
            if(bodyText == null || builder.setMessage(bodyText) == null) spannedText?.let {
                builder.setMessage(spannedText)
            }

            positive?.let {
                // When `setInput2` was never called, `editText2` is null and the second argument
                // is the string "null".
                builder.setPositiveButton(positive) { dialog, _ ->
                    confirmBlock?.invoke(editText1?.text.toString(), editText2?.text.toString())
                    if(!outsideTapToDismiss) dialog.dismiss()
                }
            } ?: builder.setPositiveButton(context?.resources?.getString(R.string.common_text_ok)) { dialog, _ ->
                confirmBlock?.invoke(editText1?.text.toString(), editText2?.text.toString())
            }
            negative?.let {
                val needToTranslate = context?.resources?.getString(R.string.common_text_cancel)
                // The sentinel "DEFAULT" is swapped for the localized cancel string; any other
                // value is used as the label as given.
                builder.setNegativeButton((if(it == "DEFAULT") needToTranslate else it)) { dialog, _ ->
                    cancelBlock?.invoke()
                    if(!outsideTapToDismiss) dialog.dismiss()
                }
            }
            // Without `setInput1` the first field keeps its layout defaults, but its text is still
            // passed to `confirmBlock`.
            inputType1?.let {
                editText1?.setText(text1)
                editText1?.inputType = it
                editText1?.setHint(placeholder1)
                editText1?.isEnabled = editText1Editable
            }
            inputType2?.let {
                editText2 = dialogView?.findViewById(R.id.edit_text2) as? EditText
                editText2?.visibility = View.VISIBLE
                editText2?.inputType = it
                editText2?.setText(text2)
                editText2?.setHint(placeholder2)
                editText2?.isEnabled = editText2Editable
            }
            // A count of 0 or below means no limit. A positive count replaces any filters already
            // on the field, so a count of 10 cuts the input to 10 characters.
            if(maxCharCount1 > 0) editText1?.filters = arrayOf(InputFilter.LengthFilter(maxCharCount1))
            if(maxChatCount2 > 0) editText2?.filters = arrayOf(InputFilter.LengthFilter(maxChatCount2))

            // The view is attached only after both fields are configured, so the dialog shows them
            // in their final state.
            builder.setView(dialogView)
            // Create the AlertDialog object and return it
            builder.create()
        } ?: throw IllegalAccessException("need")
    }

    /**
     * Every setter returns this for chaining and must run before showing, because `onCreateDialog`
     * reads the fields only once.
     */
    fun setBodyText(body: String?) : MTKPopupWithInput {
        this.bodyText = body
        return this
    }

    fun setConfirmBlock(confirm: (String, String) -> Unit) : MTKPopupWithInput {
        this.confirmBlock = confirm
        return this
    }

    fun setCancelBlock(cancel: () -> Unit) : MTKPopupWithInput {
        this.cancelBlock = cancel
        return this
    }

    fun setDismissOnOutSideTap(tapToDismiss: Boolean) : MTKPopupWithInput {
        this.outsideTapToDismiss = tapToDismiss
        return this
    }

    fun setInput1(text: String?, placeHolderText: String?, inputType: Int) : MTKPopupWithInput {
        this.placeholder1 = placeHolderText
        this.inputType1 = inputType
        this.text1 = text
        return this
    }
    fun setInput1MaxCharCount(count: Int) : MTKPopupWithInput {
        this.maxCharCount1 = count
        return this
    }

    fun setInput2(text: String?, placeHolderText: String?, inputType: Int) : MTKPopupWithInput {
        this.placeholder2 = placeHolderText
        this.inputType2 = inputType
        this.text2 = text
        return this
    }

    fun showWithContext(context: Context) {
        // The context must be an `AppCompatActivity`; any other context throws a
        // `ClassCastException` at the cast.
        show((context as AppCompatActivity).supportFragmentManager, "")
    }

    fun showWithActivity(activity: FragmentActivity) {
        show(activity.supportFragmentManager, "")
    }

    override fun onStart() {
        super.onStart()
        // `super.onStart` shows the dialog, which creates its buttons, so the colors can be
        // applied only after that call. The positive button falls back to the primary color, while
        // the negative button keeps its default color unless one is set.
        positiveColor?.let {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(it)
        } ?: (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(resources.getColor(R.color.mtk_common_primaryColor))

        negativeColor?.let {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(it)
        }

        (dialog as AlertDialog).setCanceledOnTouchOutside(outsideTapToDismiss)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // Committing while allowing state loss lets the dialog show even after the host saved its
        // state; `onCreate` closes it again if it is later restored.
        ft.commitAllowingStateLoss()
    }
}
