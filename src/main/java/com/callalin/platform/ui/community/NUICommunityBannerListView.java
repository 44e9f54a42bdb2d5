/*
 * Lists community banners vertically in a RecyclerView, with each row an inflated
 * NUICommunityBannerView drawn as a sub banner. The outer view holds the click listener and the
 * current home type. The inner adapter copies the banner list and keeps the orientation and the
 * two aspect ratios; on each bind it passes the banner, orientation and home type to the row view
 * and applies the ratio for the current orientation. Row clicks travel from each banner view
 * through notifyOnClickBanner to the listener set here.
 */
package com.callalin.platform.ui.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView;
import com.callalin.platform.ui.community.models.NUICommunityBanner;
import com.callalin.platform.ui.community.models.NUICommunityHome;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class NUICommunityBannerListView extends NUIConstraintLayout implements NUICommunityContentView {
    private RecyclerView recyclerView;
    private BannerListAdapter adapter;
    private Function1<? super NUICommunityBanner, Unit> bannerListener;
    private NUICommunityHome.Type homeType;

    public NUICommunityBannerListView(Context context) {
        super(context);
    }

    public NUICommunityBannerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityBannerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        // Without a RecyclerView in the layout no adapter is created, so later banner, ratio and
        // orientation calls do not reach any rows.
        if (recyclerView == null) return;

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new BannerListAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void setBannerListener(Function1<? super NUICommunityBanner, Unit> bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void setDimensionRatio(String dimensionRatioLandscape, String dimensionRatioPortrait) {
        if (adapter != null) {
            adapter.setDimensionRatio(dimensionRatioLandscape, dimensionRatioPortrait);
        }
    }

    public void setBanners(List<NUICommunityBanner> banners, NUICommunityHome.Type homeType) {
        // The home type is kept on the outer view because the adapter reads it from there when
        // binding, not from the value passed to it.
        this.homeType = homeType;
        if (adapter != null) {
            adapter.setBanners(banners, homeType);
        }

        // A list that starts with an empty banner gives the whole list a fixed background color,
        // and a later list of real banners does not clear it.
        if (recyclerView != null && banners != null && banners.size() > 0 && banners.get(0).isEmptyBanner()) {
            recyclerView.setBackgroundColor(Color.parseColor("#476ce6"));
        }
    }

    @Override
    public void setScreenOrientation(int orientation) {
        if (adapter != null) {
            adapter.setOrientation(orientation);
        }
    }

    class BannerListAdapter extends RecyclerView.Adapter<BannerItemViewHolder> {
        private final List<NUICommunityBanner> banners = new ArrayList<>();
        private String dimensionRatioLandscape;
        private String dimensionRatioPortrait;
        /**
         * It starts as undefined, so the first orientation set always differs and triggers a
         * rebind; until then rows bind with the portrait ratio.
         */
        private int orientation = Configuration.ORIENTATION_UNDEFINED;

        @SuppressLint("NotifyDataSetChanged")
        void setBanners(List<NUICommunityBanner> banners, NUICommunityHome.Type type) {
            // The caller's list is copied, so later changes to it do not reach the adapter until
            // setBanners is called again; null gives an empty list.
            this.banners.clear();
            if (banners != null) {
                this.banners.addAll(banners);
            }
            notifyDataSetChanged();
        }

        /**
         * The ratios are only stored, so rows already bound keep their old ratio until they are
         * bound again.
         */
        public void setDimensionRatio(String dimensionRatioLandscape, String dimensionRatioPortrait){
            this.dimensionRatioLandscape = dimensionRatioLandscape;
            this.dimensionRatioPortrait = dimensionRatioPortrait;
        }

        void setOrientation(int orientation) {
            // Setting the current orientation again skips a full rebind.
            if (this.orientation == orientation) {
                return;
            }

            this.orientation = orientation;
            notifyDataSetChanged();
        }

        @Nullable
        private NUICommunityBanner getBanner(int position) {
            // A position out of range gives null instead of throwing.
            if (0 <= position && position < banners.size()) {
                return banners.get(position);
            } else {
                return null;
            }
        }

        @NonNull
        @Override
        public BannerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // This cast needs the row layout's root to be a NUICommunityBannerView, and each new
            // row is wired to the shared click forwarder.
            final NUICommunityBannerView view = (NUICommunityBannerView) LayoutInflater.from(getContext()).inflate(R.layout.nxp_community_banner_item_light, parent, false);
            view.setOnClickBannerListener(notifyOnClickBanner);
            return new BannerItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BannerItemViewHolder holder, int position) {
            holder.setBanner(getBanner(position), orientation, homeType);
            // Landscape uses the landscape ratio, and every other value, including undefined, uses
            // the portrait one.
            holder.setDimensionRatio( orientation == Configuration.ORIENTATION_LANDSCAPE ? dimensionRatioLandscape : dimensionRatioPortrait);
        }

        @Override
        public int getItemCount() {
            return banners.size();
        }
    }

    class BannerItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView bannerImageView;
        private final FrameLayout communitybannerBackground;

        public BannerItemViewHolder(NUICommunityBannerView itemView) {
            super(itemView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            communitybannerBackground = itemView.findViewById(R.id.community_banner_background);
            bannerImageView = itemView.findViewById(R.id.banner_image_view);
        }

        void setDimensionRatio(String dimensionRatio){
            if (bannerImageView == null) {
                return;
            }
            // The width fills the parent and the height is 0, leaving the height to the ratio
            // string, such as "16:9". These params go on the background frame and replace its
            // previous layout params.
            ConstraintLayout.LayoutParams constraintParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            constraintParams.dimensionRatio = dimensionRatio;

            communitybannerBackground.setLayoutParams(constraintParams);
        }

        void setBanner(@Nullable NUICommunityBanner banner, int orientation, NUICommunityHome.Type homeType) {
            NUICommunityBannerView bannerView = ((NUICommunityBannerView) itemView);
            // Rows in this list are always drawn as sub banners, which sets the size of the
            // empty-banner icon.
            bannerView.setBanner(banner, orientation, NUICommunityBannerView.BannerType.SubBanner, homeType);
        }
    }

    /**
     * Each click goes to the listener current at that moment, so the listener can be set after
     * rows exist; it returns Unit because it is a Kotlin function type.
     */
    private final Function1<NUICommunityBanner, Unit> notifyOnClickBanner = banner  -> {
        if (bannerListener != null) {
            bannerListener.invoke(banner);
        }
        return Unit.INSTANCE;
    };
}
