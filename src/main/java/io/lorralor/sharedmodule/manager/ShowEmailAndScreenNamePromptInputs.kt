package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmAutoCapitalizeType
import io.lorralor.sharedmodule.enum_.KmmKeyboardType
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

/// Asks the user for an email address and a screen name <br>
/// - parameter context: Context to show alert <br>
/// - returns: Entered values, email first <br>
suspend fun showEmailAndScreenNamePromptInputs(
    userName: String?,
    context: Any?,
    placeholders: List<String>
): List<String>? {
    // The lists are read by index, so index 0 is the email field and index 1 is the screen name
    // field; every list must keep that order.
    val autoCapitalizeTypes = listOf<KmmAutoCapitalizeType?>(null, KmmAutoCapitalizeType.WORDS)
    val keyboardTypes = listOf(KmmKeyboardType.EMAIL, KmmKeyboardType.CLASSIC)
    // The email field always starts empty, and a null userName also shows an empty screen name
    // field.
    val value = listOf("", userName ?: "")
    val message = KmmStrings.get(context, "common_msg_enter_email_screen_name")
    
    val arrayOfEDITTEXT = KmmUtility.showMultiInputAlert(context, body = message, placeholder = placeholders, defaultValue = value,
        capitalizationType = autoCapitalizeTypes, keyboardType = keyboardTypes)
    return arrayOfEDITTEXT
}
