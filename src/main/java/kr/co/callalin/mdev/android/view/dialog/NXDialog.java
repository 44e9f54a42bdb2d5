/*
 * A Dialog that can host rectangular click targets. addClickArea turns an NXTouchArea's four edges
 * into a RelativeLayout child. The child is sized by the edge differences, offset by top and left
 * margins, and attached to the given parent with the caller's listener.
 */
package kr.co.callalin.mdev.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.callalin.npaccount.R;

public class NXDialog extends Dialog {
    private Context mContext;

    /**
     * Edges of a click target in pixels, measured from the parent's top-left corner; right must
     * not be less than left, nor bottom less than top.
     */
    public static class NXTouchArea {
        int left;
        int top;
        int right;
        int bottom;

        public NXTouchArea(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    public NXDialog(Context context) {
        super(context);

        mContext = context;
    }

    public NXDialog(Context context, int themeResId) {
        super(context, themeResId);

        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public View addClickArea(@NonNull NXTouchArea touchArea, @NonNull ViewGroup parentView, View.OnClickListener clickListener) {

        View touchView = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Area (10, 20, 110, 70) gives a 100 by 50 view placed 10 across and 20 down; the
        // WRAP_CONTENT values passed above are replaced here.
        params.width = touchArea.right - touchArea.left;
        params.height = touchArea.bottom - touchArea.top;
        params.topMargin = touchArea.top;
        params.leftMargin = touchArea.left;
        touchView.setLayoutParams(params);
        touchView.setBackgroundResource(R.drawable.dialog_click_area_selector);
        touchView.setClickable(true);
        touchView.setOnClickListener(clickListener);
        // Added as the last child, so it is drawn over earlier children and gets touches in its
        // rectangle first.
        parentView.addView(touchView);

        return touchView;
    }
}
