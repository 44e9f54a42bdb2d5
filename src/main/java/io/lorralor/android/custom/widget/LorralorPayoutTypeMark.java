/*
 * Shows a payout method as a horizontal row holding an icon and a label, both built in code.
 * Callers pass a type string to setPayoutType, which picks a drawable, decides whether the label
 * is shown and sizes the icon. Logo-only types hide the label, while "bank" and "other" show an
 * icon followed by localized text. The stored Context is used again on every call to convert dp
 * sizes and load strings.
 */
package io.lorralor.android.custom.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import io.lorralor.android.R;
import io.lorralor.android.util.Util;

public class LorralorPayoutTypeMark extends LinearLayout {

    private ImageView image;
    private LorralorTextView text;
    private Context context;

    /**
     * This two-argument constructor is the one a layout inflater calls when the view is declared
     * in XML, and it is the only constructor here.
     */
    public LorralorPayoutTypeMark(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        this.context = context;

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        image = new ImageView(context);
        text= new LorralorTextView(context);
        // The size is fixed in dip units, so the label does not follow the user's font-scale
        // setting the way sp would.
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        text.setTextColor(context.getResources().getColor(R.color.mtk_common_base2TextColor));
        // The image is added first, so the icon always sits before the label in the row.
        addView(image);
        addView(text);
    }

    /**
     * A null payoutType or an empty string falls into the PayPal branch, and any unrecognized value
     * gets the transparent PayPal logo.
     */
    public void setPayoutType(String payoutType) {

        // A fresh LayoutParams on each call means the margins from a "bank" or "other" call do not
        // carry over when the same view later switches to a logo type.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Putting the literal first makes equals return false for null, so null moves on to the
        // isEmpty test, which short-circuits before payoutType.equals is reached.
        if ("nexon".equals(payoutType)) {
            image.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
            image.setImageResource(R.drawable.mtk_app_ic_img_logo_nexoncash);
            // Logos get a fixed 53 by 22 dp box, and the int cast drops any fraction of the
            // converted pixel value.
            params.width = (int) Util.convertDpToPixel(context, 53);
            params.height = (int) Util.convertDpToPixel(context, 22);
            image.setLayoutParams(params);
        } else if (TextUtils.isEmpty(payoutType) || payoutType.equals("paypal")) {
            image.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
            image.setImageResource(R.drawable.mtk_app_ic_img_logo_paypal);
            params.width = (int) Util.convertDpToPixel(context, 53);
            params.height = (int) Util.convertDpToPixel(context, 22);
            image.setLayoutParams(params);
        } else if (payoutType.equals("amazon")) {
            image.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
            image.setImageResource(R.drawable.mtk_app_ic_img_logo_amazon);
            params.width = (int) Util.convertDpToPixel(context, 53);
            params.height = (int) Util.convertDpToPixel(context, 22);
            image.setLayoutParams(params);
        } else if (payoutType.equals("bank")) {
            image.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.mtk_app_ic_24_backtransfer);
            text.setText(context.getString(R.string.common_text_bank_transfer));
            // Width stays WRAP_CONTENT, so the icon keeps its own width, and 4 dp margins on both
            // sides keep it apart from the label that follows.
            params.height = (int) Util.convertDpToPixel(context, 22);
            params.setMarginEnd((int)Util.convertDpToPixel(context, 4));
            params.setMarginStart((int)Util.convertDpToPixel(context, 4));
            image.setLayoutParams(params);
        } else if (payoutType.equals("other")) {
            image.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.mtk_app_ic_baseline_card_giftcard_24);
            text.setText(context.getString(R.string.common_text_other));
            params.height = (int) Util.convertDpToPixel(context, 22);
            params.setMarginEnd((int)Util.convertDpToPixel(context, 4));
            params.setMarginStart((int)Util.convertDpToPixel(context, 4));
            image.setLayoutParams(params);
        } else {
            image.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
            image.setImageResource(R.drawable.mtk_app_ic_img_logo_paypal_transparent);
            params.width = (int) Util.convertDpToPixel(context, 53);
            params.height = (int) Util.convertDpToPixel(context, 22);
            image.setLayoutParams(params);
        }
    }
}
