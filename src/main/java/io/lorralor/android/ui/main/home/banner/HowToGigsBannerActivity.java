/*
 * Opens a screen that lists the how-to-gigs help topics as foldable rows. onCreate sets the
 * layout, calls saveCurrentActivity with this activity, and fills the recycler view with a single
 * BannerMenuAdapter section of type HOW_TO_GIGS.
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

public class HowToGigsBannerActivity extends BaseActivity {
    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if this screen is already in the task, every activity
     * above it is cleared rather than the screen being stacked again.
     */
    public static Intent getIntent(@NonNull Context context) {
        Intent intent = new Intent(context, HowToGigsBannerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_gigs_banner);
        saveCurrentActivity(this);

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        // The same layout manager goes to the adapter, which scrolls it when a row opens.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The sectioned adapter holds just one section here: header, rows, and a footer that this
        // type hides.
        SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();
        sectionAdapter.addSection(new BannerMenuAdapter(this, linearLayoutManager, BannerMenuAdapter.ViewType.HOW_TO_GIGS));
        recyclerView.setAdapter(sectionAdapter);
    }
}
