package kr.co.callalin.mdev.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

/**
 * The SIM's network codes and phone number; null where the device has no SIM or the app lacks
 * the permission.
 */
public class NXTelephonyUtil {

    private NXTelephonyUtil() {
    }

    /**
     * The first three digits of the SIM operator (mobile country code).
     */
    @Nullable
    public static String getMcc(@Nullable Context context) {
        String simOperator = getSimOperator(context);
        // The SIM operator is the country code followed by the network code, so "310260" gives
        // "310". Fewer than three characters give null.
        return simOperator == null || simOperator.length() < 3 ? null : simOperator.substring(0, 3);
    }

    /**
     * The digits after the country code (mobile network code).
     */
    @Nullable
    public static String getMnc(@Nullable Context context) {
        String simOperator = getSimOperator(context);
        // Takes the rest after the three-digit country code, two or three digits, so "310260"
        // gives "260". Fewer than four characters give null.
        return simOperator == null || simOperator.length() < 4 ? null : simOperator.substring(3);
    }

    /**
     * The lint checks are silenced because a missing permission is caught below as a
     * SecurityException.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Nullable
    public static String getPhoneNumber(@Nullable Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager == null) {
            return null;
        }
        try {
            String number = telephonyManager.getLine1Number();
            // An empty number counts as none.
            return number == null || number.isEmpty() ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }

    @Nullable
    private static String getSimOperator(@Nullable Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        // Only a READY SIM is read. An absent, locked or not yet loaded SIM gives null.
        if (telephonyManager == null || telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return null;
        }
        return telephonyManager.getSimOperator();
    }

    @Nullable
    private static TelephonyManager getTelephonyManager(@Nullable Context context) {
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
