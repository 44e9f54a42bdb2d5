/*
 * Robolectric tests that start the analytics through StatTestSupport before each test and then
 * check which JSON lines reach the shared LogReceiver. Each test opens an activity with `setup()`,
 * so the lifecycle hooks fire and send flow logs. It waits with `receiver.await` for lines holding
 * the given fragments, and tears the activity down in `finally`. The receiver and the SDK's
 * one-time start live in static fields, so lines from earlier tests stay stored and `await` can
 * match them. Each check therefore uses fragments distinct enough for its case.
 */
package com.callalin.platform.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.stat.result.NPAnalyticsResult;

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
import org.robolectric.shadows.ShadowLooper;

/**
 * NXLog, the account SDK's entry to the analytics: started with the application, it sends the
 * SDK's logs and follows the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXLogTest {

    @Before
    public void setUp() throws Exception {
        // This runs for every test's fresh Application: it reapplies the manifest metadata, but
        // only the first call in the process initializes the SDK.
        StatTestSupport.start(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startsWithTheApplicationAndSendsLogs() throws Exception {
        // The common field `serviceid` comes from the `analyticsServiceID` metadata that
        // StatTestSupport sets to SVC1.
        assertEquals("SVC1", NXLog.getInstance().getCommonField("serviceid"));
        // `setup()` runs create, start and resume, which produces the onCreate flow log checked
        // below.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        try {
            CompletableFuture<NPAnalyticsResult> result = new CompletableFuture<>();
            // `result::complete` finishes the future from the callback. That callback arrives on
            // the main thread, so `awaitOnMain` keeps running the main looper until it does.
            NXLog.getInstance().sendNXLog("TOY_Probe", "{\"probe\":\"on\"}", result::complete);
            assertTrue(StatTestSupport.awaitOnMain(result).result.success);

            // The onCreate flow log is checked together with its `ostype` common field.
            StatTestSupport.receiver.await("\"type\":\"Mobile_ApplicationFlow\"", "\"applicationflowtype\":\"onCreate\"", "\"ostype\":\"A\"");
            // The custom log carries its own JSON body merged with the common fields, here the
            // service id.
            StatTestSupport.receiver.await("\"type\":\"TOY_Probe\"", "\"probe\":\"on\"", "\"serviceid\":\"SVC1\"");
        } finally {
            // The activity is torn down even on failure, so it does not stay resumed into the next
            // test.
            activity.pause().stop().destroy();
        }
    }

    @Test
    public void reportsProcessStartAndStop() throws Exception {
        // The manifest's lifecycle-process provider, as Android creates it at the process start.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // With the process lifecycle provider created, opening an activity yields the onResume
        // flow.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        StatTestSupport.receiver.await("\"type\":\"Mobile_ApplicationFlow\"", "\"applicationflowtype\":\"onResume\"");
        activity.pause().stop().destroy();
        // Runs up to a second of the main looper's pending and delayed work after the teardown.
        // This gives ProcessLifecycleOwner time to dispatch its delayed pause and stop.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity = Robolectric.buildActivity(Activity.class).setup();
        try {
            // The onPause flow is awaited after a second activity has been opened.
            StatTestSupport.receiver.await("\"type\":\"Mobile_ApplicationFlow\"", "\"applicationflowtype\":\"onPause\"");
        } finally {
            activity.pause().stop().destroy();
        }
    }

    @Test
    public void signedInUserIsAttachedToLogsUntilSignOut() throws Exception {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        try {
            // Signing in through the session manager sends TOY_NXCommandInfo with the user id as
            // `guid` and the metadata service id `toy-1` as `gid`.
            NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setUserId("4321").setType(1).build());
            StatTestSupport.receiver.await("\"type\":\"TOY_NXCommandInfo\"", "\"guid\":\"4321\"", "\"gid\":\"toy-1\"");
            NXLog.getInstance().sendNXLog("TOY_SignedIn", "{\"a\":1}");
            // Once signed in, later logs carry the user id as the number `npsn` and the type as
            // the string `tpatype`.
            StatTestSupport.receiver.await("\"type\":\"TOY_SignedIn\"", "\"npsn\":4321", "\"tpatype\":\"1\"");

            // A null user signs out; logs sent after this no longer carry `npsn`.
            NXToySessionManager.getInstance().onUpdateUser(null);
            NXLog.getInstance().sendNXLog("TOY_SignedOut", "{\"a\":1}");
            // TOY_SignedOut is sent only here, so the first matching line is the one sent after
            // sign-out.
            assertFalse(StatTestSupport.receiver.await("\"type\":\"TOY_SignedOut\"").contains("\"npsn\""));
        } finally {
            // Clears the user even after a failed assertion, so the signed-in state does not leak
            // through the singleton into other tests.
            NXToySessionManager.getInstance().onUpdateUser(null);
            activity.pause().stop().destroy();
        }
    }
}
