package io.lorralor.android.ui.mobileux

import android.os.Looper
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.R
import io.lorralor.android.SignedPackageManager
import io.lorralor.android.ui.mobileux.detail.MobileUxDetailActivity
import io.lorralor.android.ui.mobileux.instruction.MobileUxInstructionActivity
import io.lorralor.android.ui.mobileux.instruction.fragment.DisturbSettingFragment
import io.lorralor.android.ui.mobileux.instruction.fragment.InstructionFragment
import io.lorralor.android.ui.mobileux.instruction.fragment.PermissionSettingFragment
import io.lorralor.android.ui.mobileux.instruction.fragment.TouchSettingFragment
import io.lorralor.android.ui.mobileux.instruction.fragment.TutorialFragment
import io.lorralor.android.ui.mobileux.instruction.fragment.WatchVideoFragment
import android.widget.TextView
import io.lorralor.android.AppTestSupport
import io.lorralor.sharedmodule.SharedTestSupport.create
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The mobile-UX instruction's first run: six steps forward, then the task's detail screen; back from the first step closes it. */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class MobileUxInstructionTest {
    @Test
    fun firstRunWalksTheStepsThenOpensTheTaskDetail() {
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(MobileUxInstructionActivity::class.java,
            MobileUxInstructionActivity.getIntent(app, null, "participant1", "ux1")).setup().get()
        listOf(InstructionFragment::class.java, PermissionSettingFragment::class.java, DisturbSettingFragment::class.java,
            TouchSettingFragment::class.java, WatchVideoFragment::class.java, TutorialFragment::class.java).forEach {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(it.simpleName, it.isInstance(screen.supportFragmentManager.findFragmentById(R.id.fl_container)))
            screen.navigateForward(true)
        }
        assertTrue(screen.isFinishing)
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(MobileUxDetailActivity::class.java.name, next.component?.className)
        assertEquals("ux1", next.getStringExtra("io.lorralor.android.MOBILE_UX"))

        val again = Robolectric.buildActivity(MobileUxInstructionActivity::class.java,
            MobileUxInstructionActivity.getIntent(app, null, "participant1", "ux1")).setup().get()
        again.navigateForward(false)
        assertTrue(again.isFinishing)
    }

    @Test
    fun detailNamesTheProjectFromTheServer() {
        val me = AppTestSupport.signIn()
        val campaign = create("Campaign", """{"campaignName":"UX project","campaignNote":"Try the shop app","isActive":true}""")
        val participant = create("CampaignParticipant", """{"user":{"__type":"Pointer","className":"_User","objectId":"$me"},
            "campaign":{"__type":"Pointer","className":"Campaign","objectId":"$campaign"},"status":"joined"}""")
        val screen = Robolectric.buildActivity(MobileUxDetailActivity::class.java,
            MobileUxDetailActivity.getIntent(RuntimeEnvironment.getApplication(), participant, "ux1")).setup().get()
        val text = screen.findViewById<TextView>(R.id.tv_campaign_description)
        AppTestSupport.idleUntil { text.text.contains("Try the shop app") }
    }
}
