/*
 * Pairs a URL scheme with the listener to be told when the page opens it. The scheme is fixed at
 * construction; the listener may be swapped later or left null.
 */
package kr.co.callalin.mdev.android.web;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A URL scheme the page may open, and who is told when it does.
 */
public class NXPSchemeAction {
    /**
     * The scheme is final and non-null, so an action keeps the scheme it was made for.
     */
    @NonNull
    private final String scheme;
    /**
     * The listener can be null, meaning the scheme is registered but no one is told.
     */
    @Nullable
    private NXPWebSchemeActionListener schemeActionListener;

    public NXPSchemeAction(@NonNull String scheme, @Nullable NXPWebSchemeActionListener schemeActionListener) {
        this.scheme = scheme;
        this.schemeActionListener = schemeActionListener;
    }

    @NonNull
    public String getScheme() {
        return scheme;
    }

    @Nullable
    public NXPWebSchemeActionListener getSchemeActionListener() {
        return schemeActionListener;
    }

    /**
     * Replacing or clearing the listener leaves the scheme as it was.
     */
    public void setSchemeActionListener(@Nullable NXPWebSchemeActionListener schemeActionListener) {
        this.schemeActionListener = schemeActionListener;
    }
}
