// Stand-in for AdvancedWebView (im.delight.android.webview, JitPack only, not served by any registry):
// the WebView subclass LorralorNestedWebView extends. The app calls no member of its own, so it is the
// plain framework WebView.
package im.delight.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {
    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
