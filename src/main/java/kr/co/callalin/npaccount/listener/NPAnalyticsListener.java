package kr.co.callalin.npaccount.listener;

import com.callalin.platform.stat.NXPAnalyticsListener;

/**
 * The facade's name for the answer of an analytics log call (delivered on the UI thread).
 */
public interface NPAnalyticsListener extends NXPAnalyticsListener {
}
