/*
 * Hosts the swipeable tutorial: a ViewPager of four image pages linked to a tab indicator, with an
 * instruction text and a Next button that follow the current page. Page texts are loaded into a
 * shared array. Each tab selection updates the text and the button visibility, and the button
 * appears only on the last page.
 */
package io.lorralor.android.ui.mobileux.instruction.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.google.android.material.tabs.TabLayout

import io.lorralor.android.R
import io.lorralor.android.custom.widget.LorralorTextView
import io.lorralor.android.ui.mobileux.instruction.adapter.MobileUxTutorialAdapter
import io.lorralor.android.ui.mobileux.instruction.listener.OnNextClickListener
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton
import io.lorralor.sdk.common.util.Util

class TutorialFragment(private val listener: OnNextClickListener? = null) : Fragment() {

    @BindView(R.id.btnNext)
    lateinit var btnNext: MTKConfirmButton

    @BindView(R.id.swipeViewPager)
    lateinit var swipeViewPager: ViewPager
    @BindView(R.id.tabLayout)
    lateinit var tabLayout: TabLayout

    @BindView(R.id.tvInstruction)
    lateinit var tvInstruction: LorralorTextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_mobile_ux_tutorial, container, false)
        ButterKnife.bind(this@TutorialFragment, view)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The array lives in the companion, so all instances share it and it is refilled here each
        // time. setContent reads it, so these four writes must come first.
        contentResources[0] = resources.getString(R.string.common_msg_mobile_ux_tutorial_01)
        contentResources[1] = resources.getString(R.string.common_msg_mobile_ux_tutorial_02)
        contentResources[2] = resources.getString(R.string.common_msg_mobile_ux_tutorial_03)
        contentResources[3] = resources.getString(R.string.common_msg_mobile_ux_tutorial_04)

        // Pages are managed by this fragment's own child fragment manager.
        swipeViewPager.adapter = MobileUxTutorialAdapter(childFragmentManager)
        tabLayout.setupWithViewPager(swipeViewPager, true)
        // The tab layout is linked to the pager, so swiping selects a tab and this keeps the text
        // and button in step with the visible page.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                setArrowView(tab.position)
                setContent(tab.position)
            }
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })

        // Tabs only follow swiping; tapping them is disabled
        val tabs = tabLayout.getChildAt(0) as LinearLayout
        // Relies on the tab strip being the TabLayout's first child, a LinearLayout, or this cast
        // fails.
        tabs.isEnabled = false
        for (i in 0 until tabs.childCount) {
            tabs.getChildAt(i).isClickable = false
        }

        // The listener was added after the tabs were set up, so the text and button for page 0 are
        // applied directly here.
        setContent(0)
        setArrowView(0)
    }

    @OnClick(R.id.btnNext)
    fun onClickNext(view: View) {
        Util.addHaptic(view)
        (listener ?: requireActivity() as OnNextClickListener).navigateForward(true)
    }

    private fun setContent(position: Int) {
        // The position comes from the tabs and stays within 0 to 3 because the adapter has four
        // pages. A larger page count would index past this array.
        tvInstruction.text = contentResources[position]
    }

    private fun setArrowView(position: Int) {
        // For example, swiping to position 3 shows Next and returning to 1 hides it again.
        // Positions outside 0 to 3 leave visibility unchanged.
        when(position) {
            0 -> btnNext.visibility = View.GONE
            1, 2 -> btnNext.visibility = View.GONE
            3 -> btnNext.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Holds four slots, one per tutorial page, which stay null until onActivityCreated fills
         * them.
         */
        private val contentResources: Array<String?> = arrayOfNulls(4)
    }
}
