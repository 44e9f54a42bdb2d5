/*
 * Holds the state behind the type-4 community home list: the loaded home data, orientation, main
 * banner width, the current thread page and an optional sub board with its own threads. Banner and
 * thread lookups read communityHome, so setListWithCommunityHome must run before them. A positive
 * subBoardId switches the thread methods from the paged home threads to subBoardThreads. Clicks go
 * to the listener lambdas or the link handler, and paging changes only currentPage.
 */
package com.callalin.platform.ui.community

import android.content.res.Configuration
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableInt
import androidx.databinding.ObservableList
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.platform.ui.community.interfaces.NUICommunityLinkHandler
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityHome
import com.callalin.platform.ui.community.models.NUICommunityThread
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Observable fields let bound views and callbacks react when orientation, page or sub board
 * change.
 */
internal class NUICommunityHomeType4ViewModel {

    /**
     * Unset until setListWithCommunityHome is called, and reading it before then throws.
     */
    lateinit var communityHome: NUICommunityHome

    val orientation =
            ObservableInt(Configuration.ORIENTATION_UNDEFINED)
    val mainBannerWidth =
            ObservableInt((330f.dpToPx()).roundToInt())
    val currentPage = ObservableInt(1)

    /**
     * The getter turns null into an empty string, so reads never return null.
     */
    var subBoardTitle: String? = null
        get() = field ?: ""
    /**
     * Zero means the home threads are shown, and any positive value means a sub board is open.
     */
    val subBoardId = ObservableInt(0)
    val subBoardThreads: ObservableList<NUICommunityThread> =
            ObservableArrayList()

    var onThreadClickListener: ((thread: NUICommunityThread) -> Unit)? = null
    var onBannerClickListener: ((banner: NUICommunityBanner) -> Unit)? = null

    var linkHandler: NUICommunityLinkHandler? = null

    fun setListWithCommunityHome(communityHome: NUICommunityHome) {
        this.communityHome = communityHome
    }

    /**
     * Any orientation other than portrait, including undefined, gives two main banners.
     */
    fun getMainBannerCount() = if (orientation.get() != Configuration.ORIENTATION_PORTRAIT) 2 else 1

    fun isMainBannerEmpty() = communityHome.place1?.banners?.isEmpty() == true

    fun getSubBannerCount() = 4

    /**
     * Only landscape uses four columns, and portrait or undefined uses two.
     */
    fun getSubBannerSpanCount() = if (orientation.get() == Configuration.ORIENTATION_LANDSCAPE) 4 else 2

    /**
     * While a sub board is displayed, checks the sub board threads instead of the home threads.
     **/
    fun isThreadEmpty(): Boolean {
        return if (subBoardId.get() > 0) {
            subBoardThreads.isEmpty()
        } else {
            communityHome.place3?.threads?.isEmpty() == true
        }
    }

    /**
     * Gives one page for a sub board. Otherwise it rounds the thread count up to whole pages, so
     * 10 threads make 10/4 = 2 with remainder 2, which is 3 pages. Missing place3 or threads gives
     * 0.
     */
    fun getLastPage(): Int {
        return if (subBoardId.get() > 0) 1
        else communityHome.place3?.threads?.size?.div(THREAD_COUNT_PER_PAGE)?.plus(
                if (communityHome.place3?.threads?.size?.rem(THREAD_COUNT_PER_PAGE)?.compareTo(0)
                        ?.let { it > 0 } == true) 1 else 0) ?: 0
    }

    fun getCurrentPageThreadSize(): Int {
        return if (subBoardId.get() > 0) {
            subBoardThreads.size
        } else {
            val threadsSize = communityHome.place3?.threads?.size ?: 0
            // Gives the threads left from the start of the current page, capped at a full page.
            // With 10 threads, page 3 gives min(4, 10 - 8) = 2.
            min(THREAD_COUNT_PER_PAGE, (threadsSize - ((currentPage.get() - 1) * THREAD_COUNT_PER_PAGE)))
        }
    }

    fun onBannerClick(banner: NUICommunityBanner) {
        onBannerClickListener?.invoke(banner)
    }

    fun onPreviousPageButtonClick() {
        val page = currentPage.get()
        if (page == 1) {
            return
        }
        // Page 1 is the floor, so a click there does nothing.
        currentPage.set(page - 1)
    }

    fun onNextPageButtonClick() {
        val page = currentPage.get()
        if (page == getLastPage()) {
            return
        }
        // A click on the last page given by getLastPage does nothing.
        currentPage.set(page + 1)
    }

    fun onThreadClick(thread: NUICommunityThread) {
        onThreadClickListener?.invoke(thread)
    }

    fun getMainBanner(position: Int): NUICommunityBanner? {
        val mainBanners = communityHome.place1?.banners ?: return null
        if (mainBanners.isEmpty()) {
            return null
        }

        // The position wraps around the banner list, so with 3 banners position 7 shows index 1.
        val index = position % mainBanners.size
        return mainBanners[index]
    }

    /**
     * Gives null when the index is out of range or place2 or its banners are missing.
     */
    fun getSubBanner(index: Int) = communityHome.place2?.banners?.getOrNull(index)

    /**
     * Returns the sub board thread if any are loaded, otherwise the home thread within the current page.
     **/
    fun getThread(position: Int): NUICommunityThread {
        // This checks whether sub board threads are loaded, not subBoardId.
        if (subBoardThreads.isNotEmpty()) {
            return subBoardThreads[position]
        }

        // Adds the current page offset to the position, so page 2 and position 1 read index 5. It
        // throws if place3 or threads is null.
        return communityHome.place3!!.threads!![position + ((currentPage.get() - 1) * THREAD_COUNT_PER_PAGE)]
    }

    /**
     * Resets all of the sub board-related datasets.
     **/
    fun resetSubBoard() {
        currentPage.set(1)
        subBoardTitle = ""
        subBoardId.set(0)
        subBoardThreads.clear()
    }

    fun goBoard() {
        linkHandler?.handlePage(
            "/sdk/board_list?",
            HashMap<String, Any?>().also {
                // Opens the board list for the current sub board, passing its id as the "board"
                // extra.
                it["board"] = subBoardId.get()
            }
        )
    }

    companion object {
        const val THREAD_COUNT_PER_PAGE = 4
        const val SUB_BANNER_COUNT = 4
        const val MAIN_BANNER_PORTRAIT_COUNT = 1
        const val MAIN_BANNER_LANDSCAPE_COUNT = 2
    }
}
