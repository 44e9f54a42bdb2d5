/*
 * Exercises the NPAnalytics log pipeline end to end: logs are enqueued, kept in the
 * NPALogRepositoryImpl SQLite store and posted to the LogReceiver that StatTestSupport starts
 * before each test. Most tests build a resumed Activity, since the first test shows logs held back
 * while the app is in the background and sent on its return, and each destroys that activity in
 * finally. call adapts the callback APIs to a CompletableFuture and waits up to 30 seconds. The
 * receiver's refusal count, the user info and the dev log level are shared state, so tests that
 * change them reset them in finally. Emulator, time-conversion and worker tests run without any
 * activity.
 */
package com.callalin.platform.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.stat.analytics.NPAGameClientInfo;
import com.callalin.platform.stat.analytics.NPAUserInfo;
import com.callalin.platform.stat.analytics.NPAnalytics;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.core.NPALogSendWorker;
import com.callalin.platform.stat.analytics.core.NPAMsgHandlerThread;
import com.callalin.platform.stat.analytics.feature.emulator.NPAEmulatorInfo;
import com.callalin.platform.stat.analytics.feature.inputevent.NPAActivityManager;
import com.callalin.platform.stat.analytics.feature.inputevent.NPAActivityState;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayManager;
import com.callalin.platform.stat.analytics.feature.logfilter.NPAHashingFilter;
import com.callalin.platform.stat.analytics.feature.logfilter.NPALogFieldFilterType;
import com.callalin.platform.stat.analytics.storage.NPALogModel;
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl;
import com.callalin.platform.stat.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.result.NPAnalyticsResult;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The analytics pipeline against a log receiver on 127.0.0.1 (StatTestSupport starts it): logs are
 * checked in the SQLite store and in what the receiver gets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPAnalyticsTest {
    /**
     * Static and reassigned in each setUp, so every test reads the receiver that its own start
     * call left in StatTestSupport.
     */
    private static LogReceiver receiver;

    @Before
    public void setUp() throws Exception {
        // Runs before every test; the receiver is read only afterwards, so it is the one start set
        // up.
        StatTestSupport.start(RuntimeEnvironment.getApplication());
        receiver = StatTestSupport.receiver;
    }

    /**
     * Lets a lambda hand the future to an API whose callback is r::complete.
     */
    private interface Call {
        void run(CompletableFuture<NPAnalyticsResult> result);
    }

    /**
     * get throws TimeoutException if the callback has not fired within 30 seconds, failing the
     * test instead of hanging.
     */
    private static NPAnalyticsResult call(Call call) throws Exception {
        CompletableFuture<NPAnalyticsResult> result = new CompletableFuture<>();
        call.run(result);
        return result.get(30, TimeUnit.SECONDS);
    }

    /**
     * Checks both that the call failed and that it failed with the expected code.
     */
    private static void assertError(NXToyErrorCode expected, NPAnalyticsResult result) {
        assertFalse(result.result.success);
        assertEquals(expected.getCode(), result.errorCode);
    }

    @Test
    public void logIsStoredWhileInBackgroundAndSentOnReturn() throws Exception {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Earlier logs go out first, so that the sender is idle when the app goes to the background.
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 seconds for the store to drain; if it has not drained by then the test
        // goes on anyway.
        while (NPALogRepositoryImpl.getInstance().getLogCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // pause then stop puts the app in the background.
        activity.pause().stop();
        try {
            // Enqueueing still succeeds in the background.
            assertTrue(call(r -> NPAnalytics.getInstance().enqueueLog("quest", "{\"step\":3}", r::complete)).result.success);

            // 600 ms gives the pipeline time to store the log; the receiver must still lack it, so
            // it was held back.
            Thread.sleep(600);
            List<NPALogModel> stored = NPALogRepositoryImpl.getInstance().getLogInfo(1000);
            boolean found = false;
            // |= keeps found true once any stored row has the quest type.
            for (NPALogModel model : stored) found |= "quest".equals(model.getLogType());
            assertTrue("quest log in the store", found);
            assertFalse(receiver.lines.toString().contains("\"type\":\"quest\""));

            // Returning to the foreground lets the stored log go out; the awaited line must hold
            // the type, the payload nested under the type name and serviceid SVC1.
            activity.start().resume();
            String line = receiver.await("\"type\":\"quest\"", "\"quest\":{\"step\":3}", "\"serviceid\":\"SVC1\"");
            assertTrue(line.contains("\"createdate\":"));
        } finally {
            // Tears the activity down fully, so the next test starts with no live activity.
            activity.pause().stop().destroy();
        }
    }

    @Test
    public void refusedPostsAreRetriedUntilTheReceiverTakesThem() throws Exception {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        try {
            // The receiver refuses the next two posts, yet the log must arrive, so the worker has
            // to retry after refusals.
            receiver.refusePosts.set(2);
            assertTrue(call(r -> NPAnalytics.getInstance().enqueueLog("retry_probe", "{\"n\":1}", r::complete)).result.success);
            receiver.await("\"type\":\"retry_probe\"");
            assertTrue(receiver.refusedPosts.get() >= 2);
            // The worker records the outcome once the receiver's answer is back.
            long end = System.currentTimeMillis() + 5000;
            // Polls up to 5 seconds for sendSuccess to become true in getProcessingResult, since
            // the outcome is recorded after the receiver answers.
            while (!Boolean.TRUE.equals(NPAnalytics.getInstance().getProcessingResult().get("sendSuccess"))
                    && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals(true, NPAnalytics.getInstance().getProcessingResult().get("sendSuccess"));
        } finally {
            // Reset even on failure, so later tests' posts are not refused.
            receiver.refusePosts.set(0);
            activity.pause().stop().destroy();
        }
    }

    @Test
    public void syncedTimeInAnotherFormatIsNoTime() {
        // The test expects -1 for a timestamp with a T separator and milliseconds but no zone.
        assertEquals(-1, NPAConvertUtil.convertToUnixTime("2024-01-01T00:00:00.000"));
    }

    @Test
    public void senderWokenJustBeforeItWaitsGoesOn() throws Exception {
        // The notify comes before any thread waits; waitLogSender must still return, so an early
        // wake-up is not lost.
        NPALogSendWorker worker = new NPALogSendWorker();
        worker.notifyLogSender();
        Thread waiting = new Thread(worker::waitLogSender);
        waiting.start();
        waiting.join(2000);
        boolean stillWaiting = waiting.isAlive();
        // Frees the thread if it is still blocked; stillWaiting was read first, so the interrupt
        // cannot change the outcome.
        waiting.interrupt();
        assertFalse(stillWaiting);
    }

    @Test
    public void presetFiltersExcludeAndHashHeaderFields() throws Exception {
        // The test expects false from a preset made after the pipeline started; the carriername
        // exclusion and uuid2 hashing checked below are not set in this test.
        assertFalse("no filter once started",
                NPAnalytics.getInstance().presetCommonFieldFilter("adid", NPALogFieldFilterType.NPALogFieldFilterTypeExclude));
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        try {
            assertTrue(call(r -> NPAnalytics.getInstance().enqueueLog("filtered", "{\"a\":1}", r::complete)).result.success);
            String line = receiver.await("\"type\":\"filtered\"");
            assertFalse(line.contains("\"carriername\""));
            String uuid2 = NPALogInfo.getInstance().getUuid2();
            // uuid2 must appear only as its SHA-256 hash, and the raw value nowhere in the line.
            assertTrue(line.contains("\"uuid2\":\"" + new NPAHashingFilter().sha256(uuid2) + "\""));
            assertFalse(line.contains(uuid2));
        } finally {
            activity.pause().stop().destroy();
        }
    }

    @Test
    public void funnelStageErrorAndDevLogs() throws Exception {
        NPAnalytics analytics = NPAnalytics.getInstance();
        // These calls fail on validation with no activity: "stability" is refused as a custom type
        // though stage and error logs below use it, a non-JSON payload cannot become a map, -9999
        // is not a valid stage code, and a WARN dev log is refused at the current level.
        assertError(NXToyErrorCode.NXLOG_INVALID_PARAMETER_CUSTOM_TYPE, call(r -> analytics.enqueueLog("stability", "{}", r::complete)));
        assertError(NXToyErrorCode.NXLOG_INVALID_PARAMETER_CONVERT_TO_MAP, call(r -> analytics.enqueueLog("quest", "not json", r::complete)));
        assertError(NXToyErrorCode.NXLOG_INVALID_PARAMETER_STAGE_CODE, call(r -> analytics.enqueueStageLog(-9999, "x", r::complete)));
        assertError(NXToyErrorCode.NXLOG_INVALID_PARAMETER_DEV_LOG, call(r -> analytics.enqueueDevLog(NPAnalytics.DevLogLevel.WARN, "off", r::complete)));

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        try {
            assertTrue(call(r -> analytics.enqueueFunnelLog("tutorial", "{\"t\":1}", r::complete)).result.success);
            assertTrue(call(r -> analytics.enqueueStageLog(300, "stage-300", r::complete)).result.success);
            assertTrue(call(r -> analytics.enqueueErrorLog(500, "error-500", r::complete)).result.success);
            // At level INFO, DEBUG ranks below and is refused while WARN passes and is sent with
            // level 4.
            assertTrue(call(r -> analytics.setDevLogLevel(NPAnalytics.DevLogLevel.INFO, r::complete)).result.success);
            assertError(NXToyErrorCode.NXLOG_INVALID_PARAMETER_DEV_LOG, call(r -> analytics.enqueueDevLog(NPAnalytics.DevLogLevel.DEBUG, "low", r::complete)));
            assertTrue(call(r -> analytics.enqueueDevLog(NPAnalytics.DevLogLevel.WARN, "dev-message", r::complete)).result.success);

            // Funnel logs go out as Mobile_Funnel; stage and error logs share the stability type
            // and differ by a stage or errorCode field.
            receiver.await("\"type\":\"Mobile_Funnel\"", "\"funnelstagename\":\"tutorial\"", "\"funnelinfo\":{\"t\":1}");
            receiver.await("\"type\":\"stability\"", "\"stage\":300", "\"comment\":\"stage-300\"");
            receiver.await("\"type\":\"stability\"", "\"errorCode\":500", "\"comment\":\"error-500\"");
            receiver.await("\"type\":\"NXLog_DevLog\"", "\"message\":\"dev-message\"", "\"level\":4");
        } finally {
            // Puts the level back to OFF with no callback, so other tests start from that level.
            analytics.setDevLogLevel(NPAnalytics.DevLogLevel.OFF, null);
            activity.pause().stop().destroy();
        }
    }

    @Test
    public void userInfoIsAttachedToLogsUntilLogout() throws Exception {
        NPAnalytics analytics = NPAnalytics.getInstance();
        // With no user, setUserExtraInfo fails with NXLOG_USER_NOT_LOGIN.
        analytics.setUserInfo(null);
        assertError(NXToyErrorCode.NXLOG_USER_NOT_LOGIN, call(r -> analytics.setUserExtraInfo("clan", "blue", r::complete)));

        NPAUserInfo user = new NPAUserInfo();
        user.npsn = 77L;
        user.guid = "77";
        user.accountNo = "acc-77";
        analytics.setUserInfo(user);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        try {
            assertTrue(call(r -> analytics.setUserExtraInfo("clan", "blue", r::complete)).result.success);
            assertTrue(call(r -> analytics.enqueueLog("signed_in", "{\"a\":1}", r::complete)).result.success);
            // The user's npsn, guid and account number and the extra info all appear in the sent
            // line.
            receiver.await("\"type\":\"signed_in\"", "\"npsn\":77", "\"guid\":\"77\"", "\"accountno\":\"acc-77\"", "\"clan\":\"blue\"");

            // Clearing the user drops both the user fields and the extra info from later logs.
            analytics.setUserInfo(null);
            assertTrue(call(r -> analytics.enqueueLog("signed_out", "{\"a\":1}", r::complete)).result.success);
            String line = receiver.await("\"type\":\"signed_out\"");
            assertFalse(line.contains("\"npsn\""));
            assertFalse(line.contains("\"clan\""));
        } finally {
            analytics.setUserInfo(null);
            activity.pause().stop().destroy();
        }
    }

    @Test
    public void emulatorAndRootChecks() {
        Context context = RuntimeEnvironment.getApplication();
        // A default Robolectric build is expected to count as no emulator.
        assertEquals(NPAEmulatorInfo.VALUE_NO_EMULATOR, NPAEmulatorInfo.getInstance().detectEmulator(context));

        // A test-keys build tag makes checkRooting true, and detectEmulator then reports
        // NAME_EMULATOR_UNKNOWN rather than no emulator.
        ShadowBuild.setTags("release-keys,test-keys");
        assertTrue(NPAEmulatorInfo.getInstance().checkRooting());
        assertEquals(NPAEmulatorInfo.NAME_EMULATOR_UNKNOWN, NPAEmulatorInfo.getInstance().detectEmulator(context));

        ShadowBuild.setTags("release-keys");
        // A generic fingerprint makes the basic emulator check true, so detection no longer
        // reports no emulator.
        ShadowBuild.setFingerprint("generic/sdk_gphone/generic:15/AP/1:user/release-keys");
        assertTrue(NPAEmulatorInfo.getInstance().checkBasicEmulator());
        assertNotEquals(NPAEmulatorInfo.VALUE_NO_EMULATOR, NPAEmulatorInfo.getInstance().detectEmulator(context));
    }

    @Test
    public void touchesAndDisplayChangesBecomeInputEventLogs() throws Exception {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        Activity screen = activity.get();
        // Local class name, "@" and the hex hash code form the key NPAActivityManager tracks the
        // activity by.
        String name = screen.getLocalClassName() + "@" + Integer.toHexString(screen.hashCode());
        try {
            assertEquals(NPAActivityState.VALUE_ACTIVITY_STATE_RESUMED, NPAActivityManager.getInstance().getActivityState(name));
            assertEquals(name, NPAActivityManager.getInstance().getTopActivityName());

            long now = SystemClock.uptimeMillis();
            // A touch-down at x 12, y 34 is dispatched through the window callback, where the
            // input-event feature sees it.
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12f, 34f, 0);
            screen.getWindow().getCallback().dispatchTouchEvent(down);
            down.recycle();

            // After the display turns landscape, the test expects an InputEventSequenceM log whose
            // row has the coordinates with two decimals and DN for down.
            ShadowDisplayManager.changeDisplay(Display.DEFAULT_DISPLAY, "+land");
            receiver.await("\"type\":\"NXLog_InputEventSequenceM\"", ",12.00,34.00,DN\"", "\"toucheventheader\":\"time,x,y,event\"");

            activity.pause();
            assertEquals(NPAActivityState.VALUE_ACTIVITY_STATE_PAUSED, NPAActivityManager.getInstance().getActivityState(name));
            // The only activity is paused, so every tracked activity is paused or stopped.
            assertTrue(NPAActivityManager.getInstance().checkAllActivityPauseOrStop());
        } finally {
            activity.pause().stop().destroy();
        }
        // Once destroyed, the activity is no longer tracked and its state is null.
        assertEquals(null, NPAActivityManager.getInstance().getActivityState(name));
    }
}
