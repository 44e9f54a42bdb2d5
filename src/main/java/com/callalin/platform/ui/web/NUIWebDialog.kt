package com.callalin.platform.ui.web

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIDialogBase

/**
 * The SDK's web dialog: a title bar (title, back, close) over the page of its [NUIWebInfo].
 * Closing it, however it closes, calls the close listener with the screen name and request tag.
 */
internal class NUIWebDialog : NUIWebDialogBase() {
    companion object {
        private const val KEY_LEGACY_UI = "legacy_ui"

        @JvmStatic
        fun newInstance(activity: Activity, webInfo: NUIWebInfo, isLegacyUI: Boolean): NUIWebDialog {
            return NUIWebDialog().apply {
                arguments = Bundle().apply {
                    // The theme is taken from the activity when the dialog is made.
                    putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                    putBoolean(KEY_LEGACY_UI, isLegacyUI)
                }
                this.webInfo = webInfo
                this.schemeActions = webInfo.schemeActions
            }
        }
    }

    override val screenName: String = "web"

    /**
     * Java sees this as setCloseCallback. The listener gets the screen name and the request tag.
     */
    @JvmName("setCloseCallback")
    fun setCloseListener(listener: ((String, Int) -> Unit)?) {
        closeListener = listener
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val root = inflater.inflate(R.layout.nui_common_web_legacy, container, false)
        toolbar = root.findViewById(R.id.toolbar)
        titleView = root.findViewById(R.id.title)
        backButton = root.findViewById(R.id.backBtn)
        closeButton = root.findViewById(R.id.closeBtn)
        webViewContainer = root.findViewById(R.id.webViewContainer)
        // With no title bar the toolbar takes no space. A hidden back button keeps its space, so
        // the title does not shift.
        toolbar?.visibility = if (webInfo.hasTitleBar) View.VISIBLE else View.GONE
        if (webInfo.isBackButtonHidden) backButton?.visibility = View.INVISIBLE
        // The views are assigned before super.createView, so it runs with them set.
        super.createView(inflater, container)
        return root
    }
}
