/*
 * Static helpers for an Android app: progress overlays, dp and pixel conversion, reverse
 * geocoding, asset lookups, network checks, bitmap rotation, resizing and encoding, JSON
 * conversion, and display text for dates, durations, money, masked contact details and lightly
 * marked-up text. The only shared state is the progress HUD reference held on the App object,
 * which showProgressBar and hideProgressBar read and replace through posts to the main looper. The
 * date helpers pass their patterns through getDateFormat so that non-US locales get a localized
 * pattern. The money helpers build on getNumberWithComma, and resizeBitmapWithDP builds on
 * convertDpToPixel.
 */
package io.lorralor.android.util;

import android.accounts.NetworkErrorException;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;

import io.lorralor.android.App;
import io.lorralor.android.R;
import io.lorralor.android.model.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    /**
     * Debugging Methods
     */
    public static void printParseObject(String simpleName, ParseObject parseObject) {

        // Logs at error level the object id, then each key with its value and the value's runtime
        // class name, or NULL when the value is unset.
        Log.e(simpleName, "object id : " + parseObject.getObjectId());

        for(String key: parseObject.keySet()) {
            if(parseObject.get(key) != null) {
                Log.e(simpleName, key + ":" + parseObject.get(key) + " // " + parseObject.get(key).getClass().getSimpleName());
            } else {
                Log.e(simpleName, key + ":" + parseObject.get(key) + " // " + "NULL");
            }
        }

        // createdAt and updatedAt are not among keySet, so they are logged separately and only
        // once the object has them.
        if(parseObject.getCreatedAt() != null)
            Log.e(simpleName, "createdAt:" + parseObject.getCreatedAt() + " // " + parseObject.getCreatedAt().getClass().getSimpleName());
        if(parseObject.getUpdatedAt() != null)
            Log.e(simpleName, "updatedAt:" + parseObject.getUpdatedAt() + " // " + parseObject.getUpdatedAt().getClass().getSimpleName());
    }

    public static void showProgressBar(Context context) {

        // A null context makes this a no-op, as in hideProgressBar.
        if(context == null)
            return;

        App app = (App) context.getApplicationContext();

        // While the App holds a refresh progress bar, no HUD is shown on top of it.
        if(app.getRefreshProgressBar() != null)
            return;

        // hideProgressBar posts its dismissal to the main looper before the show below is posted,
        // so the old HUD is dismissed and cleared before the new one is created and stored.
        if(app.getProgressHUD() != null)
            hideProgressBar(context);

        // Posting to the main looper lets callers on any thread use this, since the HUD is a view
        // and must be built on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                KProgressHUD progressHUD =  KProgressHUD.create(context)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setBackgroundColor(Color.TRANSPARENT)
                        .setDimAmount(0.5f)
                        .setAnimationSpeed(1)
                        .setCancellable(false)
                        .show();

                // The HUD is kept on the App so that a later hideProgressBar call from any screen
                // can find and dismiss it.
                app.setProgressHUD(progressHUD);
            }
        });
    }

    public static void hideProgressBar(Context context) {

        if(context == null)
            return;

        final App app = (App) context.getApplicationContext();

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The reference is read inside the posted task, so it reflects any show task
                // queued earlier on the main looper.
                KProgressHUD progressHUD = app.getProgressHUD();

                // The stored reference is cleared only when the HUD is actually showing; a stored
                // HUD that is no longer showing keeps its reference.
                if(progressHUD != null && progressHUD.isShowing()) {
                    progressHUD.dismiss();
                    app.setProgressHUD(null);
                }
            }
        });
    }






    /**
     * Coordinates
     */
    public static float convertDpToPixel(Context context, float dp) {
        // Scales by densityDpi over the 160 dpi baseline. Example: at 320 dpi the factor is 2, so
        // 10 dp gives 20 px.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    public static float convertPixelsToDp(Context context, float px) {
        // Inverse of convertDpToPixel. Example: at 480 dpi the factor is 3, so 30 px gives 10 dp.
        return px / (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }




    /**
     * Activity
     */
    public static void startActivityByDefaultWithFinish(Context context, Class activityClass) {
        // The context is cast to Activity further down, so passing any other kind of Context
        // throws ClassCastException after the new activity has been started.
        Intent intent = new Intent(context, activityClass);
        // CLEAR_TOP makes an existing instance of the target activity in the task come forward,
        // and the activities above it are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        ((Activity)context).finish();
    }




    /**
     * Address
     */

    public static HashMap<String, String> getAddress(Context context, double lat, double lng) throws IOException {

        // Stays null if any exception is thrown, so callers must treat null as a failed lookup.
        // Callers never see the declared IOException, because it is caught below.
        HashMap<String, String> result = null;



        try {

            Locale locale = Locale.getDefault();

            Geocoder geocoder = new Geocoder(context, locale);
            // Asks for up to five candidate addresses. Each field below takes the first non-empty
            // value in result order, so later results only fill gaps left by earlier ones.
            List<Address> tempList = geocoder.getFromLocation(lat, lng, 5);

            String address = null, city = null, state = null, country = null, countryCode = null,
                    subAdminArea = null, adminArea = null, locality = null, postalCode = null, knownName = null;
            // An empty result list leaves every field null, and the map is still returned with all
            // ten keys mapped to null.
            for(Address address_ : tempList) {

                // address
                if(address == null && !TextUtils.isEmpty(address_.getAddressLine(0)))
                    address = address_.getAddressLine(0);

                // city
                if(city == null && !TextUtils.isEmpty(address_.getLocality()))
                    city = address_.getLocality();

                // state
                if(state == null && !TextUtils.isEmpty(address_.getAdminArea()))
                    state = address_.getAdminArea();

                // country
                if(country == null && !TextUtils.isEmpty(address_.getCountryName()))
                    country = address_.getCountryName();

                // country code
                if(countryCode == null && !TextUtils.isEmpty(address_.getCountryCode()))
                    countryCode = address_.getCountryCode();

                // adminArea
                if(adminArea == null && !TextUtils.isEmpty(address_.getAdminArea()))
                    adminArea = address_.getAdminArea();

                // subAdminArea
                if(subAdminArea == null && !TextUtils.isEmpty(address_.getSubAdminArea()))
                    subAdminArea = address_.getSubAdminArea();

                // locality
                if(locality == null && !TextUtils.isEmpty(address_.getLocality()))
                    locality = address_.getLocality();

                // postalCode
                if(postalCode == null && !TextUtils.isEmpty(address_.getPostalCode()))
                    postalCode = address_.getPostalCode();

                // knownName
                if(knownName == null && !TextUtils.isEmpty(address_.getFeatureName()))
                    knownName = address_.getFeatureName();

            }

            // state and adminArea both come from getAdminArea, and city and locality both come
            // from getLocality, so each pair always holds the same value.
            result = new HashMap<>();
            result.put("address", address);
            result.put("city", city);
            result.put("state", state);
            result.put("country", country);
            result.put("countryCode", countryCode);
            result.put("adminArea", adminArea);
            result.put("locality", locality);
            result.put("subAdminArea", subAdminArea);
            result.put("postalCode", postalCode);
            result.put("knownName", knownName);

        } catch(NullPointerException e) {
            e.printStackTrace();
            result = null;
        } catch(Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public static String getStateAbbreviationFromState(Context context, String state) {

        String result = null;

        try {

            InputStream inputStream;

            // Reads the whole asset into memory, using available() as the buffer size, and decodes
            // it as UTF-8 JSON keyed by full state name.
            inputStream = context.getAssets().open("state_code.json");

            String json = null;
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, StandardCharsets.UTF_8);

            // A state missing from the asset makes getString throw JSONException, which is caught,
            // so the method returns null. An unreadable asset also returns null.
            result = new JSONObject(json).getString(state);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getCountryNameFromCountryCode(Context context, String countryCode) throws IOException, JSONException {

        InputStream inputStream;

        // Same asset reading as getStateAbbreviationFromState, but failures are thrown to the
        // caller and not turned into null.
        inputStream = context.getAssets().open("country_code.json");

        String json = null;
        int size = inputStream.available();
        byte[] buffer = new byte[size];
        inputStream.read(buffer);
        inputStream.close();
        json = new String(buffer, StandardCharsets.UTF_8);

        // A country code missing from the asset throws JSONException.
        return new JSONObject(json).getString(countryCode);
    }








    /***
     * Check network connection
     */

    @SuppressLint("MissingPermission")
    public static int checkNetworkEnvironment(Context context) throws NetworkErrorException {

        // Returns the type constant of the active network, and throws NetworkErrorException for
        // anything else.
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        // No active network, for example in airplane mode, counts as an error here and not as a
        // return value.
        if(info == null)
            throw new NetworkErrorException();


        if(info.getType() == ConnectivityManager.TYPE_WIFI)
            return info.getType();

        if(info.getType() == ConnectivityManager.TYPE_MOBILE)
            return info.getType();

        // Active networks other than Wi-Fi or mobile, such as Ethernet or Bluetooth, are rejected
        // in the same way as no network.
        throw new NetworkErrorException();
    }



    
    


    /***
     * Bitmap
     */

    public static Bitmap rotateBitmap(String photoPath, Bitmap bitmap) {

        Bitmap rotatedBitmap = bitmap;
        ExifInterface exif = null;


        try {
            // The EXIF data is read from the file at photoPath, not from the bitmap, so the path
            // must point to the image the bitmap was decoded from.
            exif = new ExifInterface(photoPath);

            // 6, 3 and 8 are the EXIF codes for rotations of 90, 180 and 270 degrees. Any other
            // value, including the default of 0, leaves the matrix as the identity.
            int orientation   = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            Log.e("orientation", "orientation : " + orientation);

            Matrix matrix = new Matrix();

            if (orientation == 6) {
                matrix.setRotate(90);


            }
            else if (orientation == 3) {
                matrix.setRotate(180);

            }
            else if (orientation == 8) {
                matrix.setRotate(270);

            }

            // Even with an identity matrix this goes through createBitmap. Filtering is on so that
            // rotated pixels are smoothed.
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return rotatedBitmap;
        } catch (IOException e) {
            // If the EXIF data cannot be read, the bitmap that was passed in is returned
            // unrotated.
            e.printStackTrace();
        }



        return rotatedBitmap;
    }

    public static Bitmap resizeBitmapSuitably(Bitmap bitmap) {

        // Caps the longer side at 750 px and keeps the aspect ratio. Example: 1500x1000 becomes
        // 750x500, and 600x1200 becomes 375x750.
        int max = 750;
        Bitmap bitmapResized = null;

        // A square bitmap takes the height branch, which gives the same result.
        if (bitmap.getWidth() > bitmap.getHeight()) {

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            while(width > max) {
                // Each pass scales from the original bitmap with integer arithmetic. The new width
                // is exactly max, so the loop ends after one pass.
                bitmapResized = Bitmap.createScaledBitmap(bitmap, max, height*max/ width, true);
                height = bitmapResized.getHeight();
                width = bitmapResized.getWidth();
            }
        }
        else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            while(height > max) {
                bitmapResized = Bitmap.createScaledBitmap(bitmap, width*max/ height, max, true);
                height = bitmapResized.getHeight();
                width = bitmapResized.getWidth();
            }

        }

        // Stays null when neither side exceeds 750, and in that case the original bitmap is
        // returned unchanged.
        if(bitmapResized == null)
            return  bitmap;
        else
            return bitmapResized;



    }

    public static Bitmap resizeBitmapWithDP(Context context, Bitmap bitmap, int widthDP, int heightDP) {
        // The converted sizes are truncated to whole pixels, so 10.5 px becomes 10. Filtering is
        // off, so enlargements look blocky.
        return Bitmap.createScaledBitmap(bitmap, (int) convertDpToPixel(context, widthDP), (int) convertDpToPixel(context, heightDP), false);
    }







    public static String convertBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG at quality 30 trades image detail for a short string. Base64.DEFAULT wraps the
        // output with line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    public static Bitmap convertParseFileToBitmap(ParseFile parseFile) {

        try {
            // decodeByteArray returns null for bytes that are not a decodable image, and so does
            // this method. The same null comes back when fetching the file throws ParseException.
            Bitmap bitmap = BitmapFactory.decodeByteArray(parseFile.getData(), 0, parseFile.getData().length);

            if(bitmap != null)
                return bitmap;
            else
                return null;
        } catch(ParseException e) {
            e.printStackTrace();
            return null;
        }
    }








    /**
     * Array
     */



    public static String parseTime(Context context, int mins) {

        // Splits a minute count into hours and minutes. Example: 125 becomes 2 and 5, giving "2
        // <hr> 5 <minute_short> " built from string resources.
        int hour = mins/60;
        int min = mins%60;

        String time = "";

        // A zero part is left out, so 60 gives only the hour part and 0 gives an empty string.
        if(hour > 0)
            time = time + hour + " " + context.getString(R.string.common_text_hr) + " ";

        if(min > 0)
            time = time + min + " " + context.getString(R.string.common_text_minute_short);

        // The text is split back into words and joined again with a space after each word, so the
        // result always ends in a space. An input of 0 returns a single space.
        String[] timeArr = time.split(" ");

        if(timeArr[0].startsWith("0"))
            timeArr[0] = timeArr[0].replace("0", "");

        if(timeArr.length > 1 && timeArr[1].startsWith("0"))
            timeArr[1] = timeArr[1].replace("0", "");

        time = "";

        for(String t : timeArr) {
            time = time + t + " ";
        }

        return time;

    }





    public static String[] convertJSONArrayToStrings(JSONArray jsonArray) {
        // Any JSONException while reading elements makes the whole result null.
        // convertJSONArrayToStringList returns a partial list in that case.
        try {
            ArrayList<String> array = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                array.add(jsonArray.getString(i));
            }
            return array.toArray(new String[array.size()]);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void shuffleArrayList(ArrayList arrayList) {
        // The shuffle is in place and seeded from nanoTime, so two calls in a row almost never
        // give the same order.
        long seed = System.nanoTime();
        Collections.shuffle(arrayList, new Random(seed));
    }




    public static void mkdirDefault() {
        File imageStorageDir;

        // mkdir creates one level only, so the parent folders must be created before their
        // children, in this order. Otherwise the deeper folders would fail to appear.
        imageStorageDir = new File(Environment.getExternalStorageDirectory() + "/lorralor");
        if(!imageStorageDir.exists())
            imageStorageDir.mkdir();

        imageStorageDir = new File(Environment.getExternalStorageDirectory() + "/lorralor/question");
        if(!imageStorageDir.exists())
            imageStorageDir.mkdir();

        imageStorageDir = new File(Environment.getExternalStorageDirectory() + "/lorralor/question/voice");
        if(!imageStorageDir.exists())
            imageStorageDir.mkdir();

        imageStorageDir = new File(Environment.getExternalStorageDirectory() + "/lorralor/question/video");
        if(!imageStorageDir.exists())
            imageStorageDir.mkdir();
    }

    public static String getStringForDisplayFromDate(Date date) {

        Date now = new Date();

        // The full date pattern is used only to test whether the date falls on the same calendar
        // day as now, in the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(getDateFormat("EEE, MMM dd yyyy"));

        dateFormat.setTimeZone(TimeZone.getDefault());

        Calendar minusWeek = Calendar.getInstance();
        minusWeek.setTime(now);
        minusWeek.add(Calendar.DATE, -7);

        Calendar minusYear = Calendar.getInstance();
        minusYear.setTime(now);
        minusYear.add(Calendar.YEAR, -1);

        // Same day shows only the time. Within the last seven days shows weekday, month and day.
        // Anything older shows month, day and year. A future date that is not today also falls
        // into the weekday branch.
        if(dateFormat.format(date).equals(dateFormat.format(now))) {
            return new SimpleDateFormat(getDateFormat("hh:mm aa")).format(date);
        }
        else if(date.after(minusWeek.getTime())) {
            return new SimpleDateFormat(getDateFormat("EEE, MMM dd")).format(date);
        }
        else if(date.after(minusYear.getTime())) {
            return new SimpleDateFormat(getDateFormat("MMM dd yyyy")).format(date);
        }
        else {
            return new SimpleDateFormat(getDateFormat("MMM dd yyyy")).format(date);
        }
    }

    public static String createRandomStringWithLength(int length) {

        Random random = new Random();

        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from 62 letters and digits. A length of 0 or less
            // gives an empty string.
            stringBuilder.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(random
                    .nextInt("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".length())));
        }

        return stringBuilder.toString();

    }

    public static int createRandomIntegerWithLength(int length) {

        Random random = new Random();

        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < length; i++) {
            // Only digits 1 to 9 are used, so the number never has a leading zero and keeps
            // exactly length digits. Valid lengths are 1 to 9: a length of 0 gives parseInt an
            // empty string, and 10 or more digits can exceed int, both throwing
            // NumberFormatException.
            stringBuilder.append("123456789".charAt(random
                    .nextInt("123456789".length())));
        }

        return Integer.parseInt(stringBuilder.toString());

    }



    public static List<String> convertJSONArrayToStringList(JSONArray jsonArray) {
        ArrayList<String> stringArrayList = new ArrayList<>();
        // A null array gives an empty list. A JSONException partway through is printed, and the
        // elements read so far are kept.
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i ++) {
                    stringArrayList.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return stringArrayList;
    }



    public static String timeFormatted(double seconds) {

        // Rounds up to whole seconds. Example: 59.2 becomes 60, which is 1 min 0 sec, giving
        // "(01:00)". 3725 gives "(01:02:05)", and 0 gives "(0 sec)".
        int timeInt = (int) Math.ceil(seconds);

        int secs = timeInt % 60;
        int mins = timeInt / 60 % 60;
        int hrs = timeInt / (60 * 60);

        if (hrs == 0) {
            if (mins == 0) {
                return String.format("(%d sec)", secs);
            } else {
                return String.format("(%02d:%02d)", mins, secs);
            }
        } else {
            return String.format("(%02d:%02d:%02d)", hrs, mins, secs);
        }
    }







    /**
     * Delete files in directory
     */
    public static boolean deleteFilesInDir(File fileOrDirectory) {
        // Anything that is not an existing directory, including a path that does not exist,
        // returns false without touching the file system.
        if (!fileOrDirectory.isDirectory()) {
            return false;
        }

        if(fileOrDirectory.exists()) {
            File[] files = fileOrDirectory.listFiles();
            if(files == null) {    // listFiles returns null if the directory can't be read
                return true;
            }
            // Only the direct children are visited. Both branches make the same delete call, and
            // their results are not checked.
            for(int i=0; i < files.length; i++) {
                if(files[i].isDirectory()) {
                    files[i].delete();
                } else {
                    files[i].delete();
                }
            }
        }

        return true;
    }



    public static boolean existValueInStringArray(ArrayList<String> array, String value) {
        // Compares with equals on each element, so the list must not contain null elements.
        for (int i = 0 ; i < array.size() ; i++) {
            if (array.get(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static int getContainedIndex(ArrayList<Object> array, String value) {
        for (int i = 0 ; i < array.size() ; i++) {
            // Every element is cast to String, so a list holding any other type throws
            // ClassCastException when that element is reached.
            if (((String)array.get(i)).equals(value)) {
                return i;
            }
        }
        return -1;
    }





    /**
     * Question Answer
     */
    public static ArrayList<Object> getRankOrderAnswer(ArrayList<String> answers) {
        // Maps each answer text to its position. Example: ["A", "$1.5"] gives {"A": 1, "USD1,5":
        // 2}.
        HashMap<String, Object> answerMap = new HashMap<>();
        for (int i = 0 ; i < answers.size() ; i ++) {
            String temp = answers.get(i);
            // Every "." becomes "," and every "$" becomes "USD" before the text is used as a key.
            // If two answers are the same after this rewrite, the later rank overwrites the
            // earlier one.
            if (temp.contains(".")) {
                temp = temp.replace(".", ",");
            }
            if (temp.contains("$")) {
                temp = temp.replace("$", "USD");
            }
            // ranks are 1-based
            answerMap.put(temp, i + 1);
        }

        ArrayList<Object> answerMaps = new ArrayList<>();
        // The map is wrapped in a list with that single element.
        answerMaps.add(answerMap);

        return answerMaps;
    }




    /***
     * Number formatter
     */






    public static String getNumberWithComma(String numberStr) {
        // Groups the integer part with commas and keeps the fraction text as it was. Example:
        // "1234567.89" becomes "1,234,567.89".
        if (numberStr.contains(".")) {
            // The integer part must fit a long. Text that is not a number, or a leading "." such
            // as ".5", throws NumberFormatException.
            long number = Long.parseLong(numberStr.split("\\.")[0]);
            DecimalFormat decimalFormat = new DecimalFormat("###,###");
            String number1 = decimalFormat.format(number);
            String number2 = decimalFormat.format(number);

            return number2 + "." + numberStr.split("\\.")[1];
        }
        else {
            long number = Long.parseLong(numberStr);
            return new DecimalFormat("###,###").format(number);
        }

    }

    public static String getNumberWithComma(int number) {
        // Example: 1234567 becomes "1,234,567". Negative numbers keep their sign, so -1000 becomes
        // "-1,000".
        return new DecimalFormat("###,###").format(number);
    }






    public static String getScreenDate(Context context, Date createdAt) {
        Date now = new Date();
        // Elapsed whole minutes are truncated, so anything under 60 seconds counts as 0 and shows
        // the "now" text.
        long mins = (now.getTime() - createdAt.getTime())/1000/60;
        int hour = (int) (mins/60);
        // min holds the total minutes, and hour is used only once min passes 60.
        int min = (int) mins;

        if (min == 0) {
            return context.getString(R.string.common_text_now);
        }
        else {
            // A future createdAt gives negative minutes, which land in this branch. Those dates
            // are shown as month, day and time instead of a relative text.
            if (min <= 60) {
                // min
                if (min == 1) {
                    return String.format(context.getString(R.string.android_common_text_ago), min + " " + context.getString(R.string.common_text_minute_short));
                } else if (min < 0) {
                    SimpleDateFormat sdf = new SimpleDateFormat(getDateFormat("MM dd aa hh:mm"));
                    return sdf.format(createdAt);
                } else {
                    return String.format(context.getString(R.string.android_common_text_ago), min + " " + context.getString(R.string.common_text_mins));
                }
            } else {
                // hour
                if (hour < 24) {
                    if (hour == 1) {
                        return String.format(context.getString(R.string.android_common_text_ago), hour + " " + context.getString(R.string.common_text_hour));
                    } else {
                        return String.format(context.getString(R.string.android_common_text_ago), hour + " " + context.getString(R.string.common_text_hours));
                    }
                } else {
                    // From 24 hours on, the text switches to an absolute month, day and weekday.
                    return DateFormat.format(getDateFormat("MMM dd, EEE"), createdAt).toString();
                }
            }
        }
    }


    public static String getRemainingScreenDate(Context context, Date endAt) {
        Date now = new Date();
        // Counts down to endAt. Example: 90 minutes left gives hour 1 and shows "1 <hour>", and 60
        // minutes left still shows "60 <minute_short>".
        long mins = (endAt.getTime() - now.getTime())/1000/60;
        int hour = (int) (mins/60);
        int min = (int) mins;


        if (min == 0) {
            return context.getString(R.string.common_text_now);
        }
        else {
            if (min <= 60) {
                // min
                return min + " " + context.getString(R.string.common_text_minute_short);
            } else {
                // hour
                if (hour == 1) {
                    return hour + " " + context.getString(R.string.common_text_hour);
                } else {
                    return hour + " " + context.getString(R.string.common_text_hours);
                }
            }
        }
    }

    public static String getDateFormat(String dateformat) {
        // For the US locale the skeleton is used as the pattern unchanged. Other locales get the
        // platform's best pattern, with a parenthesized weekday unwrapped.
        if (Locale.US.equals(Locale.getDefault()))
            return dateformat;

        String locallzedDateFormat = DateFormat.getBestDateTimePattern(Locale.getDefault(), dateformat);
        return locallzedDateFormat.replace("(EEE)", "EEE").replace("(EE)", "EE");
    }






    public static long getDiffToHours(long diff) {
        // Milliseconds to whole hours, truncated. Example: 5,400,000 ms becomes 1.
        return diff/1000/60/60;
    }

    public static long getDiffToMins(long diff) {
        // Milliseconds to whole minutes, truncated. Example: 90,500 ms becomes 1.
        return diff/1000/60;
    }

    public static String getIncludedDecimalStr(String keyName, Object objValue) {
        // Every branch below gives the same output: the text of objValue, cut at its first "." and
        // grouped with commas. Example: 1234.5 becomes "1,234".
        String stringValue = String.valueOf(objValue);
        // The KotlinUtils.Companion check is tested first. It returns the same format as the
        // currency branches.
        if (KotlinUtils.Companion.isNEXON()) {
            if (stringValue.contains(".")) {
                return Util.getNumberWithComma(stringValue.split("\\.")[0]);
            } else {
                return Util.getNumberWithComma(stringValue);
            }
        }

        if (keyName.equals("￦") || keyName.equals("krw")) {
            if (stringValue.contains(".")) {
                return Util.getNumberWithComma(stringValue.split("\\.")[0]);
            } else {
                return Util.getNumberWithComma(stringValue);
            }
        }else if (keyName.equals("元") || keyName.equals("twd")) {
            if (stringValue.contains(".")) {
                return Util.getNumberWithComma(stringValue.split("\\.")[0]);
            } else {
                return Util.getNumberWithComma(stringValue);
            }
        }else {
            if (stringValue.contains(".")) {
                return Util.getNumberWithComma(stringValue.split("\\.")[0]);
            } else {
                return Util.getNumberWithComma(stringValue);
            }
        }
    }

    public static String getCurrencyFromLocale() {
        // Only the country part of the default locale is compared, so any language used with the
        // Korea country gives the won sign.
        if (Locale.getDefault().getCountry().equals(Locale.KOREA.getCountry())) {
            return "￦";
        } else {
            return "$";
        }
    }
    public static String getCurrencyDisplayStr(String currency) {
        // Null or empty gives "$". "krw" or "￦" gives "￦", "twd" gives "元", and any other value
        // gives "$".
        if (TextUtils.isEmpty(currency)) {
            return "$";
        } else {
            if (currency.equals("krw") || currency.equals("￦")) {
                return "￦";
            }else if (currency.equals("twd") || currency.equals("")) {
                return "元";
            } else {
                return "$";
            }
        }
    }

    public static String getOSVersion() {
        String result;
        result = Build.VERSION.RELEASE;

        // A release with a single part gains ".0", so "9" becomes "9.0". A release that already
        // has a dot, such as "8.1", is returned as it is.
        String[] array = result.split("\\.");
        if (array.length == 0) {
            result = result + ".0.0";
        } else if (array.length == 1) {
            result = result + ".0";
        }

        return result;
    }

    public static String getTextWithRuleApplied(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        } else {
            String oldText = text;
            // Escaped newlines arriving as the two characters backslash and n are turned into real
            // newlines first, so the final step can convert them to <br>.
            if (oldText.contains("\\n")) {
                oldText = oldText.replace("\\n", "\n");
            }

            String newText_0 = "";

            // Text is split at each anchor opening. Angle brackets are escaped everywhere except
            // inside the anchors themselves, so only the link markup stays as live HTML.
            String[] newText_0_array = oldText.split("<a href");

            for (int i = 0 ; i < newText_0_array.length ; i ++) {
                if (i == 0) {
                    newText_0_array[i] = newText_0_array[i].replace("<", "&#60;").replace(">", "&#62;");
                    newText_0 = newText_0 + newText_0_array[i];
                } else {

                    String[] arr = newText_0_array[i].split("</a>");

                    // Link targets inside an anchor get a basic_webview_scheme_ prefix before
                    // their http or https scheme.
                    arr[0] = arr[0].replace("https://", "basic_webview_scheme_https://");
                    arr[0] = arr[0].replace("http://", "basic_webview_scheme_http://");


                    // Only the text between the first and second </a> of a segment is kept after
                    // the anchor. A segment with no text after </a> gets a closing tag alone.
                    if (arr.length > 1) {
                        arr[1] = arr[1].replace("<", "&#60;").replace(">", "&#62;");

                        newText_0_array[i] = arr[0] + "</a>" + arr[1];
                    } else {
                        newText_0_array[i] = arr[0] + "</a>";
                    }



                    newText_0 = newText_0 + "<a href" + newText_0_array[i];
                }
            }


            boolean isLoop = true;

            while (isLoop) {
                if (!newText_0.contains("**")) {
                    isLoop = false;
                } else {
                    int startIndex = newText_0.indexOf("**");
                    // Each pass turns the first "**" into <b> and the next "**" into </b>. With an
                    // odd count the last "**" has no partner and is left as it is.
                    if (newText_0.indexOf("**", startIndex + 2) < 0) {
                        break;
                    }
                    // After the opening tag is inserted, the next "**" found is the partner of the
                    // one just replaced. Example: "**hi** x" becomes "<b>hi</b> x".
                    newText_0 = newText_0.substring(0, startIndex) + "<b>" + newText_0.substring(startIndex + 2);
                    int endIndex = newText_0.indexOf("**");

                    newText_0 = newText_0.substring(0, endIndex) + "</b>" + newText_0.substring(endIndex + 2);
                }
            }

            // Newlines become <br> only after bold markers are handled, so a bold pair can span
            // lines.
            return newText_0.replace("\n", "<br>");
        }
    }

    public static String convertStringArrayListToString(ArrayList<String> answers) {
        // Produces JSON array text that convertStringToStringArrayList reads back into the same
        // list.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0 ; i < answers.size() ; i ++) {
            jsonArray.put(answers.get(i));
        }

        return jsonArray.toString();
    }

    public static ArrayList<String> convertStringToStringArrayList(String answerStr) {
        ArrayList<String> lstString = new ArrayList<>();
        // Null or empty text gives an empty list. Text that is not a JSON array is printed as an
        // error and also gives an empty list.
        if (!TextUtils.isEmpty(answerStr)) {
            try {
                JSONArray array = new JSONArray(answerStr);
                for (int i = 0 ; i < array.length() ; i ++) {
                    lstString.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return lstString;
    }



    public static String maskedEmail(String email) {
        if(email == null)
            return null;
        // Text that ValidationUtil rejects gives null, as does a null email.
        if (ValidationUtil.isValidEmail(email)) {
            String[] emailArr = email.split("@");
            // A one-character local part keeps that character and gets a star after it, as in
            // "a*@" followed by the domain.
            if(emailArr[0].length() == 1)
                return emailArr[0] + "*@" + emailArr[1];

            StringBuffer str = new StringBuffer(emailArr[0]);
            // The last half of the local part is masked, rounded up. Example: "abcde" has length 5
            // and 3 characters to mask, so indexes 4, 3 and 2 are replaced and "ab***" is kept.
            // "abcd" becomes "ab**".
            int lengToChange = (emailArr[0].length()%2 == 0) ? (emailArr[0].length()/2) : ((emailArr[0].length()/2) + 1);
            for(int i=emailArr[0].length(); i > (emailArr[0].length()-lengToChange); i--){
                str.replace(i-1, i, "*");
            }
            return str + "@" + emailArr[1];
        } else
            return null;

    }

    public static String maskedPhoneNumber(String PhoneNumber) {
        // A null argument falls back to the current user's phone number. If that is also null, the
        // method returns null.
        if(PhoneNumber == null)
            PhoneNumber = User.getCurrentUser().getPhoneNumber();
       if(PhoneNumber == null) {
           return null;
       }
       else if(PhoneNumber.length() > 8) {
           StringBuffer str = new StringBuffer(PhoneNumber);
           for (int i = PhoneNumber.length() - 1; i > 1; i--) {
               // Masks the 1st, 2nd, 5th and 6th characters counted from the end. Example:
               // "123456789" becomes "123**67**".
               if (i == PhoneNumber.length() - 1 || i == PhoneNumber.length() - 2 || i == PhoneNumber.length() - 5 || i == PhoneNumber.length() - 6) {
                   str.replace(i, i + 1, "*");
               }
           }
           return str.toString();
       }
       else
           return null;
    }

}
