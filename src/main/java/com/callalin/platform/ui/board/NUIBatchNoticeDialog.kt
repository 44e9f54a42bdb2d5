/*
 * Shows a full-screen dialog that loads the batch notice page, adjusted to the current color
 * system, in a web view and sends every other link to a separate web dialog. The first access to
 * the lazy binding, in createView, also gives the base class its currentWebView, which
 * activityCreated then sets up with web info, a client, the URL and the close button. The box's
 * aspect ratio and side margins follow the orientation, applied once on creation and again on each
 * configuration change.
 */
package com.callalin.platform.ui.board

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.databinding.NuiBatchNoticeBinding
import com.callalin.platform.ui.util.NUIThemeUtils
import com.callalin.platform.ui.web.NUIWebDialogBase
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.NUIWebViewClient

@SuppressLint("ValidFragment")
internal class NUIBatchNoticeDialog : NUIWebDialogBase() {

    companion object {
        @JvmStatic
        fun newInstance(): NUIBatchNoticeDialog {
            return NUIBatchNoticeDialog().apply {
                // The theme style id is put into the fragment's arguments under the
                // "android:theme" key instead of being set on the dialog directly.
                this.arguments = Bundle().apply {
                    this.putInt(
                        "android:theme",
                        R.style.ToyDialogThemeFullScreen
                    )
                }
            }
        }
    }

    override val screenName: String = "batch_notice"

    private val binding: NuiBatchNoticeBinding by lazy {
        NuiBatchNoticeBinding.inflate(activity.layoutInflater, null, false).apply {
            currentWebView = webView
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return binding.root
    }

    override fun activityCreated() {
        super.activityCreated()

        // This one string is both the page loaded and the originUrl the client compares against,
        // so only a request for exactly this URL stays in this web view.
        val url = NUIThemeUtils.toCurrentColorSystemUri(NUIOperate.getBatchNoticeUri(), activity).toString()
        currentWebView.apply {
            this@NUIBatchNoticeDialog.webInfo = (
                NUIWebInfo(
                    url = url,
                    isLoadedWithError = false,
                )
            )
            webViewClient = batchNoticeWebViewClient(originUrl = url)
            webView.settings.setSupportMultipleWindows(false)
            this@NUIBatchNoticeDialog.loadURL(url)
        }

        // The first layout uses the system-wide configuration's orientation, since no
        // configuration change has arrived yet.
        updateLayoutParams(Resources.getSystem().configuration.orientation)

        binding.btnClose.apply {
            setOnClickListener {
                this@NUIBatchNoticeDialog.dismissAllowingStateLoss()
            }
            // The close button is also passed to the base class through closeButton.
            closeButton = this
        }
    }

    // Links other than the notice page itself are opened in a separate web dialog.
    private fun batchNoticeWebViewClient(originUrl: String): NUIWebViewClient {
        return object : NUIWebViewClient(activity) {
            override fun handleUrl(
                requestUrl: String,
                action: BrowserAction
            ): Boolean {
                // Branches are checked in order. Empty or origin URLs return false and stay in
                // this web view, and so does every URL once the activity is gone. Any other URL
                // opens a new web dialog and returns true.
                return when {
                    requestUrl.isEmpty() -> false
                    requestUrl == originUrl -> false
                    this@NUIBatchNoticeDialog.activity == null -> false
                    else -> {
                        NUIWeb.showWeb(this@NUIBatchNoticeDialog.activity, NUIWebInfo(requestUrl), false)
                        true
                    }
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutParams(newConfig.orientation)
    }

    private fun updateLayoutParams(orientation: Int) {
        ToyLog.dd("${NUIBatchNoticeDialog::class.java.simpleName} : updateLayoutParams(orientation: $orientation)")
        val horizontalRatio: String
        val calcMargin: Float
        // Any value other than landscape, including undefined, gets the portrait values. For
        // example, portrait gives a 324 : 553 ratio with 18dp margins on each side.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            horizontalRatio = "600 : 320"
            calcMargin = 80f.dpToPx()
        } else {
            horizontalRatio = "324 : 553"
            calcMargin = 18f.dpToPx()
        }
        val param = binding.rootView.layoutParams as ConstraintLayout.LayoutParams
        param.dimensionRatio = horizontalRatio
        param.leftMargin = calcMargin.toInt()
        param.rightMargin = calcMargin.toInt()
        // The changed params are assigned back so the view takes up the new ratio and margins.
        binding.rootView.layoutParams = param
    }
}
