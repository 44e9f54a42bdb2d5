/*
 * Backs an email-first sign-in screen: it checks an entered email against the cloud, signs users
 * in with Google or Facebook, and runs the verification-code and set-password steps. Results reach
 * the screen only as one-shot Event values posted to LiveData fields. The progress or
 * button-loading flag is raised before each cloud call and lowered when it ends. When
 * checkEmailAvailability reports byou, requestVerificationCode sends a code and opens the code
 * popup, and inputVerificationCode then checks what the user types. Otherwise the returned status
 * goes to passwordInputEvent. Each successful path ends the same way: becomeUser with the returned
 * token, an update of the installation, then finishEvent.
 */
package io.lorralor.android.ui.login.delayed.email

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.facebook.GraphRequest
import com.facebook.Profile
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.parse.GetCallback
import com.parse.ParseInstallation
import com.parse.ParseObject
import io.lorralor.android.App
import io.lorralor.android.model.User
import io.lorralor.android.util.Event
import io.lorralor.android.util.KotlinUtils
import io.lorralor.android.util.ValidationUtil
import io.lorralor.sdk.common.manager.PreferenceManager
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.manager.KmmBYOUManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.utils.KmmStrings
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class EmailInputViewModel(
    private val preferenceManager: PreferenceManager
) : ViewModel() {

    private val _closeEvent = MutableLiveData<Event<Unit>>()
    val closeEvent: LiveData<Event<Unit>> get() = _closeEvent
    private val _validEmailEvent = MutableLiveData<Event<Boolean>>(Event(false))
    private val _googleClickEvent = MutableLiveData<Event<Unit>>()
    val googleClickEvent: LiveData<Event<Unit>> get() = _googleClickEvent
    private val _progressEvent = MutableLiveData<Event<Boolean>>(Event(false))
    val progressEvent: LiveData<Event<Boolean>> get() = _progressEvent
    private val _buttonLoadingEvent = MutableLiveData<Event<Boolean>>(Event(false))
    val buttonLoadingEvent: LiveData<Event<Boolean>> get() = _buttonLoadingEvent
    private val _errorPopupEvent = MutableLiveData<Event<String>>()
    val errorPopupEvent: LiveData<Event<String>> get() = _errorPopupEvent
    private val _finishEvent = MutableLiveData<Event<Unit>>()
    val finishEvent: LiveData<Event<Unit>> get() = _finishEvent
    private val _passwordInputEvent = MutableLiveData<Event<String>>()
    val passwordInputEvent: LiveData<Event<String>> get() = _passwordInputEvent
    private val _showSocialLoginPopup = MutableLiveData<Event<Unit>>()
    val showSocialLoginPopup: LiveData<Event<Unit>> get() = _showSocialLoginPopup
    private val _verificationCodePopupEvent = MutableLiveData<Event<String>>()
    val verificationCodePopupEvent: LiveData<Event<String>> get() = _verificationCodePopupEvent
    private val _expiredVerificationCodePopupEvent = MutableLiveData<Event<String>>()
    val expiredVerificationCodePopupEvent: LiveData<Event<String>> get() = _expiredVerificationCodePopupEvent
    private val _notMatchVerificationCodePopupEvent = MutableLiveData<Event<String>>()
    val notMatchVerificationCodePopupEvent: LiveData<Event<String>> get() = _notMatchVerificationCodePopupEvent
    private val _setPasswordPopupEvent = MutableLiveData<Event<String>>()
    val setPasswordPopupEvent: LiveData<Event<String>> get() = _setPasswordPopupEvent
    private val _passwordMustGt6CharactersPopupEvent = MutableLiveData<Event<String>>()
    val passwordMustGt6CharactersPopupEvent: LiveData<Event<String>> get() = _passwordMustGt6CharactersPopupEvent
    private val _notMatchPasswordPopupEvent = MutableLiveData<Event<String>>()
    val notMatchPasswordPopupEvent: LiveData<Event<String>> get() = _notMatchPasswordPopupEvent

    /**
     * Does nothing for an address that fails ValidationUtil, so no cloud call or loading state
     * starts for bad input.
     */
    fun onSubmit(email: String) {
        if(!ValidationUtil.isValidEmail(email))
            return
        viewModelScope.launch {
            _buttonLoadingEvent.value = Event(true)
            try {
                // A null response, or a non-byou response with a null status, ends without any
                // event except clearing the loading flag.
                val response =
                    KmmParseCloud.checkEmailAvailability(email) as KmmParseCloud._CheckEmailResponse?
                response?.let {
                    if (it.byou) {
                        requestVerificationCode(email)
                    } else {
                        it.status?.let { status -> _passwordInputEvent.value = Event(status) }
                    }
                }
            } catch (e: Throwable) {
            }
            // Runs after both the try and the catch, so the button leaves its loading state
            // whether the check succeeded or threw.
            _buttonLoadingEvent.value = Event(false)
        }
    }

    /**
     * Only signals the screen, which starts the Google sign-in intent and later passes its result
     * to onGoogleLogin.
     */
    fun onClickGoogle() {
        _googleClickEvent.value = Event(Unit)
    }

    fun onGoogleLogin(data: Intent?) {
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        // getResult throws ApiException when sign-in failed; the call sits outside any try here,
        // so the exception reaches the caller of onGoogleLogin.
        val account = task.getResult(ApiException::class.java)
        val idToken = account.idToken
        // An account missing its id, email or display name stops before any cloud call and shows
        // the generic error popup.
        if (account.id == null || account.email == null || account.displayName == null) {
            // error
            _errorPopupEvent.value = Event(KmmStrings.get(App.appContext, "common_msg_unknown_error"))
            return
        }

        viewModelScope.launch {
            _progressEvent.value = Event(true)
            try {
                val response = loginWithCredential(
                    account.id,
                    "google",
                    account.email,
                    account.displayName,
                    idToken,
                    account.photoUrl?.toString()
                )

                // The let block ends in return@launch, so the run branch runs only when the
                // response carries no error.
                response.error?.let {
                    _progressEvent.value = Event(false)
                    // The server's error text is shown if present, otherwise the localized
                    // unknown-error string.
                    _errorPopupEvent.value = Event(it.error ?: KmmStrings.get(App.appContext, "common_msg_unknown_error"))
                    return@launch
                }?:run {
                    response.token?.let {  token ->
                        KotlinUtils.becomeUser(App.appContext, token, "google")
                        // Runs only after becomeUser has switched the session, so the installation
                        // update follows the new login.
                        KmmParseCloud.updateInstallationAfterNewLogin(ParseInstallation.getCurrentInstallation().installationId)
                        _progressEvent.value = Event(false)
                        _finishEvent.value = Event(Unit)
                    }
                }
            } catch (e: Throwable) {
                _progressEvent.value = Event(false)
                _errorPopupEvent.value = Event(e.message ?: KmmStrings.get(App.appContext, "common_msg_unknown_error"))
            }
        }
    }

    fun onFacebookLogin(loginResult: LoginResult) {
        // Inside the with block below, this means the Profile, so the view model is captured here
        // to reach loginWithCredential.
        val _this = this
        val request = GraphRequest.newMeRequest(
            loginResult.accessToken
        ) { `object`, response ->
            viewModelScope.launch {
                // The login goes ahead only when a current profile exists and the Graph response
                // contains an email field; otherwise the callback returns with no event.
                if (Profile.getCurrentProfile() == null || response?.jsonObject?.has("email") != true)
                    return@launch
                // The Profile becomes the receiver, so name, id and getProfilePictureUri read from
                // it.
                with (Profile.getCurrentProfile() ?: return@launch) {
                    val socialName = this.name
                    val socialEmail = response?.jsonObject?.getString("email")
                    val socialId = this.id
                    val accessToken = loginResult.accessToken.token
                    // Asks for a 400 by 400 profile picture URI and sends its string form to the
                    // server as the image URL.
                    val imageUrl = this.getProfilePictureUri(400, 400).toString()

                    _progressEvent.value = Event(true)

                    if (socialId == null || socialEmail == null) {
                        // error
                        return@launch
                    }

                    try {
                        val response =
                            _this.loginWithCredential(
                                socialId,
                                "facebook",
                                socialEmail,
                                socialName,
                                accessToken,
                                imageUrl
                            )

                        // Uses the same error and token handling as the Google path, with the
                        // provider tag set to facebook for becomeUser.
                        response.error?.let {
                            _progressEvent.value = Event(false)
                            _errorPopupEvent.value = Event(it.error ?: KmmStrings.get(App.appContext, "common_msg_unknown_error"))
                            return@launch
                        }?:run {
                            response.token?.let { token ->
                                KotlinUtils.becomeUser(App.appContext, token, "facebook")
                                KmmParseCloud.updateInstallationAfterNewLogin(ParseInstallation.getCurrentInstallation().installationId)
                                _progressEvent.value = Event(false)
                                _finishEvent.value = Event(Unit)
                            }
                        }
                    } catch (e: Throwable) {
                        _progressEvent.value = Event(false)
                        _errorPopupEvent.value = Event(e.message ?: KmmStrings.get(App.appContext, "common_msg_unknown_error"))
                    }
                }
            }
        }
        val bundle = Bundle()
        // The Graph request asks for the id, the email and a large picture. The callback above
        // reads the email only from this response.
        bundle.putSerializable("fields", "id,email,picture.type(large)")
        request.parameters = bundle
        // The callback runs later, when the Graph response arrives, and starts its own coroutine
        // in viewModelScope.
        request.executeAsync()
    }

    /**
     * Password rules are checked in order, with the email passed through so the screen can reopen
     * the matching popup.
     */
    fun setPassword(
        email: String,
        password: String,
        passwordConfirm: String
    ) {
        // Both fields must be at least 6 characters; "abc12" has length 5 and triggers the length
        // popup before any match check.
        if (password.length < 6 || passwordConfirm.length < 6) {
            _passwordMustGt6CharactersPopupEvent.value = Event(email)
            return
        }
        if (password != passwordConfirm) {
            _notMatchPasswordPopupEvent.value = Event(email)
            return
        }
        viewModelScope.launch {
            _progressEvent.value = Event(true)
            try {
                // Turns the current BYOU account into a password account before the user is
                // refreshed.
                KmmParseCloud.convertBYOUUserToThinker(password)
                // finishEvent is posted from the fetch callback, after KotlinUtils.updateMyKmmUser
                // has run, not when convertBYOUUserToThinker returns.
                User.getCurrentUser().fetchInBackground(GetCallback<ParseObject> { `object`, e ->
                    KotlinUtils.updateMyKmmUser()
                    _progressEvent.value = Event(false)
                    _finishEvent.value = Event(Unit)
                })

            } catch (e: Throwable) {
                _progressEvent.value = Event(false)
                _errorPopupEvent.value = Event("Unknown error")
            }
        }
    }

    /**
     * Called with the code from the popup that requestVerificationCode opened.
     */
    fun inputVerificationCode(email: String, code: String) {
        viewModelScope.launch {
            _progressEvent.value = Event(true)
            try {
                val response =
                    KmmParseCloud.validateBYOUAccountVerificationCode(
                        email,
                        code
                    ) as KmmBYOUManager.EmailCodeVerificationResponse?
                response?: return@launch

                // A valid code yields a token that signs the user in as BYOU, followed by the same
                // installation update and finish as the social logins.
                response.token?.let { token ->
                    KotlinUtils.becomeUser(App.appContext, token, "BYOU")
                    KmmParseCloud.updateInstallationAfterNewLogin(ParseInstallation.getCurrentInstallation().installationId)
                    _progressEvent.value = Event(false)
                    _finishEvent.value = Event(Unit)
                }
            } catch (e: Throwable) {
                _progressEvent.value = Event(false)
                // Failure messages map to popups: "code not matched" and "user not found" both use
                // the not-match popup, "expired" uses the expired popup, and any other message
                // gives a generic error.
                when(e.message) {
                    "code not matched" -> _notMatchVerificationCodePopupEvent.value = Event(email)
                    "user not found" -> _notMatchVerificationCodePopupEvent.value = Event(email)
                    "expired" -> _expiredVerificationCodePopupEvent.value = Event(email)
                    else -> _errorPopupEvent.value = Event("Unknown error")
                }
            }
        }
    }

    /**
     * Only onSubmit calls this, for emails that the availability check marks as byou.
     */
    private fun requestVerificationCode(email: String) {
        viewModelScope.launch {
            _progressEvent.value = Event(true)
            // success holds either the cloud result or the error text. A null result becomes "",
            // and anything other than the exact string "success" is shown in the error popup.
            val success = try {
                KmmParseCloud.requestBYOUAccountVerificationCode(email) as String? ?: ""
            } catch (e: Throwable) {
                e.message?:"Unknown error"
            }
            _progressEvent.value = Event(false)
            if(success == "success")
                _verificationCodePopupEvent.value = Event(email)
            else
                _errorPopupEvent.value = Event(success)
        }
    }

    // Runs the cloud login in viewModelScope and resumes the caller with its result or failure
    private suspend fun loginWithCredential(
        socialLoginType: String?,
        socialLoginId: String?,
        email: String?,
        screenName: String?,
        idToken: String?,
        imageUrl: String?
    ): KmmParseCloud._MTKLoginResponse = suspendCoroutine { continuation ->
        viewModelScope.launch {
            // Fills the fixed arguments itself: null for the first and last, "customer", the
            // platform locale and the current installation id.
            try {
                continuation.resume(
                    KmmParseCloud.loginWithCredential(
                        null,
                        socialLoginId,
                        socialLoginType,
                        "customer",
                        email,
                        screenName,
                        imageUrl,
                        Platform.locale,
                        ParseInstallation.getCurrentInstallation().installationId,
                        idToken,
                        null
                    )
                )
            } catch (e: Throwable) {
                continuation.resumeWithException(e)
            }
        }
    }
}
