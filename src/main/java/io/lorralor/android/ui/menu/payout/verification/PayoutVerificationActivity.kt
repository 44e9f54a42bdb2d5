/*
 * Lets the user enter, verify, change or delete the email for one of two payout types, picked by
 * the "isPaypalEdit" intent extra; that flag selects the texts, the User field read and the type
 * sent to KmmParseCloud. onCreate reads the saved email and its verification flag from the current
 * User to pick a starting VerificationState. Every later change (typing, the change popup, the
 * keyboard step) sets currentState and then calls setPayoutMethodVerificationState to redraw the
 * views. Submitting resends the verification email, refetches the user and shows a popup whose
 * confirm finishes with RESULT_OK. The delete menu item removes the payout info and also finishes
 * with RESULT_OK, while the back arrow finishes with RESULT_CANCELED.
 */
package io.lorralor.android.ui.menu.payout.verification

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.custom.widget.LorralorEditText
import io.lorralor.android.custom.widget.LorralorTextView
import io.lorralor.android.model.User
import io.lorralor.android.ui.menu.payout.setup.PayoutSetupActivity
import io.lorralor.android.util.KotlinUtils
import io.lorralor.android.util.ValidationUtil
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.utils.showErrorSnackBar

import kotlinx.coroutines.launch

class PayoutVerificationActivity : BaseActivity(), TextWatcher {
    /**
     * Decides which views setPayoutMethodVerificationState shows. It stays null only until
     * onCreate assigns it, and a null value matches no branch there.
     */
    protected var currentState : PayoutSetupActivity.VerificationState? = null
    /**
     * Read from the "hasGig" extra, defaulting to false.
     */
    private var hasGig = false

    /**
     * True selects the PayPal texts, the paypalEmail fields and the "paypal" payout type; false
     * selects the Amazon ones. It is set once in onCreate.
     */
    protected var isPaypalEdit = false
    @BindView(R.id.need_verification_container) lateinit var needVerificationContainer : LinearLayout
    @BindView(R.id.instruction) lateinit var instruction : LorralorTextView
    @BindView(R.id.input_email) lateinit var inputEmail : LorralorEditText
    @BindView(R.id.input_clear_button) lateinit var inputClearButton : ImageView
    @BindView(R.id.input_email_display) lateinit var inputEmailDisplay : LorralorTextView
    @BindView(R.id.submit) lateinit var submit: MTKConfirmButton
    @BindView(R.id.sub_title) lateinit var subTitle : LorralorTextView
    @BindView(R.id.verified_container) lateinit var verifiedContainer : MTKRoundCornerLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payout_method)
        saveCurrentActivity(this)
        // Binding must follow setContentView so the @BindView fields can find their views. They
        // are lateinit, so touching them before this line would throw.
        ButterKnife.bind(this)

        val toolbarLayout = findViewById<MTKNavigationBarLayout>(R.id.toolbar_layout)
        setSupportActionBar(toolbarLayout.toolbar)
        // Back navigation reports RESULT_CANCELED, which lets the caller tell it apart from the
        // success paths that set RESULT_OK.
        toolbarLayout.toolbar!!.setNavigationOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        // Both extras default to false, so an intent without them opens the Amazon variant.
        hasGig = intent.getBooleanExtra("hasGig", false)
        isPaypalEdit = intent.getBooleanExtra("isPaypalEdit", false)

        if(isPaypalEdit) {
            toolbarLayout.setTitleText(R.string.common_text_paypal)
            instruction.text = getString(R.string.common_msg_paypal_email_verification_needed)

            inputEmail.hint = getString(R.string.common_msg_enter_your_paypal_email)
            subTitle.text = getString(R.string.common_text_paypal)
        } else {
            toolbarLayout.setTitleText(R.string.common_text_amazon)
            instruction.text = getString(R.string.common_msg_amazon_email_verification_needed)

            inputEmail.hint = getString(R.string.common_text_enter_your_amazon_email)
            subTitle.text = getString(R.string.common_text_email_for_amazon_egift_card)
        }

        // The listener is registered before setText below, so filling in the saved email fires
        // onTextChanged and sets needVerification. The assignment right after setText then
        // overrides that state.
        inputEmail.addTextChangedListener(this)

        var email = savedEmail()
        var isEmailVerified = if(isPaypalEdit) User.getCurrentUser().isPaypalEmailVerified else User.getCurrentUser().isAmazonEmailVerified
        if(!TextUtils.isEmpty(email)) {
            inputEmail.setText(email)
            inputEmailDisplay.text = email
            currentState = if(isEmailVerified) PayoutSetupActivity.VerificationState.verified else PayoutSetupActivity.VerificationState.existEmailButNeedVerification
        } else {
            currentState = PayoutSetupActivity.VerificationState.noEmail
        }

        setPayoutMethodVerificationState()
        // Rebuilds the menu so onCreateOptionsMenu can decide on the delete item from the saved
        // email.
        invalidateOptionsMenu()
    }

    override fun afterTextChanged(s: Editable) { }
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

    /**
     * Recomputes the state from the trimmed text on every edit. A valid address gives
     * needVerification and enables submit; anything else gives noEmail and disables it. Any edit
     * therefore leaves the existEmailButNeedVerification and verified states.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val trimmed = inputEmail.text.toString().trim()
        if(ValidationUtil.isValidEmail(trimmed)) {
            currentState = PayoutSetupActivity.VerificationState.needVerification
        } else {
            currentState = PayoutSetupActivity.VerificationState.noEmail
        }

        setPayoutMethodVerificationState()

        // INVISIBLE rather than GONE keeps the clear button's space, so the field does not shift
        // as it appears and disappears.
        if(inputEmail.text.toString().trim().isNotEmpty())
            inputClearButton.visibility = View.VISIBLE
        else
            inputClearButton.visibility = View.INVISIBLE
    }

    @OnClick(R.id.submit)
    fun submit(view: View) {
        Util.addHaptic(view)

        val email = inputEmail.text.toString().trim()
        submit.showLoadingSpinner()

        // This key tells the cloud function which saved email to verify.
        val payoutType = if(isPaypalEdit) "paypalEmail" else "amazonEmail"
        scope.launch {
            try {
                KmmParseCloud.verificationEmailResend(payoutType, email)
                // Refetches the current user after the resend, then syncs the shared Kmm user. The
                // callback's result and error arguments are not examined, so the success popup
                // follows any completed fetch.
                User.getCurrentUser().fetchInBackground<User> { _, _ ->
                    KotlinUtils.updateMyKmmUser()
                    // A failed resend goes to the catch block, which shows an error and also
                    // hides the spinner.
                    submit?.hideLoadingSpinner()
                    showSuccessSendingEmail(email)
                }
            } catch (e : Throwable) {
                submit?.hideLoadingSpinner()
                showErrorSnackBar(e, true, null)
            }
        }
    }

    /**
     * Returns the email stored on the current user for the active payout type. It may be null or
     * empty, which callers treat as having no email.
     */
    private fun savedEmail(): String? {
        val email = if(isPaypalEdit) {
            User.getCurrentUser().paypalEmail
        } else {
            User.getCurrentUser().amazonEmail
        }
        return email
    }

    /**
     * The delete item is inflated only when a non-blank email is saved. Returning true still shows
     * the menu even when it is empty.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val email = savedEmail()
        if(!email.isNullOrBlank())
            menuInflater.inflate(R.menu.delete_bank_info_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item press gives haptic feedback, not just the delete item.
        Util.addHaptic(window.decorView.rootView)
        val id = item.itemId

        if(id == R.id.action_delete_bank_info) {
            // Deleting asks for confirmation first. The progress bar shown in the confirm block is
            // hidden on both error paths, while success finishes the activity instead.
            MTKPopup()
                    .setBodyText(applicationContext.getString(R.string.common_msg_delete_payout_method))
                    .setConfirmButtonText(applicationContext.getString(R.string.common_text_delete))
                    .setConfirmButtonColor(resources.getColor(R.color.mtk_common_baseRedColor, theme))
                    .setConfirmBlock {
                        io.lorralor.android.util.Util.showProgressBar(this@PayoutVerificationActivity)
                        scope.launch {
                            try {
                                // Only the payoutType key is sent, "paypal" or "amazon", naming
                                // which method to remove.
                                var updatingValues = mutableMapOf<String, String>()
                                if(isPaypalEdit) {
                                    updatingValues["payoutType"] = "paypal"
                                } else {
                                    updatingValues["payoutType"] = "amazon"
                                }
                                // Server errors arrive here as a non-null argument, while
                                // exceptions thrown by the call itself go to the catch block
                                // below.
                                KmmParseCloud.removePaymentInfo(updatingValues){
                                    if(it != null) {
                                        io.lorralor.android.util.Util.hideProgressBar(this@PayoutVerificationActivity)
                                        showErrorSnackBar(it, true, null)
                                    } else {
                                        User.getCurrentUser()?.fetchInBackground<User> { _, _ ->
                                            KotlinUtils.updateMyKmmUser()
                                            // Set only after the refetch completes, so the caller
                                            // gets RESULT_OK once the local user has been
                                            // reloaded.
                                            setResult(Activity.RESULT_OK)
                                            invalidateOptionsMenu()
                                            finish()
                                        }
                                    }
                                }
                            } catch (e : Throwable) {
                                io.lorralor.android.util.Util.hideProgressBar(this@PayoutVerificationActivity)
                                showErrorSnackBar(e, true, null)
                            }
                        }
                    }.showWithContext(this)
        }

        // Returns true for every item, whether or not it was handled.
        return true
    }

    @OnClick(R.id.input_clear_button)
    fun clear(view : View) {
        // Emptying the field fires onTextChanged, which sets noEmail, disables submit and hides
        // the clear button.
        inputEmail.setText("")
    }

    @OnClick(R.id.input_email_display)
    fun showEmailChangingPopup() {
        MTKPopup()
                .setTitleText(getString(R.string.common_text_changing_payout_email))
                .setBodyText(getString(R.string.common_msg_email_verification_updated_email))
                .addCancelButtonText(null)
                .setConfirmButtonText(getString(R.string.common_text_change))
                .setConfirmBlock {
                    // The setText below fires onTextChanged, which sets noEmail again.
                    // showKeyboard then hides the display text and redraws the views.
                    currentState = PayoutSetupActivity.VerificationState.noEmail
                    inputEmail.setText("")
                    showKeyboard()
                }
                .showWithContext(this)
    }
    /**
     * Only the popup's confirm closes the screen with RESULT_OK. The address fills the format
     * placeholder in the message.
     */
    fun showSuccessSendingEmail(email: String) {
        MTKPopup()
                .setTitleText(getString(R.string.common_text_verification_sent))
                .setBodyText(String.format(getString(R.string.android_msg_verification_sent), email))
                .setConfirmBlock {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                .showWithContext(this@PayoutVerificationActivity)
    }

    /**
     * Maps currentState to view visibility. noEmail and needVerification show the editable field
     * and differ only in whether submit is enabled. existEmailButNeedVerification shows the saved
     * email as text with a resend label, and verified hides the input and submit and shows the
     * verified container.
     */
    private fun setPayoutMethodVerificationState() {
        // Clears any click listener on the input each time the state is redrawn.
        inputEmail.setOnClickListener(null)
        // Made visible first so every state except verified, which hides it again, keeps the
        // button.
        submit.visibility = View.VISIBLE
        if(currentState == PayoutSetupActivity.VerificationState.noEmail) {
            needVerificationContainer.visibility = View.VISIBLE
            verifiedContainer.visibility = View.GONE
            inputEmail.visibility = View.VISIBLE
            inputEmailDisplay.visibility = View.GONE
            submit.setText(getString(R.string.common_text_send_verification_email))
            submit.isEnabled = false
        } else if(currentState == PayoutSetupActivity.VerificationState.needVerification) {
            needVerificationContainer.visibility = View.VISIBLE
            verifiedContainer.visibility = View.GONE
            inputEmail.visibility = View.VISIBLE
            inputEmailDisplay.visibility = View.GONE
            submit.setText(getString(R.string.common_text_send_verification_email))
            submit.isEnabled = true
        } else if(currentState == PayoutSetupActivity.VerificationState.existEmailButNeedVerification) {
            // The clear button is hidden because the editable field is gone in this state.
            inputClearButton.visibility = View.GONE
            needVerificationContainer.visibility = View.VISIBLE
            verifiedContainer.visibility = View.GONE
            inputEmail.visibility = View.GONE
            inputEmailDisplay.visibility = View.VISIBLE
            submit.setText(getString(R.string.common_text_resend_verification_email))
            submit.isEnabled = true
        } else if(currentState == PayoutSetupActivity.VerificationState.verified) {
            inputClearButton.visibility = View.GONE
            needVerificationContainer.visibility = View.GONE
            verifiedContainer.visibility = View.VISIBLE
            inputEmail.visibility = View.GONE
            inputEmailDisplay.visibility = View.VISIBLE
            submit.visibility = View.GONE
        }
    }

    // Waits briefly so the popup can close before the keyboard is shown
    private fun showKeyboard() {
        // The delay runs on a new thread so the UI thread is not blocked, and the view work is
        // posted back through runOnUiThread.
        Thread(Runnable {
            try {
                Thread.sleep(100)
                runOnUiThread(Runnable {
                    inputEmailDisplay.visibility = View.GONE
                    // Allowing focus in touch mode lets requestFocus succeed, so the soft keyboard
                    // has a focused field to attach to.
                    inputEmail.isFocusableInTouchMode = true
                    inputEmail.requestFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(inputEmail, InputMethodManager.SHOW_IMPLICIT)
                    // Redraws for the current state, which is noEmail after the change popup, so
                    // the editable field and the disabled send button reappear.
                    setPayoutMethodVerificationState()
                })
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }).start()
    }

    companion object
}
