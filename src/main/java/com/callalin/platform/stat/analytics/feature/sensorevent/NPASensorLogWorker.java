/*
 * Takes one device-orientation reading per run and turns it into a sensor log. Each run registers
 * accelerometer and magnetometer listeners on the message handler thread. Each listener
 * unregisters its sensor after the first sample, and once both samples arrive it computes azimuth,
 * pitch and roll, queues the reading in NPASensorInfo and enqueues a success log. A one-second
 * delayed callback, armed before registration, unregisters the listener and reports an update
 * failure unless success removes it first. A missing sensor produces a not-available log, marks
 * sensors unavailable and cancels further runs through the log callback.
 */
package com.callalin.platform.stat.analytics.feature.sensorevent;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.SystemClock;

import com.callalin.platform.stat.analytics.core.NPAContextManager;
import com.callalin.platform.stat.analytics.core.NPAMsgHandlerThread;
import com.callalin.platform.stat.analytics.core.NPAStateManager;
import com.callalin.platform.stat.analytics.core.NPATimeManager;
import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import com.callalin.platform.stat.analytics.feature.sensorevent.callback.NPASensorCollectionCallback;
import com.callalin.platform.stat.analytics.feature.sensorevent.callback.NPASensorLogCallback;
import com.callalin.platform.stat.analytics.log.NPASensorLog;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.concurrent.TimeUnit;

public class NPASensorLogWorker implements Runnable{
    /**
     * Static, so it holds the elapsedRealtime of the latest run across all worker instances.
     */
    public static long executeTickTime;

    //sensor 수집 콜백
    private NPASensorLogCallback sensorLogCallback;

    // SensorManager 객체
    private final SensorManager sensorManager;
    /**
     * Either can be null on a device without that sensor type; collectOrientationSensor checks
     * both before registering.
     */
    private final Sensor accelerSensor;
    private final Sensor magneticSensor;

    // Sensor 값을 받을 수신변수 배열
    private final float[] accelerometerReading = new float[3];
    private final float[] magnetometerReading = new float[3];

    // 추가 수신변수 배열
    private final float[] rotationMatrix = new float[9];
    private final float[] orientationAngles = new float[3];

    /**
     * Each flag is set when a sample of its type arrives, and both are cleared together once an
     * orientation is computed, so the next computation waits for one new sample of each sensor.
     */
    private boolean accelerCollectionFlag=false;
    private boolean magneticCollectionFlag=false;

    /**
     * True while a listener for that sensor is registered, so a new run does not register it a
     * second time; cleared on the sensor's first sample or by the timeout callback.
     */
    private boolean accelerRegisterFlag=false;
    private boolean magneticRegisterFlag=false;

    private Runnable errorCallback;

    //스케쥴링 주기
    private long sensorPeriod = 300_000L;
    public long getSensorPeriod() {
        return sensorPeriod;
    }
    public void setSensorPeriod(long sensorPeriod) {
        this.sensorPeriod = sensorPeriod;
    }

    //스케쥴링 주기 변수 타입
    private TimeUnit sensorTimeType = TimeUnit.MILLISECONDS;
    public TimeUnit getSensorTimeType() {
        return sensorTimeType;
    }
    public void setSensorTimeType(TimeUnit sensorTimeType) {
        this.sensorTimeType = sensorTimeType;
    }

    public NPASensorLogWorker(NPASensorLogCallback sensorLogCallback) {
        this.sensorLogCallback = sensorLogCallback;

        // Requires NPAContextManager to already hold a context; getDefaultSensor returns null for
        // a sensor type the device lacks.
        sensorManager = (SensorManager) NPAContextManager.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);
        accelerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    public void run() {
        // Stamped before collection starts, so it records when the run began, not when a reading
        // arrived.
        executeTickTime = SystemClock.elapsedRealtime();
        NPALogger.d("SensorLog Worker is Running and Enqueueing! Current Thread : "+Thread.currentThread().getName());

        collectOrientationSensor(NPASensorInfo.getInstance(), new NPASensorCollectionCallback() {
            @Override
            public void onSuccess() {
                // An empty string means "no error" to enqueueSensorLog, which then skips
                // setErrorMessage.
                enqueueSensorLog("");
            }

            @Override
            public void onFailure(String errorMessage) {
                enqueueSensorLog(errorMessage);
                // Only the not-available case disables sensors and cancels the schedule; after an
                // update timeout the error is logged but later runs still try again.
                if(errorMessage.equals(NPASensorInfo.VALUE_DEVICE_SENSOR_NOT_AVAILABLE)){
                    NPASensorInfo.getInstance().setSensorAvailable(false);
                    sensorLogCallback.cancel();
                }
            }
        });
    }



    /**
     * Sensor 로그를 생성 후 로그큐에 넣는다.
     */
    private void enqueueSensorLog(String errorMessage) {

        try {
            NPASensorLog sensorLog = new NPASensorLog();

            // errorMessage must be non-null, since isEmpty on null throws and would fall into the
            // catch below.
            if(!errorMessage.isEmpty())
                sensorLog.setErrorMessage(errorMessage);

            // The log goes to the handler thread only when its body is built; otherwise it is
            // dropped with a warning.
            if (sensorLog.createLogBody()) {
                NPAMsgHandlerThread.getInstance().enqueueSensorLog(sensorLog);
            } else {
                NPALogger.w("Sensor event log body is not created.");
            }
        } catch (Exception e) {
            NPALogger.e("NxSensorLogWorker(), Error : " + e.getMessage());
        }
    }


    /* ------------------ 로그 수집 -------------------*/

    public boolean collectOrientationSensor(final NPASensorInfo sensorInfo, NPASensorCollectionCallback callback) {
        final SensorEventListener sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                NPALogger.i("Sensor callback, onSensorChanged!"
                        + ", Thread : "+ Thread.currentThread().getName()
                        + ", sensorEvent : " + sensorEvent.sensor.getName()
                        + ", timestamp : " + sensorEvent.timestamp
                        + ", accuracy : " + sensorEvent.accuracy
                        + ", sensor Type : " + ((sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) ? "Accelerator" : "Magnetic_field"));

                //acceler 데이터 수집
                if(sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // Copies exactly three values into the reused reading buffer, which keeps that
                    // sample until the pair is complete.
                    System.arraycopy(sensorEvent.values, 0, accelerometerReading, 0, accelerometerReading.length);
                    NPALogger.i("UnRegister Accelerator Sensor Listener!");
                    accelerCollectionFlag = true;

                    //data 수집 시 업데이트 리스너 즉시 해제
                    sensorManager.unregisterListener(this, accelerSensor);
                    accelerRegisterFlag = false;
                }
                //magnetic 데이터 수집
                else if(sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    System.arraycopy(sensorEvent.values, 0, magnetometerReading, 0, magnetometerReading.length);
                    NPALogger.i("UnRegister Magnetic Sensor Listener!");
                    magneticCollectionFlag = true;

                    //data 수집 시 업데이트 리스너 즉시 해제
                    sensorManager.unregisterListener(this, magneticSensor);
                    magneticRegisterFlag = false;
                }

                // acc, mag value 값 둘다 수신된 경우 처리
                if(accelerCollectionFlag && magneticCollectionFlag) {
                    // The null argument skips the inclination matrix; getOrientation then fills
                    // orientationAngles with azimuth, pitch and roll in radians, taken from the
                    // rotation matrix.
                    SensorManager.getRotationMatrix(rotationMatrix, null,
                            accelerometerReading, magnetometerReading);

                    SensorManager.getOrientation(rotationMatrix, orientationAngles);
                    accelerCollectionFlag = false;
                    magneticCollectionFlag = false;

                    // Cloned because orientationAngles is overwritten by the next reading.
                    float[] valueArray = orientationAngles.clone();

                    NPAOrientationSensorEventVo orientationSensorEventVo = new NPAOrientationSensorEventVo();
                    orientationSensorEventVo.setEventTime(NPATimeManager.getInstance().getFixedCurrentTime());
                    orientationSensorEventVo.setAzimuth(valueArray[0]);
                    orientationSensorEventVo.setPitch(valueArray[1]);
                    orientationSensorEventVo.setRoll(valueArray[2]);
                    orientationSensorEventVo.setAppState(NPAStateManager.getInstance().isActivityVisible()
                            ? NPASensorInfo.VALUE_ORIENTATION_SENSOR_APPSTATE_FOREGROUND
                            : NPASensorInfo.VALUE_ORIENTATION_SENSOR_APPSTATE_BACKGROUND);

                    // orientation Queue 보유.
                    sensorInfo.getOrientationSensorQueue().offer(orientationSensorEventVo);
                    NPALogger.i("Collecting sensor event..." + orientationSensorEventVo.getValueToString());
                    // Cancels the pending timeout before success is reported, so this run does not
                    // also report an update failure.
                    removeErrorCallbacks();
                    callback.onSuccess();
                }
            }
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {}
        };

        // Sensor events are delivered on this handler's thread, the same thread that runs the
        // posted timeout.
        final Handler msgHandler = NPAMsgHandlerThread.getInstance().getMsgHandler();
        // Arms the one-second timeout before registering, so a sensor that never reports still
        // ends the run with a failure.
        errorCallbacks(sensorListener, callback);

        try {
            // With either sensor missing, reports not-available at once and returns false without
            // registering anything.
            if(NPAEmptyUtil.isNull(accelerSensor) || NPAEmptyUtil.isNull(magneticSensor)) {
                callback.onFailure(NPASensorInfo.VALUE_DEVICE_SENSOR_NOT_AVAILABLE);
                return false;
            } else{
                // registerListener returns false when registration fails; the flag then stays
                // false, so the next run retries.
                if(!accelerRegisterFlag) {
                    accelerRegisterFlag = sensorManager.registerListener(sensorListener, accelerSensor, SensorManager.SENSOR_DELAY_GAME, msgHandler);
                    NPALogger.i("Register Acceler Sensor Listener! On : " + accelerRegisterFlag + ", Thread : "+ Thread.currentThread().getName());
                }

                if(!magneticRegisterFlag) {
                    magneticRegisterFlag = sensorManager.registerListener(sensorListener, magneticSensor, SensorManager.SENSOR_DELAY_GAME, msgHandler);
                    NPALogger.i("Register Magnetic Sensor Listener! On : " + magneticRegisterFlag + ", Thread : "+ Thread.currentThread().getName());
                }
            }
        } catch (SecurityException e) {
            NPALogger.e("collectOrientationSensor(), securityException : " + e.getMessage());
            NPAExceptionManager.getInstance().writeException(e);
            return false;
        } catch (Exception e) {
            NPALogger.e("collectOrientationSensor(), Exception : " + e.getMessage());
            NPAExceptionManager.getInstance().writeException(e);
            return false;
        }
        return true;
    }

    /* ------------ Orientation Sensor Register 후 Callback 처리 관련 ---------- */

    /**
     * 센서 업데이트 응답이 없을 경우를 대응하기 위한 핸들러
     */
    private void errorCallbacks(final SensorEventListener sensorListener, final NPASensorCollectionCallback callback) {
        // Each call replaces errorCallback, so removeErrorCallbacks cancels only the most recently
        // posted timeout; unregisterListener without a sensor argument detaches the listener from
        // both sensors.
        errorCallback = () -> {
            sensorManager.unregisterListener(sensorListener);
            accelerRegisterFlag = false;
            magneticRegisterFlag = false;
            callback.onFailure(NPASensorInfo.VALUE_DEVICE_SENSOR_UPDATE_FAIL);
        };

        // The delay is 1 * 1000 ms, one second after collection starts.
        NPAMsgHandlerThread.getInstance().getMsgHandler().postDelayed(errorCallback, 1 * 1000);
    }

    /**
     * 에러 핸들링 Callback을 삭제한다. (성공 시)
     */
    private void removeErrorCallbacks() {
        // Removes every pending post of the current errorCallback from the handler's queue.
        NPAMsgHandlerThread.getInstance().getMsgHandler().removeCallbacks(errorCallback);
    }

}
