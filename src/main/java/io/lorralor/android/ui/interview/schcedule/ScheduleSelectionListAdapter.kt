/*
 * Shows schedule time slots grouped under section headers in a RecyclerView. addHeaderAndSubmit
 * flattens a map of header text to slots into one list on a background dispatcher, then submits it
 * on the main thread. getItemViewType marks a row as a header when its slot is null, and
 * onCreateViewHolder and onBindViewHolder pick the matching holder from that. Slot rows show the
 * formatted start time, are disabled when their status is "taken", and on a click flip their look
 * at once before handing the slot to onClick. The diff callback matches rows by endDate and
 * headerText, and treats contents as unchanged while status and selection stay the same.
 */
package io.lorralor.android.ui.interview.schcedule

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.android.databinding.SectionContentItemBinding
import io.lorralor.android.databinding.SectionHeaderScheduleSelectionBinding
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.model._ScheduleSlot
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScheduleSelectionListAdapter(private val context : Context, private val onClick : (_ScheduleSlot) -> Unit)
    : ListAdapter<ScheduleSelectionListAdapter.ScheduleSlot, RecyclerView.ViewHolder>(ScheduleSlotDiffCallback()) {

    /**
     * One subtype, Slot, stands for both row kinds, so every check of the row kind tests whether
     * slot is null.
     */
    sealed class ScheduleSlot {
        abstract val headerText: String?
        abstract val slot: _ScheduleSlot?

        // A header row carries only headerText; a time slot row carries only slot
        data class Slot(override val slot: _ScheduleSlot?, override val headerText: String?): ScheduleSlot()
    }

    /**
     * Runs the list building in addHeaderAndSubmit on Dispatchers.Default, off the main thread.
     */
    private val adapterScope = CoroutineScope(Dispatchers.Default)

    companion object {
        private const val ITEM_VIEW_TYPE_HEADER = 0
        private const val ITEM_VIEW_TYPE_ITEM = 1
    }

    /**
     * Each map entry becomes its header row followed by its slots, in map iteration order: {"Mon":
     * [a, b], "Tue": [c]} gives [Mon, a, b, Tue, c]. A null map submits an empty list.
     */
    fun addHeaderAndSubmit(slotMap: Map<String, List<_ScheduleSlot>>?) {
        adapterScope.launch {
            val list = mutableListOf<ScheduleSlot>()
            slotMap?.forEach { slots ->
                list.add(ScheduleSlot.Slot(slot = null, headerText = slots.key))
                slots.value.forEach {
                    list.add(ScheduleSlot.Slot(slot = it, headerText = null))
                }
            }
            // submitList is called on the main thread because ListAdapter expects that.
            withContext(Dispatchers.Main) {
                submitList(list)
            }
        }
    }

    /**
     * viewType comes from getItemViewType, which only returns the two known constants.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_VIEW_TYPE_HEADER -> HeaderViewHolder.from(parent)
            ITEM_VIEW_TYPE_ITEM -> SlotViewHolder.from(parent)
            else -> throw ClassCastException("Unknown viewType $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> {
                holder.onBind(getItem(position))
            }
            is SlotViewHolder -> {
                holder.onBind(getItem(position), onClick)
            }
        }
    }

    private class HeaderViewHolder(private val binding: SectionHeaderScheduleSelectionBinding) : RecyclerView.ViewHolder(binding.root) {
        fun onBind(item: ScheduleSlot) {
            binding.sectionHeaderTitle.text = item.headerText
        }

        companion object {
            fun from(parent: ViewGroup): HeaderViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = SectionHeaderScheduleSelectionBinding.inflate(layoutInflater, parent, false)
                return HeaderViewHolder(binding)
            }
        }
    }

    private class SlotViewHolder(private val binding: SectionContentItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun onBind(item: ScheduleSlot,callback : (_ScheduleSlot) -> Unit) {
            // Headers never reach this holder, so slot is non-null here in practice; the elvis
            // only guards the type.
            binding.slotLl.isSelected = item.slot?.isSelected ?:false
            item.slot?.let {
                binding.itemText.text = KmmUtility.getFormattedTimeStringFromKmmDate("hh:mm aa", it.from)

                // A "taken" slot is drawn disabled and unselected whatever its isSelected value;
                // any other status follows isSelected.
                if(it.status == "taken") setSlotState(false, false)
                else {
                    if (it.isSelected) println("selected: " + it.from?.epoch)
                    setSlotState(true, it.isSelected)
                }
            }
            // The click only changes the views, not the model, so the next bind resets them from
            // the item's isSelected. The !! holds because only rows with a non-null slot get this
            // holder.
            binding.slotLl.setOnClickListener {
                Util.addHaptic(it)
                setSlotState(true, !binding.slotLl.isSelected)
                callback.invoke(item.slot!!)
            }
        }

        fun setSlotState(enabled: Boolean?, selected: Boolean?) {
            // A null enabled counts as enabled; the other branch re-enables the views and sets
            // their selection.
            if(enabled == false) {
                binding.slotLl.setEnabled(false)
                binding.itemText.setEnabled(false)
                binding.clockIcon.setEnabled(false)
                binding.selectionIcon.setSelected(false)
            } else {
                binding.slotLl.setEnabled(true)
                binding.itemText.setEnabled(true)
                binding.clockIcon.setEnabled(true)
                binding.slotLl.setSelected(selected ?: false)
                binding.itemText.setSelected(selected ?: false)
                binding.clockIcon.setSelected(selected ?: false)
                binding.selectionIcon.setSelected(selected ?: false)
            }
        }

        companion object {
            fun from(parent: ViewGroup): SlotViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = SectionContentItemBinding.inflate(layoutInflater, parent, false)
                return SlotViewHolder(binding)
            }
        }
    }


    class ScheduleSlotDiffCallback : DiffUtil.ItemCallback<ScheduleSlot>() {
        override fun areItemsTheSame(oldItem: ScheduleSlot, newItem: ScheduleSlot): Boolean {
            // Headers have a null slot, so two headers compare equal here only when their
            // headerText matches.
            return oldItem.slot?.endDate == newItem.slot?.endDate
                    && oldItem.headerText == newItem.headerText
        }

        /**
         * Only status and isSelected are compared, so a slot whose time changes without changing
         * endDate, status or selection is not rebound. Two headers always compare as the same
         * contents, because both slots are null.
         */
        override fun areContentsTheSame(oldItem: ScheduleSlot, newItem: ScheduleSlot): Boolean {
            if(oldItem.slot?.isSelected == true) {
                println("old"+oldItem.slot?.from?.epoch)
            }
            if (newItem.slot?.isSelected == true) {
                println("new"+newItem.slot?.from?.epoch)
            }
            return oldItem.slot?.status == newItem.slot?.status
                    && oldItem.slot?.isSelected == newItem.slot?.isSelected
        }
    }

    /**
     * This null test is the one place that decides which holder a row gets; headers are built with
     * slot = null.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).slot) {
            null -> ITEM_VIEW_TYPE_HEADER
            else -> ITEM_VIEW_TYPE_ITEM
        }
    }


}
