/*
 * Shows a survey's section header, assets and questions as RecyclerView rows. addDataAndSubmit
 * builds a list of SurveyItem wrappers from KmmSurveyDataManager on a background thread and
 * submits it on the main thread. ListAdapter then diffs it with SurveyCellDiffCallback. For each
 * row, getItemViewType picks a view type from the wrapped model. onCreateViewHolder builds the
 * matching holder and adjusts its layout through getProperLayout, and onBindViewHolder binds it,
 * passing answer changes to callback along with the row position.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.sdk.common.R
import io.lorralor.sdk.sectionsurvey.listener.OnCellListener
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.AssetViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.BaseScrollSurveyViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.ConstantSumViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.GridViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.ImageUploadViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.InfoViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.LikertViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.MultipleChoiceViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.OpenEndViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.RangeViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.RankOrderViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.SectionHeaderViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.SmileyViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.VideoViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.VoiceViewHolder
import io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder.WheelViewHolder
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSectionAsset
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.model.KmmSurveySection
import io.lorralor.sharedmodule.utils.KmmSurveyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SectionCellAdapter: ListAdapter<SectionCellAdapter.SurveyItem, RecyclerView.ViewHolder> {
	/**
	 * Used only by addDataAndSubmit, so that building the list happens off the main thread.
	 */
	private val adapterScope = CoroutineScope(Dispatchers.Default)
	/**
	 * Receives the changed question and the position that onBindViewHolder was given for that row.
	 */
	val callback: ((KmmSurveyQuestion, Int) -> Unit)?

	private val context: Context
	/**
	 * When false, getProperLayout styles rows as cells in a scrolling list. When true, every
	 * holder is stretched to fill its parent.
	 */
	private val useViewPager: Boolean

	/**
	 * Copied onto each BaseScrollSurveyViewHolder in onCreateViewHolder.
	 */
	private val isCompactMode: Boolean

	/**
	 * Passed only to the grid, image upload, video and voice holders.
	 */
	private val otherListeners: OnCellListener?



	constructor(context: Context, useViewPager: Boolean, isCompactMode: Boolean, otherListeners: OnCellListener?, callback: ((KmmSurveyQuestion, Int) -> Unit)?): super(SurveyCellDiffCallback()) {
		this.context = context
		this.useViewPager = useViewPager
		this.isCompactMode = isCompactMode
		this.otherListeners = otherListeners
		this.callback = callback
	}

	/**
	 * Same as the main constructor, with isCompactMode set to false.
	 */
	constructor(context: Context, useViewPager: Boolean, otherListeners: OnCellListener?, callback: ((KmmSurveyQuestion, Int) -> Unit)?): this(context, useViewPager, false, otherListeners, callback)

	fun addDataAndSubmit() {
		adapterScope.launch {
			// Entries that are neither questions nor assets are dropped. If dataObjects is null,
			// items is null and nothing is submitted, so the adapter keeps its current list.
			val items = KmmSurveyDataManager.dataObjects?.mapNotNull {
				when (it) {
					is KmmSurveyQuestion -> SurveyItem.Question(it)
					is KmmSectionAsset -> SurveyItem.Asset(it)
					else -> null
				}
			}

			items?.let {
				var finalList: List<SurveyItem> = it
				// Example: with two questions, one asset and section info present, the list has
				// four rows, with the section at 0 and the rest after it in dataObjects order.
				// When section info exists, every question's position is one higher. If
				// hasSectionInfo is true while section is null, the !! throws.
				if(KmmSurveyUtil.hasSectionInfo()) {
					finalList = listOf(SurveyItem.Section(KmmSurveyDataManager.section!!)) + finalList
				}

				// submitList is called on the main thread after the background mapping finishes.
				withContext(Dispatchers.Main) {
					submitList(finalList)
				}
			}
		}
	}

	override fun getItemViewType(position: Int): Int {
		// The type is chosen by the class of the wrapped model, not by the SurveyItem subclass.
		val data = getItem(position).data
		return when{
			data is KmmSurveyQuestion -> {
				return when (data.questionType) {
					"multipleChoice" -> {
						// A wheelType of null or false falls back to the ordinary multiple-choice
						// row.
						if(data.question?.multipleChoiceRule?.wheelType == true)
							VIEW_TYPE_WHEEL
						else
							VIEW_TYPE_MULTIPLE_CHOICE
					}
					"openEnd" -> VIEW_TYPE_OPEN_END
					"rankOrder" -> VIEW_TYPE_RANK_ORDER
					"range" -> VIEW_TYPE_RANGE
					"likert" -> VIEW_TYPE_LIKERT
					"smiley" -> VIEW_TYPE_SMILEY
					"grid" -> VIEW_TYPE_GRID
					"imageUpload" -> VIEW_TYPE_IMAGE_UPLOAD
					"video" -> VIEW_TYPE_VIDEO
					"voice" -> VIEW_TYPE_AUDIO
					"fillBlank" -> VIEW_TYPE_CONSTANT_SUM
					"info" -> VIEW_TYPE_INFO
					else -> throw java.lang.IllegalArgumentException("Wrong type of file")
				}
			}
			data is KmmSurveySection -> VIEW_TYPE_SECTION_HEADER
			data is KmmSectionAsset -> VIEW_TYPE_ASSET
			else -> throw java.lang.IllegalArgumentException("Wrong type of file")
		}
	}

	private fun getProperLayout(vH: RecyclerView.ViewHolder) : RecyclerView.ViewHolder {
		var holder = vH
		// In scroll mode every holder is cast unchecked to BaseScrollSurveyViewHolder, so a holder
		// that does not extend it throws a ClassCastException here.
		if(!useViewPager) {
			(holder as BaseScrollSurveyViewHolder).let { viewHolder ->
				viewHolder.scrollView?.let {
					// Clears the holder's scroll padding so the cell sits flush within the outer
					// list.
					it.setPadding(0, 0, 0, 0)
				}
			}

			// For scrollable layout, Set the bg color as baseBG3.
			if(holder !is SectionHeaderViewHolder) {
				(holder as BaseScrollSurveyViewHolder).let { viewHolder ->
					viewHolder.mainContainer?.let { container ->
						container.changeBGColorTo(context.resources.getColor(R.color.mtk_common_base3BackgroundColor))
					}
				}
			}
		}
		else {
			(holder as? BaseScrollSurveyViewHolder)?.let { viewHolder ->
				viewHolder.view.layoutParams = viewHolder.view.layoutParams.apply {
					// Both dimensions are set to MATCH_PARENT so that each pager page fills the
					// available space.
					width = ViewGroup.LayoutParams.MATCH_PARENT
					height = ViewGroup.LayoutParams.MATCH_PARENT
				}

				holder = viewHolder as RecyclerView.ViewHolder
			}
		}

		return holder
	}

	/**
	 * Each view type returned by getItemViewType has a branch here. Any other value throws a
	 * ClassCastException.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val holder = when (viewType) {
			VIEW_TYPE_SECTION_HEADER -> { getProperLayout( SectionHeaderViewHolder.from(parent) )}
			VIEW_TYPE_ASSET -> { getProperLayout( AssetViewHolder.from(parent) )}

			// Survey Question
			VIEW_TYPE_MULTIPLE_CHOICE -> { getProperLayout( MultipleChoiceViewHolder.from(parent) )}
			VIEW_TYPE_OPEN_END -> { getProperLayout( OpenEndViewHolder.from(parent) )}
			VIEW_TYPE_RANK_ORDER -> { getProperLayout( RankOrderViewHolder.from(parent) )}
			VIEW_TYPE_RANGE -> { getProperLayout( RangeViewHolder.from(parent) )}
			VIEW_TYPE_LIKERT -> { getProperLayout( LikertViewHolder.from(parent) )}
			VIEW_TYPE_SMILEY -> { getProperLayout( SmileyViewHolder.from(parent) )}
			VIEW_TYPE_GRID -> { getProperLayout( GridViewHolder.from(parent) )}
			VIEW_TYPE_IMAGE_UPLOAD -> { getProperLayout( ImageUploadViewHolder.from(parent) )}
			VIEW_TYPE_VIDEO -> { getProperLayout( VideoViewHolder.from(parent) )}
			VIEW_TYPE_AUDIO -> { getProperLayout( VoiceViewHolder.from(parent) )}
			VIEW_TYPE_CONSTANT_SUM -> { getProperLayout( ConstantSumViewHolder.from(parent) )}
			VIEW_TYPE_WHEEL -> { getProperLayout( WheelViewHolder.from(parent) )}
			VIEW_TYPE_INFO -> { getProperLayout( InfoViewHolder.from(parent) )}

			else -> throw ClassCastException("Unknown viewType $viewType")
		}

		// Compact mode is applied after the layout adjustment. Holders that are not
		// BaseScrollSurveyViewHolder are returned unchanged.
		return holder.apply {
			(this as? BaseScrollSurveyViewHolder)?.compactMode = isCompactMode
		}
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		// The type is worked out again from the item, and the holder is cast to match it. This
		// relies on RecyclerView pairing the holder with the same view type it was created for.
		when (getItemViewType(position)) {
			VIEW_TYPE_SECTION_HEADER -> {
				val viewHolder = (holder as SectionHeaderViewHolder)
				viewHolder.onBind(context, getItem(position).data as KmmSurveySection)
			}
			VIEW_TYPE_ASSET -> {
				val viewHolder = (holder as AssetViewHolder)
				viewHolder.onBind(context, getItem(position).data as KmmSectionAsset)
			}
			VIEW_TYPE_MULTIPLE_CHOICE -> {
				val multipleChoiceViewHolder = (holder as MultipleChoiceViewHolder)
				// The position captured here is the one from this bind call. It is what callback
				// reports when the answer changes.
				multipleChoiceViewHolder.onBind(context, getItem(position).data as KmmSurveyQuestion) {multipleChoiceCellAnswer ->
					callback?.let { callback ->
						callback(multipleChoiceCellAnswer, position)
					}
				}
			}
			VIEW_TYPE_OPEN_END -> {
				val openEndViewHolder = (holder as OpenEndViewHolder)
				openEndViewHolder.onBind(context, getItem(position).data as KmmSurveyQuestion) {
					callback?.let { callback ->
						callback(it, position)
					}
				}
			}
			VIEW_TYPE_RANK_ORDER -> {
				val rankOrderViewHolder = (holder as RankOrderViewHolder)
				rankOrderViewHolder.onBind(context, getItem(position).data as KmmSurveyQuestion) {rankOrderCellAnswer ->
					callback?.let { callback ->
						callback(rankOrderCellAnswer, position)
					}
				}
			}
			VIEW_TYPE_LIKERT -> {
				val likertViewHolder = (holder as LikertViewHolder)
				likertViewHolder.onBind(context, getItem(position).data as KmmSurveyQuestion) { likertCellAnswer ->
					callback?.let { callback ->
						callback(likertCellAnswer, position)
					}
				}
			}
			VIEW_TYPE_SMILEY -> {
				val smileyViewHolder = (holder as SmileyViewHolder)
				smileyViewHolder.onBind(context, getItem(position).data as KmmSurveyQuestion) {
					callback?.let { callback ->
						callback(it, position)
					}
				}

			}
			VIEW_TYPE_RANGE -> {
				val rangeViewHolder = (holder as RangeViewHolder)
				rangeViewHolder.onBind(context, getItem(position).data as KmmSurveyQuestion){
					callback?.let { callback ->
						callback(it, position)
					}
				}

			}
			VIEW_TYPE_GRID -> {
				val gridViewHolder = (holder as GridViewHolder)
				// Grid rows get the listeners and the position directly instead of a lambda, so
				// callback is never invoked for them by this adapter.
				gridViewHolder.onBind(context, otherListeners, getItem(position).data as KmmSurveyQuestion, position)
			}

			VIEW_TYPE_IMAGE_UPLOAD -> {
				val imageUploadViewHolder = (holder as ImageUploadViewHolder)
				imageUploadViewHolder.onBind(context, getItem(position).data as KmmSurveyQuestion, otherListeners) {
					callback?.let { callback ->
						callback(it, position)
					}
				}
			}


			VIEW_TYPE_VIDEO -> {
				val videoViewHolder = (holder as VideoViewHolder)
				videoViewHolder.onBind(context, getItem(position).data as KmmSurveyQuestion, otherListeners) {
					callback?.let { callback ->
						callback(it, position)
					}
				}
			}


			VIEW_TYPE_AUDIO -> {
				val voiceViewHolder = (holder as VoiceViewHolder)
				// The lambda is passed by name as callback, unlike the trailing lambdas in the
				// other branches.
				voiceViewHolder.onBind(context, getItem(position).data as KmmSurveyQuestion, otherListeners, callback = {
					callback?.let { callback ->
						callback(it, position)
					}
				})
			}

			VIEW_TYPE_CONSTANT_SUM -> {
				val constantSumViewHolder = (holder as ConstantSumViewHolder)
				constantSumViewHolder.onBind(context, getItem(position).data as KmmSurveyQuestion) {
					callback?.let { callback ->
						callback(it, position)
					}
				}
			}


			VIEW_TYPE_WHEEL -> {
				val wheelViewHolder = (holder as WheelViewHolder)
				wheelViewHolder.onBind(context, getItem(position).data as KmmSurveyQuestion) {
					callback?.let { callback ->
						callback(it, position)
					}
				}
			}

			VIEW_TYPE_INFO -> {
				val infoViewHolder = (holder as InfoViewHolder)
				// Info rows are bound without any answer callback.
				infoViewHolder.onBind(context, getItem(position).data as KmmSurveyQuestion)
			}
		}

	}

	/**
	 * Any Throwable, such as an out-of-range index, is caught and gives null instead.
	 */
	fun getItemAtIndex(index: Int): Any? = try{
		getItem(index)
	}catch (e:Throwable){
		null
	}

	/**
	 * id is used by SurveyCellDiffCallback to match rows between lists, and data is used to
	 * compare their contents.
	 */
	sealed class SurveyItem {
		abstract val id: String
		abstract val data: Any

		data class Asset(val asset: KmmSectionAsset): SurveyItem() {
			/**
			 * A null objectId throws here while the list is being built inside addDataAndSubmit's
			 * coroutine. The same holds for the other two subclasses.
			 */
			override val id = asset.objectId!!
			override val data = asset
		}

		data class Question(val question: KmmSurveyQuestion): SurveyItem() {
			override val id = question.objectId!!
			override val data = question
		}

		data class Section(val section: KmmSurveySection): SurveyItem() {
			override val id = section.objectId!!
			override val data = section
		}
	}

	class SurveyCellDiffCallback : DiffUtil.ItemCallback<SurveyItem>() {
		override fun areItemsTheSame(oldItem: SurveyItem, newItem: SurveyItem): Boolean {
			// Rows with equal ids are treated as the same row, so DiffUtil can move or update them
			// instead of removing and re-adding them.
			return oldItem.id == newItem.id
		}

		@SuppressLint("DiffUtilEquals")
		override fun areContentsTheSame(oldItem: SurveyItem, newItem: SurveyItem): Boolean {
			// Content equality depends on the model classes' own equals, since data is typed Any.
			// The lint warning about this is suppressed.
			return oldItem.data == newItem.data
		}
	}

	/**
	 * These values only need to be distinct from one another. getItemViewType returns them and
	 * both onCreateViewHolder and onBindViewHolder switch on them.
	 */
	companion object {
		const val VIEW_TYPE_SECTION_HEADER = 0
		const val VIEW_TYPE_ASSET = 1

		// Survey Question
		const val VIEW_TYPE_MULTIPLE_CHOICE = 3
		const val VIEW_TYPE_OPEN_END = 4
		const val VIEW_TYPE_RANK_ORDER = 5
		const val VIEW_TYPE_RANGE = 6
		const val VIEW_TYPE_LIKERT = 7
		const val VIEW_TYPE_SMILEY = 8
		const val VIEW_TYPE_GRID = 9
		const val VIEW_TYPE_IMAGE_UPLOAD = 10
		const val VIEW_TYPE_VIDEO = 13
		const val VIEW_TYPE_AUDIO = 14
		const val VIEW_TYPE_CONSTANT_SUM = 15
		const val VIEW_TYPE_WHEEL = 16
		const val VIEW_TYPE_INFO = 17
	}
}
