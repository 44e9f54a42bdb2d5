/*
 * Holds the hover button in a window-manager overlay that the user can drag or tap. Moves on the
 * icon shift the window within 0..maxX and 0..maxY. A release within 15dp of the drag start counts
 * as a tap and calls onClickHover, which docks the window at the top right, notifies the listener
 * and toggles isOpenedPopup. The context must be HoverService, and the view must be added with
 * WindowManager.LayoutParams before touches arrive.
 */
package io.lorralor.android.ui.mobileux.hover.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.LinearLayout
import io.lorralor.android.ui.mobileux.hover.HoverService
import io.lorralor.android.ui.mobileux.hover.listener.OnClickHoverListener
import io.lorralor.android.ui.mobileux.hover.type.Status
import io.lorralor.android.util.Util
import kotlin.math.sqrt

class LorralorHoverContainer(context: Context, listener: OnClickHoverListener?): LinearLayout(context) {

    companion object {}

    private var windowManager: WindowManager? = null
    private var windowParams: WindowManager.LayoutParams? = null
    private var hoverService: HoverService? = null

    private var listener: OnClickHoverListener? = null
    /**
     * True while the popup is open; it blocks dragging, and while it is set the window is placed
     * at maxX - totalWidth.
     */
    var isOpenedPopup = false
    private var maxX = 0
    private var maxY = 0

    private var totalWidth = 0

    var _height = 0
    private var hoverWidth = 0

    private var hoverIcon: LorralorHover? = null
    private var initialX = 0
    private var initialY = 0
    private var initialTouchX = 0f
    private var initialTouchY = 0f
    /**
     * Last docked or dragged window position; on release it is compared with initialX and initialY
     * to tell a tap from a drag.
     */
    var lastX = 0f
    var lastY = 0f
    init {

        this.listener = listener
        init(context)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The cast needs the params the window manager gives when it adds this view, so it runs
        // here and not in init; the first onClickHover then docks the window and opens the popup.
        windowParams =  layoutParams as WindowManager.LayoutParams
        onClickHover()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        newConfig?.let {
            maxX = Util.convertDpToPixel(context, it.screenWidthDp.toFloat()).toInt()
            maxY = Util.convertDpToPixel(context, it.screenHeightDp.toFloat()).toInt()
            // Docks again at the right edge for the new screen size, keeps the open or closed
            // offset, and resets y and the last position to the top.
            if(isOpenedPopup) windowParams!!.x = maxX - totalWidth
            else windowParams!!.x = maxX - hoverWidth
            windowParams!!.y = 0
            lastX = windowParams!!.x.toFloat()
            lastY = 0f
            windowManager!!.updateViewLayout(this@LorralorHoverContainer, windowParams)
        }
    }

    private fun init(context: Context) {
        // This view must be created with HoverService as its context, because onClickHover reads
        // that service's currentStatus.
        hoverService = context as HoverService?
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        context.resources.configuration?.let {
            maxX = Util.convertDpToPixel(context, it.screenWidthDp.toFloat()).toInt()
            maxY = Util.convertDpToPixel(context, it.screenHeightDp.toFloat()).toInt()
        }
        windowParams?.verticalMargin = 20f
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        initHoverIcon()
        _height = Util.convertDpToPixel(context, 56.0f).toInt()
        hoverWidth = Util.convertDpToPixel(context, 64.0f).toInt()
        totalWidth =  hoverWidth
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initHoverIcon() {
        hoverIcon = LorralorHover(context!!)
        hoverIcon!!.setOnTouchListener { view, event ->
            when(event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if(!isOpenedPopup) {
                        initialX = windowParams!!.x
                        initialY = windowParams!!.y
                        initialTouchX = event.rawX
                        initialTouchY = event.rawY
                    }
                    true
                }
                MotionEvent.ACTION_UP -> {
                    // A tap is judged from the window's move rather than the finger's; a drag from
                    // x 200 to x 500 moves 300 pixels and counts as a tap only if that is under
                    // 15dp.
                    if(isClickEvent(initialX.toFloat(), initialY.toFloat(), lastX, lastY)) onClickHover()
                    false
                }
                MotionEvent.ACTION_MOVE -> {
                    if(!isOpenedPopup) {
                        val x = initialX + (event.rawX - initialTouchX).toInt()
                        val y = initialY + (event.rawY - initialTouchY).toInt()
                        // Each axis updates only while its new value stays in range, so a drag
                        // past one edge stops on that axis while the other still follows.
                        if (x in 0..maxX) {
                            windowParams!!.x = x
                            windowManager!!.updateViewLayout(this@LorralorHoverContainer, windowParams)
                            lastX = x.toFloat()
                        }
                        if (y in 0..maxY) {
                            windowParams!!.y = y
                            windowManager!!.updateViewLayout(this@LorralorHoverContainer, windowParams)
                            lastY = y.toFloat()
                        }
                    }
                    false
                }
                else -> false
            }
        }
        addView(hoverIcon)
    }

    // A touch counts as a click when the hover moved less than 15dp.
    private fun isClickEvent(x1: Float, y1: Float, x2: Float, y2: Float): Boolean {
        val dx = x1 - x2
        val dy = y1 - y2
        val distance = sqrt(dx * dx + dy * dy)
        return Util.convertPixelsToDp(context, distance) < 15f
    }

    fun onClickHover() {
        // In FORCE_FINISH the listener is told, but the window stays where it is and isOpenedPopup
        // does not flip.
        if(hoverService!!.currentStatus == Status.FORCE_FINISH) {
            listener!!.onClickHover(0)
            return
        }

        if(!isOpenedPopup) {
            windowParams!!.x = maxX - totalWidth
            windowParams!!.y = 0
            windowManager!!.updateViewLayout(this, windowParams)
        } else {
            windowParams!!.x = maxX - hoverIcon!!.width
            windowParams!!.y = 0
            windowManager!!.updateViewLayout(this, windowParams)
        }
        lastX = windowParams!!.x.toFloat()
        lastY = windowParams!!.y.toFloat()
        // Setting the drag origin to the docked spot makes a release with no movement measure zero
        // distance, so it counts as a tap.
        initialX = lastX.toInt()
        initialY = lastY.toInt()
        listener!!.onClickHover(0)
        // The flag flips after the listener call, so the listener still sees the state from before
        // this click.
        isOpenedPopup = !isOpenedPopup
    }
}
