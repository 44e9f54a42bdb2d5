package io.lorralor.android.ui.mobileux.hover.listener

interface OnClickHoverListener {
    /**
     * LorralorHoverContainer passes 0 in every call it makes.
     */
    fun onClickHover(clickedPosition: Int)
}
