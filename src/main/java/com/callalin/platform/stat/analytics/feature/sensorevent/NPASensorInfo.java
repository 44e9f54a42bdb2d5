/*
 * Holds process-wide sensor state for the analytics sensor feature: whether collection is switched
 * on, whether the motion sensors are usable, and a concurrent queue that buffers orientation
 * readings. The constants supply the log keys, error messages, meta key and CSV-style header used
 * when sensor logs are built. NPASensorLogWorker offers readings into the queue and marks sensors
 * unavailable. removeEventQueue empties the queue once a sensor log carries an event array.
 */
package com.callalin.platform.stat.analytics.feature.sensorevent;

import android.hardware.Sensor;

import com.callalin.platform.stat.analytics.log.NPALog;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Sensor 관련 설정값들을 수집/관리하는 클래스.
 * Accelerometer Sensor, Magnetic Sensor 존재 여부를 관리한다.
 */
public class NPASensorInfo {
    /**
     * Created lazily on the first getInstance call and shared after that.
     */
    private static NPASensorInfo INSTANCE;
    private List<Sensor> existSensorList;
    private boolean sensorCollectionOn;
    /**
     * Starts true, so sensors count as usable until a failure sets it false; the worker does this
     * when either required sensor is missing.
     */
    private boolean sensorAvailable = true;

    // Sensor 로그키
    public static final String KEY_DEVICE_SENSOR_TYPE = "NXLog_DeviceSensor";
    public static final String KEY_DEVICE_SENSOR_ERROR_MESSAGE = "devicesensorerrormessage";
    public static final String VALUE_DEVICE_SENSOR_NOT_AVAILABLE = "Device Motion Sensor is not available.";
    public static final String VALUE_DEVICE_SENSOR_UPDATE_FAIL = "Device Motion Sensor Update is fail.";
    public static final String META_KEY_SENSOR_EVENT_ON = "com.callalin.platform.AnalyticsDeviceSensorOn";

    // OrientationSensor 로그키
    public static final String KEY_ORIENTATION_SENSOR_EVENT_ARRAY = "orientationeventarray";
    /**
     * One-letter app-state codes attached to each reading: the worker picks foreground when an
     * activity is visible, otherwise background.
     */
    public static final String VALUE_ORIENTATION_SENSOR_APPSTATE_FOREGROUND = "f";
    public static final String VALUE_ORIENTATION_SENSOR_APPSTATE_BACKGROUND = "b";

    public static final String KEY_ORIENTATION_SENSOR_EVENT_HEADER = "orientationeventheader";
    /**
     * Yaw here is the azimuth value the worker stores from index 0 of
     * SensorManager.getOrientation.
     */
    public static final String VALUE_ORIENTATION_SENSOR_EVENT_HEADER = "time,yaw,pitch,roll,appstate";

    // Sensor로 수집된 Orientation 값을 임시저장하는 큐
    private ConcurrentLinkedQueue<NPAOrientationSensorEventVo> orientationSensorQueue;


    /**
     * Sensor 가용성, 수집 설정값에 대한 각종 상태를 관리하기 위한 클래스.
     * Orientation Sensor 이벤트들을 관리하는 이벤트 배열 Queue 객체 별도 보유.
     */
    private NPASensorInfo() {

        // The queue is created once, and getOrientationSensorQueue returns this same instance, so
        // the worker's offers and removeEventQueue's clear act on shared storage; a
        // ConcurrentLinkedQueue lets the handler thread add readings while other threads use it.
        orientationSensorQueue = new ConcurrentLinkedQueue<>();
    }

    public static NPASensorInfo getInstance() {

        if(INSTANCE == null) {
            INSTANCE = new NPASensorInfo();
        }

        return INSTANCE;
    }

    public boolean isSensorCollectionOn() {
        return sensorCollectionOn;
    }
    public void setSensorCollectionOn(boolean sensorCollectionOn) {
        this.sensorCollectionOn = sensorCollectionOn;
    }


    public boolean isSensorAvailable() {
        return sensorAvailable;
    }
    public void setSensorAvailable(boolean sensorAvailable) {
        this.sensorAvailable = sensorAvailable;
    }

    public ConcurrentLinkedQueue<NPAOrientationSensorEventVo> getOrientationSensorQueue(){
        return orientationSensorQueue;
    }

    /**
     * Empties the whole shared queue when the log body has a non-null value under
     * KEY_ORIENTATION_SENSOR_EVENT_ARRAY, and leaves it unchanged when that entry is absent; the
     * value is cast to ArrayList, so the body must store that type.
     */
    public void removeEventQueue(NPALog sensorLog) {
        Collection<NPAOrientationSensorEventVo> queue = getOrientationSensorQueue();
        ArrayList<NPAOrientationSensorEventVo> orientationQueue = (ArrayList<NPAOrientationSensorEventVo>)(sensorLog.getNXLogBody().get(KEY_ORIENTATION_SENSOR_EVENT_ARRAY));
        if(!NPAEmptyUtil.isNull(orientationQueue)){
            queue.clear();
            NPALogger.i("Orientation Sensor event cleared.");
        }
    }
}
