/*
 * Opens and closes a web dialog by a shared fragment tag. showWeb builds an NUIWebDialog, attaches
 * the close callback and shows it under TAG, while closeWeb looks that same tag up to dismiss it.
 */
package com.callalin.platform.ui.board

import android.app.Activity

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Web
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo

class NUIWeb {
    companion object {
        const val TAG = "NUIWebDialog"
        /**
        * Show web view dialog.
        *
        * @param webInfo web view dialog info
        */
        @JvmStatic
        @JvmOverloads
        fun showWeb(activity: Activity, webInfo: NUIWebInfo, isLegacyUI: Boolean = false, closeCallback: ((url: String, errorCode: Int) -> Unit)? = null) {
            NUIWebDialog.newInstance(activity, webInfo, isLegacyUI).also {
                // The close listener is attached before the dialog is shown.
                it.setCloseListener(closeCallback)
            }.also {
                it.showDialog(activity, TAG)
            }
        }

        /**
         * Close web view
         */
        @JvmStatic
        fun closeWeb(activity: Activity) {
            ToyLog.d(Web.WEB_VIEW, "closeWeb")
            try {
                // If no fragment has this tag nothing is dismissed, and any exception here,
                // including a failed cast, is swallowed.
                val dialog = activity.fragmentManager.findFragmentByTag(TAG) as NUIWebDialog?
                dialog?.dismiss()
            } catch (e: Throwable) { }
        }
    }
}
