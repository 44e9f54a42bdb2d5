/*
 * Checks one screen as a user would see it and drives touches through the normal dispatch path.
 * faults idles the main looper, draws the root into a bitmap saved as PNG, prints the shown view
 * tree, then runs faultOf on each shown control or text except those lying under an open drawer.
 * faultOf tests in a fixed order (size, place, clipping, what is drawn on top at the centre, empty
 * content, text contrast) and returns only the first problem found. tap uses faultOf as a
 * precondition, then sends a down and an up at the view's centre to the root view and watches
 * click accessibility events in the view's subtree.
 */
package io.lorralor.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * A screen as a phone shows it: [faults] prints each shown view's class, id, size and place, saves
 * target/screens/<name>.png and names each shown control or text that is 0 px, off the screen, covered, without a
 * word or picture, or in the colour of its background; [tap] touches a control at its centre, as a finger does.
 */
object ScreenCheck {
    /**
     * The root must already be laid out: Bitmap.createBitmap throws for a width or height of 0.
     * The PNG path is relative to the working directory.
     */
    fun faults(root: View, name: String): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        File("target/screens").mkdirs()
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap)) // drawing also settles what scrolls or slides in on draw (a drawer, a pager)
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val tree = StringBuilder("== $name\n")
        dump(root, 0, tree)
        println(tree)
        val underDrawer = underOpenDrawer(root)
        // Each line reads like "walkthrough: Button #skip \"Skip\" is covered by ImageView #logo";
        // a view under an open drawer is skipped along with everything inside it.
        return shown(root).filter { (isControl(it) || isText(it)) && underDrawer.none { d -> d === it || d in ancestors(it) } }
            .mapNotNull { view -> faultOf(view, bitmap)?.let { "$name: ${label(view)} $it" } }
    }

    /** The content of each DrawerLayout whose drawer is open: that drawer covers it, as it should. */
    private fun underOpenDrawer(root: View): List<View> = shown(root).filterIsInstance<DrawerLayout>()
        .filter { it.isDrawerVisible(GravityCompat.START) || it.isDrawerVisible(GravityCompat.END) }
        .flatMap { d -> (0 until d.childCount).map { d.getChildAt(it) }.filter { (it.layoutParams as DrawerLayout.LayoutParams).gravity == Gravity.NO_GRAVITY } }

    /** Fails unless a touch at the view's centre clicks the view, or a child that it hands its clicks to. */
    fun tap(view: View) {
        // Scrolls any scrolling parents so the whole view is on screen before its centre is taken;
        // true asks for an immediate, not smooth, scroll.
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        shadowOf(Looper.getMainLooper()).idle()
        // Called without a bitmap, so only size, place, cover and content are checked here, never
        // text contrast.
        assertEquals("${label(view)} reached", null, faultOf(view))
        val clicked = mutableListOf<View>()
        val subtree = shown(view)
        // The old delegates are kept in the same order as subtree, so zip puts each view's own
        // delegate back afterwards.
        val delegates = subtree.map { it.accessibilityDelegate }
        subtree.zip(delegates).forEach { (v, old) ->
            v.accessibilityDelegate = object : View.AccessibilityDelegate() {
                override fun sendAccessibilityEvent(host: View, eventType: Int) {
                    // performClick sends TYPE_VIEW_CLICKED; counting only hosts with click
                    // listeners means a parent that takes the touch without acting on it does not
                    // count as a click.
                    if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED && host.hasOnClickListeners()) clicked += host
                    // Forwarding to the old delegate, or to the default, keeps the view's own
                    // accessibility behaviour during the tap.
                    if (old != null) old.sendAccessibilityEvent(host, eventType) else super.sendAccessibilityEvent(host, eventType)
                }
            }
        }
        // The centre of the visible rect, so a partly clipped view is touched where it actually
        // shows.
        val (x, y) = centre(view)
        // Down and up share one time, making a tap with no duration rather than a long press.
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            val event = MotionEvent.obtain(time, time, action, x.toFloat(), y.toFloat(), 0)
            // Sent to the root so each parent can intercept it as it would a finger, instead of
            // straight to the view.
            view.rootView.dispatchTouchEvent(event)
            event.recycle()
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Delegates are restored before the assertion, so a failed tap leaves none of the wrappers
        // behind.
        subtree.zip(delegates).forEach { (v, old) -> v.accessibilityDelegate = old }
        assertTrue("the touch at the centre of ${label(view)} clicks it", clicked.isNotEmpty())
    }

    /**
     * Returns null when the view has no problem; the order of the checks decides which single
     * problem is named.
     */
    private fun faultOf(view: View, drawn: Bitmap? = null): String? {
        if (view.width == 0 || view.height == 0) return "is ${view.width}x${view.height} px"
        val visible = Rect()
        // A view inside a scrolling container may be scrolled out of sight on purpose, so
        // off-screen and cut checks are skipped for it.
        val inScroller = ancestors(view).any { it is ScrollView || it is NestedScrollView || it is HorizontalScrollView || it is RecyclerView || it is AbsListView || it is ViewPager }
        if (!view.getGlobalVisibleRect(visible)) return if (inScroller) null else "is off the screen"
        // One pixel of slack for rounding: a 100x48 view showing 99x47 passes, one showing 98x48
        // is reported as cut.
        if (!inScroller && (visible.width() < view.width - 1 || visible.height() < view.height - 1)) return "is cut to ${visible.width()}x${visible.height()} of ${view.width}x${view.height} px"
        val (x, y) = centre(view)
        val top = drawnAt(view.rootView, x, y, view)
        // Whatever is on top at the centre is acceptable if it is the view itself, one of its
        // parents, or one of its children, such as a label inside a button.
        if (top != null && top !== view && top !in ancestors(view) && view !in ancestors(top)) return "is covered by ${label(top)}"
        // An EditText may be empty and still be a usable control, so it is spared this check.
        if (isControl(view) && view !is EditText && !drawsSomething(view)) return "has no word or picture"
        // A ratio of 1.5 or more is required: white text on white gives 1.0, black on white gives
        // 21.
        if (view is TextView && isText(view) && drawn != null && contrast(view.currentTextColor, backgroundOf(view, drawn)) < 1.5) return "is in the colour of its background"
        return null
    }

    /**
     * A clickable TextView counts as a control even without a click listener.
     */
    private fun isControl(view: View) = view.isClickable && (view.hasOnClickListeners() || view is TextView)
    private fun isText(view: View) = view is TextView && !view.text.isNullOrBlank()

    /**
     * isShown is false if the view or any ancestor is not visible, so a hidden parent drops its
     * whole subtree.
     */
    private fun shown(view: View): List<View> =
        if (!view.isShown) emptyList() else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shown(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Stops at the first parent that is not a View, which ends the chain at the top of the view
     * hierarchy.
     */
    private fun ancestors(view: View): List<View> = generateSequence(view.parent as? View) { it.parent as? View }.toList()

    private fun centre(view: View): Pair<Int, Int> = Rect().also { view.getGlobalVisibleRect(it) }.let { it.centerX() to it.centerY() }

    private fun contains(view: View, x: Int, y: Int) = view.visibility == View.VISIBLE && Rect().let { view.getGlobalVisibleRect(it) && it.contains(x, y) }

    /** The last drawn, deepest view at (x, y) that draws something there; [target] itself once nothing above it does. */
    private fun drawnAt(view: View, x: Int, y: Int, target: View): View? {
        if (!contains(view, x, y)) return null
        if (view === target) return view
        if (view is ViewGroup) (view.childCount - 1 downTo 0).forEach { i -> drawnAt(view.getChildAt(i), x, y, target)?.let { return it } }
        // A ViewGroup without a background counts as see-through here; a leaf counts unless it is
        // a TextView without words or an ImageView without a drawable.
        return view.takeIf { it.background != null || it !is ViewGroup && (it !is TextView || isText(it)) && (it !is ImageView || it.drawable != null) }
    }

    /**
     * Leaf views of other kinds count as drawing something, since their drawing is not inspected.
     */
    private fun drawsSomething(view: View): Boolean = view.background != null || when (view) {
        is TextView -> isText(view) || view.compoundDrawables.any { it != null }
        is ImageView -> view.drawable != null
        is ViewGroup -> (0 until view.childCount).any { view.getChildAt(it).isShown && drawsSomething(view.getChildAt(it)) }
        else -> true
    }

    /** The colour drawn most often within the view's visible part of the screen: what its text stands on. */
    private fun backgroundOf(view: View, drawn: Bitmap): Int {
        val r = Rect().also { view.getGlobalVisibleRect(it) }
        // The visible rect can reach past the drawn root's bitmap, so it is clipped to the bitmap
        // before pixels are read.
        r.intersect(0, 0, drawn.width, drawn.height)
        val pixels = IntArray(r.width() * r.height()).also { drawn.getPixels(it, 0, r.width(), r.left, r.top, r.width(), r.height()) }
        // Text pixels are counted too; the most frequent colour is the background as long as the
        // glyphs cover less of the box than the background does. White is the answer when no pixel
        // was read.
        return pixels.toList().groupingBy { it }.eachCount().maxByOrNull { it.value }?.key ?: Color.WHITE
    }

    /**
     * Ratio of relative luminances plus 0.05 each, as in WCAG, ranging from 1 for equal colours to
     * 21 for black on white.
     */
    private fun contrast(a: Int, b: Int): Double {
        fun luminance(c: Int) = listOf(Color.red(c), Color.green(c), Color.blue(c)).map { it / 255.0 }
            .map { if (it <= 0.03928) it / 12.92 else Math.pow((it + 0.055) / 1.055, 2.4) }.let { 0.2126 * it[0] + 0.7152 * it[1] + 0.0722 * it[2] }
        val (l1, l2) = luminance(a) to luminance(b)
        return (maxOf(l1, l2) + 0.05) / (minOf(l1, l2) + 0.05)
    }

    private fun label(view: View): String {
        // NO_ID is -1, so only positive ids are looked up; runCatching covers ids that have no
        // resource entry name.
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotBlank() }?.let { " \"${it.toString().take(30)}\"" } ?: ""
        return "${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}$text"
    }

    private fun dump(view: View, depth: Int, out: StringBuilder) {
        // Views that are not VISIBLE are left out along with all their children, so the printed
        // tree shows only what can appear.
        if (view.visibility != View.VISIBLE) return
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        out.append("  ".repeat(depth)).append("${label(view)} ${view.width}x${view.height} at ${at[0]},${at[1]}\n")
        if (view is ViewGroup) (0 until view.childCount).forEach { dump(view.getChildAt(it), depth + 1, out) }
    }
}
