/*
 * Shows an alert with a title, a message and two buttons whose text shrinks to fit their width.
 * initView finds the child views by id and gives both buttons one shared click listener. That
 * listener picks the caller's positive or negative listener by the clicked view's id at click
 * time, so those listeners may be set before or after the views are found. setTitle also decides
 * whether the header row is shown, and the message-height, scroll, header and footer setters do
 * nothing here.
 */
package com.callalin.platform.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIAlertViewBase;
import com.callalin.platform.ui.base.NUIClickListener;

/**
 * A standard format of alert-view, has two buttons
 * auto size at the width of button
 */
public class NUIAutoSizeableButtonAlertView extends NUIAlertViewBase {
    private TextView titleTextView;
    private TextView contentsTextView;
    private View headerSeparatorView;
    private AppCompatButton positiveButton;
    private AppCompatButton negativeButton;
    private View.OnClickListener positiveBtnClickListener;
    private View.OnClickListener negativeBtnClickListener;

    public NUIAutoSizeableButtonAlertView(Context context) {
        super(context);
    }

    public NUIAutoSizeableButtonAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIAutoSizeableButtonAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void initView() {
        titleTextView = findViewById(R.id.alert_dialog_title);
        contentsTextView = findViewById(R.id.alert_text_contents);
        headerSeparatorView = findViewById(R.id.alert_header_line);
        positiveButton = findViewById(R.id.alert_btn_positive);
        // Both buttons share one listener, so which action runs depends only on the clicked
        // button's id.
        positiveButton.setOnClickListener(onSwallowClickListener);
        negativeButton = findViewById(R.id.alert_btn_negative);
        negativeButton.setOnClickListener(onSwallowClickListener);

        // Text auto-sizes from 5 to 16 in steps of 1, and unit 2 is TypedValue.COMPLEX_UNIT_SP; a
        // rejected configuration is caught and logged, so the view still works with a fixed text
        // size.
        try{
            positiveButton.setAutoSizeTextTypeUniformWithConfiguration(5, 16, 1, 2);
            negativeButton.setAutoSizeTextTypeUniformWithConfiguration(5, 16, 1, 2);
        } catch (Exception e){
            ToyLog.e("failed to setAutoSizeTextTypeUniformWithConfiguration" + e);
        }
    }

    /**
     * The title and the separator line are shown or hidden together, so the separator never sits
     * under an empty header.
     */
    private void adjustHeaderView(boolean showHeaderView){
        int visibility = showHeaderView ? VISIBLE : GONE;

        if (titleTextView != null) titleTextView.setVisibility(visibility);
        if (headerSeparatorView != null) headerSeparatorView.setVisibility(visibility);
    }

    @Override
    public void setTitle(String title) {
        if (titleTextView == null){
            ToyLog.d("titleTextview is null");
            return;
        }

        titleTextView.setText(title);

        // A title that NXStringUtil.isNotNull rejects is still set on the view but hides the
        // header; a later accepted title shows it again.
        adjustHeaderView(NXStringUtil.isNotNull(title));
    }

    @Override
    public void setMessage(String message) {
        if(contentsTextView != null) contentsTextView.setText(message);
    }

    @Override
    public void setSpannable(@NonNull Spannable spannable) {
        if (contentsTextView != null) contentsTextView.setText(spannable);
    }

    @Override
    public void setMessageMaxHeight(int maxHeight) {
        // Not supported
    }

    @Override
    public void setScrollable(boolean isScrollable) {
        // Not supported
    }

    @Override
    public void setNegativeButtonText(String text) {
        if (negativeButton == null){
            ToyLog.d("negativeButton is null");
            return;
        }

        // Only an accepted text makes the negative button visible; any other text leaves its text
        // and visibility as they were, so this method never hides it.
        if (NXStringUtil.isNotNull(text)) {
            negativeButton.setText(text);
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setNegativeButtonClickListener(OnClickListener listener) {
        negativeBtnClickListener = listener;
    }

    @Override
    public void setFooter(String text) {
        // Not supported
    }

    @Override
    public void setHeader(String text) {
        // Header is set by setTitle
    }

    @Override
    public void setPositiveButtonText(String text) {
        if (positiveButton == null){
            ToyLog.d("positiveButton is null");
            return;
        }

        // Unlike the negative button, the positive button's visibility is left to the layout, and
        // only its text changes.
        if (NXStringUtil.isNotNull(text)) {
            positiveButton.setText(text);
        }
    }

    @Override
    public void setPositiveButtonClickListener(OnClickListener listener) {
        positiveBtnClickListener = listener;
    }

    /**
     * A click on either button goes to the matching stored listener; if none is set the click is
     * dropped, and clicks from any other id are ignored.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            int id = view.getId();
            if (id == R.id.alert_btn_positive) {
                if (positiveBtnClickListener != null) {
                    positiveBtnClickListener.onClick(view);
                }
            } else if (id == R.id.alert_btn_negative) {
                if (negativeBtnClickListener != null) {
                    negativeBtnClickListener.onClick(view);
                }
            }
        }
    };
}
