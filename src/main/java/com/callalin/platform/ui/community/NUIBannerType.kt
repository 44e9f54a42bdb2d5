package com.callalin.platform.ui.community

/** Where a community banner sits on the type-4 home: the main pager or the sub-banner grid. */
enum class NUIBannerType { MAIN_BANNER, SUB_BANNER }
