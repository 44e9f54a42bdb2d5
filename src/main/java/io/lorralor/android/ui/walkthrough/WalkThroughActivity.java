/*
 * Shows a five-page onboarding pager, then marks the walkthrough as seen and opens MainActivity.
 * WalkThroughAdapter supplies the ViewPager pages and the TabLayout mirrors them as dots. A
 * tab-selected listener copies the title and message for the selected position into two shared
 * text views. On the last page it swaps the skip button for the start button. Skip jumps to the
 * last page, and start saves the seen flag and leaves.
 */
package io.lorralor.android.ui.walkthrough;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.lorralor.android.App;
import io.lorralor.android.R;
import io.lorralor.android.ui.main.MainActivity;
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;
import io.lorralor.sdk.common.manager.PreferenceManager;
import io.lorralor.sdk.common.util.Util;

public class WalkThroughActivity extends FragmentActivity {
    /**
     * Filled on each onCreate because the strings need a Context. It is indexed by the same tab
     * position as titleResources, so both arrays and the adapter's image list must stay the same
     * length (five).
     */
    private static String[] contents;
    /**
     * Title string ids, one per page; titleResources.length - 1 is the index of the last page.
     */
    private static final int[] titleResources = {
            R.string.common_text_gig, R.string.common_text_test, R.string.common_text_chat,
            R.string.common_text_survey, R.string.common_text_earn
    };
    private ImageView skipButton;
    private MTKConfirmButton letsGetIt;
    private TabLayout tabLayout;
    private TextView title, content;

    private App app;


    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if this activity is already in the task, the activities
     * above it are closed instead of stacking a new copy.
     */
    public static Intent getIntent(@NonNull final Context context) {
        Intent intent = new Intent(context, WalkThroughActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_through);

        app = (App) getApplication();

        // Two of the messages are formatted with the app name passed as the argument.
        contents = new String[]{
                String.format(getString(R.string.android_common_msg_walk_through_gig), getString(R.string.app_name)),
                getString(R.string.common_msg_walk_through_test),
                String.format(getString(R.string.android_common_msg_walk_through_chat), getString(R.string.app_name)),
                getString(R.string.common_msg_walk_through_survey),
                getString(R.string.nexon_msg_walk_through_earn),
        };

        ViewPager viewPager = findViewById(R.id.swipe_view_pager);
        final WalkThroughAdapter adapter = new WalkThroughAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        title = findViewById(R.id.title);
        content = findViewById(R.id.content);

        skipButton = findViewById(R.id.skip);
        skipButton.setOnClickListener(skipListener);

        letsGetIt = findViewById(R.id.lets_get_started);
        letsGetIt.setOnClickListener(letsGetItListener);

        // The listener is added after setupWithViewPager, so the initial selection of page 0 never
        // reaches it, and the first page's text has to be set here by hand.
        title.setText(getString(titleResources[0]));
        content.setText(contents[0]);

        tabLayout = findViewById(R.id.tab_layout_dots);
        // The true argument (autoRefresh) rebuilds the tabs whenever the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                // Fires on every page change, whether it comes from a swipe or from skip.
                Util.INSTANCE.addHaptic(getWindow().getDecorView().getRootView());
                WalkThroughActivity.this.title.setText(getString(titleResources[tab.getPosition()]));
                WalkThroughActivity.this.content.setText(contents[tab.getPosition()]);

                // 마지막 페이지에서 처리
                if(tab.getPosition() == titleResources.length - 1) {
                    skipButton.setVisibility(View.INVISIBLE);
                    letsGetIt.setVisibility(View.VISIBLE);
                } else {
                    skipButton.setVisibility(View.VISIBLE);
                    letsGetIt.setVisibility(View.GONE);
                }
            }
            @Override public void onTabUnselected(TabLayout.Tab tab) {}
            @Override public void onTabReselected(TabLayout.Tab tab) {}
        });

        // The first child of the TabLayout is the tab strip. Making each tab view unclickable
        // stops taps on the dots, so pages change only by swipe or skip.
        LinearLayout layout = (LinearLayout) tabLayout.getChildAt(0);
        layout.setEnabled(false);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setClickable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reports the app's current activity by its simple class name as the analytics screen;
        // nothing is sent while the app knows no current activity.
        if(app.getCurrentActivity() != null) App.Companion.getAnalytics().setCurrentScreen(app.getCurrentActivity(), app.getCurrentActivity().getClass().getSimpleName(), null);
    }

    View.OnClickListener letsGetItListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            Util.INSTANCE.addHaptic(v);

            // The seen flag is saved before MainActivity starts. finish() takes the walkthrough
            // off the back stack so Back cannot return to it.
            PreferenceManager.getInstance(WalkThroughActivity.this).setSeenWalkThough();
            Intent intent = new Intent(WalkThroughActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    };

    View.OnClickListener skipListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            Util.INSTANCE.addHaptic(v);

            // Selecting the last tab moves the linked pager there and runs onTabSelected, which
            // shows the start button.
            tabLayout.getTabAt(titleResources.length - 1).select();
        }
    };

    private static final String TAG = "WalkThroughActivity";
    /**
     * Only logs the request and result codes.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult() : " + requestCode + "//" + resultCode);

    }
}
