package kr.co.callalin.mdev.android.web.jsinterface;

import androidx.annotation.NonNull;

import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface;

/**
 * An object an SDK web dialog exposes to its page's JavaScript, under its name.
 */
public interface NXPWebJavascriptInterface extends NUIWebJavascriptInterface {
    /**
     * Narrows the parent's contract: the name must never be null, since the page reaches the
     * object by it.
     */
    @Override
    @NonNull
    String getName();
}
