/*
 * Holds one terms row with a title, a "view terms" button and a checkbox, each bound by id in
 * initView. All setters except setTermsItemEnabled skip their work when the view was not found.
 */
package com.callalin.platform.ui.auth.terms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIConstraintLayout;

public class NUITermsViewItem extends NUIConstraintLayout {
    private TextView termsTitleTextView;
    private Button viewTermsButton;
    private CheckBox checkBoxButton;

    public NUITermsViewItem(Context context) {
        super(context);
    }

    public NUITermsViewItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NUITermsViewItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        termsTitleTextView = findViewById(R.id.npterms_item_title);
        viewTermsButton = findViewById(R.id.npterms_item_view);
        checkBoxButton = findViewById(R.id.npterms_item_checkbox);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        if (this.checkBoxButton != null) {
            this.checkBoxButton.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    public void setOnTermsViewButtonClickListener(View.OnClickListener onClickListener) {
        if (this.viewTermsButton != null) {
            this.viewTermsButton.setOnClickListener(onClickListener);
        }
    }

    public void setTermsTitle(String termsTitle) {
        if (this.termsTitleTextView != null) {
            this.termsTitleTextView.setText(termsTitle);
        }
    }

    public void setCheckBoxChecked(boolean checked) {
        if (this.checkBoxButton != null) {
            this.checkBoxButton.setChecked(checked);
        }
    }

    /**
     * Unlike the other setters this one has no null check, so it needs initView to have found both
     * views. Disabling also unchecks the box through setCheckBoxChecked, so a row disabled here
     * never stays checked.
     */
    public void setTermsItemEnabled(boolean enabled) {
        checkBoxButton.setEnabled(enabled);
        termsTitleTextView.setEnabled(enabled);

        if (!enabled) {
            setCheckBoxChecked(false);
        }
    }
}
