/*
 * Runs a password-entry screen for a login whose type and email arrive as intent extras. setupView
 * binds the layout to a PasswordInputViewModel, passes it the type, the email and every text
 * change, and sends submit taps to it after a fraud check. The view model replies through one-shot
 * events that setupObserve turns into UI: the submit button's spinner and enabled state, an error
 * popup, closing the screen, or closing it and opening SplashActivity. setupView must run first
 * because the observers use binding.
 */
package io.lorralor.android.ui.login.delayed.password

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import io.lorralor.android.BR
import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.databinding.ActivityPasswordInputBinding
import io.lorralor.android.ui.SplashActivity
import io.lorralor.android.ui.login.ForgotPasswordActivity
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sdk.common.manager.PreferenceManager
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmFraudDetector

class PasswordInputActivity : BaseActivity() {
    private lateinit var binding : ActivityPasswordInputBinding

    /**
     * The view model is built directly from the preference manager on first access, so each new
     * activity instance gets a new one.
     */
    private val viewModel: PasswordInputViewModel by lazy {
        PasswordInputViewModel(PreferenceManager.getInstance(this@PasswordInputActivity))
    }

    companion object {
        private const val EXTRA_TYPE = "EXTRA_TYPE"
        private const val EXTRA_EMAIL = "EXTRA_EMAIL"

        /**
         * Both extras are later read with !!, so callers must supply them. CLEAR_TOP removes any
         * activities above an existing instance of this screen in the task.
         */
        fun getIntent(context: Context, type: String, email: String): Intent {
            return Intent(context, PasswordInputActivity::class.java)
                .apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    putExtra(EXTRA_TYPE, type)
                    putExtra(EXTRA_EMAIL, email)
                }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupView()
        setupObserve()
    }

    private fun setupObserve() {
        viewModel.backEvent.observe(
            this@PasswordInputActivity,
            Observer {
                // A null content means there is nothing to act on, so the observer returns without
                // finishing.
                it.getContentIfNotHandled() ?: return@Observer
                finish()
            }
        )

        viewModel.progressEvent.observe(
            this@PasswordInputActivity,
            Observer {
                it.getContentIfNotHandled()?.let { isProgressing ->
                    when(isProgressing) {
                        true -> binding.ivSubmit.showLoadingSpinner()
                        false -> binding.ivSubmit.hideLoadingSpinner()
                    }
                }
            }
        )

        viewModel.finishEvent.observe(
            this@PasswordInputActivity,
            Observer {
                it.getContentIfNotHandled() ?: return@Observer
                // This screen is finished first and the splash screen is then started from its
                // context, so returning from the splash does not come back here.
                finish()
                startActivity(SplashActivity.getIntent(this))
            }
        )

        viewModel.errorPopupEvent.observe(
            this@PasswordInputActivity,
            Observer {
                it.getContentIfNotHandled()?.let {
                    showErrorPopup(it)
                }
            }
        )

        viewModel.validPasswordEvent.observe(
            this@PasswordInputActivity,
            Observer {
                it.getContentIfNotHandled()?.let {
                    // The button's enabled state follows the view model's validation result. It
                    // stays disabled, as setupView leaves it, until the first event arrives.
                    binding.ivSubmit.isEnabled = it
                }

            }
        )


    }

    private fun setupView() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_password_input)
        binding.setLifecycleOwner(this@PasswordInputActivity)
        binding.setVariable(BR.viewModel, viewModel)
        // A missing extra throws here, so the screen cannot open without the values from
        // getIntent.
        viewModel.setupType(intent.getStringExtra(EXTRA_TYPE)!!)
        viewModel.setupEmail(intent.getStringExtra(EXTRA_EMAIL)!!)
        binding.forgetPassword.setOnClickListener { v: View ->
            Util.addHaptic(v)
            startActivity(
                ForgotPasswordActivity.getIntent(this).apply {
                    // Passes the email on under the platform's standard EXTRA_EMAIL key rather
                    // than this class's private key.
                    putExtra(Intent.EXTRA_EMAIL, intent.getStringExtra(EXTRA_EMAIL))
                }
            )
        }
        binding.evPassword.apply {
            setPasswordToggle(true)
            setHintText(getString(R.string.common_text_password))
        }
        binding.ivSubmit.isEnabled = false
        binding.evPassword.addTextChangeListener(null, { text, _, _, _ ->
            viewModel.onTextChanged(text ?: "")
        }, null)
        binding.ivSubmit.setOnClickListener { v: View ->
            Util.addHaptic(v)
            // If the fraud check refuses the attempt, a generic error toast is shown and the
            // password is never handed to the view model.
            if (!KmmFraudDetector().shouldAllowLoginAttempts(this@PasswordInputActivity, false)) {
                Toast.makeText(this, resources.getString(R.string.common_msg_unexpected_error), Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            viewModel.onSubmit(binding.evPassword.textField.text.toString())
        }
    }

    fun showErrorPopup(errorMsg: String) {
        MTKPopup()
            .setBodyText(errorMsg)
            .showWithContext(this@PasswordInputActivity)
    }
}
