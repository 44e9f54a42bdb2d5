/*
 * Immutable pair of layout bounds, the new ones and the previous ones, which a caller can hold and
 * later match against a fresh set of eight values to see whether a layout pass changed anything.
 * The two-argument constructor stores only a size, with a zero origin and zero old bounds.
 */
package com.callalin.platform.stat.analytics.feature.inputevent;

/**
 * Bounds of a layout pass (new and old); a window size is kept as right x bottom.
 */
public class NPALayoutConfiguration {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final int oldLeft;
    private final int oldTop;
    private final int oldRight;
    private final int oldBottom;

    /**
     * A width and height become right and bottom, with every other coordinate zero, so getRight
     * and getBottom give the size back; for example (1080, 1920) prints as {0,0,1080,1920 old
     * 0,0,0,0}.
     */
    public NPALayoutConfiguration(int width, int height) {
        this(0, 0, width, height, 0, 0, 0, 0);
    }

    public NPALayoutConfiguration(int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.oldLeft = oldLeft;
        this.oldTop = oldTop;
        this.oldRight = oldRight;
        this.oldBottom = oldBottom;
    }

    /**
     * True only when all eight values match, taken in the same order as the long constructor;
     * swapping the new and old groups gives false unless both groups are equal.
     */
    public boolean compareToValues(int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        return this.left == left && this.top == top && this.right == right && this.bottom == bottom
                && this.oldLeft == oldLeft && this.oldTop == oldTop && this.oldRight == oldRight && this.oldBottom == oldBottom;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    @Override
    public String toString() {
        return "NPALayoutConfiguration{" + left + "," + top + "," + right + "," + bottom
                + " old " + oldLeft + "," + oldTop + "," + oldRight + "," + oldBottom + "}";
    }
}
