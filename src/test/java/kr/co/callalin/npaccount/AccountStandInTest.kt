package kr.co.callalin.npaccount

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.callalin.core.AccountServerProcess
import com.callalin.core.awaitResult
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import java.io.File

/**
 * A test of the host's calls through NPAccount against the account server stand-in (stubs/account-server), started for
 * each test. The SDK's singletons outlive a test: each starts signed out, as a fresh start does.
 */
abstract class AccountStandInTest {
    /**
     * A new server process is started for every test and closed after it.
     */
    protected lateinit var server: AccountServerProcess
    protected lateinit var activity: Activity
    protected lateinit var account: NPAccount

    @Before
    fun startStandIn() {
        server = AccountServerProcess()
        // The SDK's session outlives a test, so the user is cleared before the activity and
        // NPAccount are set up.
        NXToySessionManager.getInstance().onUpdateUser(null)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        account = NPAccount.getInstance(activity)
    }

    @After
    fun stopStandIn() {
        server.close()
    }

    /**
     * Fails at sign-in itself, so a later assert never runs on a missing session.
     */
    protected fun signInAsGuest(): NXToyLoginResult {
        val login = awaitResult { done -> account.login(activity, NXToyLoginType.LoginTypeGuest.value) { done.onComplete(it) } }
        assertEquals(NXToyErrorCode.SUCCESS.code, login.errorCode)
        return login as NXToyLoginResult
    }

    /** Lays the dialog out on a 1080x1920 screen and saves it as target/<name>.png, to look at once. */
    protected fun saveDialog(dialog: Dialog, name: String): Dialog {
        // Views need measure and layout before draw. This also gives RecyclerViews their rows for
        // the tests to read.
        val root = dialog.window!!.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory. PNG is lossless, so the quality of 100
        // does not change the output.
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return dialog
    }
}
