package io.lorralor.android.util;

import android.view.View;
import android.view.ViewGroup;

import io.lorralor.android.model.User;

/**
 * View helpers shared by the app's screens.
 */
public class UIHelper {
    /**
     * Detaches the view from its parent, if it has one.
     */
    public static void removeFromSuperView(View view) {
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
}
