package com.callalin.platform.ui.auth.accountmenu.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The account menu's first view (nui_account_menu_initial): the signed-in account's type, a link
 * to another account and sign out.
 */
class NUIAccountMenuInitialView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs)
