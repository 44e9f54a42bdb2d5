/*
 * Drives the password step of an email login or signup: `setupType` picks the mode, `setupEmail`
 * stores the address, and both must be called before `onSubmit` does anything. Type "new" means
 * signup and uses the `ValidationUtil` password rule. Any other type, including none, means login
 * with a six-character minimum. Results reach the UI only through the `Event`-wrapped LiveData
 * fields: progress, password validity, error popup and finish.
 */
package io.lorralor.android.ui.login.delayed.password

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.parse.ParseInstallation

import io.lorralor.android.App
import io.lorralor.android.util.Event
import io.lorralor.android.util.KotlinUtils
import io.lorralor.android.util.ValidationUtil
import io.lorralor.sdk.common.manager.PreferenceManager
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.utils.KmmStrings

import kotlinx.coroutines.launch

class PasswordInputViewModel(private val preferenceManager: PreferenceManager)
    : ViewModel() {

    private val _progressEvent = MutableLiveData(Event(false))
    val progressEvent : LiveData<Event<Boolean>>
        get() = _progressEvent

    /**
     * Holds the mode string. It is read through `peekContent` in both `onTextChanged` and
     * `onSubmit`, so those two methods always apply the same rule.
     */
    private val _type = MutableLiveData<Event<String>>()
    val	type : LiveData<Event<String>>
        get() = _type

    /**
     * Stays null until `setupEmail` is called, and `onSubmit` returns silently while it is null.
     */
    private var email : String? = null

    private val _validPasswordEvent = MutableLiveData(Event(false))
    val validPasswordEvent : LiveData<Event<Boolean>>
        get() = _validPasswordEvent

    private val _backEvent = MutableLiveData<Event<Unit>>()
    val backEvent : LiveData<Event<Unit>>
        get() = _backEvent

    private val _errorPopupEvent = MutableLiveData<Event<String>>()
    val errorPopupEvent: LiveData<Event<String>>
        get() = _errorPopupEvent

    private val _finishEvent = MutableLiveData<Event<Unit>>()
    val finishEvent: LiveData<Event<Unit>>
        get() = _finishEvent

    fun setupType(type : String) {
        _type.value = Event(type)
    }

    fun setupEmail(email : String) {
        this.email = email
    }

    /**
     * Before `setupType` is called, the type is null and the login rule applies. For example,
     * "abc12" (5 chars) gives false and "abc123" gives true.
     */
    fun onTextChanged(password: CharSequence) {
        _validPasswordEvent.value = Event(when(_type.value?.peekContent()) {
            "new" -> ValidationUtil.isValidPassword(password.toString())
            else -> password.toString().length >= 6
        })
    }

    fun onSubmit(password: String) {
        if(email == null) return

        // The cloud call receives "signup" for type "new" and "login" for any other type.
        val action = when(_type.value?.peekContent()) {
            "new" -> "signup"
            else -> "login"
        }
        // The length or strength check is repeated here, so a submit that bypasses the enabled
        // state still cannot send a short password.
        if(_type.value?.peekContent() == "new") {
            if(!ValidationUtil.isValidPassword(password)) return
        } else {
            if(password.length < 6) return
        }
        viewModelScope.launch {
            _progressEvent.value = Event(true)
            try{
                val locale = Platform.locale
                val installationId = ParseInstallation.getCurrentInstallation().installationId
                // The credential call sends source "customer" with the email, password, locale and
                // installation id, and passes null for every other field.
                val result = KmmParseCloud.loginWithCredential(
                    action = action,
                    sessionId = null,
                    targetUsername = null,
                    source = "customer",
                    email = email,
                    authData = null,
                    userId = null,
                    locale = locale,
                    installationId = installationId,
                    forceNewVerification = null,
                    password = password
                )
                // A server error hides the progress indicator and shows the server's message,
                // falling back to the localized unknown-error string.
                if(result.error != null) {
                    _progressEvent.value = Event(false)
                    _errorPopupEvent.value = Event(
                        result.error?.error ?: KmmStrings.get(
                            App.appContext,
                            "common_msg_unknown_error"
                        )
                    )
                } else {
                    // Only a non-null token signs the user in, registers the session as "email",
                    // refreshes the installation and emits `finishEvent`.
                    result.token?.run {
                        KotlinUtils.becomeUser(App.appContext, this, "email")
                        // The installation id is read again after `becomeUser` rather than reusing
                        // the value sent with the login call.
                        val installationId = ParseInstallation.getCurrentInstallation().installationId
                        KmmParseCloud.updateInstallationAfterNewLogin(installationId)

                        _progressEvent.value = Event(false)
                        _finishEvent.value = Event(Unit)
                    }
                }
            } catch(t: Throwable) {
                _progressEvent.value = Event(false)
                _errorPopupEvent.value = Event(
                    t.message ?: KmmStrings.get(
                        App.appContext,
                        "common_msg_unknown_error"
                    )
                )
            }
        }
    }
}
