package com.callalin.platform.ui.common

import kr.co.callalin.mdev.android.view.dialog.NXPDialogFragment

/**
 * The SDK screens' dialog fragment: the theme comes in the arguments ("android:theme") and the
 * back key goes to onBackPressed, as in [NXPDialogFragment].
 */
open class NUIDialogFragment : NXPDialogFragment()
