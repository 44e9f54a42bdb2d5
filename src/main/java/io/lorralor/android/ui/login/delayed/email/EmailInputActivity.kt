/*
 * Collects an email address to start login and offers Google and Facebook sign-in as alternatives.
 * onCreate wires the views, then subscribes to the view model's one-shot events. User actions go
 * to the view model, and its events drive popups, progress indicators and navigation. Social
 * sign-in results come back through onActivityResult for Google and the FacebookCallback methods
 * for Facebook, and both are handed to the view model. The verification-code and password popups
 * reopen one another on confirm, so the user can retry while the same email is carried along.
 */
package io.lorralor.android.ui.login.delayed.email

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.databinding.ActivityEmailInputBinding
import io.lorralor.android.ext.bindPolicyText
import io.lorralor.android.manager.MTKLoginSessionManager
import io.lorralor.android.ui.SplashActivity
import io.lorralor.android.ui.login.delayed.password.PasswordInputActivity
import io.lorralor.android.util.Util
import io.lorralor.android.util.ValidationUtil
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sdk.common.custom.widget.MTKPopupWithInput
import io.lorralor.sdk.common.manager.PreferenceManager
import io.lorralor.sharedmodule.manager.KmmIdentityManager

/**
 * Acts as its own Facebook login callback, so results from the login button registered in
 * setupView arrive at onSuccess, onError and onCancel below.
 */
class EmailInputActivity : BaseActivity() ,FacebookCallback<LoginResult>{
    private lateinit var binding: ActivityEmailInputBinding
    /**
     * Built lazily inside this activity instance with the preference manager, so each new activity
     * instance gets its own view model.
     */
    private val viewModel : EmailInputViewModel by lazy { EmailInputViewModel(PreferenceManager.getInstance(this)) }
    private val callbackManager : CallbackManager by lazy { CallbackManager.Factory.create() }
    companion object {
        fun getIntent(context: Context) : Intent {
            val intent = Intent(context, EmailInputActivity::class.java)
            // With CLEAR_TOP, if this screen is already in the task, the activities above it are
            // closed instead of a second copy being stacked on top.
            return intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setupView has to run first: it assigns the lateinit binding, which several observers
        // read, for example the passwordInputEvent and buttonLoadingEvent handlers.
        setupView()
        setupObserve()
    }

    private fun setupObserve() {
        // Each observer below unwraps its event through contentIfNotHandled and acts only when
        // that call yields non-null content.
        viewModel.closeEvent.observe(this) {
            it.contentIfNotHandled?.let {
                finish()
            }
        }
        viewModel.googleClickEvent.observe(this) {
            it.contentIfNotHandled?.let {
                val shared = MTKLoginSessionManager.Shared
                val googleSignInClient = shared.getGoogleSignInClient(this)
                // The shared session is logged out of Google before the sign-in intent starts, and
                // the result comes back to onActivityResult under request code 9001.
                shared.googleLogout(this)
                Intent().addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                // 9001: Google sign-in request code
                startActivityForResult(googleSignInClient.signInIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY), 9001)
            }
        }

        viewModel.finishEvent.observe(this){
            it.contentIfNotHandled?.let {
                startActivity(SplashActivity.getIntent(this))
                // finishAndRemoveTask closes this activity and removes its whole task, so the
                // newly started splash screen is what the user sees next.
                finishAndRemoveTask()
            }
        }
        viewModel.errorPopupEvent.observe(this){
            it.contentIfNotHandled?.let { msg ->
                showErrorPopup(msg)
            }
        }

        viewModel.verificationCodePopupEvent.observe(this){
            it.contentIfNotHandled?.let { msg ->
                showVerificationCodePopup(msg)
            }
        }

        viewModel.expiredVerificationCodePopupEvent.observe(this){
            it.contentIfNotHandled?.let { msg ->
                showVerificationCodeExpiredPopup(msg)
            }
        }

        viewModel.notMatchVerificationCodePopupEvent.observe(this){
            it.contentIfNotHandled?.let { msg ->
                showVerificationCodeNotMatchedPopup(msg)
            }
        }

        viewModel.setPasswordPopupEvent.observe(this){
            it.contentIfNotHandled?.let { msg ->
                showSetPasswordPopup(msg)
            }
        }

        viewModel.passwordMustGt6CharactersPopupEvent.observe(this) {
            it.contentIfNotHandled?.let { msg ->
                showPasswordMustGt6CharactersPopup(msg)
            }
        }

        viewModel.notMatchPasswordPopupEvent.observe(this){
            it.contentIfNotHandled?.let { msg->
                showPasswordNotMatchedPopup(msg)
            }
        }

        viewModel.progressEvent.observe(this) {
            it.contentIfNotHandled?.let { isVisible ->
                if (isVisible) Util.showProgressBar(this) else Util.hideProgressBar(this)
            }
        }

        viewModel.passwordInputEvent.observe(this) {
            // The next screen receives the view model's message along with the email as it is
            // currently shown in the input view.
            it.contentIfNotHandled?.let { msg ->
                startActivity(PasswordInputActivity.getIntent(this, msg, binding.evEmail.text))
            }
        }

        viewModel.showSocialLoginPopup.observe(this){
            it.contentIfNotHandled?.let {
                showSocialLoginPopup()
            }
        }

        viewModel.buttonLoadingEvent.observe(this) {
            it.contentIfNotHandled?.let { isActive ->
                if (isActive) binding.ivSubmit.showLoadingSpinner() else binding.ivSubmit.hideLoadingSpinner()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Google results reach the view model only on RESULT_OK, so a cancelled picker is ignored.
        // Facebook results are forwarded whatever the result code, which lets the callback manager
        // route them to onSuccess, onError or onCancel.
        if (requestCode == 9001 && resultCode == RESULT_OK) {
            viewModel.onGoogleLogin(data)
        } else if (requestCode == 64206) {
            // 64206: Facebook login request code
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun setupView() {
        binding = ActivityEmailInputBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.run {
            lifecycleOwner = this@EmailInputActivity
            // Binds the view model to the layout's data variable
            setVariable(37, viewModel)
            // The callback manager created here is the same one onActivityResult forwards Facebook
            // results to.
            facebookLoginButton.registerCallback(callbackManager, this@EmailInputActivity)
            facebookLoginButton.permissions = listOf("email", "public_profile")
            evEmail.setHintText(getString(R.string.common_text_email))
            evEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT)
            evEmail.setPasswordToggle(false)
            evEmail.disableEmoji()
            // Re-validates on every text change. Once the text validates, submit is enabled and
            // both social login rows are hidden. If a character is then removed so the text no
            // longer validates, submit is disabled and both rows are shown again.
            evEmail.addTextChangeListener(null, { s, _, _, _ ->
                binding.ivSubmit.isEnabled = ValidationUtil.isValidEmail(s.toString())
                if(binding.ivSubmit.isEnabled){
                    binding.flFacebookLogin.visibility = View.GONE
                    binding.flGoogleLogin.visibility = View.GONE
                }else{
                    binding.flFacebookLogin.visibility = View.VISIBLE
                    binding.flGoogleLogin.visibility = View.VISIBLE
                }
            }, null)

            ivSubmit.setOnClickListener{
                io.lorralor.sdk.common.util.Util.addHaptic(it)
                viewModel.onSubmit(binding.evEmail.textField.text.toString())
            }
            // Submit starts out disabled until the text listener or onResume finds a valid email.
            ivSubmit.isEnabled = false
            flFacebookLogin.setOnClickListener {
                io.lorralor.sdk.common.util.Util.addHaptic(it)
                // The custom row only forwards its click to the Facebook login button, so the SDK
                // flow and the registered callback still handle the login.
                facebookLoginButton.performClick()
            }
            flGoogleLogin.setOnClickListener {
                io.lorralor.sdk.common.util.Util.addHaptic(it)
                viewModel.onClickGoogle()
            }
            // Clears any existing Facebook session before the user logs in. The call is guarded
            // because LoginManager requires an initialized SDK.
            if (FacebookSdk.isInitialized()) LoginManager.getInstance().logOut()

            tvPolicy.bindPolicyText(KmmIdentityManager.appNameString)
        }

    }

    override fun onResume() {
        super.onResume()
        binding.run{
            // Re-checks the email whenever the screen comes back to the foreground. Only the
            // submit state is updated here; the social rows keep whatever visibility the text
            // listener last set.
            ivSubmit.isEnabled = ValidationUtil.isValidEmail(binding.evEmail.textField.text.toString())
        }
    }

    private fun showErrorPopup(errorMsg: String){
        MTKPopup().setBodyText(errorMsg).showWithContext(this)
    }

    /**
     * Both password fields go to the view model, which decides whether the length-error or
     * mismatch popup follows. Each of those popups reopens this one with the same email.
     */
    private fun showSetPasswordPopup(email: String){
        MTKPopupWithInput().setBodyText(getString(R.string.common_text_password_reset))
            .setInput1(null,getString(R.string.common_text_password),225)
            .setInput2(null, getString(R.string.common_text_password_confirmation),225)
            .setConfirmBlock { p1, p2 ->
                viewModel.setPassword(email, p1.toString(), p2.toString())
            }.showWithContext(this)
    }

    /**
     * The code the user enters goes to the view model together with the email. If the code has
     * expired or does not match, the popups below reopen this one so the user can try again.
     */
    private fun showVerificationCodePopup(email: String){
        MTKPopupWithInput().setBodyText(getString(R.string.common_msg_byou_email_code_sent))
            .setInput1(null,getString(R.string.common_text_verification_code), InputType.TYPE_CLASS_NUMBER)
            .setConfirmBlock { p1, _ ->
                viewModel.inputVerificationCode(email, p1.toString())
            }.showWithContext(this)
    }

    private fun showVerificationCodeExpiredPopup(email: String){
        MTKPopup().setBodyText(getString(R.string.common_msg_code_expired_new_email_sent))
            .setConfirmBlock {
                showVerificationCodePopup(email)
            }.showWithContext(this)
    }

    private fun showVerificationCodeNotMatchedPopup(email: String){
        MTKPopup().setBodyText(getString(R.string.common_msg_invalid_code_please_try_again))
            .setConfirmBlock {
                showVerificationCodePopup(email)
            }.showWithContext(this)
    }

    private fun showPasswordMustGt6CharactersPopup(email: String){
        MTKPopup().setBodyText(getString(R.string.common_msg_password_must_6_characters))
            .setConfirmBlock {
                showSetPasswordPopup(email)
            }.showWithContext(this)
    }

    private fun showPasswordNotMatchedPopup(email: String){
        MTKPopup().setBodyText(getString(R.string.common_text_password_mismatch))
            .setConfirmBlock {
                showSetPasswordPopup(email)
            }.showWithContext(this)
    }

    private fun showSocialLoginPopup(){
        MTKPopup().setBodyText(getString(R.string.common_msg_social_login_account_exist))
            .showWithContext(this)
    }

    /**
     * A cancelled Facebook login is ignored, leaving the screen as it was.
     */
    override fun onCancel() {
    }

    override fun onError(error: FacebookException) {
        error.printStackTrace()
        // Falls back to the generic unknown-error text when the exception carries no message.
        showErrorPopup(error.message?:getString(R.string.common_msg_unknown_error))
    }

    override fun onSuccess(result: LoginResult) {
        // Only a successful Facebook result reaches the view model, which carries on the login
        // from here.
        viewModel.onFacebookLogin(result)
    }
}
