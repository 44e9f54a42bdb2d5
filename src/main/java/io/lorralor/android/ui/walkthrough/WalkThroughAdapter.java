/*
 * Supplies one WalkThroughItemFragment per drawable in a fixed five-image list. The page count is
 * that list's length, and each page's fragment is built from its position and matching image.
 */
package io.lorralor.android.ui.walkthrough;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import io.lorralor.android.R;

public class WalkThroughAdapter extends FragmentPagerAdapter {
    private static final int[] imageResources = {
            R.drawable.walk_through_1,
            R.drawable.walk_through_2,
            R.drawable.walk_through_3,
            R.drawable.walk_through_4,
            R.drawable.walk_through_5
    };

    public WalkThroughAdapter(FragmentManager fm){
        super(fm);
    }


    @Override public int getCount() {
        return imageResources.length;
    }

    @NonNull @Override public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, which
        // runs from 0 to getCount() - 1.
        return WalkThroughItemFragment.create(position, imageResources[position]);
    }
}
