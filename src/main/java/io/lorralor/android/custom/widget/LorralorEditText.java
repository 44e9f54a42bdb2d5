package io.lorralor.android.custom.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import io.lorralor.sdk.common.custom.widget.MTKBoxedTextField;

import java.util.Locale;

/**
 * Edit text in the bundled Noto Sans font for Korean, English and Japanese, like LorralorTextView.
 */
public class LorralorEditText extends AppCompatEditText {
    public LorralorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These are three-letter ISO codes such as "kor", not "ko". Any other language keeps the
        // default typeface.
        String language = Locale.getDefault().getISO3Language();
        if (language.equals("kor") || language.equals("eng") || language.equals("jpn")) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansKR-Regular-Hestia.otf"));
        }
    }

    /**
     * Rejects typed or pasted emoji, as the SDK's boxed text field does (replacing any filters set before).
     */
    public void disableEmoji() {
        // android:maxLength is also an InputFilter, so a length limit from XML is dropped here.
        setFilters(new InputFilter[]{new MTKBoxedTextField.EmojiExcludeFilter()});
    }
}
