/*
 * Shows a single community banner image and reports clicks on the whole view along with the banner
 * it holds. setBanner stores the banner and redraws it. The image URL is picked by orientation,
 * and a present URL is loaded through Universal Image Loader's shared instance. A missing URL
 * shows a centered placeholder icon for empty banners and no image otherwise, and the loader is
 * configured with disc caching on the first load.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXDisplayUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.community.models.NUICommunityBanner;
import com.callalin.platform.ui.community.models.NUICommunityHome;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class NUICommunityBannerView extends NUIConstraintLayout {
    public enum BannerType {
        MainBanner,
        SubBanner
    }

    private ImageView bannerImageView;
    private NUICommunityBanner banner;
    private Function1<? super NUICommunityBanner, Unit> onClickBannerListener;

    public NUICommunityBannerView(Context context) {
        super(context);
    }

    public NUICommunityBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnClickBannerListener(Function1<? super NUICommunityBanner, Unit> onClickBannerListener) {
        this.onClickBannerListener = onClickBannerListener;
    }

    @Override
    protected void initView() {
        bannerImageView = findViewById(R.id.banner_image_view);

        // The click handler reads the banner field at click time, so it reports whatever setBanner
        // stored last.
        setOnClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                onClickBannerListener.invoke(banner);
            }
        });
    }

    public void setBanner(NUICommunityBanner banner, int orientation, BannerType bannerType, NUICommunityHome.Type homeType) {
        this.banner = banner;
        displayBanner(orientation, bannerType,homeType);
    }

    public NUICommunityBanner getBanner() {
        return banner;
    }

    private void displayBanner(int orientation, BannerType bannerType, NUICommunityHome.Type homeType) {
        // Before initView finds the image view, or when the banner is null, nothing is redrawn and
        // the previous image stays.
        if (bannerImageView == null || banner == null) return;

        // Only ORIENTATION_LANDSCAPE picks the horizontal image; portrait and undefined both use
        // the vertical one.
        String url = (orientation == Configuration.ORIENTATION_LANDSCAPE)
                ? banner.getHorizontalImageUrl()
                : banner.getVerticalImageUrl();

        // A view bound to the placeholder before takes back the layout's full size, crop and
        // plain background; the placeholder below sets its own again.
        bannerImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        bannerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.setBackground(null);

        if (NXStringUtil.isNull(url)) {
            if(banner.isEmptyBanner()){
                bannerImageView.setImageResource(R.drawable.ic_community_no_banner_default_white);
                bannerImageView.setBackgroundColor(Color.TRANSPARENT);
                // The placeholder look comes from this view's own background drawable, seen behind
                // a transparent image view.
                this.setBackgroundResource(R.drawable.bg_community_no_banner_default);

                bannerImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // A main banner, or any banner on a TYPE3 home, gets the large icon: a sub banner
                // on TYPE3 uses 150 dp, and on another home type it uses 70 dp, converted to
                // pixels before use.
                boolean isMainOrType3 = bannerType.equals(BannerType.MainBanner) || NUICommunityHome.Type.TYPE3.equals(homeType);
                float iconSize = isMainOrType3 ? 150f : 70f;

                int size = (int) NXDisplayUtil.dpToPx(getContext(), iconSize);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
                layoutParams.gravity = Gravity.CENTER;

                bannerImageView.setLayoutParams(layoutParams);
            }else{
                // A non-empty banner without a URL is cleared rather than left showing an earlier
                // image.
                bannerImageView.setImageDrawable(null);
            }
        } else {
            ensureInitImageLoader();
            // The library loads the image asynchronously; this view only hands over the URL and
            // the target view.
            ImageLoader.getInstance().displayImage(url, bannerImageView);
        }
    }

    /**
     * The image loader is a process-wide singleton, so whichever banner view loads first sets its
     * configuration with that view's context, and later calls skip the setup.
     */
    private void ensureInitImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            DisplayImageOptions defaultOptions = new
                    DisplayImageOptions.Builder()
                    .cacheOnDisc(true)
                    .build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext())
                    .defaultDisplayImageOptions(defaultOptions)
                    .build();
            imageLoader.init(config);
        }
    }
}
