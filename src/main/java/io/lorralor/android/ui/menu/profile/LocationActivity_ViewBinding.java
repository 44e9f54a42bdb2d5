/*
 * Writes four views found under source into LocationActivity's fields; no clicks are routed here,
 * so unbind has only those fields to null, and it may run once.
 */
package io.lorralor.android.ui.menu.profile;

import android.view.View;
import android.widget.TextView;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.lorralor.android.R;

/**
 * Binds LocationActivity's views and clicks, as ButterKnife's processor writes it (no processor runs here).
 */
public final class LocationActivity_ViewBinding implements Unbinder {
    private LocationActivity target;

    @UiThread
    public LocationActivity_ViewBinding(final LocationActivity target, View source) {
        this.target = target;

        View view;
        // All four lookups are optional: a view missing from the layout leaves its field null.
        target.tvCity = Utils.findOptionalViewAsType(source, R.id.tvCity, "field 'tvCity'", TextView.class);
        target.tvCountry = Utils.findOptionalViewAsType(source, R.id.tvCountry, "field 'tvCountry'", TextView.class);
        target.llLocationUpdate = Utils.findOptionalViewAsType(source, R.id.llLocationUpdate, "field 'llLocationUpdate'", MTKRoundCornerLayout.class);
        // A view of another type under this id makes the lookup throw rather than return null.
        target.ivLocation = Utils.findOptionalViewAsType(source, R.id.ivLocation, "field 'ivLocation'", MTKRoundImageButton.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        LocationActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Nulled first, so calling unbind again throws at the check above.
        this.target = null;

        target.tvCity = null;
        target.tvCountry = null;
        target.llLocationUpdate = null;
        target.ivLocation = null;
    }
}
