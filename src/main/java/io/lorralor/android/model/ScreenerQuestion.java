/*
 * Binds ScreenerQuestion to ParentQuestion, narrowing the parent pointer and restating the
 * short-form and last-text-entry getters.
 */
package io.lorralor.android.model;

import com.parse.ParseClassName;

@ParseClassName("ScreenerQuestion")
public class ScreenerQuestion extends ParentQuestion {

    /**
     * Casts the parentQuestion pointer without the has() check the inherited version performs.
     */
    @Override
    public ScreenerQuestion getParentQuestion() {
        return (ScreenerQuestion)this.getParseObject("parentQuestion");
    }

    /**
     * These overrides return the same defaults as the inherited versions: 0 for a missing count
     * and false for a missing flag.
     */
    @Override
    public int getMaximumShortFormCount() {
        if (!this.has("maximumShortFormCount")) {
            return 0;
        } else {
            return this.getInt("maximumShortFormCount");
        }
    }

    @Override
    public int getMinimumShortFormCount() {
        if (!this.has("minimumShortFormCount")) {
            return 0;
        } else {
            return this.getInt("minimumShortFormCount");
        }
    }

    @Override
    public boolean isShortForm() {
        if (!this.has("isShortForm")) {
            return false;
        }
        else {
            return this.getBoolean("isShortForm");
        }
    }

    @Override
    public boolean isAllowLastTextEntry() {
        return this.has("allowLastTextEntry") && this.getBoolean("allowLastTextEntry");
    }
}
