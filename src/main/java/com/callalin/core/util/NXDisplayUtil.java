/*
 * Converts density-independent pixels to pixels with the context's display metrics, so 10 dp at
 * density 2.0 gives 20 px.
 */
package com.callalin.core.util;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.NonNull;

public final class NXDisplayUtil {
    private NXDisplayUtil() {
    }

    public static float dpToPx(@NonNull Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
