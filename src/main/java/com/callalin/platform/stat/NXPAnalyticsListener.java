package com.callalin.platform.stat;

import com.callalin.platform.stat.result.NPAnalyticsResult;

/**
 * Answer of an NXLog call, delivered on the UI thread.
 */
public interface NXPAnalyticsListener {
    void onComplete(NPAnalyticsResult result);
}
