/*
 * Builds a fragment dialog whose content view sits inside a scrolling alert view and offers
 * positive, negative and show-code actions. Callers store button texts, callbacks and three text
 * lines through the setters. createView inflates both views and initView pushes the stored values
 * in, so values set afterwards are not shown. Both buttons run their callback and dismiss, the
 * back key runs only the negative callback, and the show-code action calls
 * NXPPlayNowSelector.showPlayNowCode. Orientation changes only update the layout parameters of the
 * existing views and do not rebuild them.
 */
package kr.co.callalin.toy.android.ui.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.auth.playnow.NXPPlayNowSelector;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.view.NXPPlayNowCodeAlertContentView;
import kr.co.callalin.toy.android.ui.common.view.NXPPlayNowCodeAlertView;

public class NXPPlayNowCodeAlertDialog extends NPDialogBase {

    public static final String TAG = "NXPPlayNowCodeAlertDialog";

    /**
     * Creates the dialog with the toy default theme for the activity, placed in its arguments;
     * content must be set through the setters before the dialog is shown.
     */
    public static NXPPlayNowCodeAlertDialog newInstance(Activity context) {
        NXPPlayNowCodeAlertDialog fragment = new NXPPlayNowCodeAlertDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(context));
        fragment.setArguments(args);
        return fragment;
    }

    private NXPPlayNowCodeAlertView alertView;
    private NXPPlayNowCodeAlertContentView contentView;

    private String positiveButtonText;
    private Runnable positiveButtonClickRunnable;

    /**
     * May stay null; each place that runs it checks for null first.
     */
    @Nullable
    private Runnable negativeButtonClickRunnable;
    private String negativeButtonText;
    private String line1Text;
    private String line2Text;
    private String line3Text;

    /**
     * Must run after both views are inflated, since it uses contentView and alertView without null
     * checks.
     */
    private void initView() {
        contentView.setShowPlayNowCodeButtonClickListener(this::showPlayNowCode);
        contentView.setPositiveButtonText(positiveButtonText);
        contentView.setNegativeButtonText(negativeButtonText);
        contentView.setPositiveButtonClickListener(() -> {
            if (positiveButtonClickRunnable != null) {
                positiveButtonClickRunnable.run();
            }
            dismiss();
        });
        contentView.setNegativeButtonClickListener(() -> {
            if (negativeButtonClickRunnable != null) {
                negativeButtonClickRunnable.run();
            }
            dismiss();
        });
        contentView.setLine1Text(line1Text);
        contentView.setLine2Text(line2Text);
        contentView.setLine3Text(line3Text);
        alertView.setScrollViewContents(contentView);
        // Applies the orientation current at creation, since onConfigurationChanged only handles
        // later changes.
        updateLayoutParams(getResources().getConfiguration().orientation);
    }

    @Override
    public View createView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        // Both views are inflated without attaching to viewGroup; the content is attached only
        // through setScrollViewContents in initView.
        alertView = (NXPPlayNowCodeAlertView) layoutInflater.inflate(R.layout.nxp_play_now_code_alert_view, viewGroup, false);
        contentView = (NXPPlayNowCodeAlertContentView) layoutInflater.inflate(R.layout.nxp_play_now_code_alert_content_view, viewGroup, false);

        initView();

        return alertView;
    }

    /**
     * A new selector is created on each press and is passed the hosting activity and null as its
     * second argument.
     */
    private void showPlayNowCode() {
        NXPPlayNowSelector playNowSelector = new NXPPlayNowSelector();
        playNowSelector.showPlayNowCode(getActivity(), null);
    }

    /**
     * The null checks let this be called before createView has inflated the views.
     */
    private void updateLayoutParams(int orientation) {
        if (alertView != null) {
            alertView.updateLayoutParams(orientation);
        }
        if (contentView != null) {
            contentView.updateLayoutParams(orientation);
        }
    }

    @Override
    public void onBackPressed() {
        if (negativeButtonClickRunnable != null) {
            negativeButtonClickRunnable.run();
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only layout parameters change; the inflated views and their texts stay as they are.
        updateLayoutParams(newConfig.orientation);
    }

    public void setPositiveButton(String buttonText, Runnable clickRunnable) {
        this.positiveButtonText = buttonText;
        this.positiveButtonClickRunnable = clickRunnable;
    }

    public void setNegativeButton(String buttonText, Runnable clickRunnable) {
        this.negativeButtonText = buttonText;
        this.negativeButtonClickRunnable = clickRunnable;
    }

    public void setLine1Text(String line1Text) {
        this.line1Text = line1Text;
    }

    public void setLine2Text(String line2Text) {
        this.line2Text = line2Text;
    }

    public void setLine3Text(String line3Text) {
        this.line3Text = line3Text;
    }
}
