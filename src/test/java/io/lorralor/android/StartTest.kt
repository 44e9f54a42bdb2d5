/*
 * Walks the app's start from the launcher intent. Each screen is built from the intent that
 * started it, and nextStarted runs the looper until that screen starts another one. The loop
 * follows intents until none comes within the wait, and the last screen is drawn to a PNG. The
 * second test starts SplashActivity for a signed-in user whose push extra is malformed and only
 * checks that some next screen starts.
 */
package io.lorralor.android

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.lorralor.android.ui.SplashActivity
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's start: Robolectric creates App from the manifest, the launcher activity starts, and each activity
 * it starts is followed; every screen's visible texts are printed and the last screen is saved as target/start.png.
 * A signed-in user's start with a malformed push extra still moves on to the next screen.
 * Needs the backend (stubs/parse-server) running.
 */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        while (intent != null) {
            // The intent may name any activity, so the class is loaded by the component's name.
            activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            // The wait comes before the texts are printed, so each screen's texts are read after
            // its backend calls and timers have run.
            intent = nextStarted(activity)
            println("== ${activity.javaClass.simpleName}: " + texts(activity.window.decorView).joinToString(" | "))
        }
        val root = activity!!.window.decorView
        // A decor view that was never laid out has zero size, which createBitmap would refuse, so
        // it is given a 1080 by 1920 layout.
        if (root.width == 0) root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory of the test run.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun aSignedInUserWithAMalformedPushExtraStillReachesTheNextScreen() {
        AppTestSupport.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java).putExtra("pushObject", "not a push")
        assertNotNull(nextStarted(Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()))
    }

    /** Runs the main looper for up to 20 s while the screen works (backend calls, timers) and returns the activity it starts. */
    private fun nextStarted(activity: Activity): Intent? {
        // Up to 200 turns, each advancing the looper 100 ms of clock and then sleeping 100 ms of
        // real time, so backend replies on other threads can arrive.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // nextStartedActivity takes the intent off the shadow's queue, and the first one found
            // ends the wait.
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(100)
        }
        return null
    }

    private fun texts(view: View): List<String> = when {
        // A hidden view is skipped together with its children; the rest are gathered depth first,
        // and blank texts are dropped.
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
