/*
 * Wires InfoFragment's information text and attached image to the inflated layout through Butter
 * Knife's Utils lookups, throwing if either id is missing, and nulls both fields in unbind. A
 * second unbind throws IllegalStateException because the first call clears target.
 */
package io.lorralor.android.ui.question.normal.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.lorralor.android.R;

public class InfoFragment_ViewBinding implements Unbinder {
    private InfoFragment target;

    @UiThread
    public InfoFragment_ViewBinding(InfoFragment target, View source) {
        this.target = target;

        target.information = Utils.findRequiredViewAsType(source, R.id.information, "field 'information'", TextView.class);
        target.attachedImage = Utils.findRequiredViewAsType(source, R.id.attached_image, "field 'attachedImage'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        InfoFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.information = null;
        target.attachedImage = null;
    }
}
