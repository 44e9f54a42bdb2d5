package io.lorralor.android.ui.gig

import android.os.Looper
import android.widget.TextView
import io.lorralor.android.App
import io.lorralor.android.AppTestRunner
import io.lorralor.android.AppTestSupport
import io.lorralor.android.AppTestSupport.idleUntil
import io.lorralor.android.R
import io.lorralor.android.SignedPackageManager
import io.lorralor.android.ui.gig.detail.GigDetailActivity
import io.lorralor.android.ui.login.delayed.email.EmailInputActivity
import io.lorralor.sdk.common.custom.widget.MTKPopup
import io.lorralor.sharedmodule.SharedTestSupport.create
import io.lorralor.sharedmodule.enum_.KmmInAppDestination
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A gig opened from the backend; apply sends an anonymous user to sign in first (back to this gig), and a PC-only gig says so. */
@RunWith(AppTestRunner::class)
@Config(application = App::class, shadows = [SignedPackageManager::class])
class GigDetailTest {
    private fun open(title: String, device: String): GigDetailActivity {
        val campaign = create("Campaign", """{"campaignName":"C $title","isActive":true,"payoutType":"paypal",
            "compensationDetail":{"currency":"usd","required":{"type":"survey","compensation":"1,500"}}}""")
        val gig = create("CampaignGig", """{"title":"$title","gigDesc":"About","targetDevice":"$device",
            "campaign":{"__type":"Pointer","className":"Campaign","objectId":"$campaign"}}""")
        val intent = GigDetailActivity.getIntent(RuntimeEnvironment.getApplication(), 0, "", gig, null)
        val activity = Robolectric.buildActivity(GigDetailActivity::class.java, intent).setup().get()
        idleUntil { activity.findViewById<TextView>(R.id.tv_gig_title).text.toString() == title }
        activity.findViewById<android.view.View>(R.id.btn_apply).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun applyAsksAnAnonymousUserToSignInAndAPcOnlyGigSaysSo() {
        AppTestSupport.signIn()
        val phone = open("Phone gig", "mobile")
        assertEquals(EmailInputActivity::class.java.name, shadowOf(phone).nextStartedActivity.component?.className)
        val back = (RuntimeEnvironment.getApplication() as App).inAppNavigation!!
        assertEquals(KmmInAppDestination.GIG to phone.intent.getStringExtra("EXTRA_GIG_ID"), back.destination to back.objectId)

        val pc = open("PC gig", "pc")
        assertEquals(1, pc.supportFragmentManager.fragments.filterIsInstance<MTKPopup>().size)
        assertNull(shadowOf(pc).nextStartedActivity)
    }
}
