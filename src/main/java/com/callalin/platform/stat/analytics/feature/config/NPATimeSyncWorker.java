/*
 * Runnable that sends one time-sync request to the log host and measures how long it took. On
 * success it passes the body and round trip to the callback, then logs the success stage. On
 * failure it logs only the failure stage with the status and error text, and the callback is not
 * called.
 */
package com.callalin.platform.stat.analytics.feature.config;

import android.os.SystemClock;

import com.callalin.platform.stat.analytics.core.NPALogSendWorker;
import com.callalin.platform.stat.analytics.feature.config.callback.NPATimeSyncCallback;
import com.callalin.platform.stat.analytics.feature.stage.NPAInternalStage;
import com.callalin.platform.stat.analytics.network.NPANetwork;
import com.callalin.platform.stat.analytics.util.NPALogger;
import com.callalin.platform.stat.analytics.util.NPAStringUtil;

/**
 * Asks the analytics server (the log server's host, path /timesync) for its time and hands the
 * answer with the round trip to the callback; reports the outcome as internal stage 7 or 8.
 */
public class NPATimeSyncWorker implements Runnable {

    public static final String TIME_SYNC_URL_FORMAT = "%s://%s/timesync";

    private final NPATimeSyncCallback callback;

    public NPATimeSyncWorker(NPATimeSyncCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        String url = NPAStringUtil.formatWithUSLocale(TIME_SYNC_URL_FORMAT, NPALogSendWorker.logProtocol, NPALogSendWorker.logSendHostUri);
        // elapsedRealtime is monotonic, so a wall-clock change during the request can't distort
        // the measured gap.
        long requestTime = SystemClock.elapsedRealtime();
        NPANetwork.Response response = NPANetwork.getInstance().get(url);
        // Example: a request at 50,000 ms answered at 50,120 ms gives a 120 ms gap, which the
        // callback receives alongside the server time.
        long responseTimeGap = SystemClock.elapsedRealtime() - requestTime;

        if (!response.isSuccessful() || response.body == null) {
            NPALogger.e("Time sync failed, status : " + response.status);
            // The failure comment is given the status and the error text, falling back to the body
            // when there is no error; that body may itself be null.
            NPAInternalStage.getInstance().sendInternalStageLog(NPAInternalStage.INTERNAL_STAGE_CODE_FAIL_TIME_SYNC,
                    NPAStringUtil.formatWithUSLocale(NPAInternalStage.INTERNAL_STAGE_COMMENT_FAIL_TIME_SYNC, response.status,
                            response.error != null ? response.error : response.body));
            return;
        }

        // The callback runs before the success stage is sent, so an exception thrown in it skips
        // the success log.
        callback.setUpTimeSyncInfo(response.body, responseTimeGap);
        NPAInternalStage.getInstance().sendInternalStageLog(NPAInternalStage.INTERNAL_STAGE_CODE_SUCCESS_TIME_SYNC,
                NPAInternalStage.INTERNAL_STAGE_COMMENT_SUCCESS_TIME_SYNC);
    }
}
