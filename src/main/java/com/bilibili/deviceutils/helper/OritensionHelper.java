/*
 * A singleton that listens to the gravity sensor and turns each reading into three angle strings,
 * which getOrientation reports together. The constructor registers the listener, so the first
 * getInstance starts sampling, and later calls return the same instance and ignore their context.
 * getOrientation returns "unknown" until an event arrives, or always when there is no gravity
 * sensor. After unRegisterGravitySensor the last angles stay fixed and nothing registers again.
 */
package com.bilibili.deviceutils.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;

public class OritensionHelper {

    private SensorManager sensorManager = null;
    private String angleX;
    private String angleY;
    private String angleZ;
    private SensorEventListener sensorEventListener;
    private volatile static OritensionHelper INSTANCE = null;
    private Context context;

    private OritensionHelper(Context context) {
        // Holding the application context instead of the caller's keeps the singleton from
        // retaining an Activity.
        this.context = context.getApplicationContext();
        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        registerGravitySensor();
    }

    private String getAngle(float x) {
        // Drops the sign and rounds each axis to a step of 18. For example, |x| = 4.9 gives 4.9 /
        // 0.980665 ≈ 5.0, which rounds to 5 and times 18 is 90.
        return String.valueOf(Math.round(Math.abs(x) / 0.980665) * 18);
    }

    //单例双重锁校验
    public static OritensionHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (OritensionHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OritensionHelper(context);
                }
            }
        }
        return INSTANCE;
    }

    private void registerGravitySensor() {
        try {
            if (sensorManager == null) {
                return;
            }
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            if (sensor == null) {
                return;
            }
            sensorEventListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    angleX = getAngle(event.values[0]);
                    angleY = getAngle(event.values[1]);
                    angleZ = getAngle(event.values[2]);
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }
            };
            // The third argument is a sampling period in microseconds, so 60 000 asks for an event
            // about every 60 ms; the platform treats it as a hint.
            sensorManager.registerListener(sensorEventListener, sensor, 60 * 1000);
        } catch (Exception e) {
        }
    }

    public String getOrientation() {
        // Only angleX is tested, because onSensorChanged sets all three fields in the same
        // callback.
        if (!TextUtils.isEmpty(angleX)) {
            return angleX + "," + angleY + "," + angleZ;
        } else {
            return "unknown";
        }
    }


    public void unRegisterGravitySensor() {
        if (sensorManager != null && sensorEventListener != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }
}
