/*
 * Mutable holder for a web view's margins and tag, defaulting to an empty Rect and a fixed tag
 * name.
 */
package com.callalin.platform.ui.web;

import android.graphics.Rect;

public class NUIWebSettings {
    private static final String DEFAULT_WEB_TAG = "DefaultWeb";

    private Rect margins = new Rect();
    private String tag = DEFAULT_WEB_TAG;

    public Rect getMargins() { return this.margins; }
    public void setMargins(Rect margins) { this.margins = margins; }

    public String getTag() { return this.tag; }
    public void setTag(String tag) { this.tag = tag; }

    @Override
    public String toString() {
        // Needs margins to be non-null, since it calls toString on it directly.
        return "margins : " + this.margins.toString() +
                ", tag : " + this.tag;
    }
}
