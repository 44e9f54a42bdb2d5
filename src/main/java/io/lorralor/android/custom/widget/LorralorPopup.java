/*
 * Wraps an AlertDialog around a custom layout that is set up through chained calls. The
 * constructor inflates the layout, stores its views in the fields inherited from
 * LorralorPopupDefault, and hides the title, both buttons and both images. Each setter then fills
 * in its part, reveals it and returns this. show() must come last: it decides whether the
 * separator is visible, then on the UI thread builds a new dialog, attaches the view and shows it
 * unless the Activity is finishing.
 */
package io.lorralor.android.custom.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.lorralor.android.R;
import io.lorralor.android.util.Util;

public class LorralorPopup extends LorralorPopupDefault {

    private OnClickListener rightButtonListener;

    private ImageView imageView;
    private ImageView topImageView;

    public LorralorPopup(Context mContext) {

        context = mContext;

        // Cancelable is turned off here and again on the dialog in show(), so neither the back key
        // nor an outside touch closes the popup, and dismissal is left to code such as the button
        // listeners.
        builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(context);

        inflatedView = inflater.inflate(R.layout.popup_lorralor, null);

        titleTextView = inflatedView.findViewById(R.id.popup_lorralor_title);
        messageTextView = inflatedView.findViewById(R.id.popup_lorralor_message);
        topImageView = inflatedView.findViewById(R.id.popup_lorralor_top_image);
        imageView =  inflatedView.findViewById(R.id.popup_lorralor_image);
        leftButton = inflatedView.findViewById(R.id.popup_lorralor_button1);
        rightButton = inflatedView.findViewById(R.id.popup_lorralor_button2);
        horizontalSeparator = inflatedView.findViewById(R.id.popup_lorralor_horizontal_separator);

        titleTextView.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        topImageView.setVisibility(View.GONE);
    }

    public LorralorPopup setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }
        return this;
    }

    /**
     * The constructor never hides the message view, so it stays visible even when this method is
     * not called.
     */
    public LorralorPopup setMessage(String message) {

        if (messageTextView != null) {
            messageTextView.setText(message);
        }
        return this;
    }

    public LorralorPopup setLeftButtonText(String text) {

        if (leftButton != null) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(text);
        }
        return this;
    }

    public LorralorPopup setRightButtonText(String text) {

        if (rightButton != null) {
            rightButton.setVisibility(View.VISIBLE);

            // "ok" in any casing is shown upper-cased, so "Ok" becomes "OK", and every other text
            // is shown as given.
            if (!TextUtils.isEmpty(text) && text.toLowerCase().equals("ok")) {
                rightButton.setText(text.toUpperCase());
            } else {
                rightButton.setText(text);
            }

        }
        return this;
    }

    public LorralorPopup setLeftButtonClick(final OnClickListener listener) {

        // The click wrapper reads the listener field and the dialog field when the click happens,
        // so it passes the dialog built by the latest show().
        leftButtonListener = listener;
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leftButtonListener.onClick(dialog);
            }
        });
        return this;
    }

    public LorralorPopup setRightButtonClick(final OnClickListener listener) {
        rightButtonListener = listener;
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rightButtonListener.onClick(dialog);
            }
        });
        return this;
    }

    /**
     * setImage and setTopImage each hide the other's view, so the one called last decides which
     * image appears.
     */
    public LorralorPopup setImage(int resourceID) {
        if (imageView != null) {
            imageView.setImageResource(resourceID);
            imageView.setVisibility(View.VISIBLE);
            topImageView.setVisibility(View.GONE);
        }
        return this;
    }

    public LorralorPopup setTopImage(Drawable drawable) {
        if (imageView != null) {
            topImageView.setImageDrawable(drawable);
            topImageView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            // Centering also applies to the title and message text, and it stays in effect even if
            // setImage is called afterwards.
            titleTextView.setGravity(Gravity.CENTER);
            messageTextView.setGravity(Gravity.CENTER);
        }
        return this;
    }

    public void show() {

        // 확인 버튼이 확인용 버튼으로만 쓰일 경우, 버튼 사이의 seperator 가 보이지 않도록 처리
        if (TextUtils.isEmpty(leftButton.getText()) || TextUtils.isEmpty(rightButton.getText())) {
            horizontalSeparator.setVisibility(View.GONE);
        } else {
            horizontalSeparator.setVisibility(View.VISIBLE);
        }

        // This one value is used as the spacing on all four sides around the inflated view inside
        // the dialog.
        int padding = (int) Util.convertDpToPixel(context, 36);

        ((Activity)context).runOnUiThread(() -> {
            // Each show() builds a new dialog from the same builder and replaces the dialog field
            // that the click wrappers read.
            dialog = builder.create();
            // The transparent window background removes the default dialog frame, so only the
            // inflated view is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setView(inflatedView, padding, padding, padding, padding);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            if (context != null && context instanceof Activity && !((Activity)context).isFinishing()) {
                dialog.show();
            }
        });
    }


}
