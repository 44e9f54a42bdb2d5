/*
 * Static binding adapters that let layout XML set constraint size limits, top margins, minimum
 * width, text from string resources and RecyclerView dividers. The layout-parameter adapters read
 * the view's current params, cast them to the parent layout's type, change fields and write them
 * back. Attributes grouped in one annotation must all be present for an adapter to apply.
 */
package com.callalin.platform.ui.util;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.BindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.locale.NXPStringResourceReader;

public class NUIBindingAdapter {

    @BindingAdapter(value = {"flexibleConstraintMaxWidth", "flexibleConstraintMaxHeight"})
    public static void setFlexibleConstraintMaxSize(View view, float maxWidth, float maxHeight) {
        // The cast throws ClassCastException when the view's parent is not a ConstraintLayout, so
        // these attributes fit only such children.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();

        // The float is truncated toward zero, so 12.7 becomes 12.
        params.matchConstraintMaxWidth = (int) maxWidth;
        params.matchConstraintMaxHeight = (int) maxHeight;

        // Writing the params back is what triggers a new layout with the changed values.
        view.setLayoutParams(params);
    }

    @BindingAdapter(value = {"flexibleConstraintMinWidth", "flexibleConstraintMinHeight"})
    public static void setFlexibleConstraintMinSize(View view, float minWidth, float minHeight) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();

        params.matchConstraintMinWidth = (int) minWidth;
        params.matchConstraintMinHeight = (int) minHeight;

        view.setLayoutParams(params);
    }

    @BindingAdapter({"flexibleLinearTopMargin"})
    public static void setFlexibleLinearTopMargin(View view, float margin) {
        // The parent must be a LinearLayout here, or the cast fails.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = (int)margin;
        view.setLayoutParams(params);
    }

    @BindingAdapter({"flexibleConstraintTopMargin"})
    public static void setFlexibleConstraintTopMargin(View view, float margin) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = (int)margin;
        view.setLayoutParams(params);
    }

    @BindingAdapter({"flexibleMinWidth"})
    public static void setFlexibleMinWidth(View view, float minWidth) {
        view.setMinimumWidth((int)minWidth);
    }

    @BindingAdapter(value = {"toy_stringReader", "toy_text_new_line_concat_id_1", "toy_text_new_line_concat_id_2"})
    public static void setNewLineConcatText(TextView view, NXPStringResourceReader stringResourceReader,@StringRes int resourceId_1, @StringRes int resourceId_2) {
        // The two strings go on separate lines; for example "A" and "B" become "A\nB".
        view.setText(String.format("%s\n%s", stringResourceReader.getString(resourceId_1), stringResourceReader.getString(resourceId_2)));
    }

    @BindingAdapter(value = {"toy_stringReader", "toy_text_id"})
    public static void setToyText(TextView view, NXPStringResourceReader stringResourceReader, @StringRes int resourceId) {
        view.setText(stringResourceReader.getString(resourceId));
    }

    @BindingAdapter(value = {"dividerDrawable", "useLastDivider"})
    public static void setItemDecoration(RecyclerView view, int resourceId, boolean useLastDivider) {
        // Each call adds a new decoration alongside any already on the list.
        view.addItemDecoration(new NUISimpleDivideDecorator(view.getContext(), resourceId, useLastDivider));
    }
}
