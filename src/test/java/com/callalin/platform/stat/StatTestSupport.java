package com.callalin.platform.stat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;

import com.callalin.core.android.NXPApplicationLifeCycleManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.platform.stat.analytics.NPAnalytics;
import com.callalin.platform.stat.analytics.core.NPAMsgHandlerThread;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayManager;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Starts the SDK's analytics once per process, as the host does: the application's manifest settings
 * point it at a log receiver on 127.0.0.1, the SDK's preferences are opened and
 * NXPApplicationLifeCycleManager reports the application created. Robolectric makes a new Application for each test; each gets the SDK's activity and
 * display callbacks, as the one application of a process would.
 */
final class StatTestSupport {
    static LogReceiver receiver;
    private static Application registeredApp;

    static void start(Application app) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        for (Network network : cm.getAllNetworks()) shadowOf(cm).setNetworkCapabilities(network, wifi);

        if (receiver == null) {
            receiver = new LogReceiver();
        }
        // The package manager starts empty in each test: the settings are the manifest's each time.
        Bundle metaData = new Bundle();
        metaData.putString("com.callalin.serviceId", "toy-1");
        metaData.putString("com.callalin.analyticsServiceID", "SVC1");
        metaData.putString("com.callalin.analyticsRegionHost", receiver.host());
        metaData.putString("com.callalin.nxLogFieldFilterTypeExclude", "carriername");
        metaData.putString("com.callalin.nxLogFieldFilterTypeHashing", "uuid2");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        if (registeredApp == null) {
            NXToyCommonPreferenceController.getInstance().initialize(app);
            NXPApplicationLifeCycleManager.getInstance().onCreateApplication(app);
            NXLog.getInstance();
            NPAnalytics.getInstance().restartLogSender(200, TimeUnit.MILLISECONDS);
            registeredApp = app;
        } else if (registeredApp != app) {
            NPADisplayManager.getInstance().registerScreenEvents(app, app, NPAMsgHandlerThread.getInstance().getMsgHandler());
            registeredApp = app;
        }
    }

    /** Waits for a result that arrives on the main thread, running its looper meanwhile. */
    static <T> T awaitOnMain(CompletableFuture<T> future) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!future.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return future.get(1, TimeUnit.MILLISECONDS);
    }

    private StatTestSupport() {
    }
}
