/*
 * Exposes a JavaScript bridge object, under the name returned by getName, that lets web content
 * open a file chooser limited to images. The picked result comes back through a listener. The
 * activity is held only weakly, so a call made after the activity is collected or while it is
 * finishing does nothing. The optional params string from the page is handed back unchanged next
 * to the result, so the page can match replies to its requests.
 */
package com.callalin.platform.ui.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface;

import java.lang.ref.WeakReference;

public class NUIGalleryJsInterface implements NUIWebJavascriptInterface {

    private static final String NAME = "toyGalleryJS";

    private final WeakReference<Activity> weakActivity;
    private final String requestPermissionTitle;
    private final NXPToyGalleryJsListener listener;

    public NUIGalleryJsInterface(@NonNull Activity activity, @Nullable String requestPermissionTitle, NXPToyGalleryJsListener listener) {
        this.weakActivity = new WeakReference<>(activity);
        this.requestPermissionTitle = requestPermissionTitle;
        this.listener = listener;
    }

    @JavascriptInterface
    public void callGallery() {
        // A page that calls without arguments gets null as params in the listener callback.
        callGallery(null);
    }

    @JavascriptInterface
    public void callGallery(final String params) {
        Activity activity = weakActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The listener is checked only inside the callback, so a null listener still lets the
        // chooser open but drops its result.
        NUIFileChooser.INSTANCE.show(activity, requestPermissionTitle, "image/*", result -> {
            if (listener != null) {
                listener.onResult(result, params);
            }
        });
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    public interface NXPToyGalleryJsListener {
        void onResult(String result, String params);
    }
}
