/*
 * Stores per-placement "do not show today" dates in a private SharedPreferences file named
 * eve_pref, under keys made of "eve_today_disabled_" plus the placement ID. A lazily created
 * singleton keeps the application context and caches the preferences and one shared editor; every
 * write commits synchronously.
 */
package kr.co.callalin.npaccount.eve;

import android.content.Context;
import android.content.SharedPreferences;

import com.callalin.platform.NXPFinalizer;

public class NXPEvePrefCtl {
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    /**
     * volatile together with the double check in getInstance lets other threads see a fully built
     * instance; when the finalizer's finalize runs, the reference is cleared and the next
     * getInstance builds a new one.
     */
    private static volatile NXPEvePrefCtl instance = null;
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            instance = null;
        }
    };

    private Context mApplicationContext;
    public static final String PREF_NAME = "eve_pref";

    private NXPEvePrefCtl(Context context) {
        // Only the application context is kept, so an activity passed in is not held by the
        // singleton.
        mApplicationContext = context.getApplicationContext();
    }

    public static NXPEvePrefCtl getInstance(Context context) {
        if (instance == null) {

            synchronized (NXPEvePrefCtl.class) {
                if (instance == null) {
                    instance = new NXPEvePrefCtl(context);
                }
            }


        }

        return instance;
    }

    private SharedPreferences getPref() {
        if (pref == null) {
            pref = mApplicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }

        return pref;
    }

    /**
     * One editor is reused for all writes, and each write commits immediately.
     */
    private SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPref().edit();
        }

        return editor;
    }

    public void removeAll() {
        // Clears every key in this file, including the dates for all placements.
        getEditor().clear().commit();
    }

    /**
     * UTC YYYYMMDD format date string
     */
    public void setEveTodayDisabledDate(String placementId, String todayDate) {
        // todayDate is stored unchanged; showEve compares it case-insensitively with the current
        // UTC yyyyMMdd string.
        getEditor().putString("eve_today_disabled_" + placementId, todayDate).commit();
    }

    /**
     * if already saved, UTC YYYYMMDD format date string, else ""
     */
    public String getEveTodayDisabledDate(String placementId) {
        // A placement with no saved date returns "".
        return getPref().getString("eve_today_disabled_" + placementId, "");
    }

    public void removeEveTodayDisabledDate(String placementId) {
        getEditor().remove("eve_today_disabled_" + placementId).commit();
    }
}
