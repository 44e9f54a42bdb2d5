/*
 * Connects a WebView to the platform UI. File inputs go to NUIFileChooser, JavaScript alert and
 * confirm appear as NUIAlertDialog, and opening or closing windows is handed to an optional
 * delegate. The activity is read through a WeakReference in each callback, and the callbacks that
 * need UI return early when it is gone or finishing. A title set beforehand through the setter is
 * passed along to the file chooser. When the delegate also implements
 * NUIWebChromeClientContainerChecker, it can suppress alerts.
 */
package com.callalin.platform.ui.web

import android.app.Activity
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.callalin.core.toylog.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.interfaces.NUIFileChooserListener
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientContainerChecker
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientDelegate

import java.lang.ref.WeakReference

open class NUIWebChromeClient(activity: Activity) : WebChromeClient() {
    private val weakActivity: WeakReference<Activity> by lazy {
        WeakReference(activity)
    }

    /** 파일 선택기 사용 시 권한 획득 실패에 대한 알럿의 타이틀을 설정하기 위한 용도 */
    private var fileChooserPermissionTitle : String? = null

    fun setFileChooserPermissionTitle(fileChooserPermissionTitle: String?) {
        this.fileChooserPermissionTitle = fileChooserPermissionTitle
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        // Returning false without touching filePathCallback tells WebView that no chooser was
        // shown.
        val activity = weakActivity.get()
        if (activity == null || activity.isFinishing) {
            return false
        }

        val acceptTypes: Array<String?> = fileChooserParams.acceptTypes
        val acceptType = acceptTypes.joinToString(" ")
        showFileChooser(activity, acceptType, object : NUIFileChooserListener {
            override fun onReceiveResult(result: String?) {
                // A non-empty result becomes a single-URI array; a null or empty result sends
                // null, which WebView treats as a cancelled selection.
                filePathCallback.onReceiveValue(if (result?.isNotEmpty() == true) arrayOf(Uri.parse(result)) else null)
            }
        })
        // Returning true means this client now owns filePathCallback and must answer it once.
        return true
    }

    private fun showFileChooser(activity : Activity, acceptType: String, listener: NUIFileChooserListener?) {
        NUIFileChooser.show(activity, fileChooserPermissionTitle, acceptType, listener)
    }

    ///Multiple Windows지원을 위한 콜백
    internal var delegate: NUIWebChromeClientDelegate? = null

    //Multiple Windows지원
    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        // On success, the new WebView is placed in the transport and the message is sent back. If
        // there is no delegate or no new window, returning false lets WebView refuse the popup.
        val newWebView = delegate?.createWindow()
        newWebView?.let {
            (resultMsg.obj as WebView.WebViewTransport).webView = it.webView
            resultMsg.sendToTarget()
            return true
        }

        return false
    }

    //Multiple Windows지원
    override fun onCloseWindow(window: WebView) {
        delegate?.closeWindow()
    }

    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        ToyLog.dd("jsAlert view:${view}, url:$url, message:${message}")

        val activity = weakActivity.get()
        if (activity != null && !activity.isFinishing) {
            (delegate as? NUIWebChromeClientContainerChecker)?.let {
                // When the container reports it has been dismissed, the alert is dropped but still
                // reported as handled.
                if(it.didDismiss()) {
                    ToyLog.d("jsAlert popup ignored. url:$url, message:${message}")
                    return true
                }
            }

            val dlg = NUIAlertDialog(activity)
            dlg.setMessage(message)
            dlg.setPositiveButton(
                NUILocaleManager.getString(activity.applicationContext, R.string.confirm),
                object: NUIClickListener() {
                    override fun onSwallowClick(v: View) {
                        result.confirm()
                    }
                }
            )
            // Both the button and cancelling the dialog confirm the result, so the JavaScript
            // alert resumes either way.
            dlg.setOnCancelListener { di -> result.confirm() }
            dlg.create()
            dlg.show()
        }

        // True is returned even when no dialog was shown, so WebView does not show its own alert.
        return true
    }

    override fun onJsConfirm(
        view: WebView,
        url: String,
        message: String,
        result: JsResult
    ): Boolean {
        val activity = weakActivity.get()
        if (activity != null && !activity.isFinishing) {
            val dlg = NUIAlertDialog(activity)
            dlg.setMessage(message)
            dlg.setPositiveButton(NUILocaleManager.getString(activity.applicationContext, R.string.yes), object: NUIClickListener() {
                override fun onSwallowClick(v: View) {
                    result.confirm()
                }
            })
            dlg.setNegativeButton(NUILocaleManager.getString(activity.applicationContext, R.string.no), object: NUIClickListener() {
                override fun onSwallowClick(v: View) {
                    result.cancel()
                }
            })
            // Cancelling the dialog counts as No, so the JavaScript confirm call returns false.
            dlg.setOnCancelListener { di -> result.cancel() }
            dlg.create()
            dlg.show()
        }

        return true
    }
}
