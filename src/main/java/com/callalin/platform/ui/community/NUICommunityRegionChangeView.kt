/*
 * Offers one radio button per region and reports the chosen region's community id when the user
 * confirms. setRegionChangeList builds the buttons in list order, so a button's position in the
 * group is its region's index in regionChangeList; the confirm handler relies on that to map the
 * checked button back to a region. setCurrentCommunityIndex has to follow setRegionChangeList,
 * since it checks the button already at that index.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIConstraintLayout
import com.callalin.platform.ui.community.models.NUIRegionChange
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * The region-change tab: one choice a region (the current one checked); confirming hands the
 * chosen region's community id on, unless it is the current one.
 */
class NUICommunityRegionChangeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NUIConstraintLayout(context, attrs, defStyleAttr) {
    private var regionGroup: RadioGroup? = null
    private var regionChangeList: List<NUIRegionChange> = emptyList()
    /**
     * The index of the region already in use; -1 until set, and it is kept when the list is
     * replaced.
     */
    private var currentIndex = -1
    private var confirmListener: OnConfirmButtonClickListener? = null

    override fun initView() {
        regionGroup = findViewById(R.id.region_group)
        findViewById<Button>(R.id.btn_region_confirm)?.apply {
            text = NUILocaleManager.getString(context, R.string.confirm)
            setOnClickListener(object : NUIClickListener() {
                override fun onSwallowClick(view: android.view.View) {
                    // With nothing checked, checkedRadioButtonId is -1, the lookup finds no view,
                    // and indexOfChild returns -1.
                    val index = regionGroup?.let { it.indexOfChild(it.findViewById(it.checkedRadioButtonId)) } ?: -1
                    // No choice, or the current region again (say index 2 while currentIndex is
                    // 2), sends nothing.
                    if (index < 0 || index == currentIndex) return
                    confirmListener?.onClick(regionChangeList[index].communityId)
                }
            })
        }
    }

    fun setRegionChangeList(list: List<NUIRegionChange>) {
        regionChangeList = list
        // Old buttons go first, so calling this again replaces the choices instead of adding to
        // them.
        regionGroup?.removeAllViews()
        list.forEach { region ->
            regionGroup?.addView(RadioButton(context).apply {
                // RadioGroup tracks its checked button by view id, so each new button needs an id
                // unique in the hierarchy.
                id = generateViewId()
                text = region.name
            })
        }
    }

    fun setCurrentCommunityIndex(index: Int) {
        currentIndex = index
        // An index with no button, such as -1 or one past the end, checks nothing but is still
        // stored in currentIndex.
        regionGroup?.getChildAt(index)?.let { regionGroup?.check(it.id) }
    }

    fun setConfirmButtonClickListener(listener: OnConfirmButtonClickListener?) {
        confirmListener = listener
    }

    fun interface OnConfirmButtonClickListener {
        fun onClick(communityId: Long)
    }
}
