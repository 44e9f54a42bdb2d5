/*
 * Holds the display measurements and the buffered touch samples for the input-event feature, as
 * one lazily created singleton. Loaders fill the device and adjusted window sizes, the density and
 * the rotation. addTouchEvent filters each MotionEvent by action, by move-sampling window and by
 * the adjusted-window bounds, formats it as a CSV row and appends it to touchEvents under the
 * static touchLock. A reader later takes the whole buffer by swapping in an empty list, then
 * splits it into chunks of TOUCH_EVENT_LIMIT_SIZE rows. Nothing is loaded or collected until
 * touchEventOn is set, because it defaults to false.
 */
package com.callalin.platform.stat.analytics.feature.inputevent;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.callalin.platform.stat.analytics.core.NPATimeManager;
import com.callalin.platform.stat.analytics.util.NPALogger;
import com.callalin.platform.stat.analytics.util.NPAStringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NPADisplayEventInfo {

    /**
     * Column names for the rows built by makeEventInfoString, which writes timestamp, x, y and
     * action in this order.
     */
    public static final String VALUE_TOUCH_EVENT_HEADER = "time,x,y,event";
    /**
     * Short codes written in the action column; getAvailableEventActionStr only ever returns one
     * of these three or null.
     */
    public static final String STR_TOUCH_MOTION_EVENT_ACTION_DOWN = "DN";
    public static final String STR_TOUCH_MOTION_EVENT_ACTION_UP = "UP";
    public static final String STR_TOUCH_MOTION_EVENT_ACTION_MOVE = "MV";
    /**
     * Float orientation values matched by exact equality in convertToOrientationInteger; any value
     * not equal to one of these four maps to portrait.
     */
    public static final float VALUE_FLOAT_MOTION_EVENT_ORIENTATION_PORTRAIT = 0;
    public static final float VALUE_FLOAT_MOTION_EVENT_ORIENTATION_LANDSCAPE = -1.5707964f;
    public static final float VALUE_FLOAT_MOTION_EVENT_ORIENTATION_LANDSCAPE_REVERSE = 1.5707964f;
    public static final float VALUE_FLOAT_MOTION_EVENT_ORIENTATION_PORTRAIT_REVERSE = -3.1415927f;
    /**
     * Integer orientation codes returned by convertToOrientationInteger.
     */
    public static final int VALUE_INTEGER_MOTION_EVENT_ORIENTATION_PORTRAIT = 0;
    public static final int VALUE_INTEGER_MOTION_EVENT_ORIENTATION_LANDSCAPE = 1;
    public static final int VALUE_INTEGER_MOTION_EVENT_ORIENTATION_PORTRAIT_REVERSE = 2;
    public static final int VALUE_INTEGER_MOTION_EVENT_ORIENTATION_LANDSCAPE_REVERSE = 3;
    /**
     * getSamplingFlag returns 0 or 1, and a move event is kept only when the flag equals this
     * value.
     */
    public static final int VALUE_COLLECTION_ON_SAMPLING_FLAG = 0;

    /**
     * Orientation names produced by convertToOrientationStr from Surface rotation constants.
     */
    public static final String STR_ORIENTATION_PORTRAIT = "PORTRAIT";
    public static final String STR_ORIENTATION_LANDSCAPE = "LANDSCAPE";
    public static final String STR_ORIENTATION_PORTRAIT_REVERSE = "PORTRAIT_REVERSE";
    public static final String STR_ORIENTATION_LANDSCAPE_REVERSE = "LANDSCAPE_REVERSE";
    public static final String KEY_DISPLAY_APP_RESOLUTION = "appresolution";
    public static final String KEY_DISPLAY_RESOLUTION = "deviceresolution";
    public static final String KEY_DISPLAY_ORIENTATION = "deviceorientation";
    public static final String KEY_TOUCH_EVENT_HEADER = "toucheventheader";
    public static final String KEY_TOUCH_EVENTS = "touchevents";
    public static final String KEY_INPUT_EVENT_SEQUENCE_TYPE = "NXLog_InputEventSequenceM";
    public static final String META_KEY_TOUCH_EVENT_ON = "com.callalin.platform.AnalyticsTouchEventOn";
    // TODO Touch 샘플 레이트 조정 필요할 경우 변경 여기
    public static final long MOVE_SAMPLING_TIME = 100l;
    /**
     * Maximum rows per chunk built by divideEvents, and so per user-event log.
     */
    public static final int TOUCH_EVENT_LIMIT_SIZE = 20;
    private static NPADisplayEventInfo instance;
    /**
     * Created together with the singleton in getInstance, so it exists before any instance method
     * can run; it guards every add to touchEvents and the swap of that list.
     */
    public static Lock touchLock;

    /**
     * Full-display size in pixels from loadDeviceWindowResolution; validateOrientationIntegerValue
     * compares these two values to correct the rotation.
     */
    private int deviceWindowWidth;
    private int deviceWindowHeight;
    /**
     * Size of the top activity's layout; touches outside 0..width-1 by 0..height-1 are dropped, so
     * while both stay 0 every touch is rejected.
     */
    private int adjustWindowWidth;
    private int adjustWindowHeight;
    /**
     * Ratio of the system densityDpi to the default density, set by loadScreenDensity.
     */
    private float screenDensity;
    private String displayOrientation;
    /**
     * Defaults to false, so loadScreenResolution and addTouchEvent return early until it is set.
     */
    private boolean touchEventOn;
    /**
     * Both strings read "0x0" until the matching loader stores "width x height".
     */
    private String adjustWindowResolution = "0x0";
    private String deviceWindowResolution = "0x0";

    private NPALayoutConfiguration layoutConfiguration;
    private int currentDisplayOrientation;

    /**
     * With these defaults only ACTION_DOWN events are recorded.
     */
    private boolean collectMoveEvent = false;// TODO Touch 샘플 레이트 조정 필요할 경우 변경 여기
    private boolean collectDownEvent = true;// TODO Touch 샘플 레이트 조정 필요할 경우 변경 여기
    private boolean collectUpEvent = false;// TODO Touch 샘플 레이트 조정 필요할 경우 변경 여기

    /**
     * Buffer of formatted rows; exchangeEventContainerInSync replaces it rather than clearing it,
     * so a caller holding the old reference keeps the rows taken at that moment.
     */
    private List<String> touchEvents = new ArrayList<>();

    private NPADisplayEventInfo() {
    }

    /**
     * Creates the singleton and the shared touchLock in one step on first use; later calls return
     * the same instance.
     */
    public static NPADisplayEventInfo getInstance() {
        if (null == instance) {
            instance = new NPADisplayEventInfo();
            touchLock = new ReentrantLock();
        }
        return instance;
    }

    /**
     * Runs only with touch collection on. It loads the device size first, then the top activity's
     * layout size, then the density from the system resources.
     */
    public void loadScreenResolution(WindowManager activityWindowManager, NPALayoutConfiguration nxLayoutConfiguration) {

        if (!this.isTouchEventOn()) {
            NPALogger.w("Touch Event is Off, in loadDisplayInfo()");
            return;
        }

        /*
        * Device Resolution (= Device Window Resolution)
        * - 기기 실제 정보를 통해 구한 정보로, 일시적인 상태를 반영하지 않는 기기 고유 정보임
        * */
        loadDeviceWindowResolution(activityWindowManager);

        /*
        * Adjust Resolution (= Adjust Window Resolution)
        * - Top Activity의 Layout 정보로부터 갱신됨.
        * */
        loadAdjustWindowResolution();

        /*
        * 여기서 screenDensity의 원본 값은 Resources.getSystem().getDisplayMetrics().densityDpi 값이다.
        */
        loadScreenDensity(Resources.getSystem().getDisplayMetrics().densityDpi);
    }

    /**
     * Reads the raw display rotation and stores both the Surface constant and its name; it does
     * not check the rotation against the device size, which validateOrientation does.
     */
    public void loadOrientation(Context appContext) {

        currentDisplayOrientation = getRotation(appContext);

        // orientation은 deviceWindowResolution 및 getRotation() 함수가 로드된 이후에 가능
        displayOrientation = convertToOrientationStr(currentDisplayOrientation);
    }

    /**
     * Rechecks the stored rotation against deviceWindowWidth and deviceWindowHeight, so the result
     * depends on loadDeviceWindowResolution having run; it then refreshes the name.
     */
    public void validateOrientation() {
        currentDisplayOrientation = validateOrientationIntegerValue(currentDisplayOrientation);

        // orientation은 deviceWindowResolution 및 getRotation() 함수가 로드된 이후에 가능
        displayOrientation = convertToOrientationStr(currentDisplayOrientation);
    }

    /**
     * Returns one of the Surface.ROTATION_* values of the default display.
     */
    public int getRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        return wm.getDefaultDisplay().getRotation();
    }

    /**
     * Corrects a rotation that disagrees with the stored device shape. ROTATION_180 with 2340x1080
     * returns ROTATION_90, and ROTATION_270 with 1080x2340 returns ROTATION_0. A matching shape or
     * a square size leaves the value unchanged; for example, ROTATION_270 with 2340x1080 stays
     * 270.
     */
    public int validateOrientationIntegerValue(int currentInt) {

        if((Surface.ROTATION_0 == currentInt || Surface.ROTATION_180 == currentInt) && (deviceWindowWidth > deviceWindowHeight)) {
            return Surface.ROTATION_90;

        } else if ((Surface.ROTATION_90 == currentInt || Surface.ROTATION_270 == currentInt) && (deviceWindowHeight > deviceWindowWidth)){
            return Surface.ROTATION_0;

        } else {
            return currentInt;
        }
    }

    /**
     * On API 30+ the current window bounds are only logged; the stored size comes solely from the
     * configuration's right and bottom edges. A null configuration, or one with both edges 0,
     * keeps the previous size, but a single zero edge is still stored.
     */
    public void loadAdjustWindowResolution(WindowManager windowManager, NPALayoutConfiguration nxLayoutConfiguration) {

        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
            NPALogger.i( "Adjust Window Resolution Top: "+ windowMetrics.getBounds().top + ", Bottom : " + windowMetrics.getBounds().bottom
                    + ", Left : "+windowMetrics.getBounds().left + ", Right : "+ windowMetrics.getBounds().right);
        }

        if (nxLayoutConfiguration == null) {
            return;
        }

        int width = nxLayoutConfiguration.getRight();
        int height = nxLayoutConfiguration.getBottom();

        if (width == 0 && height == 0) {
            NPALogger.e("NxLayoutConfiguration, loadAdjustWindowResolution(), not loaded Adjust Window Resolution! width: "+width + ", height : "+height);
            return;
        }
        setAdjustWindowWidth(width);
        setAdjustWindowHeight(height);
        setAdjustWindowResolution(getAdjustWindowWidth() + "x" + getAdjustWindowHeight());

        NPALogger.i("Adjust Window Resolution width: "+width + ", height : "+height);

    }

    /**
     * Takes the size from the top activity's layout configuration held by NPAActivityManager.
     * Unlike the two-argument overload, it stores zero edges as they are; a null configuration
     * keeps the previous size.
     */
    public void loadAdjustWindowResolution() {
        NPALayoutConfiguration nxLayoutConfiguration = NPAActivityManager.getInstance().getTopActivityResolution();

        if (nxLayoutConfiguration == null) {
            NPALogger.e( "loadAdjustWindowResolution()," +
                "layoutConfiguration is null!");
            return;
        }
        setAdjustWindowWidth(nxLayoutConfiguration.getRight());
        setAdjustWindowHeight(nxLayoutConfiguration.getBottom());
        setAdjustWindowResolution(getAdjustWindowWidth() + "x" + getAdjustWindowHeight());
    }

    /**
     * Uses the right and bottom edges of the maximum window bounds as width and height on API 30+,
     * and the real display metrics before that, so the value is the full display rather than the
     * app window. The string is stored as, for example, "1080x2340".
     */
    public void loadDeviceWindowResolution(WindowManager windowManager) {

        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics windowMetrics = windowManager.getMaximumWindowMetrics();
            setDeviceWindowWidth(windowMetrics.getBounds().right);
            setDeviceWindowHeight(windowMetrics.getBounds().bottom);
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            setDeviceWindowWidth(displayMetrics.widthPixels);
            setDeviceWindowHeight(displayMetrics.heightPixels);
        }

        setDeviceWindowResolution(getDeviceWindowWidth() + "x" + getDeviceWindowHeight());

        NPALogger.i("Device Window Resolution width: "+getDeviceWindowWidth() + ", height : "+ getDeviceWindowHeight());
    }

    /**
     * Divides by DisplayMetrics.DENSITY_DEFAULT (160), so 480 dpi gives 3.0 and 160 dpi gives 1.0.
     */
    public void loadScreenDensity(float dpi) {
        screenDensity = dpi / (float) DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Filters in order: the collection switch, then the action and move sampling, then the bounds
     * of the adjusted window. Only an event that passes all three is stamped with NPATimeManager's
     * fixed current time and buffered. getX and getY give the first pointer's coordinates.
     */
    public void addTouchEvent(MotionEvent motionEvent) {

        if (!this.isTouchEventOn()) {
            NPALogger.w("Touch Event is Off, in addTouchEvent()");
            return;
        }

        String action = getAvailableEventActionStr(motionEvent);

        if(action == null) {
            return;
        }

        final float pointX = motionEvent.getX();
        final float pointY = motionEvent.getY();

        if(!validateTouchRange(pointX, pointY, getAdjustWindowWidth(), getAdjustWindowHeight())) {
            return;
        }

        // make touch event information
        String eventInfo = makeEventInfoString(pointX, pointY, action, NPATimeManager.getInstance().getFixedCurrentTime());
        addTouchEventInSync(eventInfo);

    }

    /**
     * Returns the action code to record, or null to drop the event. getAction() is compared whole,
     * so CANCEL, any other action, and secondary-pointer actions whose value carries pointer-index
     * bits all return null, as does an action whose collect flag is off.
     */
    public String getAvailableEventActionStr (MotionEvent motionEvent) {
        int eventAction = motionEvent.getAction();
        String action = null;
        if (eventAction == MotionEvent.ACTION_DOWN) {
            if (isCollectDownEvent()) {
                action = STR_TOUCH_MOTION_EVENT_ACTION_DOWN;
            }
        } else if(eventAction == MotionEvent.ACTION_MOVE) {
            if (isCollectMoveEvent() && getSamplingFlag(motionEvent) == VALUE_COLLECTION_ON_SAMPLING_FLAG) {
                action = STR_TOUCH_MOTION_EVENT_ACTION_MOVE;
            }
        } else if(eventAction == MotionEvent.ACTION_UP) {
            if (isCollectUpEvent()) {
                action = STR_TOUCH_MOTION_EVENT_ACTION_UP;
            }
        }
        return action;
    }

    /**
     * Splits the time since ACTION_DOWN into MOVE_SAMPLING_TIME windows and returns the window's
     * parity. 250 ms elapsed gives 250/100 = 2 and flag 0 (kept); 150 ms gives 1 and flag 1
     * (dropped). Moves are thus kept in alternate 100 ms windows, starting with the first.
     */
    public int getSamplingFlag(MotionEvent motionEvent) {
        long elapsedDownTime = motionEvent.getEventTime() - motionEvent.getDownTime();
        int repetition = (int) (elapsedDownTime / MOVE_SAMPLING_TIME);
        return repetition % 2;
    }

    /**
     * Accepts 0 <= x <= width-1 and 0 <= y <= height-1 on float coordinates; for a width of 1080,
     * x = 1079.0 passes and 1079.5 fails. With width and height 0 the upper bound is -1, so every
     * point fails.
     */
    public boolean validateTouchRange(float pointX, float pointY, int adjustWidth, int adjustHeight) {

        // validate the touch is in the adjust window
        if(pointX < 0 || (adjustWidth - 1) < pointX || pointY < 0 || (adjustHeight -1) < pointY) {
            NPALogger.i("The touch coordinate value is outside the resolution range.");
            return false;
        }
        return true;
    }

    /**
     * Formats in the US locale in the header's column order: timestamp 1000, x 12.5, y 67.8 and
     * action DN give "1000,12.50,67.80,DN".
     */
    public String makeEventInfoString(float pointX, float pointY, String action, long timestamp) {
        return NPAStringUtil.formatWithUSLocale("%d,%.2f,%.2f,%s", timestamp, pointX, pointY, action);
    }

    /**
     * Rejects null or empty rows. The add runs under touchLock so it cannot interleave with the
     * list swap in exchangeEventContainerInSync; the method returns the list's add result.
     */
    protected boolean addTouchEventInSync(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }

        boolean rst;

        touchLock.lock();
        try {
            rst = touchEvents.add(str);
        } finally {
            touchLock.unlock();
        }

        return rst;
    }

    /**
     * Takes ownership of all buffered rows and returns them in chunks, or null when there were
     * none.
     */
    protected List<List<String>> getDividedTouchEventList() {
        List<String> tmpList = exchangeEventContainerInSync();

        if (tmpList == null || tmpList.isEmpty()) {
            return null;
        }

        return divideEvents(tmpList);
    }

    /**
     * Hands the current list to the caller and installs a fresh one under touchLock, so later adds
     * go to the new list and addTouchEventInSync no longer writes to the returned one. An empty
     * buffer returns null and is left in place.
     */
    protected List<String> exchangeEventContainerInSync() {
        if (touchEvents.isEmpty()) {
            return null;
        }

        List<String> tmpList;
        touchLock.lock();
        try {
            tmpList = touchEvents;
            touchEvents = new ArrayList<>();

        } finally {
            touchLock.unlock();
        }

        return tmpList;
    }

    /**
     * Cuts the list into consecutive chunks of TOUCH_EVENT_LIMIT_SIZE, keeping the original order.
     * 45 rows give chunks of 20, 20 and 5. Exactly 40 rows give two chunks and no empty tail,
     * because the last chunk is added only when index is non-zero. Null or empty input returns
     * null.
     */
    protected List<List<String>> divideEvents(List<String> eventList) {

        if (eventList == null || eventList.isEmpty()) {
            return null;
        }

        List<List<String>> dividedEventList = new ArrayList<>();

        List<String> dividedEvents = null;
        int index = 0;

        Iterator<String> iterator = eventList.iterator();

        while (iterator.hasNext()) {
            String event = iterator.next();

            // A new chunk starts whenever the count wraps to 0.
            if (index == 0) {
                dividedEvents = new ArrayList<>();
            }

            dividedEvents.add(event);
            index++;

            // A full chunk is closed here; a partial last chunk is closed after the loop.
            if (index == TOUCH_EVENT_LIMIT_SIZE) {
                dividedEventList.add(dividedEvents);
                index = 0;
            }
        }

        if (index != 0) {
            dividedEventList.add(dividedEvents);
        }

        // Remain Events reports the size of the last chunk, which is 20 when the row count is a
        // multiple of the limit.
        NPALogger.i("Divided Touch Event Limit Size : " + TOUCH_EVENT_LIMIT_SIZE + ", Remain Events : " + dividedEvents.size() + ", Divided Event Set : " + dividedEventList.size());
        return dividedEventList;
    }



    public String getOrientation() {
        return displayOrientation;
    }

    public int getDeviceWindowWidth() {
        return deviceWindowWidth;
    }

    public void setDeviceWindowWidth(int deviceWindowWidth) {
        this.deviceWindowWidth = deviceWindowWidth;
    }

    public int getDeviceWindowHeight() {
        return deviceWindowHeight;
    }

    public void setDeviceWindowHeight(int deviceWindowHeight) {
        this.deviceWindowHeight = deviceWindowHeight;
    }

    public int getAdjustWindowWidth() {
        return adjustWindowWidth;
    }

    public void setAdjustWindowWidth(int adjustWindowWidth) {
        this.adjustWindowWidth = adjustWindowWidth;
    }

    public int getAdjustWindowHeight() {
        return adjustWindowHeight;
    }

    public void setAdjustWindowHeight(int adjustWindowHeight) {
        this.adjustWindowHeight = adjustWindowHeight;
    }

    public boolean isTouchEventOn() {
        return touchEventOn;
    }

    public void setTouchEventOn(boolean touchEventOn) {
        this.touchEventOn = touchEventOn;
    }

    public String getAdjustWindowResolution() {
        return adjustWindowResolution;
    }

    public void setAdjustWindowResolution(String adjustWindowResolution) {
        this.adjustWindowResolution = adjustWindowResolution;
    }

    public String getDeviceWindowResolution() {
        return deviceWindowResolution;
    }

    public void setDeviceWindowResolution(String deviceWindowResolution) {
        this.deviceWindowResolution = deviceWindowResolution;
    }

    public NPALayoutConfiguration getLayoutConfiguration() {
        return layoutConfiguration;
    }

    public void setLayoutConfiguration(NPALayoutConfiguration layoutConfiguration) {
        this.layoutConfiguration = layoutConfiguration;
    }

    public int getCurrentDisplayOrientation() {
        return currentDisplayOrientation;
    }

    public void setCurrentDisplayOrientation(int currentDisplayOrientation) {
        this.currentDisplayOrientation = currentDisplayOrientation;
    }

    public boolean isCollectMoveEvent() {
        return collectMoveEvent;
    }

    public void setCollectMoveEvent(boolean collectMoveEvent) {
        this.collectMoveEvent = collectMoveEvent;
    }

    public boolean isCollectDownEvent() {
        return collectDownEvent;
    }

    public void setCollectDownEvent(boolean collectDownEvent) {
        this.collectDownEvent = collectDownEvent;
    }

    public boolean isCollectUpEvent() {
        return collectUpEvent;
    }

    public void setCollectUpEvent(boolean collectUpEvent) {
        this.collectUpEvent = collectUpEvent;
    }

    /**
     * Returns the same list that addTouchEventInSync writes to, until the next swap replaces it.
     */
    public List<String> getTouchEvents() {
        return touchEvents;
    }

    public void setTouchEvents(List<String> touchEvents) {
        this.touchEvents = touchEvents;
    }

    /**
     * Maps a float orientation by exact equality. The LANDSCAPE_REVERSE float constant returns
     * integer LANDSCAPE, and the LANDSCAPE float constant returns LANDSCAPE_REVERSE. Any unmatched
     * value, including a nearby float, returns PORTRAIT (0).
     */
    public int convertToOrientationInteger(float orientation) {

        int currentOrientation = VALUE_INTEGER_MOTION_EVENT_ORIENTATION_PORTRAIT;

        if (orientation == VALUE_FLOAT_MOTION_EVENT_ORIENTATION_PORTRAIT) {
            currentOrientation = VALUE_INTEGER_MOTION_EVENT_ORIENTATION_PORTRAIT;
        } else if (orientation == VALUE_FLOAT_MOTION_EVENT_ORIENTATION_LANDSCAPE_REVERSE) {
            currentOrientation = VALUE_INTEGER_MOTION_EVENT_ORIENTATION_LANDSCAPE;
        } else if (orientation == VALUE_FLOAT_MOTION_EVENT_ORIENTATION_PORTRAIT_REVERSE) {
            currentOrientation = VALUE_INTEGER_MOTION_EVENT_ORIENTATION_PORTRAIT_REVERSE;
        } else if (orientation == VALUE_FLOAT_MOTION_EVENT_ORIENTATION_LANDSCAPE) {
            currentOrientation = VALUE_INTEGER_MOTION_EVENT_ORIENTATION_LANDSCAPE_REVERSE;
        }

        return currentOrientation;
    }

    /**
     * Maps Surface rotations 0, 90, 180 and 270 to the four orientation names; any other value
     * returns null.
     */
    public String convertToOrientationStr(int orientation) {
        String currentOrientation = null;

        switch (orientation) {
            case Surface.ROTATION_0:
                currentOrientation = STR_ORIENTATION_PORTRAIT;
                break;
            case Surface.ROTATION_90:
                currentOrientation = STR_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_180:
                currentOrientation = STR_ORIENTATION_PORTRAIT_REVERSE;
                break;
            case Surface.ROTATION_270:
                currentOrientation = STR_ORIENTATION_LANDSCAPE_REVERSE;
                break;
        }

        return currentOrientation;
    }
}
