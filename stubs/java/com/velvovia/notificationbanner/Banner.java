// Stand-in for the NotificationBanner library (com.velvovia.notificationbanner, not served by any
// registry): shows a layout as a banner at the top or bottom of an activity's window, for a set time
// or until dismissed. Only the members the app calls.
package com.velvovia.notificationbanner;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class Banner {
    public static final int TOP = 1;
    public static final int BOTTOM = 2;

    private final View rootView;
    private final int position;
    private final View bannerView;
    private final PopupWindow popup;
    private int duration;

    private Banner(View rootView, Activity activity, int position, int layout) {
        this.rootView = rootView != null ? rootView : activity.getWindow().getDecorView();
        this.position = position;
        bannerView = LayoutInflater.from(activity).inflate(layout, null);
        popup = new PopupWindow(bannerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static Banner make(View rootView, Activity activity, int position, int layout) {
        return new Banner(rootView, activity, position, layout);
    }

    public View getBannerView() {
        return bannerView;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void show() {
        popup.showAtLocation(rootView, position == TOP ? Gravity.TOP : Gravity.BOTTOM, 0, 0);
        if (duration > 0) {
            bannerView.postDelayed(this::dismissBanner, duration);
        }
    }

    public void dismissBanner() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
