/*
 * A button that swaps its typeface for a bundled font asset. The font is chosen from the device
 * language and a font-weight attribute. Only Korean, English and Japanese devices get a custom
 * font; for any other language, init does nothing and the theme's typeface stays.
 */
package io.lorralor.android.custom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import io.lorralor.android.R;

import java.util.Locale;

public class LorralorButton extends AppCompatButton {

    private Context context;

    public LorralorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        this.context = context;

        // getISO3Language returns three-letter codes such as "kor", so the checks below compare
        // against those codes.
        String language = Locale.getDefault().getISO3Language();

        if (language.equals("kor") || language.equals("eng") || language.equals("jpn")) {

            // set default
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
            // Index 0 is the first attribute in the CustomView styleable. When it is missing or
            // empty, the weight falls back to the regular weight string.
            String fontWeight = typedArray.getString(0);

            if ((fontWeight == null) || (TextUtils.isEmpty(fontWeight))) {
                fontWeight = context.getString(R.string.font_weight_regular);
            }

            // This Korean regular font is also kept when the weight matches none of the three
            // known names.
            String fontName = "fonts/NotoSansKR-Regular-Hestia.otf";

            if (language.equals("kor") || language.equals("eng")) {

                if (fontWeight.equals(context.getString(R.string.font_weight_regular))) {
                    fontName = "fonts/NotoSansKR-Regular-Hestia.otf";
                } else if (fontWeight.equals(context.getString(R.string.font_weight_medium))) {
                    fontName = "fonts/NotoSansKR-Medium-Hestia.otf";
                } else if (fontWeight.equals(context.getString(R.string.font_weight_bold))) {
                    fontName = "fonts/NotoSansKR-Bold-Hestia.otf";
                }

            } else if (language.equals("jpn")) {

                // Japanese devices get the JP font files, with the same regular, medium and bold
                // choice.
                if (fontWeight.equals(context.getString(R.string.font_weight_regular))) {
                    fontName = "fonts/NotoSansJP-Regular-min.ttf";
                } else if (fontWeight.equals(context.getString(R.string.font_weight_medium))) {
                    fontName = "fonts/NotoSansJP-Medium-min.ttf";
                } else if (fontWeight.equals(context.getString(R.string.font_weight_bold))) {
                    fontName = "fonts/NotoSansJP-Bold-min.ttf";
                }
            }

            // The font is loaded from assets each time a button is built. Typeface.createFromAsset
            // throws a RuntimeException if the file is missing.
            Typeface typeface = Typeface.createFromAsset(context.getResources().getAssets(), fontName);
            this.setTypeface(typeface);
        }
    }
}
