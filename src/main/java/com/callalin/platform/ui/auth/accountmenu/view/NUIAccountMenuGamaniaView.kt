package com.callalin.platform.ui.auth.accountmenu.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The account menu of a beanfun service (nui_account_menu_gamania): the signed-in account's type,
 * and linking a beanfun account or changing to another one.
 */
class NUIAccountMenuGamaniaView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs)
