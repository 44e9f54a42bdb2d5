/*
 * The type-4 community home view is a NUIConstraintLayout whose initView attaches a vertical
 * RecyclerView. setCommunityInfo hands the home data to a NUICommunityHomeType4ViewModel and
 * installs HomeAdapter, which always has four rows. Each row's holder reads that same view model.
 * The title and thread rows also subscribe to its currentPage and subBoardId fields and redraw
 * when either one changes. Listeners and the link handler are only forwarded into the view model.
 * setSubBoardThreads is the entry point that swaps the thread row to a sub board.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.Observable
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIConstraintLayout
import com.callalin.platform.ui.community.interfaces.NUICommunityHomeViewBase
import com.callalin.platform.ui.community.interfaces.NUICommunityLinkHandler
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.community.models.NUICommunityThread
import com.callalin.platform.ui.community.models.NUICommunityThreadsInfo
import com.callalin.platform.ui.databinding.NuiCommunityBannerItemLightBinding
import com.callalin.platform.ui.databinding.NuiCommunityMainBannerViewLightBinding
import com.callalin.platform.ui.databinding.NuiCommunityThreadItemType4LightBinding
import com.callalin.platform.ui.databinding.NuiCommunityThreadListViewType4LightBinding
import com.callalin.platform.ui.databinding.NuiCommunityThreadTitleViewLightBinding

/**
 * The type-4 community home: one list of four rows, the main banners, the sub banners, the thread
 * title with its pages, and the threads (the home's, or a sub board's that a TAB banner opened).
 */
internal class NUICommunityHomeType4View @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NUIConstraintLayout(context, attrs, defStyleAttr), NUICommunityHomeViewBase {
    /**
     * One view model is shared by every row holder and adapter, so page, sub board, orientation
     * and banner data live only there.
     */
    private val viewModel = NUICommunityHomeType4ViewModel()
    private var homeRecyclerView: RecyclerView? = null
    private var progress: FrameLayout? = null
    override var insignWebView: NUICommunityWebView.NUICommunityInsignWebView? = null

    override fun initView() {
        homeRecyclerView = findViewById(R.id.homeRecyclerView)
        progress = findViewById(R.id.progress)
        homeRecyclerView?.layoutManager = LinearLayoutManager(context)
    }

    override fun setCommunityInfo(communityInfo: NUICommunityInfo) {
        // Without communityHome it returns before any adapter is set, so the home shows nothing
        // new.
        viewModel.setListWithCommunityHome(communityInfo.communityHome ?: return)
        // A fresh adapter on each call, so all four rows are created and bound again.
        homeRecyclerView?.adapter = HomeAdapter()
    }

    override fun setBannerListener(listener: ((NUICommunityBanner) -> Unit)?) {
        viewModel.onBannerClickListener = listener
    }

    override fun setThreadListener(listener: ((NUICommunityThread) -> Unit)?) {
        viewModel.onThreadClickListener = listener
    }

    fun setLinkHandler(linkHandler: NUICommunityLinkHandler?) {
        viewModel.linkHandler = linkHandler
    }

    override fun setScreenOrientation(orientation: Int) {
        // The orientation is kept in the view model's observable. The full notify then rebinds
        // every row, so the banner pager and the grid span are worked out again.
        viewModel.orientation.set(orientation)
        homeRecyclerView?.adapter?.notifyDataSetChanged()
    }

    /** The loading cover's visibility (View.VISIBLE while a sub board loads). */
    fun setProgress(visibility: Int) {
        progress?.visibility = visibility
    }

    fun setSubBoardThreads(boardId: Int, threadsInfo: NUICommunityThreadsInfo?) {
        // Hides the loading cover that the caller showed while the sub board loaded.
        setProgress(View.GONE)
        viewModel.subBoardThreads.clear()
        // A null threadsInfo leaves the sub board with no threads and no title.
        viewModel.subBoardThreads.addAll(threadsInfo?.threads.orEmpty())
        viewModel.subBoardTitle = threadsInfo?.boardTitle
        // The page is reset before subBoardId is set; the title and thread rows observe both
        // fields, and their callbacks fire on these sets.
        viewModel.currentPage.set(1)
        viewModel.subBoardId.set(boardId)
        // The thread row is also rebound through the adapter, in addition to the observers.
        homeRecyclerView?.adapter?.notifyItemChanged(ROW_THREADS)
    }

    private inner class HomeAdapter : RecyclerView.Adapter<NUIHomeType4ViewHolder>() {
        /**
         * The four rows are fixed. The view type equals the position, so each row gets its own
         * holder class and no holder is reused for another row.
         */
        override fun getItemCount() = 4

        override fun getItemViewType(position: Int) = position

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUIHomeType4ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                ROW_MAIN_BANNER -> MainBannerViewHolder(context, viewModel, NuiCommunityMainBannerViewLightBinding.inflate(inflater, parent, false))
                ROW_SUB_BANNER -> SubBannerViewHolder(context, viewModel, inflater.inflate(R.layout.nui_community_sub_banner_view_light, parent, false))
                ROW_TITLE -> ThreadTitleViewHolder(context, viewModel, NuiCommunityThreadTitleViewLightBinding.inflate(inflater, parent, false))
                else -> ThreadListViewHolder(context, viewModel, NuiCommunityThreadListViewType4LightBinding.inflate(inflater, parent, false))
            }
        }

        override fun onBindViewHolder(holder: NUIHomeType4ViewHolder, position: Int) {
            // The holder classes share no bind method in their base, so the call is dispatched by
            // type.
            when (holder) {
                is MainBannerViewHolder -> holder.bind()
                is SubBannerViewHolder -> holder.bind()
                is ThreadTitleViewHolder -> holder.bind()
                is ThreadListViewHolder -> holder.bind()
            }
        }
    }

    companion object {
        /**
         * The row positions, which double as the view types.
         */
        private const val ROW_MAIN_BANNER = 0
        private const val ROW_SUB_BANNER = 1
        private const val ROW_TITLE = 2
        private const val ROW_THREADS = 3
    }
}

/** The main banners, a horizontal pager of one (portrait) or two (landscape) banners. */
internal class MainBannerViewHolder(
    context: Context, viewModel: NUICommunityHomeType4ViewModel, private val binding: NuiCommunityMainBannerViewLightBinding
) : NUIHomeType4ViewHolder(context, viewModel, binding.root) {
    fun bind() {
        // The binding gets the observable itself, so the layout can react to later orientation
        // changes.
        binding.orientation = viewModel.orientation
        binding.mainBannerRecyclerview.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The count is 0 when the view model reports no main banners. Otherwise it is the number
        // of place1 banners, and 0 if place1 or its list is null.
        val count = if (viewModel.isMainBannerEmpty()) 0 else viewModel.communityHome.place1?.banners?.size ?: 0
        // A new adapter on each bind; the lambda maps a pager position to the view model's banner
        // at that position.
        binding.mainBannerRecyclerview.adapter = BannerAdapter(viewModel, NUIBannerType.MAIN_BANNER, count) { viewModel.getMainBanner(it) }
        binding.executePendingBindings()
    }
}

/** The sub banners: four slots in a grid of two (four in landscape) columns. */
internal class SubBannerViewHolder(
    context: Context, viewModel: NUICommunityHomeType4ViewModel, view: View
) : NUIHomeType4ViewHolder(context, viewModel, view) {
    fun bind() {
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.subBannerView)
        // The span count comes from the view model on every bind, so an orientation change takes
        // effect on the next rebind.
        recyclerView.layoutManager = GridLayoutManager(context, viewModel.getSubBannerSpanCount())
        recyclerView.adapter = BannerAdapter(viewModel, NUIBannerType.SUB_BANNER, viewModel.getSubBannerCount()) { viewModel.getSubBanner(it) }
    }
}

/** The thread list's title: the page controls for the home threads, or a sub board's title. */
internal class ThreadTitleViewHolder(
    context: Context, viewModel: NUICommunityHomeType4ViewModel, private val binding: NuiCommunityThreadTitleViewLightBinding
) : NUIHomeType4ViewHolder(context, viewModel, binding.root) {
    /**
     * One callback object is registered on both observed fields and also called directly from
     * bind.
     */
    private val titleCallback = ThreadTitleCallback(binding, viewModel, context)

    init {
        // Registered once, when the holder is created, not on each bind.
        viewModel.currentPage.addOnPropertyChangedCallback(titleCallback)
        viewModel.subBoardId.addOnPropertyChangedCallback(titleCallback)
        binding.previousButton.setOnClickListener { viewModel.onPreviousPageButtonClick() }
        binding.nextButton.setOnClickListener { viewModel.onNextPageButtonClick() }
        binding.btnGoBoard.setOnClickListener { viewModel.goBoard() }
        binding.btnBackBoard.setOnClickListener { viewModel.resetSubBoard() }
    }

    fun bind() {
        binding.currentPage = viewModel.currentPage
        // Called directly so that a bind shows the current page and sub board state without
        // waiting for a change; the sender is null and the property id is 0.
        titleCallback.onPropertyChanged(null, 0)
        binding.executePendingBindings()
    }
}

/** The threads of the current page (or of the sub board). */
internal class ThreadListViewHolder(
    context: Context, viewModel: NUICommunityHomeType4ViewModel, private val binding: NuiCommunityThreadListViewType4LightBinding
) : NUIHomeType4ViewHolder(context, viewModel, binding.root) {
    /**
     * Any change of page or sub board rebinds the thread list, which replaces its adapter.
     */
    private val refresh = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) = bind()
    }

    init {
        binding.threadListRecyclerview.layoutManager = LinearLayoutManager(context)
        viewModel.currentPage.addOnPropertyChangedCallback(refresh)
        viewModel.subBoardId.addOnPropertyChangedCallback(refresh)
    }

    fun bind() {
        binding.isThreadEmpty = viewModel.isThreadEmpty()
        // A new ThreadAdapter each time, so the item count and the threads are read again from the
        // view model.
        binding.threadListRecyclerview.adapter = ThreadAdapter(viewModel)
        binding.executePendingBindings()
    }
}

/**
 * Keeps the item binding, so the adapters bind without looking it up again.
 */
private class BindingHolder<T : androidx.databinding.ViewDataBinding>(val binding: T) : RecyclerView.ViewHolder(binding.root)

private class BannerAdapter(
    private val viewModel: NUICommunityHomeType4ViewModel,
    private val type: NUIBannerType,
    private val count: Int,
    private val bannerAt: (Int) -> NUICommunityBanner?,
) : RecyclerView.Adapter<BindingHolder<NuiCommunityBannerItemLightBinding>>() {
    /**
     * The count is fixed when the adapter is built, so a changed banner set needs a new adapter,
     * which each row bind creates.
     */
    override fun getItemCount() = count

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BindingHolder(NuiCommunityBannerItemLightBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: BindingHolder<NuiCommunityBannerItemLightBinding>, position: Int) {
        // The banner can be null, for example for an empty slot. The binding then gets null, and a
        // click on it does nothing.
        val banner = bannerAt(position)
        holder.binding.type = type
        holder.binding.orientation = viewModel.orientation
        // Every banner item gets the same main banner width from the view model.
        holder.binding.mainBannerWidth = viewModel.mainBannerWidth
        holder.binding.banner = banner
        holder.binding.root.setOnClickListener { banner?.let { viewModel.onBannerClick(it) } }
        holder.binding.executePendingBindings()
    }
}

private class ThreadAdapter(
    private val viewModel: NUICommunityHomeType4ViewModel,
) : RecyclerView.Adapter<BindingHolder<NuiCommunityThreadItemType4LightBinding>>() {
    /**
     * Zero when the view model reports no threads; maxOf keeps a negative page size from reaching
     * RecyclerView.
     */
    override fun getItemCount() = if (viewModel.isThreadEmpty()) 0 else maxOf(0, viewModel.getCurrentPageThreadSize())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BindingHolder(NuiCommunityThreadItemType4LightBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: BindingHolder<NuiCommunityThreadItemType4LightBinding>, position: Int) {
        // The position is passed to the view model's getThread, which picks the thread for the
        // current page or sub board.
        val thread = viewModel.getThread(position)
        holder.binding.thread = thread
        holder.binding.threadAuthor = thread.author
        holder.binding.root.setOnClickListener { viewModel.onThreadClick(thread) }
        holder.binding.executePendingBindings()
    }
}
