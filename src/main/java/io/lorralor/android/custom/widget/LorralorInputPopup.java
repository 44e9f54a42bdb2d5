/*
 * Builds a dialog that cannot be cancelled, from an inflated layout, with a message, up to two
 * buttons and text inputs. The constructor hides every optional part. Each fluent setter then
 * reveals the part it fills and returns this, so calls can be chained before show. show creates
 * the dialog, adds the separator only when both buttons have text, and displays it unless the
 * hosting activity is finishing. The right button's callback gets the dialog and both edit texts,
 * so the caller reads the input there.
 */
package io.lorralor.android.custom.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.lorralor.android.R;
import io.lorralor.android.util.Util;
import io.lorralor.sdk.common.util.HtmlUtil;

public class LorralorInputPopup extends LorralorPopupDefault {

    private ImageView topImageView;
    private ImageView imageView;
    /**
     * Kept apart from the inherited left-button listener because its callback type also receives
     * both inputs.
     */
    private LorralorInputPopup.OnClickListener rightButtonListener;
    private LorralorTextView edit1Title;
    private LorralorTextView edit2Title;
    private LorralorEditText edit1;
    private LorralorEditText edit2;

    public LorralorInputPopup(Context context) {
        super();

        this.context = context;
        this.builder = new AlertDialog.Builder(this.context);
        this.builder.setCancelable(false);

        // The view is inflated without a parent because show hands it to the dialog through
        // setView.
        inflatedView = LayoutInflater.from(this.context).inflate(R.layout.popup_lorralor_input, null);
        titleTextView = inflatedView.findViewById(R.id.popup_lorralor_title);
        messageTextView = inflatedView.findViewById(R.id.popup_lorralor_message);
        topImageView = inflatedView.findViewById(R.id.popup_lorralor_top_image);
        imageView = inflatedView.findViewById(R.id.popup_lorralor_image);
        leftButton = inflatedView.findViewById(R.id.popup_lorralor_button1);
        rightButton = inflatedView.findViewById(R.id.popup_lorralor_button2);
        horizontalSeparator = inflatedView.findViewById(R.id.popup_lorralor_horizontal_separator);

        edit1Title = inflatedView.findViewById(R.id.popup_lorralor_input_1_title);
        edit2Title = inflatedView.findViewById(R.id.popup_lorralor_input_2_title);
        edit1 = inflatedView.findViewById(R.id.popup_lorralor_input_1);
        edit2 = inflatedView.findViewById(R.id.popup_lorralor_input_2);

        // The message view and the separator are not touched here, so the message keeps its
        // visibility from the layout.
        edit1Title.setVisibility(View.GONE);
        edit2Title.setVisibility(View.GONE);
        edit1.setVisibility(View.GONE);
        edit2.setVisibility(View.GONE);
        titleTextView.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        topImageView.setVisibility(View.GONE);
    }

    /**
     * The message goes through HtmlUtil.setHTMLString instead of plain setText.
     */
    public LorralorInputPopup setMessage(String message) {
        if (messageTextView != null) {
            HtmlUtil.setHTMLString(messageTextView, message);
        }
        return this;
    }

    public LorralorInputPopup setLeftButtonText(String leftButtonText) {
        if (leftButton != null) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftButtonText);
        }
        return this;
    }

    public LorralorInputPopup setRightButtonText(String rightButtonText) {
        if (rightButton != null) {
            rightButton.setVisibility(View.VISIBLE);
            // Only a spelling of "ok" in any case is upper-cased, so "Ok" becomes "OK" and
            // "Cancel" stays as it is. Empty or null text skips the check and is set as given.
            if (!TextUtils.isEmpty(rightButtonText) && (rightButtonText.toLowerCase().equals("ok"))) {
                rightButton.setText(rightButtonText.toUpperCase());
            } else {
                rightButton.setText(rightButtonText);
            }
        }

        return this;
    }

    /**
     * The click handler reads the listener and the dialog fields at click time, so it sees the
     * dialog that show creates.
     */
    public LorralorInputPopup setLeftButtonClick(LorralorPopupDefault.OnClickListener leftButtonListener) {
        this.leftButtonListener = leftButtonListener;
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LorralorInputPopup.this.leftButtonListener.onClick(LorralorInputPopup.this.dialog);
            }
        });
        return this;
    }

    public LorralorInputPopup setRightButtonClick(OnClickListener rightButtonListener) {
        this.rightButtonListener = rightButtonListener;
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both edit texts are passed even when hidden, so the listener must know which
                // ones were shown.
                LorralorInputPopup.this.rightButtonListener.onClick(LorralorInputPopup.this.dialog, LorralorInputPopup.this.edit1, LorralorInputPopup.this.edit2);
            }
        });
        return this;
    }

    /**
     * Setting a hint is what makes input 1 visible. The input type and IME option setters do not
     * change its visibility.
     */
    public LorralorInputPopup setInput1Hint(String inputHint) {
        if (edit1 != null) {
            edit1.setHint(inputHint);
            edit1.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public LorralorInputPopup setEdit1InputType(int inputType) {
        if (edit1 != null) {
            edit1.setInputType(inputType);
        }
        return this;
    }

    public LorralorInputPopup setEdit1ImeOptions(int imeOptions) {
        if (edit1 != null) {
            edit1.setImeOptions(imeOptions);
        }
        return this;
    }

    public void show() {

        // The separator appears only when both buttons have non-empty text. A button that was
        // never given text keeps the separator hidden.
        if (!TextUtils.isEmpty(leftButton.getText()) && !TextUtils.isEmpty(rightButton.getText())) {
            horizontalSeparator.setVisibility(View.VISIBLE);
        }

        // 36 dp is converted to pixels and used as equal padding on all four sides around the
        // layout.
        int padding = (int) Util.convertDpToPixel(this.context, 36);

        dialog = builder.create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setView(inflatedView, padding, padding, padding, padding);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // The context must be an Activity because of the cast. Showing is skipped while the
        // activity is finishing, since its window can no longer host a dialog.
        if (context != null) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }

    public interface OnClickListener {
        void onClick(Dialog dialogInterface, LorralorEditText edit1, LorralorEditText edit2);
    }
}
