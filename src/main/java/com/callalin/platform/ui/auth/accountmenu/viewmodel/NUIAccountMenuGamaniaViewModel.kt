package com.callalin.platform.ui.auth.accountmenu.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt

/**
 * The Gamania account menu's state: the signed-in login type and whether a beanfun account is
 * the one signed in.
 */
class NUIAccountMenuGamaniaViewModel {
    /**
     * Start at 0 and false; a change to either rebinds the adapters that read it.
     */
    val loginType = ObservableInt()
    val isBindBeanfunAccount = ObservableBoolean()
}
