package com.callalin.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

/**
 * Package facts: the host's version code and whether the SDK's test controller app is installed
 * (which turns on WebView debugging).
 */
public final class NXPackageUtil {
    /** The package of the SDK's test controller app. */
    public static final String TOY_CONTROLLER_PACKAGE_NAME = "com.callalin.toy.controller";

    private NXPackageUtil() {
    }

    /**
     * The host's version code, or Integer.MIN_VALUE when it can't be read.
     */
    public static int getAppVersionCode(@NonNull Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode carries versionCodeMajor in its upper 32 bits. The cast keeps
            // only the lower 32, which are the versionCode.
            return (int) info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            // Integer.MIN_VALUE marks an unreadable version and lies below any real version code.
            return Integer.MIN_VALUE;
        }
    }

    public static boolean isToyControllerAppInstalled(@NonNull PackageManager packageManager) {
        try {
            // Only whether the lookup succeeds matters; the package info itself is ignored.
            packageManager.getPackageInfo(TOY_CONTROLLER_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
