package com.callalin.platform.stat.analytics.delivery;

/**
 * Receives each stored log as its JSON text.
 */
public interface NPADeliveryObserver {
    void onDeliver(String log);
}
