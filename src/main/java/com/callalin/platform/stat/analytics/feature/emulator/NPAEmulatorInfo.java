package com.callalin.platform.stat.analytics.feature.emulator;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.callalin.platform.stat.analytics.util.NPALogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 에뮬레이터 구분 로직.
 * Launcher 패키지, build 정보, 루팅 여부, baseband, telephony type, CPU abi, 센서 정보 등 복수의 정보를 취합하여 판정한다.
 */
public enum NPAEmulatorInfo {
    INSTANCE;

    //기본적으로 활용하는 에뮬레이터 feature들을 보관
    private String[] emulatorFeatures = {"bluestacks","mmstore","momo","ldplayer","nox","genymotion","aosp"};

    //su binary 확인에 활용하는 경로 배열
    private String[] binaryPaths = {
            "/data/local/",
            "/data/local/bin/",
            "/data/local/xbin/",
            "/sbin/",
            "/su/bin/",
            "/system/bin/",
            "/system/bin/.ext/",
            "/system/bin/failsafe/",
            "/system/sd/xbin/",
            "/system/usr/we-need-root/",
            "/system/xbin/",
            "/system/app/Superuser.apk",
            "/cache",
            "/data",
            "/dev"
    };

    //결과값 상수 모음
    public static final String VALUE_GOOGLE_PLAY_GAMES_EMULATOR = "Gpg"; //google play games emulator
    public static final String VALUE_NO_EMULATOR = "NoEmulator";
    public static final String NAME_EMULATOR_UNKNOWN = "Unknown_Emulator";
    public static final String NAME_EMULATOR_NOX = "Nox";
    public static final String NAME_EMULATOR_MEMU = "Memu";
    public static final String NAME_EMULATOR_LDPLAYER = "Ldplayer";
    public static final String NAME_EMULATOR_BLUESTACKS = "Bluestacks";
    public static final String NAME_EMULATOR_AOSP = "Aosp";
    public static final String NAME_EMULATOR_GENYMOTION = "Genymotion";
    public static final String NAME_EMULATOR_MOMO = "Momo";

    //Launcer 패키지명 상수 모음
    public static final String PACKAGE_LAUNCHER_NOX = "com.vphone";
    public static final String PACKAGE_LAUNCHER_MEMU = "com.microvirt";
    public static final String PACKAGE_LAUNCHER_LDPLAYER = "com.ldmnq";
    public static final String PACKAGE_LAUNCHER_BLUESTACKS = "com.bluestacks";

    //메서드 및 인스턴스 모음
    public static NPAEmulatorInfo getInstance(){return INSTANCE;}

    /**
     * Detect Emulator with priority(Main logic)
     * ( Launcher info, Google play games, Basic emulator build info, baseband, telephony type, CPU X86 abi, Rooting device )
     * @param context
     * @return emulator name, VALUE_GOOGLE_PLAY_GAMES_EMULATOR, NAME_EMULATOR_UNKNOWN or VALUE_NO_EMULATOR
     */
    public String detectEmulator(Context context)
    {
        //filtered result = main data
        String emulatorDetectResult = VALUE_NO_EMULATOR;

        //get Launcer & genral emulator info - Main info
        String launcherInfo = getLauncherPackageName(context);
        // A null launcher (nothing resolved for HOME) gives a null name here, so detection falls
        // through to the next checks.
        String generalInfo = getGeneralEmulatorName(launcherInfo);

        //check Basic emulator info
        boolean basicEmuCheckResult = checkBasicEmulator();

        //에뮬레이터가 아니라고 판단한 경우
        String falseEmuInfo = VALUE_NO_EMULATOR;
        //에뮬레이터로 판단했지만 종류를 알 수 없는 경우
        String unknown_name = NAME_EMULATOR_UNKNOWN;
        // The priority order is as follows. A known HOME launcher is checked first, then the Play
        // Games PC feature, then Build fields, and last the weaker hardware heuristics. An earlier
        // match skips all later checks.
        if(generalInfo != null)
        {
            //general emulator start point
            NPALogger.d("GeneralEmulator Name : " + generalInfo);
            emulatorDetectResult = generalInfo;
        }
        else if(detectGooglePlayGamesEmulator(context) == true)
        {
            NPALogger.d("Google play games Emulator Detected!");
            emulatorDetectResult = VALUE_GOOGLE_PLAY_GAMES_EMULATOR;
        }
        else if(basicEmuCheckResult == true)
        {
            NPALogger.i("Basic Emulator : " + basicEmuCheckResult);

            //filter sensor info and request values
            String sensorCheck = detectEmulatorFeature(context, launcherInfo);
            //Sensor detected - general emulator되는 경우
            if(sensorCheck != null)
                emulatorDetectResult = sensorCheck;
            else
                emulatorDetectResult = unknown_name;
        }
        else
        {
            boolean basebandCheckRes = doesBasebandVersionExist();
            boolean cpuCheckRes = checkCpuAbix86();
            boolean telephonyCheckRes = doesTelephonyTypeExist(context);
            boolean rootingCheckResult = checkRooting();
            boolean emulatorCheckResult = false;
            NPALogger.i("Check Baseband Version : " + basebandCheckRes + ", Telephony type exist : " + telephonyCheckRes + ", Rooted Device : " + rootingCheckResult + ", x86 abi : " + cpuCheckRes);

            //only X86 abi device(maybe emulator), rooting device(maybe emulator), baseband without telephony type device - (maybe emulator)
            if(cpuCheckRes == true)
                emulatorCheckResult = true;
            else if(rootingCheckResult == true)
                emulatorCheckResult = true;
            else if(basebandCheckRes == true && telephonyCheckRes == false)
                emulatorCheckResult = true;

            if(emulatorCheckResult == true)
            {
                // The fallback heuristics only decide that this is an emulator. The name still
                // comes from sensor and launcher data, and it becomes Unknown_Emulator when that
                // yields nothing.
                emulatorDetectResult = detectEmulatorFeature(context, launcherInfo);
                if(emulatorDetectResult == null)
                    emulatorDetectResult = unknown_name;

                NPALogger.i("Filtered Emulator Info : " + emulatorDetectResult);
            }
            else
            {
                NPALogger.i("This Real Device! No Emulator");
                emulatorDetectResult = falseEmuInfo;
            }
        }

        return emulatorDetectResult;
    }

    /**
     * for Google play games emulator feature check
     * @param context
     * @return
     */
    public boolean detectGooglePlayGamesEmulator(Context context)
    {
        PackageManager packageManager = context.getPackageManager();
        // The result depends only on this system feature flag, so it is present only on the Google
        // Play Games PC runtime.
        return packageManager.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
    }

    /**
     * check emulator detail(Sensor, launcher Info)
     * @param contex
     * @return filtered emulator name, or null if nothing was found
     */
    public String detectEmulatorFeature(Context contex, String launcher)
    {

        //emulatorFeature with priority
        List<String> finalEmulFeature = new ArrayList<>();

        //SensorInfo store points
        List<String> sensorInfo = checkSensorInfo(contex);
        if(sensorInfo != null)
            finalEmulFeature.addAll(sensorInfo);

        //launcher Info store points
        String launcherResult = findLauncherAppList(contex, launcher);
        if(launcherResult != null)
        {
            finalEmulFeature.add(launcherResult);
        }

        //Sorted data result func call
        String filterdRes = filterEumlatorInfo(finalEmulFeature);

        return filterdRes;
    }

    /**
     * check rooting
     * if current device's rooting detect, return true, otherwise func return false
     * @return
     */
    public boolean checkRooting()
    {
        boolean result = false;
        boolean hasTestKeys = detectTestKeys();
        boolean hasSuBinary = checkForSuBinary();

        NPALogger.i("find TestKey : " + hasTestKeys + ", Su binary :" + hasSuBinary);

        // Either a test-keys build or an su binary on any listed path counts as rooted.
        if(hasTestKeys == true || hasSuBinary == true)
            result = true;

        return result;
    }

    /** test-keys로 빌드된 기기인지 확인.
     *  use build's 'TAGS' value
     * @return true if TAGS contains "test-keys"
     */
    public boolean detectTestKeys()
    {
        boolean result = false;
        String testKeyValue = Build.TAGS;
        NPALogger.d("Build Tags : " + testKeyValue);

        // TAGS may be null on some builds, so it is checked before the substring test.
        if (testKeyValue != null && testKeyValue.contains("test-keys"))
            result = true;

        return result;
    }

    /**
     * check su binary in idendified path
     * @return
     */
    public boolean checkForSuBinary()
    {
        return checkForBinary("su");
    }


    /**
     * check exist binary func by path's list
     * @param filename
     * @return exist su binary's path, true. otherwise false
     */
    public boolean checkForBinary(String filename)
    {
        boolean result = false;
        // The search stops at the first path where the file exists. Only one hit is logged.
        for(String path : binaryPaths)
        {
            // This builds path + name, for example "/system/xbin/su". The Superuser.apk entry
            // becomes "/system/app/Superuser.apk/su".
            File suBinary = new File(path, filename);
            boolean fileExist = suBinary.exists();
            if(fileExist == true)
            {
                NPALogger.i("file exist path : " + suBinary + ", fileExist : " + fileExist);

                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * check basic emulator build info values
     * @return true if current device is emulator
     */
    public boolean checkBasicEmulator()
    {
        boolean result = false;
        // The checks short-circuit. The first field that matches returns true, and the remaining
        // Build fields are not read.
        result = Build.FINGERPRINT.startsWith("generic");
        if (result) return true;
        result |= Build.MODEL.contains("google_sdk");
        if (result) return true;
        result |= Build.MODEL.toLowerCase().contains("droid4x");
        if (result) return true;
        result |= Build.MODEL.contains("Emulator");
        if (result) return true;
        result |= Build.MODEL.contains("Android SDK built for x86");
        if (result) return true;
        result |= Build.MANUFACTURER.contains("Genymotion");
        if (result) return true;
        result |= Build.HARDWARE.equals("goldfish");
        if (result) return true;
        result |= Build.HARDWARE.equals("vbox86");
        if (result) return true;
        result |= Build.PRODUCT.equals("sdk");
        if (result) return true;
        result |= Build.PRODUCT.equals("google_sdk");
        if (result) return true;
        result |= Build.PRODUCT.equals("sdk_x86");
        if (result) return true;
        result |= Build.PRODUCT.equals("vbox86p");
        if (result) return true;
        // This matches any model name containing "x86", not only the SDK images above.
        result |= Build.MODEL.contains("x86");
        if (result) return true;
        result |= Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic");
        if (result) return true;
        result |= "google_sdk".equals(Build.PRODUCT);
        return result;
    }

    /**
     * check baseband version
     * @return Do the baseband version exist? true or false
     */
    public boolean doesBasebandVersionExist()
    {
        String baseband = Build.getRadioVersion();
        NPALogger.i("base band : " + baseband );

        // Both null and "" count as no baseband. Emulator images often report neither.
        return baseband != null && !baseband.isEmpty();
    }

    /** Check telephony manager's type
     *  * <p>One of
     * * {@link TelephonyManager#PHONE_TYPE_NONE},
     * * {@link TelephonyManager#PHONE_TYPE_GSM},
     * * {@link TelephonyManager#PHONE_TYPE_CDMA},
     * * {@link TelephonyManager#PHONE_TYPE_SIP}.
     * @return Do the telephony manager type exist?, true, others : false
     */
    public boolean doesTelephonyTypeExist(Context context)
    {
        //check phone type.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = telephonyManager.getPhoneType();

        boolean result = false;
        String type = "";
        // Phone types not listed here, as well as PHONE_TYPE_NONE, give false.
        switch(phoneType)
        {
            case TelephonyManager.PHONE_TYPE_NONE :
                type = "PHONE_TYPE_NONE";
                break;
            case TelephonyManager.PHONE_TYPE_GSM :
                type = "PHONE_TYPE_GSM";
                result = true;
                break;
            case TelephonyManager.PHONE_TYPE_CDMA :
                type = "PHONE_TYPE_CDMA";
                result = true;
                break;
            case TelephonyManager.PHONE_TYPE_SIP :
                type = "PHONE_TYPE_SIP";
                result = true;
                break;
        }

        NPALogger.i("Current Telephony type : " + type);

        return result;
    }

    /**
     * launcher 패키지명으로 알려진 에뮬레이터 이름 확인
     * @return emulator name, or null if the package is not a known emulator launcher
     */
    public String getGeneralEmulatorName(String launcherInfo)
    {
        if(launcherInfo == null)
            return null;

        String launcherName = null;
        // This is a substring match, so any package containing a prefix, for example
        // "com.bluestacks.home", maps to that emulator. The first prefix in this order wins.
        if(launcherInfo.contains(PACKAGE_LAUNCHER_NOX))
            launcherName = NAME_EMULATOR_NOX;
        else if(launcherInfo.contains(PACKAGE_LAUNCHER_MEMU))
            launcherName = NAME_EMULATOR_MEMU;
        else if(launcherInfo.contains(PACKAGE_LAUNCHER_LDPLAYER))
            launcherName = NAME_EMULATOR_LDPLAYER;
        else if(launcherInfo.contains(PACKAGE_LAUNCHER_BLUESTACKS))
            launcherName = NAME_EMULATOR_BLUESTACKS;

        return launcherName;
    }

    /**
     * 기본 HOME launcher의 패키지명 확인
     * @param context
     * @return launcher package name, or null
     */
    public String getLauncherPackageName(Context context)
    {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // This resolves the default HOME activity. With several launchers and no default set, it
        // may resolve to a chooser instead of a launcher package.
        final ResolveInfo res = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

        String packageName = null;
        // This is null when nothing resolves, and callers handle null as "no launcher info".
        if(res != null && res.activityInfo != null)
            packageName = res.activityInfo.packageName;

        NPALogger.i("Launcher Package Name : " + packageName);

        return packageName;
    }

    /**
     * 설치된 launcher 앱 목록에서 첫 번째로 발견되는 에뮬레이터 정보 확인
     * @return emulator name or feature, otherwise the given default value
     */
    public String findLauncherAppList(Context context, String result)
    {
        String packageInfo = result;
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
        if(apps == null)
        {
            NPALogger.e("NPAEmulatorInfo.findLauncerAppList(), ResoulveInfo is Null.");
            return packageInfo;
        }

        // Only the first launcher activity that maps to an emulator counts. The order follows what
        // the PackageManager returns, so the result can change if the installed apps change.
        for(ResolveInfo info : apps)
        {
            ActivityInfo total_info = info.activityInfo;
            if(total_info == null)
                continue;

            String package_name = total_info.packageName;
            NPALogger.d("Check Package Name : " + package_name + ", total_Info : " + total_info.toString());
            // A known launcher package prefix comes first and gives a display name such as "Nox".
            // Failing that, a lowercase feature keyword such as "nox" is used, which
            // filterEumlatorInfo maps back to the same display name.
            String emulatorInfoName = getGeneralEmulatorName(package_name);  //1차확인. 패키지 명으로 에뮬레이터 구분하기
            if(emulatorInfoName == null)
            {
                emulatorInfoName = getEmulatorType(package_name);
                if(emulatorInfoName == null)
                    continue;
            }

            packageInfo = emulatorInfoName;
            break;
        }

        return packageInfo;
    }

    /**
     * 에뮬레이터 구분에 활용되는 emulatorFeatures 타입 찾아오는 로직
     * 여기서는 주로 launcerInfo나 Sensor 정보를 활용
     * @param info : Sensor, launcherInfo등.
     * @return
     */
    public String getEmulatorType(String info)
    {
        String result = null;
        if(info == null)
            return result;

        // Matching is case-insensitive on the data and stops at the first keyword in array order.
        // For example, "Goldfish AOSP accelerometer" gives "aosp".
        for(String feature : emulatorFeatures)
        {
            if(info.toLowerCase().contains(feature))
            {
                NPALogger.i("Emulator feature : " + feature + ", Data : " + info);
                result = feature;
                break;
            }
        }

        return result;
    }

    /**
     * 센서 정보 기반 에뮬레이터 구분
     * @param context
     * @return found emulator features, or null if none
     */
    public List<String> checkSensorInfo(Context context)
    {
        //Get Sensor manager, list
        SensorManager sensorManager = (SensorManager) context.getSystemService(context.SENSOR_SERVICE);
        // Only the accelerometer and linear acceleration sensors are inspected. Their toString()
        // includes the vendor and name strings that emulators fill in.
        List<String> typeNameList = new ArrayList<>();

        //1. 가속도 센서
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if(sensor != null)
        {
            String info = sensor.toString();
            info = getEmulatorType(info);
            if(info != null)
                typeNameList.add(info);
        }

        //2. 선형 가속도 센서
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        if(sensor != null)
        {
            String info = sensor.toString();
            info = getEmulatorType(info);
            if(info != null)
                typeNameList.add(info);
        }

        //return value func
        if(typeNameList.isEmpty())
            typeNameList = null;

        return typeNameList;
    }

    /**
     * 수집된 feature 중 우선순위에 따라 하나의 에뮬레이터 이름을 선택
     * @param findEmulFeature
     * @return filtered_result
     */
    public String filterEumlatorInfo(List<String> findEmulFeature)
    {
        String filterResult = "";
        int preDetectedFactor = -9999;

        //priority values
        int genyPri = 3;    //known emulator name : stops the search
        int aospPri = 2;    //aosp or other data already detected
        int normalPri = 1; //Considered General type info. main check info

        // Null or empty input returns null, which callers turn into NAME_EMULATOR_UNKNOWN. A
        // non-empty list always takes one of the branches below for its first entry.
        if(findEmulFeature == null || findEmulFeature.isEmpty() == true)
            return null;

        // Named emulators (momo/mmstore, bluestacks, genymotion, memu, nox) end the loop at once,
        // so the first such entry wins over everything else. "aosp" and any other string only
        // record a candidate and keep scanning.
        for(String dataString : findEmulFeature)
        {
            // The checks are case-sensitive, so they match the lowercase keywords from
            // emulatorFeatures, not display names such as "Nox".
            if(dataString.contains("momo") || dataString.contains("mmstore"))
            {
                if(preDetectedFactor >= genyPri)
                    continue;

                filterResult = NAME_EMULATOR_MOMO;
                break;
            }
            else if(dataString.contains("bluestacks"))
            {
                if(preDetectedFactor >= genyPri)
                    continue;

                filterResult = NAME_EMULATOR_BLUESTACKS;
                break;
            }
            else if(dataString.contains("genymotion"))
            {
                if(preDetectedFactor >= genyPri)
                    continue;

                filterResult = NAME_EMULATOR_GENYMOTION;
                break;
            }
            else if(dataString.contains("memu"))
            {
                if(preDetectedFactor >= genyPri)
                    continue;

                filterResult = NAME_EMULATOR_MEMU;
                break;
            }
            else if(dataString.contains("nox"))
            {
                if(preDetectedFactor >= genyPri)
                    continue;

                filterResult = NAME_EMULATOR_NOX;
                break;
            }
            else if(dataString.contains("aosp"))
            {
                if(preDetectedFactor >= aospPri)
                    continue;

                filterResult = NAME_EMULATOR_AOSP;
                preDetectedFactor = aospPri;
            }
            else
            {
                //use first Data
                if(preDetectedFactor >= normalPri)
                    continue;

                filterResult = dataString;
                preDetectedFactor = 2;
            }
        }

        return filterResult;
    }

    /**
     * get cpu info and check cpu abi 구분하는 로직
     * @return is supported x86 system abi? true, otherwise false
     */
    public boolean checkCpuAbix86()
    {
        boolean result = false;
        String[] deviceApis = Build.SUPPORTED_ABIS;
        // Every supported ABI is checked, not only the primary one. This catches x86 images that
        // also run ARM code through translation.
        for(String deviceAbi : deviceApis)
        {
            NPALogger.i("Check CPU Abi : " + deviceAbi);
            if(deviceAbi.contains("x86"))
            {
                result = true;
                break;
            }
        }

        return result;
    }
}
