/*
 * Opens a screen that lists the how-to-interview help topics as foldable rows. onCreate sets the
 * layout, calls saveCurrentActivity with this activity, and gives the recycler view one
 * BannerMenuAdapter section of type HOW_TO_INTERVIEW.
 */
package io.lorralor.android.ui.main.home.banner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.lorralor.android.R;
import io.lorralor.android.base.BaseActivity;

public class HowToInterviewBannerActivity extends BaseActivity {
    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, launching while this screen is already in the task clears
     * every activity above it instead of stacking the screen again.
     */
    public static Intent getIntent(@NonNull Context context) {
        Intent intent = new Intent(context, HowToInterviewBannerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_interview_banner);
        saveCurrentActivity(this);

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        // This layout manager is shared with the section, which uses it to scroll an opened row
        // into place.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Only one section is added, so the list is that section's header, its rows, and its
        // hidden footer.
        SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();
        sectionAdapter.addSection(new BannerMenuAdapter(this, linearLayoutManager, BannerMenuAdapter.ViewType.HOW_TO_INTERVIEW));
        recyclerView.setAdapter(sectionAdapter);
    }
}
