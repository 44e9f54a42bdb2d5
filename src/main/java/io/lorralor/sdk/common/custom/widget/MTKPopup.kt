/*
 * Holds popup settings set through chained setters in fields, then turns them into an AlertDialog
 * when the fragment creates its dialog. onCreateDialog builds the title, the body and up to three
 * buttons from those fields. onStart then colors the buttons and applies the outside-tap rule, and
 * onDismiss runs the dismiss block. The setters must be called before show, because the fields are
 * only read when the dialog is created and started.
 */
package io.lorralor.sdk.common.custom.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spanned
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.util.Util

class MTKPopup : DialogFragment() {

  /**
   * These settings live only in memory and are never written to a bundle, which is why onCreate
   * closes a restored instance.
   */
  private var _title: String? = null
  private var _text: String? = null
  private var _spannedText: Spanned? = null
  private var _confirmBlock: (() -> Unit)? = null
  private var _dismissBlock: (() -> Unit)? = null
  private var _cancelBlock: (() -> Unit)? = null
  private var _thirdButtonBlock: (() -> Unit)? = null
  private var positive: String? = null
  private var negative: String? = null
  private var thirdText: String? = null
  private var negativeColor: Int? = null
  private var thirdColor: Int? = null
  private var positiveColor: Int? = null
  private var outsideTapToDismiss: Boolean = true
  private var debugFeature: Boolean = false

  /**
   * Rebuilt by the system (a rotation, a restored process), the popup has none of its texts and
   * blocks, so it closes instead of showing empty.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (savedInstanceState != null) dismiss()
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // Stays null when the fragment has no activity, which leads to the exception at the return.
    var popup: AlertDialog? = null

    activity?.let {
      val builder = AlertDialog.Builder(it)

      _title?.let { title -> builder.setTitle(title) }

      // let returns the builder when _text is set, so a plain-text body wins and the Spanned body
      // is used only when _text is null.
      if (null == _text?.let { text -> builder.setMessage(text) }) {
        // Should call only if _text is null
        _spannedText?.let { spannedText -> builder.setMessage(spannedText) }
      }

      // Same pattern: either the custom text or the default OK string is used, so a positive
      // button always exists, which onStart relies on when coloring it.
      if (null == positive?.let { positiveText -> builder.setPositiveButton(positiveText) { dialog, _ ->
          val v = (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
          Util.addHaptic(v)
          _confirmBlock?.invoke()

          if (!outsideTapToDismiss) {
            dialog.dismiss()
          }
        }
      }) {
        // Default positive button text
        builder.setPositiveButton(context?.resources?.getString(R.string.common_text_ok)) { dialog, _ ->
          val v = (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
          Util.addHaptic(v)
          _confirmBlock?.invoke()

          if (!outsideTapToDismiss) {
            dialog.dismiss()
          }
        }
      }

      // "DEFAULT" is the marker addCancelButtonText stores for a null argument, and it maps to the
      // localized cancel string. Unlike the other two buttons, this one adds no haptic.
      negative?.let { negativeText -> builder.setNegativeButton(if (negativeText == "DEFAULT") {
            context?.resources?.getString(R.string.common_text_cancel)
          } else {
              negativeText
          }) { dialog, _ ->
              _cancelBlock?.invoke()

              if (!outsideTapToDismiss) {
                dialog.dismiss()
              }
          }
      }

      // A neutral button appears only after setThirdButtonText.
      thirdText?.let { neutralText ->
        builder.setNeutralButton(neutralText) { dialog, _ ->
          val v = (dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL)

          Util.addHaptic(v)
          _thirdButtonBlock?.invoke()

          if (!outsideTapToDismiss) {
            dialog.dismiss()
          }
        }
      }

      popup = builder.create()
    }

    return popup ?: throw IllegalAccessException("need")
  }

  /**
   * Runs on every dismissal, including the one after a button tap, so it fires in addition to the
   * confirm, cancel or third block.
   */
  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)

    if (null != _dismissBlock) {
      _dismissBlock?.invoke()
    }
  }

  fun setTitleText(title: String): MTKPopup {
    _title = title
    return this
  }

  fun setBodyText(body: String): MTKPopup {
    _text = body
    return this
  }

  fun setBodyText(body: Spanned): MTKPopup {
    _spannedText = body
    return this
  }

  fun setConfirmBlock(confirm: () -> Unit): MTKPopup {
    _confirmBlock = confirm
    return this
  }

  fun setCancelBlock(cancel: () -> Unit): MTKPopup {
    _cancelBlock = cancel
    return this
  }

  fun setThirdButtonBlock(third: () -> Unit): MTKPopup {
    _thirdButtonBlock = third
    return this
  }

  fun setConfirmButtonText(confirm: String): MTKPopup {
    positive = confirm
    return this
  }

  /**
   * A null argument still adds a cancel button, labelled with the default cancel string.
   */
  fun addCancelButtonText(cancelText: String?): MTKPopup {
    cancelText?.let {
      negative = it
    }?: kotlin.run {
        negative = "DEFAULT"
    }

    return this
  }

  fun setThirdButtonText(third: String): MTKPopup {
    thirdText = third
    return this
  }

  fun setConfirmButtonColor(i: Int): MTKPopup {
    positiveColor = i
    return this
  }

  fun setCancelButtonColor(i: Int): MTKPopup {
    negativeColor = i
    return this
  }

  fun setDismissOnOutSideTap(tapToDismiss: Boolean): MTKPopup {
    outsideTapToDismiss = tapToDismiss
    return this
  }

  /**
   * Contexts that are not a FragmentActivity show nothing.
   */
  fun showWithContext(context: Context) {
    if (context is FragmentActivity) {
      val fManager = context.supportFragmentManager
      show(fManager, "")
    }
  }

  /**
   * Makes the message text selectable and sets it to 22sp in onStart.
   */
  fun setDebugTextSelectable(): MTKPopup {
    debugFeature = true
    return this
  }

  override fun onStart() {
    super.onStart()

    // Without a custom color, the positive button takes the common primary color.
    positiveColor?.let { color ->
      (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color)
    } ?: kotlin.run {
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.mtk_common_primaryColor))
    }

    negativeColor?.let { color -> (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color) }
    thirdColor?.let { color -> (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(color) }

    (dialog as AlertDialog).setCanceledOnTouchOutside(outsideTapToDismiss)

    if (debugFeature) {
      val messageTextView = dialog?.findViewById<TextView>(android.R.id.message)
      messageTextView?.setTextIsSelectable(true)
      messageTextView?.textSize = 22f
    }
  }

  /**
   * commitAllowingStateLoss lets the popup be added even after the activity has saved its state,
   * instead of failing there.
   */
  override fun show(manager: FragmentManager, tag: String?) {
    val ft = manager.beginTransaction()
    ft.add(this, tag)
    ft.commitAllowingStateLoss()
  }
}
