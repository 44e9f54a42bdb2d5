package com.callalin.platform.ui.web

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiCommonWebBinding

/**
 * The SDK's web dialog: a title bar (title, back, close) over the page of its [NUIWebInfo], in the
 * legacy layout or, when not asked for the legacy UI, in the SDK's header bar.
 * Closing it, however it closes, calls the close listener with the screen name and request tag.
 */
internal class NUIWebDialog : NUIWebDialogBase() {
    companion object {
        private const val KEY_LEGACY_UI = "legacy_ui"

        @JvmStatic
        fun newInstance(activity: Activity, webInfo: NUIWebInfo, isLegacyUI: Boolean): NUIWebDialog {
            return NUIWebDialog().apply {
                arguments = Bundle().apply {
                    putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                    putBoolean(KEY_LEGACY_UI, isLegacyUI)
                }
                this.webInfo = webInfo
                this.schemeActions = webInfo.schemeActions
            }
        }
    }

    override val screenName: String = "web"

    @JvmName("setCloseCallback")
    fun setCloseListener(listener: ((String, Int) -> Unit)?) {
        closeListener = listener
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val root: View
        if (arguments.getBoolean(KEY_LEGACY_UI)) {
            root = inflater.inflate(R.layout.nui_common_web_legacy, container, false)
            toolbar = root.findViewById(R.id.toolbar)
            titleView = root.findViewById(R.id.title)
            backButton = root.findViewById(R.id.backBtn)
            closeButton = root.findViewById(R.id.closeBtn)
            webViewContainer = root.findViewById(R.id.webViewContainer)
            toolbar?.visibility = if (webInfo.hasTitleBar) View.VISIBLE else View.GONE
        } else {
            // the header bar (back, title, close), or without a title bar the web toolbar (back, close);
            // bound now so the base's click listeners set below stay
            val binding = NuiCommonWebBinding.inflate(inflater, container, false)
            binding.hasTitleBar = webInfo.hasTitleBar
            binding.headerToolbar.commonTitleBarInfo = NUICommonTitleBarInfo(webInfo.title, View.INVISIBLE)
            binding.executePendingBindings()
            root = binding.root
            titleView = binding.headerToolbar.title
            backButton = if (webInfo.hasTitleBar) binding.headerToolbar.backBtn else binding.toolbar.backBtn
            closeButton = if (webInfo.hasTitleBar) binding.headerToolbar.closeBtn else binding.toolbar.closeBtn
            webViewContainer = binding.webViewContainer
        }
        if (webInfo.isBackButtonHidden) backButton?.visibility = View.INVISIBLE
        super.createView(inflater, container)
        return root
    }
}
