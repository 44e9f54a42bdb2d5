package kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.platform.ui.listener.NUITextViewChangeListener
import com.callalin.platform.ui.model.NUIError

/**
 * The arena sign-up screen's state: the address and password typed, whether both are there to
 * send (canRequest), and the last error, which typing clears.
 */
class NUIArenaSignUpViewModel {
    private var email: CharSequence? = null
    private var password: CharSequence? = null

    val canRequest = ObservableBoolean(false)
    val error = ObservableField<NUIError>()

    val emailTextChangeListener = NUITextViewChangeListener { text ->
        email = text
        onInputChanged()
    }

    val passwordTextChangeListener = NUITextViewChangeListener { text ->
        password = text
        onInputChanged()
    }

    private fun onInputChanged() {
        // Any keystroke in either field drops the error shown.
        error.set(null)
        // Only emptiness is checked, so whitespace alone counts as input and enables the request.
        canRequest.set(!email.isNullOrEmpty() && !password.isNullOrEmpty())
    }
}
