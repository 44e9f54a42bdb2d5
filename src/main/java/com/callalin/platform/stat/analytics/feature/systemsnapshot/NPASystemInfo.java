/*
 * Enum singleton that caches device, app and changing system state for snapshot and stability
 * logs. initialize stores the context, detects the emulator type and loads static device and app
 * fields. loadDynamicSystemInfo refreshes the network type, memory and storage on demand. Getters
 * return whatever was last cached, which is null until the matching load has run. Memory and
 * network lookups need the context set through initialize or setApplicationContext, while storage
 * and device info read only static platform APIs. Sizes are stored as whole-mebibyte strings.
 */
package com.callalin.platform.stat.analytics.feature.systemsnapshot;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.callalin.platform.stat.analytics.feature.emulator.NPAEmulatorInfo;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.io.File;
import java.util.Locale;

public enum NPASystemInfo {
    INSTANCE;

    public static final String META_KEY_SYSTEM_SNAPSHOT_ON = "com.callalin.platform.AnalyticsSystemSnapshotOn";

    public static final String KEY_SYSTEM_TYPE = "NXLog_SystemSnapshotM";

    public static final String KEY_OS_NAME = "os_name";
    public static final String KEY_OS_PLATFORM = "os_platform";
    public static final String KEY_DEVICE_NAME = "device_name";
    public static final String KEY_APP_VERSION = "app_version";
    public static final String KEY_APP_VERSION_CODE = "app_version_code";
    public static final String KEY_APP_NAME = "app_name";
    public static final String KEY_APP_LOCALE = "app_locale";
    public static final String KEY_COUNTRY_NAME = "country_name";

    public static final String KEY_TOTAL_MEMORY = "total_memory";
    public static final String KEY_USAGE_MEMORY = "usage_memory";
    public static final String KEY_FREE_MEMORY = "free_memory";
    public static final String KEY_TOTAL_STORAGE = "total_storage";
    public static final String KEY_USAGE_STORAGE = "usage_storage";
    public static final String KEY_FREE_STORAGE = "free_storage";

    public static final String KEY_EMULATOR_TYPE = "appplayertype";

    public static final String KEY_NETWORK_TYPE = "network_type";
    public static final String VALUE_NETWORK_TYPE_NOT_CONNECT = "not";
    public static final String VALUE_NETWORK_TYPE_WIFI_CONNECT = "wifi";
    public static final String VALUE_NETWORK_TYPE_MOBILE_CONNECT = "mobile";


    public static final String KEY_APPSTATE = "appstate";

    public static final String KEY_SYSTEM_INFO_EXTRA = "extras";

    /**
     * Plain flag that starts false; nothing in this class reads it except its getter.
     */
    private boolean systemSnapshotOn;

    private Context applicationContext;
    private String osName;
    private String osPlatform;
    private String deviceName;
    private String deviceCodeName;
    private String versionName;
    private int versionCode;
    private String appLocale;
    private String countryName;
    private String totalMem;
    private String usageMem;
    private String freeMem;
    private String totalStorage;
    private String usageStorage;
    private String freeStorage;
    private String emulatorType;

    private String networkType; // mobile or wifi or not connection

    public static NPASystemInfo getInstance() {
        return INSTANCE;
    }

    /**
     * The context stays null until initialize or setApplicationContext runs, and memory and
     * network lookups return early until then.
     */
    NPASystemInfo() {
        applicationContext = null;
    }

    public void initialize(Context _applicationContext) {
        applicationContext = _applicationContext;

        // Emulator detection runs before the device and app fields are loaded, and its result is
        // kept for getEmulatorType.
        emulatorType = NPAEmulatorInfo.getInstance().detectEmulator(_applicationContext);
        NPALogger.i("Emulator Type : " + emulatorType);

        loadDeviceInfo();
        // The boolean result is ignored, so a failed package lookup leaves the version fields at
        // null and 0.
        loadAppInfo(_applicationContext);
    }

    /**
     * A label resource id of 0 means there is no string resource, so the non-localised label is
     * used when present. If neither exists, or a lookup throws, the placeholder name is returned.
     */
    public static String getApplicationName(Context context) {
        String applicationName = "Not_Loaded_ApplicationName";

        try {

            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int stringId = applicationInfo.labelRes;

            if (stringId == 0) {
                if (applicationInfo.nonLocalizedLabel != null)
                    applicationName = applicationInfo.nonLocalizedLabel.toString();
            } else {
                applicationName = context.getString(stringId);
            }

        } catch (Resources.NotFoundException re) {
            NPALogger.e("getApplicationName Resources.NotFoundException : " + re.getMessage());
        } catch (Exception e) {
            NPALogger.e("getApplicationName Exception : " + e.getMessage());
        }

        return applicationName;
    }

    public static String getAppVersionName(Context context) {
        String appVersionName = "unknown";

        // Returns "unknown" only when the package lookup itself fails.
        PackageInfo packageInfo = getPackageInfo(context);

        if (packageInfo != null) {
            appVersionName = packageInfo.versionName;
        }

        return appVersionName;
    }

    /**
     * Looks up this app's own package with no flags; it returns null when the name is not found,
     * and other exceptions propagate.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ne) {
            NPALogger.e("getPackageInfo NameNotFoundException : " + ne.getMessage());
        }

        return packageInfo;
    }

    /**
     * Returns false for a null context or a failed lookup, leaving earlier values untouched;
     * otherwise it always returns true.
     */
    public boolean loadAppInfo(Context context) {
        boolean retVal = true;

        if (context == null) {
            return false;
        }

        PackageInfo packageInfo = getPackageInfo(context);

        if (packageInfo == null) {
            return false;
        }

        versionName = packageInfo.versionName;
        versionCode = packageInfo.versionCode;

        NPALogger.i("app_version :" + versionName + ", app_version_code:" + versionCode);

        // A locale already given through setAppLocale wins. The device default is captured only
        // when the field is null or empty, so a later change to the default locale is not picked
        // up.
        if (appLocale == null || appLocale.isEmpty()) {
            // If user don't have set True App Locale,
            // uses Default Device Locale
            NPALogger.i("App Locale is Using Default Value!");
	        appLocale = Locale.getDefault().toString();
        }

        NPALogger.i("app_locale:" + appLocale);

        return retVal;
    }

    /**
     * Reads only Build constants, so it needs no context and gives the same values on every call.
     */
    public void loadDeviceInfo() {
        osName = "Android " + Build.VERSION.RELEASE;
        osPlatform = "android";
        deviceName = Build.MODEL;
        deviceCodeName = Build.DEVICE;

        NPALogger.i("OS name : " + osName + ", OS Platform : " + osPlatform + ", Device Model : " + deviceName);
    }

    /**
     * Runs network, memory, then storage; an exception stops the remaining steps and returns
     * false, but fields already refreshed keep their new values. A false from loadMemoryInfo, when
     * there is no context, still results in true here.
     */
    public boolean loadDynamicSystemInfo() {

        try {
            loadNetWorkType();         // Dynamic Info - Network State
            loadMemoryInfo();       // Dynamic Info - Memory Info
            loadStorageInfo();      // Dynamic Info - Hdd Info
        } catch (Exception e) {
            NPALogger.e("loadConnectState Exception : " + e.toString());
            return false;
        }

        return true;
    }

    public synchronized boolean loadMemoryInfo() {
        if (applicationContext == null) {
            return false;
        }

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        // 0x100000 is 1,048,576 bytes, and integer division truncates. For example, totalMem
        // 3,221,225,472 gives "3072MB". Usage is derived from the same MemoryInfo read, so the
        // three values are consistent.
        totalMem = (mi.totalMem / 0x100000L) + "MB";
        freeMem = (mi.availMem / 0x100000L) + "MB";
        usageMem = ((mi.totalMem - mi.availMem) / 0x100000L) + "MB";

        return true;
    }

    public synchronized boolean loadStorageInfo() {
        long totalStorageHdd = loadTotalStorage();
        long freeStorageHdd = loadFreeStorage();

        // A failed StatFs read returns -1, which becomes "0MB" because -1 / 1,048,576 truncates to
        // 0 in Java.
        totalStorage = (totalStorageHdd / 0x100000L) + "MB";
        freeStorage = (freeStorageHdd / 0x100000L) + "MB";
        usageStorage = ((totalStorageHdd - freeStorageHdd) / 0x100000L) + "MB";

        return true;
    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED.
     */
    private boolean externalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private File getAvailableStorageFile() {

        // Below API 29, mounted external storage is measured; from API 29 on, or when it is not
        // mounted, the data directory is used.
        if (Build.VERSION.SDK_INT < 29) { // Build.VERSION_CODES.Q
            if (externalMemoryAvailable()) {
                return Environment.getExternalStorageDirectory();
            }
        }
        return Environment.getDataDirectory();
    }

    /**
     * Returns -1 when StatFs rejects the path with IllegalArgumentException.
     */
    private long loadFreeStorage() {
        long freeSize = -1;

        File path = getAvailableStorageFile();
        StatFs stat = null;

        try {
            stat = new StatFs(path.getPath());
            // The product is computed in long. For example, 15,000,000 available blocks × 4096
            // bytes = 61,440,000,000, well beyond int range.
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            freeSize = availableBlocks * blockSize;
        } catch (IllegalArgumentException e) {
            NPALogger.e("LoadFreeStorage Exception : " + e.toString());
        }

        return freeSize;
    }

    /**
     * Same path choice as loadFreeStorage, but it counts all blocks instead of available ones; -1
     * on IllegalArgumentException.
     */
    private long loadTotalStorage() {
        long totalSize = -1;

        File path = getAvailableStorageFile();
        StatFs stat = null;

        try {
            stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            totalSize = totalBlocks * blockSize;
        } catch (IllegalArgumentException e) {
            NPALogger.e("LoadTotalStorage Exception : " + e.toString());
        }

        return totalSize;
    }

    /**
     * Caches the result so getNetworkType returns it until the next refresh.
     */
    synchronized public void loadNetWorkType() {
        String retString = getCurrentNetworkType();
        networkType = retString;
    }

    /*
     * Return value.
     * ""   : no application context or connectivity service
     * not  : no mobile internet connection
     * wifi : wifi connection
     * mobile : mobile internet connection
     * */
    synchronized public String getCurrentNetworkType() {

        // The flags are ORed over every network the system reports, so one matching network is
        // enough. For example, cellular plus Wi-Fi ends up reported as "wifi".
        boolean networkMobile = false;
        boolean networkWifi = false;
        String retString = "";

        if (applicationContext == null) {
            NPALogger.i("loadConnectState(), application Context is null!");
            return retString;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return retString;
        }

        Network[] networkArray = connectivityManager.getAllNetworks();

        for (Network nw : networkArray) {
            if( nw == null )
                continue;

            NetworkCapabilities cap = connectivityManager.getNetworkCapabilities(nw);

            // Networks whose capabilities come back null are skipped.
            if (cap != null)
            {
                // From API 27 on, a LoWPAN transport also counts as mobile.
                if (Build.VERSION.SDK_INT >= 27)
                {
                    networkMobile = networkMobile || cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || cap.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN);
                }
                else
                {
                    networkMobile = networkMobile || cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                }

                networkWifi = networkWifi || cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            }
        }

        NPALogger.i("Connectivity state Wifi: " + networkWifi + ", Mobile Network : " + networkMobile);

        // Wi-Fi takes precedence over mobile, and "not" is returned only when neither transport
        // was found.
        if (networkWifi) {
            retString = VALUE_NETWORK_TYPE_WIFI_CONNECT;
        } else if (networkMobile) {
            retString = VALUE_NETWORK_TYPE_MOBILE_CONNECT;
        } else {
            retString = VALUE_NETWORK_TYPE_NOT_CONNECT;
        }

        return retString;
    }

    public boolean isSystemSnapshotOn() {
        return systemSnapshotOn;
    }

    public void setSystemSnapshotOn(boolean systemSnapshotOn) {
        this.systemSnapshotOn = systemSnapshotOn;
    }

    public String getOsName() {
        return osName;
    }

    public String getOsPlatform() {
        return osPlatform;
    }

    public String getDeviceName() {
        return deviceName;
    }


    public String getDeviceCodeName() {
        return deviceCodeName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }


    public String getAppLocale() {
        return appLocale;
    }

    public void setAppLocale(String appLocale) {
        this.appLocale = appLocale;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getTotalMem() {
        return totalMem;
    }

    public String getUsageMem() {
        return usageMem;
    }

    public String getFreeMem() {
        return freeMem;
    }

    public String getTotalStorage() {
        return totalStorage;
    }

    public String getUsageStorage() {
        return usageStorage;
    }

    public String getFreeStorage() {
        return freeStorage;
    }


    public String getNetworkType() {
        return networkType;
    }

    public String getEmulatorType() {
        return emulatorType;
    }

    /**
     * setApplicationContext lets memory and network lookups work without calling initialize, but
     * it skips emulator detection and the static loads.
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

}
