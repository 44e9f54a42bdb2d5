/*
 * Wires DateFragment's annotated view fields to views in the inflated layout through Butter
 * Knife's Utils lookups and clears them again in unbind. Each lookup here is required, so a
 * missing id or wrong view type throws when the binding is created. monthPicker is not bound here,
 * which is why DateFragment looks it up itself.
 */
package io.lorralor.android.ui.question.normal.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.lorralor.android.R;

public class DateFragment_ViewBinding implements Unbinder {
    private DateFragment target;

    @UiThread
    public DateFragment_ViewBinding(DateFragment target, View source) {
        this.target = target;

        target.attachedImage = Utils.findRequiredViewAsType(source, R.id.attached_image, "field 'attachedImage'", ImageView.class);
        target.questionContent = Utils.findRequiredViewAsType(source, R.id.question_content, "field 'questionContent'", TextView.class);
        target.yearPicker = Utils.findRequiredViewAsType(source, R.id.year_picker, "field 'yearPicker'", NumberPicker.class);
        target.selectedDateText = Utils.findRequiredViewAsType(source, R.id.selected_date_text, "field 'selectedDateText'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        DateFragment target = this.target;
        // unbind may run only once: the first call nulls target, so a second call throws instead
        // of clearing fields again.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.attachedImage = null;
        target.questionContent = null;
        target.yearPicker = null;
        target.selectedDateText = null;
    }
}
