// Stand-in for PhotoView (com.github.chrisbanes.photoview, JitPack only, not served by any registry): the
// zoomable image view of the shared-file viewer. The app calls no member of its own, so it is a plain
// ImageView that fits its picture.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fits only, no pinch-zoom, unlike PhotoView.
        setScaleType(ScaleType.FIT_CENTER);
    }
}
