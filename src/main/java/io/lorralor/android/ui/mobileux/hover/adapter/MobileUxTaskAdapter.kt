/*
 * Supplies ViewPager pages for the hover popup, choosing a layout from the constructor's type
 * code. INSTRUCTION, FORCE_FINISH and UNABLE_TO_COMPLETE each give one fixed page. TASK gives one
 * page per task plus a closing finish page. instantiateItem inflates each page and adds it to the
 * container, isViewFromObject matches pages by equality, and destroyItem removes them.
 */
package io.lorralor.android.ui.mobileux.hover.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import io.lorralor.android.R
import io.lorralor.sharedmodule.model.KmmMobileUXTask

internal class MobileUxTaskAdapter(
    private val context: Context?,
    private val type: Int,
    private val mobileUXTasks: List<KmmMobileUXTask>?
): PagerAdapter() {

    /**
     * Codes for the type argument; any other value makes getCount return zero, so no pages are
     * built.
     */
    companion object {
        const val INSTRUCTION = 1
        const val TASK = 2
        const val FORCE_FINISH = 3
        const val UNABLE_TO_COMPLETE = 4
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View?)
    }

    override fun getCount(): Int =
        when(type) {
            INSTRUCTION -> 1
            FORCE_FINISH -> 1
            UNABLE_TO_COMPLETE -> 1
            // The extra page is the finish page: with 3 tasks the count is 4, positions 0 to 2
            // show tasks and position 3 shows the finish panel; a null list still yields one
            // finish page.
            TASK -> (mobileUXTasks?.size ?: 0) + 1
            else -> 0
        }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        var view: View? = null
        if(type == INSTRUCTION) {
            view = inflater.inflate(R.layout.item_mobile_ux_instruction, container, false)

            val tvTitle = view.findViewById<TextView>(R.id.tv_instruction_title)
            val tvContent = view.findViewById<TextView>(R.id.tv_instruction_content)

            tvTitle.text = context?.getString(R.string.common_text_mobile_ux_instructions)
            tvContent.text = context?.getString(R.string.common_msg_mobile_ux_instruction)
        } else if(type == FORCE_FINISH) {
            view = inflater.inflate(R.layout.item_mobile_ux_force_finish, container, false)
        } else if(type == UNABLE_TO_COMPLETE) {
            view = inflater.inflate(R.layout.item_mobile_ux_unable_to_complete, container, false)
        } else {
            view = inflater.inflate(R.layout.item_mobile_ux_task, container, false)

            val tvTitle = view.findViewById<TextView>(R.id.tv_task_title)
            val tvContent = view.findViewById<TextView>(R.id.tv_task_content)
            val sv = view.findViewById<ScrollView>(R.id.sv_scroll)
            val llFinish = view.findViewById<LinearLayout>(R.id.ll_task_finish)

            // Positions past the last task hide the scrolling text and show the finish panel
            // instead.
            if(position < (mobileUXTasks?.size ?: 0)) {
                sv.visibility = View.VISIBLE
                llFinish.visibility = View.GONE

                // Titles count from one, so position 0 of 3 tasks reads "Task 1 / 3:".
                tvTitle.text = "Task ${position + 1} / ${mobileUXTasks?.size ?: 0}:"
                mobileUXTasks?.get(position)?.taskDescription?.let {
                    tvContent.text = it
                }
            } else {
                sv.visibility = View.GONE
                llFinish.visibility = View.VISIBLE
            }
        }
        container.addView(view)
        // The returned view is the object that isViewFromObject compares and destroyItem later
        // removes.
        return view!!
    }
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }
}
