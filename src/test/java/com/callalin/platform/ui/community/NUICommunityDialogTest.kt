/*
 * Tests the community dialog and its banner view. The first test serves a community home with one
 * banner from a LocalServer, opens NUICommunity.showCommunity for a guest session and waits for
 * the banner view to appear. It then checks the tab count, that the board tab shows one web page
 * and that clicking the banner passes its linkValue to the callback and closes the dialog. The
 * second test reuses one banner view for an empty banner and then one with a vertical image, and
 * checks the image settings that result.
 */
package com.callalin.platform.ui.community

import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.callalin.core.LocalServer
import com.callalin.core.Reply
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.NXPUpdatedUser
import com.callalin.platform.ui.R
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NUICommunityDialogTest {
    /**
     * Each pass moves the main looper clock 20 ms, so delayed posts run as well as ready ones; it
     * gives up after 10 seconds of real time.
     */
    private fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }

    /**
     * Collects the view itself and every descendant of the given type, depth first.
     */
    private fun <T : View> all(view: View, type: Class<T>): List<T> =
        (if (type.isInstance(view)) listOf(type.cast(view)) else emptyList()) +
            (if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it), type) } else emptyList())

    @Test
    fun theCommunityOpensWithItsTabsABoardTabLoadsItsPageAndAMetaBannerGoesBackToTheGame() {
        LocalServer { exchange ->
            when {
                // Routes by path: the record count, the batch notice, and otherwise the community
                // home with a single banner whose linkValue is "item=42".
                exchange.path.contains("new-record-num") -> Reply(200, """{"result":{"newRecordNum":2}}""")
                exchange.path.contains("batch-notice") -> Reply(200, """{"result":{"isExist":false}}""")
                else -> Reply(200, """{"communityId":77,"alias":"lounge","userTitle":"Lounge","communityHome":{"type":"1",
                    "place1":{"banners":[{"title":"Event","horizontalImageUrl":"http://localhost/h.png",
                    "verticalImageUrl":"http://localhost/v.png","linkType":"1","linkValue":"item=42"}]}}}""")
            }
        }.use {
            NXToySessionManager.getInstance().onUpdateUser(
                NXPUpdatedUser.Builder().setUserId("1001").setType(NXToyLoginType.LoginTypeGuest.value).setNpToken("t").build())
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            var meta: String? = null
            NUICommunity.showCommunity(activity, { meta = it }, null, null)
            // A function re-queries the fragments each time, since the dialog appears only after
            // loading and is gone after the banner click.
            fun dialog() = activity.fragmentManager.fragments.filterIsInstance<NUICommunityDialog>().firstOrNull()
            awaitUntil { dialog()?.dialog?.window?.decorView?.let { all(it, NUICommunityBannerView::class.java).isNotEmpty() } == true }
            val shown = activity.fragmentManager.fragments.map { it.javaClass.simpleName }
            // If the dialog is missing, the failure message lists the fragments that were shown.
            val decor = requireNotNull(dialog()?.dialog?.window?.decorView) { "fragments: $shown" }
            assertTrue(all(decor, View::class.java).map { it.javaClass.simpleName }.toString(),
                all(decor, NUICommunityBannerView::class.java).isNotEmpty())

            // Home, board, profile and alarm: no region list, so no region tab.
            val tabs = all(decor, NUICommunityTabItemView::class.java)
            assertEquals(4, tabs.size)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            tabs[1].performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Only web views actually shown count, and exactly one must have loaded the board main
            // page.
            val shownPages = all(decor, NUICommunityWebView::class.java).filter { it.isShown }.map { shadowOf(it.webView).lastLoadedUrl }
            assertTrue(shownPages.toString(), shownPages.size == 1 && shownPages[0].contains("/sdk/board_main"))

            // Back to the home tab so the banner is on screen again.
            tabs[0].performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            all(decor, NUICommunityBannerView::class.java).first().performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The banner's linkValue reaches the callback unchanged, and the dialog is then
            // dismissed.
            assertEquals("item=42", meta)
            assertNull(dialog())
        }
    }

    @Test
    fun aBannerViewThatShowedThePlaceholderShowsTheNextBannersImageAtFullSize() {
        val view = android.view.LayoutInflater.from(Robolectric.buildActivity(Activity::class.java).setup().get())
            .inflate(R.layout.nxp_community_banner_item_light, null) as NUICommunityBannerView
        // The first banner has no image URL and shows the placeholder; the second has a vertical
        // image, which a portrait orientation uses.
        for (banner in listOf(NUICommunityBanner(), NUICommunityBanner(verticalImageUrl = "http://localhost/v.png"))) {
            view.setBanner(banner, Configuration.ORIENTATION_PORTRAIT, NUICommunityBannerView.BannerType.MainBanner, NUICommunityHome.Type.TYPE1)
        }
        val image = view.findViewById<ImageView>(R.id.banner_image_view)
        // The placeholder's settings are replaced: the image crops to fill the full width and the
        // view has no background.
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.scaleType)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, image.layoutParams.width)
        assertNull(view.background)
    }
}
