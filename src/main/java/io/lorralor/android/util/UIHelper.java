package io.lorralor.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import io.lorralor.android.App;
import io.lorralor.android.R;
import io.lorralor.android.model.ParentQuestion;
import io.lorralor.android.model.User;
import io.lorralor.sdk.common.util.ImageLoader;

/**
 * View helpers shared by the app's screens.
 */
public class UIHelper {
    /**
     * Detaches the view from its parent, if it has one.
     */
    public static void removeFromSuperView(View view) {
        // A null view, or one with no ViewGroup parent, is left as it is.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * The signed-in user's profile image URL, or null without a user or image.
     */
    public static String getProfileImageURL() {
        User user = User.getCurrentUser();
        return user == null ? null : user.getProfileImageURL();
    }

    /**
     * Shows the question's attached image (when it has one and its attachedImageSize) in the
     * rounded image view above the question; hides the view otherwise.
     */
    public static void setAttachedImageInQuestion(Context context, ParentQuestion question, ImageView attachedImageView) {
        if (attachedImageView == null || context == null) {
            return;
        }
        // Both are needed: an image without attachedImageSize stays hidden.
        if (question.getAttachedImage() == null || !question.has("attachedImageSize")) {
            attachedImageView.setVisibility(View.GONE);
            return;
        }
        attachedImageView.setVisibility(View.VISIBLE);
        // The rounded background gives the outline that setClipToOutline clips the image to.
        attachedImageView.setBackground(ContextCompat.getDrawable(context, R.drawable.open_end_attached_image_round_background));
        attachedImageView.setClipToOutline(true);
        ImageLoader.Companion.get(context).load(question.getAttachedImage().getUrl(), attachedImageView);
    }

    /**
     * Takes the app's pull-to-refresh progress bar off the screen, on the main thread, so that
     * Util.showProgressBar shows its HUD again.
     */
    public static void hideRefreshProgressBar(Context context) {
        if (context == null) {
            return;
        }
        // The application must be App; any other class throws ClassCastException here.
        final App app = (App) context.getApplicationContext();
        // Posted, so it can be called from any thread, but the bar is still on screen when this
        // returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The layout is removed before the field is cleared, since afterwards it can no
                // longer be reached.
                removeFromSuperView(app.getRefreshProgressBarLayout());
                app.setRefreshProgressBarLayout(null);
                app.setRefreshProgressBar(null);
            }
        });
    }
}
