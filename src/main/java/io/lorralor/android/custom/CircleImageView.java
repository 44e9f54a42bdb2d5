/*
 * A RelativeLayout that shows either a circular image or a single line of white text that
 * auto-fits, on a drawable background. The image view is added at once. The text label joins only
 * after the first global layout, when its size bounds are worked out from the measured width.
 * getImageView hides the label so the image shows through, and setToTextView rebuilds both
 * children from scratch.
 */
package io.lorralor.android.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import io.lorralor.android.R;
import io.lorralor.android.util.UIHelper;

import me.grantland.widget.AutofitTextView;

public class CircleImageView extends RelativeLayout {

    private Context context;
    private de.hdodenhof.circleimageview.CircleImageView circleImageView;
    private AutofitTextView textView;


    public CircleImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init() {
        initCircleImageView();
        initTextView();
        setBackgroundOnCircleImageView(null);

    }

    /**
     * A null drawable restores the default circle background, which init also applies.
     */
    public void setBackgroundOnCircleImageView(@Nullable Drawable drawable) {
        if (drawable == null) {
            setBackground(AppCompatResources.getDrawable(context, R.drawable.circle_image_view_background));
        } else {
            setBackground(drawable);
        }
    }

    /**
     * A view left by an earlier call is removed first, so rebuilding replaces the child instead of
     * stacking a second one.
     */
    private void initCircleImageView() {
        if (circleImageView != null) {
            removeView(circleImageView);
        }

        circleImageView = new de.hdodenhof.circleimageview.CircleImageView(context);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        circleImageView.setLayoutParams(layoutParams);
        addView(circleImageView);
    }

    /**
     * Any earlier label is dropped, so text set before a rebuild is lost.
     */
    private void initTextView() {

        if (textView != null) {
            removeView(textView);
        }

        textView = new AutofitTextView((context));
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setMaxLines(1);
        textView.setSingleLine();

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        textView.setLayoutParams(layoutParams);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Both bounds are a third of the measured width, scaled by 0.5 and by 1. For a
                // width of 300 px that gives 50 and 100.
                float minSize = ((float) getMeasuredWidth()/((float) 3)) * ((float) 0.5);
                float maxSize = ((float) getMeasuredWidth()/((float) 3)) * ((float) 1);
                textView.setMaxTextSize(maxSize);
                textView.setMaxTextSize(minSize);
                // The listener removes itself, so it runs once for each init. The label is added
                // last, after the image view, so it is drawn on top of it.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                UIHelper.removeFromSuperView(textView);
                addView(textView);
            }
        });
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Calling this getter also hides the label, so asking for the image switches the view to image
     * mode.
     */
    public de.hdodenhof.circleimageview.CircleImageView getImageView() {
        textView.setVisibility(GONE);
        return circleImageView;
    }

    /**
     * The new label is visible again, but it appears only after the next global layout pass adds
     * it.
     */
    public void setToTextView() {
        initCircleImageView();
        initTextView();
    }
}
