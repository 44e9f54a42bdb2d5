package com.callalin.platform.ui.auth.accountmenu.view

import android.content.Context
import android.util.AttributeSet
import com.callalin.platform.ui.auth.loginselector.view.NUILoginSelectView

/**
 * The account menu's list of accounts to link or change to (nui_account_menu_change): one button
 * a login type, and the login history button, as in the login selector.
 */
class NUIAccountMenuChangeView(context: Context, attrs: AttributeSet?) : NUILoginSelectView(context, attrs)
