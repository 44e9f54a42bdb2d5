/*
 * Makes sure the current identity has a verified phone number before the caller proceeds. When a
 * number is already present, or there is no context, the callback is answered at once. Otherwise a
 * popup asks the user to verify, and confirming launches a verification screen through
 * activity-result launchers held on BaseActivity. The callback is stored on the activity first, so
 * those launchers' result handlers can report back later.
 */
package io.lorralor.android.manager

import android.content.Context
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.ui.nda.NDAActivity
import io.lorralor.android.ui.phonenumber.PhoneNumberVerificationActivity
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.utils.KmmStrings
import android.content.Intent

object PhoneNumberVerificationManager {
    fun startPhoneNumberVerification(
        context: Context?,
        isBYOU: Boolean,
        callback: ((isVerified: Boolean) -> Unit)?,
    ) {
        (context as? BaseActivity).let { it?.phoneNumberVerificationCallback = callback }
        if (KmmIdentityManager.hasPhoneNumber()) {
            callback?.invoke(true)
        } else {
            // Without a context no popup can be shown, so the result is reported as not verified.
            if (context == null) {
                callback?.invoke(false)
                return
            }
            // isBYOU chooses which body text key is shown; both strings are resolved through
            // KmmStrings.
            val messageBody = if (isBYOU) KmmStrings.get(context, "common_msg_phone_verification_needed_to_proceed") else KmmStrings.get(context, "phone_number_verification_msg_thinker")
            MTKPopup().setTitleText(KmmStrings.get(context, "common_text_phone_number_verification"))
                    .setBodyText(messageBody)
                    .setConfirmBlock {
                        if (KotlinUtils.isNEXON()) {
                            // On this build, a user without nexonPhoneAuth goes through the NDA
                            // phone-auth launcher. A user who already has it goes to the same
                            // verification screen as other builds.
                            if (KmmIdentityManager.myKmmUser?.nexonPhoneAuth == null) {
                                // Request code for the Nexon phone auth flow
                                val intent = NDAActivity.getPhoneAuthIntent(context, 32236)
                                (context as? BaseActivity)?.nexonPhoneNDAActivityResult?.launch(intent)
                            } else {
                                val intent = Intent(context, PhoneNumberVerificationActivity::class.java)
                                intent.putExtra("force", true)
                                (context as? BaseActivity)?.phoneNumberVerificationAuthActivityResult?.launch(intent)
                            }
                        } else {
                            val intent = Intent(context, PhoneNumberVerificationActivity::class.java)
                            intent.putExtra("force", true)
                            (context as? BaseActivity)?.phoneNumberVerificationAuthActivityResult?.launch(intent)
                        }
                    }
                    .setCancelBlock { callback?.invoke(false) }
                    .setDismissOnOutSideTap(false)
                    .showWithContext(context)
        }
    }
}
