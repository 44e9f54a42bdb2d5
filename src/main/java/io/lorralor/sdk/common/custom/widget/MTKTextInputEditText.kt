/*
 * Text field that drops its focus when Back is pressed while the keyboard is open.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent

import com.google.android.material.textfield.TextInputEditText

class MTKTextInputEditText(context: Context, attrs: AttributeSet?) : TextInputEditText(context, attrs) {

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (event?.keyCode == KeyEvent.KEYCODE_BACK) {
            clearFocus()
        }

        // Passing the event on keeps the usual Back handling, such as closing the keyboard.
        return super.onKeyPreIme(keyCode, event)
    }
}
