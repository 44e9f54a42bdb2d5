/*
 * Opens a screen that lists the privacy topics as foldable rows, followed by a footer with links
 * to the terms and privacy pages. onCreate sets the layout, calls saveCurrentActivity with this
 * activity, and shows a single BannerMenuAdapter section of type PRIVACY.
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

public class PrivacyBannerActivity extends BaseActivity {
    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing instance of this screen in
     * the task rather than stacking another on top.
     */
    public static Intent getIntent(@NonNull Context context) {
        Intent intent = new Intent(context, PrivacyBannerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_banner);
        saveCurrentActivity(this);

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        // The adapter receives this same layout manager so that a tap that opens a row can scroll
        // the list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A single PRIVACY section, the only type whose footer stays visible.
        SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();
        sectionAdapter.addSection(new BannerMenuAdapter(this, linearLayoutManager, BannerMenuAdapter.ViewType.PRIVACY));
        recyclerView.setAdapter(sectionAdapter);
    }
}
