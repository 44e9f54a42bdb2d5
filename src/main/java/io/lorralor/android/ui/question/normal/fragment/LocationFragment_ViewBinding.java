/*
 * Wires LocationFragment's views to the inflated layout and routes clicks on the location-update
 * row to target.onLocationUpdate. Every view except the update row uses an optional lookup and
 * simply stays null when its id is absent. The update row is required: a missing id throws when
 * the binding is created. unbind clears the fields and detaches the click listener, and it may be
 * called only once.
 */
package io.lorralor.android.ui.question.normal.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.lorralor.android.R;

public final class LocationFragment_ViewBinding implements Unbinder {
    private LocationFragment target;

    /**
     * Kept so unbind can remove the click listener from the same view after the target's own field
     * has been nulled.
     */
    private View locationUpdate;

    @UiThread
    public LocationFragment_ViewBinding(final LocationFragment target, View source) {
        this.target = target;

        View view;
        target.questionContent = Utils.findOptionalViewAsType(source, R.id.question_content, "field 'questionContent'", TextView.class);
        // Looked up as a plain View first so the same view both fills target.locationUpdate, after
        // a cast to LinearLayout, and receives the click listener.
        view = Utils.findRequiredView(source, R.id.ll_location_update, "method 'onLocationUpdate'");
        target.locationUpdate = Utils.castView(view, R.id.ll_location_update, "field 'locationUpdate'", LinearLayout.class);
        locationUpdate = view;
        // DebouncingOnClickListener filters rapid repeat clicks, so a burst of taps does not call
        // onLocationUpdate several times in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLocationUpdate(p0);
            }
            
        });
        target.locationUpdateIcon = Utils.findOptionalViewAsType(source, R.id.iv_location_update, "field 'locationUpdateIcon'", ImageView.class);
        target.locationIcon = Utils.findOptionalViewAsType(source, R.id.iv_location, "field 'locationIcon'", ImageView.class);
        target.locationUpdateText = Utils.findOptionalViewAsType(source, R.id.tv_location_update, "field 'locationUpdateText'", TextView.class);
        target.country = Utils.findOptionalViewAsType(source, R.id.tv_country, "field 'country'", TextView.class);
        target.city = Utils.findOptionalViewAsType(source, R.id.tv_city, "field 'city'", TextView.class);
        target.attachedImage = Utils.findOptionalViewAsType(source, R.id.attached_image, "field 'attachedImage'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        LocationFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.questionContent = null;
        target.locationUpdate = null;
        target.locationUpdateIcon = null;
        target.locationIcon = null;
        target.locationUpdateText = null;
        target.country = null;
        target.city = null;
        target.attachedImage = null;

        // Removing the listener drops its reference to the target fragment; without it the view
        // would keep calling into an unbound fragment.
        locationUpdate.setOnClickListener(null);
        locationUpdate = null;
    }
}
