/*
 * Runs a phone verification screen: it asks the backend to send an SMS code, lets the user type it
 * or fills it from an incoming SMS, checks it, and returns the outcome to the calling activity.
 * onCreate starts the SMS Retriever. When that succeeds, it registers a receiver and sends the
 * first request through resendCode, which stores the returned requestId. A typed or grabbed code
 * goes through verifyCode, which sends requestId, the code and the encrypted phone number. The
 * response then passes through updateUserClass to finishActivityWithMessages, which sets RESULT_OK
 * with extras.
 */
package io.lorralor.android.ui.phonenumber

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.InputType

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

import io.lorralor.android.R
import io.lorralor.android.databinding.ActivityVerificationCodeInputLayoutBinding
import io.lorralor.android.manager.NEXONAccountManager
import io.lorralor.android.model.User
import io.lorralor.android.util.AesAsset
import io.lorralor.android.util.KotlinUtils
import io.lorralor.android.util.Util
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.showErrorSnackBar

import java.text.SimpleDateFormat
import java.util.Date

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.apache.commons.lang3.StringUtils

/**
 * Every launch in this class runs on the main dispatcher, so the code after each suspending cloud
 * call can touch views directly.
 */
class PhoneCodeVerficationActivity : AppCompatActivity(), CoroutineScope {
    companion object{
    }
    lateinit var binding: ActivityVerificationCodeInputLayoutBinding
    lateinit var phoneNumber: String
    /**
     * Holds the id from the most recent code request and stays null until a request has returned;
     * verifyCode sends whatever value is here at the time.
     */
    var requestId: String? = null
    /**
     * Handles SMS Retriever broadcasts and exits quietly when the extras, status or message are
     * missing.
     */
    private val smsReceiver: BroadcastReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION == intent?.action) {
                val extras: Bundle? = intent.extras
                if(extras == null) return
                val status: Status? = extras.get(SmsRetriever.EXTRA_STATUS) as Status?
                if(status == null) return
                when (status.statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        val message = extras.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String? ?: return
                        // the verification code is the third bracketed value in the message
                        val code = StringUtils.substringsBetween(message, "[", "]") ?: return
                        // A message such as "[x] [y] [123456]" yields the values x, y and 123456,
                        // so 123456 is used; a message with fewer than three bracketed values is
                        // ignored.
                        if(code.size > 2) processAutoGrabCode(code[2])
                    }
                    CommonStatusCodes.TIMEOUT -> {
                        // Waiting for SMS timed out
                        System.out.print("failed")
                    }
                }
            }
        }
    }
    /**
     * Each read of this property builds a new Job, so launched coroutines share no common parent,
     * and nothing in this class cancels them.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVerificationCodeInputLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        this.supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setNavigationOnClickListener {
            this.setResult(Activity.RESULT_CANCELED)
            this.finish()
        }

        phoneNumber = intent.getStringExtra("phoneNumber").toString()
        // Rewrites a Korean international number to domestic form, for example "+821012345678"
        // becomes "01012345678".
        phoneNumber = phoneNumber.replace("+8210", "010")

        binding.confirmButton.isEnabled = false
        binding.textInputCode.setInputType(InputType.TYPE_CLASS_NUMBER)
        binding.textInputCode.requestFocus()
        binding.textInputCode.addTextChangeListener(null, null) {
            // The button is enabled only once the field holds six or more characters.
            binding.confirmButton.isEnabled = it.toString().length > 5
        }

        binding.textInputCode.setHintText(getString(R.string.common_text_verification_code))

        binding.resend.setOnClickListener {
            resendCode(true)
        }

        binding.confirmButton.setOnClickListener {
            verifyCode()
        }

        // The receiver is registered and the first code request sent only from the success
        // listener, so if startSmsRetriever fails, onCreate requests no code.
        val client = SmsRetriever.getClient(this)
        val task = client.startSmsRetriever()
        task.addOnSuccessListener {
            val filter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
            // Registering can throw IllegalArgumentException; it is caught so that the first code
            // request below is still sent.
            try {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    this.registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null, RECEIVER_NOT_EXPORTED)
                }else {
                    this.registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null)
                }
            }catch (e: IllegalArgumentException){
                e.printStackTrace()
            }
            // This is the first request, so it sends no "code resent" toast, unlike the resend
            // button.
            resendCode(false)
        }

    }

    override fun onPause() {
        super.onPause()
        try {
            // This throws IllegalArgumentException if the receiver was never registered, for
            // example when the retriever task did not succeed, and the exception is caught.
            this.unregisterReceiver(smsReceiver)
        }catch (e: IllegalArgumentException){
            System.out.print(e.stackTrace)
        }
    }

    /**
     * Called from the broadcast receiver, so the field update and the verification are moved onto
     * the UI thread.
     */
    fun processAutoGrabCode(code: String?){
        this.runOnUiThread {
            binding.textInputCode.getTextField().setText(code)
            verifyCode()
        }
    }

    private fun resendCode(detailedFeedback: Boolean) {
        // The resend button is disabled while a request is in flight and enabled again when it
        // completes.
        binding.resend.setEnabled(false)
        // The timestamp inside the encrypted value is taken now, when the request is made, not
        // when the coroutine runs.
        val phoneNumberToEncrypt = getEncryptedPhoneNumber(phoneNumber)
        launch {
            try {
                Util.showProgressBar(this@PhoneCodeVerficationActivity)
                // Each resend replaces the stored requestId, so a later verifyCode always pairs
                // the code with the newest request.
                requestId = KmmParseCloud.requestNEXONPhoneVerification(phoneNumberToEncrypt)
                Util.hideProgressBar(this@PhoneCodeVerficationActivity)
                binding.resend.setEnabled(true)
                if(detailedFeedback){
                    io.lorralor.sdk.common.util.Util.showToastMessage(this@PhoneCodeVerficationActivity,
                        KmmStrings.get(this@PhoneCodeVerficationActivity,"common_msg_verfication_code_resent"), false)
                }
            }catch (error: Throwable){
                Util.hideProgressBar(this@PhoneCodeVerficationActivity)
                binding.resend.setEnabled(true)
                showErrorSnackBar(this@PhoneCodeVerficationActivity, error, true, null)
            }
        }
    }

    private fun verifyCode() {
        val code = binding.textInputCode.getTextField().text?.toString() ?: return
        if(code.isEmpty()) return
        binding.confirmButton.showLoadingSpinner()
        launch {
            try {
                // The phone number is encrypted again here with a fresh timestamp, so it differs
                // from the value sent with the code request.
                val result = KmmParseCloud.validateNEXONSMSCode(requestId, code, getEncryptedPhoneNumber(phoneNumber))
                updateUserClass(result)
            }catch (error: Throwable){
                binding.confirmButton.hideLoadingSpinner()
                // Without a message the error cannot be matched against known texts, so the
                // generic snackbar is shown.
                if(error.message == null){
                    showErrorSnackBar(this@PhoneCodeVerficationActivity, error, true, null)
                    return@launch
                }
                // Known failures are recognised by substrings of the server's error text, and only
                // these two get a toast; any other message falls through to the snackbar.
                if(error.message!!.contains("Too many attempts")){
                    io.lorralor.sdk.common.util.Util.showToastMessage(this@PhoneCodeVerficationActivity, KmmStrings.get(this@PhoneCodeVerficationActivity, "common_msg_error_general_error_try_again"), false)
                }else if(error.message!!.contains("invalid code")){
                    io.lorralor.sdk.common.util.Util.showToastMessage(this@PhoneCodeVerficationActivity, KmmStrings.get(this@PhoneCodeVerficationActivity,"common_text_invalid_code"), false)
                }else{
                    showErrorSnackBar(this@PhoneCodeVerficationActivity, error, true, null)
                }
            }
        }

    }


    @SuppressLint("SimpleDateFormat")
    private fun updateUserClass(result: KmmParseCloud._SMSCodeResponse?) {
        binding.confirmButton.hideLoadingSpinner()
        // On a null result the spinner is hidden and the activity stays open so the user can try
        // again.
        if(result == null) return
        val errorMessage = result.message
        val duplicated = result.phoneNumber
        // A non-blank phone number in the response is stored unhashed in KmmIdentityManager before
        // the activity finishes.
        duplicated?.let {
            io.lorralor.sdk.common.util.Util.notBlankLet(it) { phone ->
                KmmIdentityManager.unHashedPhoneNumber = phone
            }
        }
        if(KotlinUtils.isNEXON()) {

            // Reads the current user's SMS advertising consent and treats a missing user or value
            // as false.
            val getADSMS = User.getCurrentUser()?.getBoolean("getADSMS") ?: false
            NEXONAccountManager.sendNEXONMSPolicyDecision(getADSMS, duplicated) {
                var smsAgreement: String? = null
                // Only an explicit true adds the agreement toast text, stamped with today's date;
                // false or null leaves it null.
                if(it == true){
                    val today = SimpleDateFormat(Util.getDateFormat("EEE, MMM dd yyyy")).format(Date())
                    smsAgreement = String.format(getString(R.string.nexon_android_msg_toast_sms_agreement), today)
                }
                finishActivityWithMessages(errorMessage, smsAgreement)
            }
        }else{
            finishActivityWithMessages(errorMessage, null)
        }
    }

    /**
     * The caller reads the server message from the "duplicated" extra and the optional agreement
     * text from "smsAgreement"; both may be null.
     */
    private fun finishActivityWithMessages(errorMessage: String?, smsAgreement: String?) {
        val intent = Intent()
        intent.putExtra("duplicated", errorMessage)
        intent.putExtra("smsAgreement", smsAgreement)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun getEncryptedPhoneNumber(phoneNumber: String?): String? {
        return if(phoneNumber != null){
            // The plain text is the phone number, "**" and the current epoch time in whole
            // seconds, and it is AES-encrypted through AesAsset.
            val messageToEncrypt = phoneNumber + "**" + (Date().time / 1000)
            AesAsset.getAesEncryptString(messageToEncrypt)
        }else{
            null
        }
    }

}
