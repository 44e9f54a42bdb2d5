package kr.co.callalin.mdev.android.web.jsinterface;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.web.NUIFileChooser;

import java.lang.ref.WeakReference;

@Deprecated
public class NXPToyGalleryJsInterface implements NXPWebJavascriptInterface {
    private static final String NAME = "toyGalleryJS";

    /**
     * Held weakly so this bridge does not keep the activity alive; a collected or finishing
     * activity makes callGallery return without opening anything.
     */
    private WeakReference<Activity> weakActivity;
    private String requestPermissionTitle;
    private NXPToyGalleryJsListener listener;

    public interface NXPToyGalleryJsListener {
        void onResult(String result, String tag);
    }

    public NXPToyGalleryJsInterface(@NonNull Activity activity, @Nullable String requestPermissionTitle, NXPToyGalleryJsListener nxpToyGalleryJsListener) {
        weakActivity = new WeakReference<>(activity);
        this.requestPermissionTitle = requestPermissionTitle;
        listener = nxpToyGalleryJsListener;
    }

    @JavascriptInterface
    public void callGallery() {
        callGallery(null);
    }

    @JavascriptInterface
    public void callGallery(final String tag) {
        Activity activity = weakActivity.get();

        if (activity == null || activity.isFinishing()) {
            return;
        }

        NUIFileChooser.INSTANCE.show(activity, requestPermissionTitle, "image/*", result -> {
            // The listener is read when the result arrives, and the result is dropped if it is
            // null.
            NXPToyGalleryJsListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onResult(result, tag);
            }
        });
    }

    @Override
    public @NonNull String getName() {
        return NAME;
    }
}
