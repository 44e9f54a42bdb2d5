/*
 * Supplies the four swipeable tutorial pages for TutorialFragment's pager, creating each page from
 * its position. Only the page on screen is resumed.
 */
package io.lorralor.android.ui.mobileux.instruction.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import io.lorralor.android.ui.mobileux.instruction.fragment.TutorialImageFragment

class MobileUxTutorialAdapter(fragmentManager: FragmentManager): FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return TutorialImageFragment.create(position)
    }

    override fun getCount(): Int {
        // Must match the four texts in TutorialFragment.contentResources and the positions handled
        // by its setArrowView.
        return 4
    }

    companion object {

    }
}
