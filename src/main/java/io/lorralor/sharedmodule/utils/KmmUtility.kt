/*
 * Provides Android-side helpers for a shared module: toasts, e-mail validation, ISO date parsing
 * and formatting, popups with or without text inputs, log truncation and snackbars on an Activity.
 * The popup helpers come in pairs: a callback form builds a SimplePopup or MTKPopupWithInput, and
 * a suspend form wraps it in suspendCoroutine and resumes with whatever the callbacks deliver.
 * Contexts arrive as Any?; the Toast and SimplePopup paths cast them to Context. Error snackbars
 * take a display message from KmmCommonUtil, hide session-token messages outside DEBUG, then call
 * showSnackBar and can report the error through invokeFirebaseErrorCallback.
 */
package io.lorralor.sharedmodule.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmAutoCapitalizeType
import io.lorralor.sharedmodule.enum_.KmmEnvironmentType
import io.lorralor.sharedmodule.enum_.KmmKeyboardType
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.model.KmmParseDate
import io.lorralor.sharedmodule.widget.MTKPopupWithInput
import io.lorralor.sharedmodule.widget.SimplePopup
import java.time.Instant
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Assortment of utility functions
 */
object KmmUtility {
    // Show a toast on the main thread
    suspend fun showToast(context: Any?, body: String?, length: Int) {
        // A null body or context returns silently, so nothing is posted.
        if (body == null || context == null) return
        // Maps length onto Toast durations, where 0 is LENGTH_SHORT and 1 is LENGTH_LONG; for
        // example, length 1 or 0 gives a short toast and length 3 gives a long one.
        val duration = if (length <= 1) {
            0
        } else {
            1
        }

        // Posting to the main looper lets callers use any thread, and the function returns before
        // the toast appears; the Context cast runs inside the posted block, on the main thread.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context as Context, body, duration).show()
        }
    }

    // Check the e-mail address format
    fun isValidEmail(email: String?): Boolean {
        return if (email != null) {
            // matches() requires the whole string to fit the platform EMAIL_ADDRESS pattern, and
            // null yields false.
            android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()
        } else false
    }

    // Convert KmmParseDate into Date
    fun getDateFromKmmDate(date: KmmParseDate?): Any? {
        // A null date and a date with a null iso both come back as null.
        return getDateFromISOString(date?.iso)
    }

    // Convert ISO String from KmmParseDate into Date
    fun getDateFromISOString(dateString: String?): Any? {
        if (dateString == null) return null

        // Instant.parse exists only from API 26, and it accepts strings with or without fractional
        // seconds; the older path requires exactly three millisecond digits and a trailing literal
        // Z, and both paths throw on text that does not fit.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            java.util.Date.from(Instant.parse(dateString))
        } else {
            val simpleDateFormat = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.getDefault())
            // The quoted 'Z' is matched as plain text, not read as a zone, so the formatter's zone
            // is set to UTC to read the fields as UTC.
            simpleDateFormat.timeZone = java.util.TimeZone.getTimeZone("UTC")
            simpleDateFormat.parse(dateString)
        }
    }

    // Convert Date with format
    fun getFormattedTimeStringFromKmmDate(format: String?, date: KmmParseDate?): String? {
        if (date == null) return null

        // format is a skeleton, for example "yMMMd", which getBestDateTimePattern reorders and
        // fills in for the default locale.
        val bestFormat = android.text.format.DateFormat.getBestDateTimePattern(java.util.Locale.getDefault(), format)

        val simpleDateFormat = java.text.SimpleDateFormat(bestFormat, java.util.Locale.getDefault())
        // SimpleDateFormat.format takes the Date returned as Any?, and any parentheses in the
        // formatted output are stripped.
        return simpleDateFormat.format(getDateFromKmmDate(date)).replace("(", "").replace(")", "")
    }

    // Show alert and wait for confirm callback
    suspend fun showAlert(context: Any? = null, title: String? = null, body: String? = null, cancelBtnText: String? = null, confirmBtnText: String? = null, thirdBtnText: String? = null) :Boolean {
        // Runs on Main because the popup is a UI component; the caller stays suspended until it is
        // dismissed.
        return withContext(Dispatchers.Main) {
            // Resumes once the popup is dismissed, with true only when the confirm button was pressed.
            suspendCoroutine { continuation ->
                var confirmed = false
                // Only a confirm block is set, so cancel, third button or outside tap leave
                // confirmed false and resolve false.
                SimplePopup().setTitleText(title)
                        .setBodyText(body)
                        .addCancelButtonText(cancelBtnText)
                        .setConfirmButtonText(confirmBtnText)
                        .setThirdButtonText(thirdBtnText)
                        .setConfirmBlock { confirmed = true }
                        .setDismissBlock { continuation.resume(confirmed) }
                        .showWithContext(context as Context)
            }
        }
    }

    // Show alert in native
    fun showAlert(context: Any?, title: String?, body: String? , cancelBtnText: String?, confirmBtnText: String?, thirdBtnText: String?, cancelBlock: (() -> Unit)?, confirmBlock: (() -> Unit)?, thirdBlock: (() -> Unit)?) {
        // Supplying a cancel text or block adds a cancel button and turns off outside-tap
        // dismissal; otherwise there is no cancel button and an outside tap may dismiss the popup.
        if(cancelBtnText != null || cancelBlock != null){
            SimplePopup().setTitleText(title)
                    .setBodyText(body)
                    .addCancelButtonText(cancelBtnText)
                    .setConfirmButtonText(confirmBtnText)
                    .setThirdButtonText(thirdBtnText)
                    .setCancelBlock {
                        cancelBlock?.invoke()
                    }
                    .setConfirmBlock {
                        confirmBlock?.invoke()
                    }
                    .setThirdButtonBlock {
                        thirdBlock?.invoke()
                    }
                    .setDismissOnOutSideTap(false)
                    .showWithContext(context as Context)
        }else {
            SimplePopup().setTitleText(title)
                    .setBodyText(body)
                    .setConfirmButtonText(confirmBtnText)
                    .setThirdButtonText(thirdBtnText)
                    .setConfirmBlock {
                        confirmBlock?.invoke()
                    }
                    .setThirdButtonBlock {
                        thirdBlock?.invoke()
                    }.setDismissOnOutSideTap(true).showWithContext(context as Context)
        }
    }

    // Show multi input alert in native
    fun showMultiInputAlert(context: Any?, title: String?,
                            body: String?, placeholder: List<String>,
                            defaultValue: List<String?>?, capitalizationType: List<KmmAutoCapitalizeType?>?,
                            keyboardType: List<KmmKeyboardType?>?, cancelBtnText: String?, confirmBtnText: String?, cancelBlock: (() -> Unit)?, confirmBlock: ((List<String>?) -> Unit)) {

        // Only the first two entries of each list are read; a missing entry becomes null through
        // getOrNull, and a null keyboard and capitalization type gives the plain text input type.
        MTKPopupWithInput()
                .setTitleText(title)
                .setBodyText(body)
                .setInput1(defaultValue?.getOrNull(0), placeholder.getOrNull(0),
                        getInputTypeFromEnum(keyboardType?.getOrNull(0), capitalizationType?.getOrNull(0)))
                .setInput2(defaultValue?.getOrNull(1), placeholder.getOrNull(1),
                        getInputTypeFromEnum(keyboardType?.getOrNull(1), capitalizationType?.getOrNull(1)))
                .setConfirmButtonText(confirmBtnText)
                .addCancelButtonText(cancelBtnText)
                .setCancelBlock {
                    cancelBlock?.invoke()
                }
                .setConfirmBlock { arg1, arg2 ->
                    if (arg1 != null && arg2 != null) confirmBlock(listOf(arg1, arg2))
                }
                .showWithContext(context)
    }

    // Show multi input alert and wait for confirm callback
    suspend fun showMultiInputAlert(context: Any? = null, title: String? = null,
                                    body: String? = null, placeholder: List<String>,
                                    defaultValue: List<String?>? = null, capitalizationType: List<KmmAutoCapitalizeType?>? = null,
                                    keyboardType: List<KmmKeyboardType?>? = null, cancelBtnText: String? = null, confirmBtnText: String? = null) :List<String>? {
        // Resumes with null on cancel and with a two-element list of the entered values on
        // confirm.
        return suspendCoroutine { continuation ->
            showMultiInputAlert(context, title, body, placeholder, defaultValue, capitalizationType, keyboardType, cancelBtnText, confirmBtnText, {
                continuation.resume(null)
            }){
                continuation.resume(it)
            }
        }
    }

    // Show single input alert in native
    fun showSingleInputAlert(context: Any?, title: String?,
                             body: String?, placeholder: String?,
                             defaultValue: String?, capitalizationType: KmmAutoCapitalizeType?,
                             keyboardType: KmmKeyboardType?, cancelBtnText: String?,
                             confirmBtnText: String?, cancelBlock: (() -> Unit)?, confirmBlock: ((String) -> Unit)) {

        // Only the first input is set; a confirm with null or blank text, such as "   ", runs
        // cancelBlock instead of confirmBlock.
        MTKPopupWithInput()
                .setTitleText(title)
                .setBodyText(body)
                .setInput1(defaultValue, placeholder, getInputTypeFromEnum(keyboardType, capitalizationType))
                .setConfirmButtonText(confirmBtnText)
                .addCancelButtonText(cancelBtnText)
                .setCancelBlock {
                    cancelBlock?.invoke()
                }
                .setConfirmBlock { arg1, arg2 ->
                    if (arg1?.isNotBlank() == true) confirmBlock(arg1) else cancelBlock?.invoke()
                }
                .showWithContext(context)
    }

    // Show single input alert and wait for confirm callback
    suspend fun showSingleInputAlert(context: Any? = null, title: String? = null,
                             body: String? = null, placeholder: String? = null,
                             defaultValue: String? = null, capitalizationType: KmmAutoCapitalizeType? = null,
                             keyboardType: KmmKeyboardType? = null, cancelBtnText: String? = null,
                             confirmBtnText: String? = null) : String? {
        // Returns the entered text, or null on cancel or on a blank confirm.
        return suspendCoroutine { continuation ->
            showSingleInputAlert(context, title, body, placeholder, defaultValue, capitalizationType, keyboardType, cancelBtnText, confirmBtnText, {
                continuation.resume(null)
            }){
                continuation.resume(it)
            }
        }
    }

    // Convert KmmType into Input Type
    private fun getInputTypeFromEnum(keyboardType: KmmKeyboardType?, capitalizationType: KmmAutoCapitalizeType?) : Int {
        // Keyboard type decides first, so NUMBER with WORDS gives plain TYPE_CLASS_NUMBER; a null
        // or other keyboard type falls through to capitalization, and when both are null the
        // result is text with auto-correct and auto-complete.
        return when (keyboardType) {
            KmmKeyboardType.NUMBER -> EditorInfo.TYPE_CLASS_NUMBER
            // The decimal flag is combined with TYPE_CLASS_NUMBER to request the decimal keyboard.
            KmmKeyboardType.DECIMAL -> EditorInfo.TYPE_CLASS_NUMBER or EditorInfo.TYPE_NUMBER_FLAG_DECIMAL
            // The email variation is combined with TYPE_CLASS_TEXT; capitalization settings are
            // never combined with NUMBER, DECIMAL or EMAIL.
            KmmKeyboardType.EMAIL -> EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            else -> when (capitalizationType) {
                KmmAutoCapitalizeType.WORDS -> EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_FLAG_CAP_WORDS

                KmmAutoCapitalizeType.ALL -> EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_FLAG_CAP_CHARACTERS

                KmmAutoCapitalizeType.SENTENCE -> EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES

                else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_AUTO_CORRECT or InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE
            }
        }
    }

    // Print Log
    fun printLog(message: String?){
        var logMessage: String? = message
        // IntRange(0, 1000) is inclusive, so a 1500-character message prints its first 1001
        // characters plus "[truncated]"; a message of exactly 1000 characters prints unchanged,
        // and null prints as "null".
        if(!message.isNullOrBlank() && message.length > 1000){
            logMessage = message.substring(IntRange(0, 1000)) + "[truncated]"
        }
        println(logMessage)
    }
}

fun Activity.showSnackBar(message: String?, buttonText: String?, buttonCallback: ((Unit) -> Unit)?) {
    // Attaches to the activity's content root; the !! throws if that view is not found.
    val rootView = this.findViewById<View>(android.R.id.content)!!
    val errorMessage = message ?: "NO MESSAGE"
    // In DEBUG the snackbar stays until dismissed; in every other environment it uses LENGTH_LONG.
    val snackBar = if (KmmIdentityManager.environment == KmmEnvironmentType.DEBUG) {
        Snackbar.make(rootView, errorMessage, Snackbar.LENGTH_INDEFINITE)
    } else {
        Snackbar.make(rootView, errorMessage, Snackbar.LENGTH_LONG)
    }

    // Raises the message line limit to 5 so longer error text is not cut short; the safe call
    // skips this if the text view is absent.
    snackBar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.maxLines = 5
    // Blank or null button text counts as none; every snackbar gets an action, either the caller's
    // button running the callback on the UI thread or a localized OK that only dismisses.
    if (!buttonText.isNullOrBlank()) {
        snackBar.setAction(buttonText) {
            Platform.runOnUiThread {
                buttonCallback?.invoke(Unit)
            }
        }
    } else {
        snackBar.setAction(KmmStrings.ok(this)) {
            snackBar.dismiss()
        }
    }
    snackBar.show()
}

/**
 * The extension and this function compile to the same JVM signature, with the receiver as first
 * parameter, so a distinct JVM name keeps them apart for Java callers.
 */
@JvmName("showSnackBarOn")
fun showSnackBar(activity: Activity, message: String?, buttonText: String?, buttonCallback: ((Unit) -> Unit)?) =
    activity.showSnackBar(message, buttonText, buttonCallback)

/**
 * Same JVM-name separation as showSnackBarOn, for the error variant.
 */
@JvmName("showErrorSnackBarOn")
fun showErrorSnackBar(activity: Activity, error: Throwable?, createErrorLog: Boolean, retryCallback: ((Unit) -> Unit)?) =
    activity.showErrorSnackBar(error, createErrorLog, retryCallback)

fun Activity.showErrorSnackBar(error: Throwable?, createErrorLog: Boolean, retryCallback: ((Unit) -> Unit)?) {
    // The stack trace is printed even when the message is later hidden.
    error?.printStackTrace()
    // A null error shows the fixed fallback text.
    val errorMessage = error?.let { KmmCommonUtil.getDisplayMessage(it) } ?: "No error message found."
    // Outside DEBUG, the two session-token messages are hidden entirely; in DEBUG every message is
    // shown.
    val shouldNotDisplayMessage = KmmIdentityManager.environment != KmmEnvironmentType.DEBUG &&
            (errorMessage == "Invalid session token" ||
            errorMessage == "Session token is expired.")
    if (!shouldNotDisplayMessage) {
        // Without a retry callback the snackbar gets the OK dismiss action; with one, the button
        // label comes from the "common_text_retry" string.
        if (retryCallback == null) {
            showSnackBar(errorMessage, null, null)
        } else {
            showSnackBar(errorMessage, KmmStrings.get(this,"common_text_retry"), retryCallback)
        }

        // Sits inside the display branch, so hidden session-token errors are never reported.
        if (createErrorLog) {
            KmmCommonUtil.invokeFirebaseErrorCallback(error)
        }
    }
}
