/*
 * TextView that swaps in a bundled font asset for some device languages, applied once from both
 * constructors.
 */
package io.lorralor.sdk.common.custom.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

public class LorralorTextView extends androidx.appcompat.widget.AppCompatTextView {
    public LorralorTextView(Context context) {
        super(context);
        this.init(context);
    }
    public LorralorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }
    private void init(Context context){
        String language = Locale.getDefault().getISO3Language();
        // Only Korean, English and Japanese default locales, matched by ISO 639-2 code, get the
        // asset font; any other language keeps the inherited typeface. The asset is loaded anew
        // for each view constructed.
        if(language.equals("kor") || language.equals("eng") || language.equals("jpn")){
            AssetManager am = context.getResources().getAssets();
            Typeface typeface = Typeface.createFromAsset(am, String.format("fonts/NotoSansKR-Regular-Hestia.otf"));
            setTypeface(typeface);
        }
    }
}
