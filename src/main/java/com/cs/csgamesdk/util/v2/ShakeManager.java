/*
 * Toggles the floating menu when the device is shaken while the user is logged in. onResume stores
 * the context and registers this listener on the default accelerometer. onPause unregisters it, so
 * the two should follow the host's lifecycle. Each sensor event converts the reading to g units,
 * and a shake triggers at most once per SHAKE_INTERVAL.
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.widget.floatview.FloatMenuManager;

/**
 * 摇一摇：登录后摇动手机显示/隐藏悬浮窗
 */
public class ShakeManager implements SensorEventListener {

    /**
     * 加速度超过重力加速度的倍数视为摇动
     */
    private static final float SHAKE_THRESHOLD = 2.5f;
    /**
     * The minimum time between two triggers, in milliseconds.
     */
    private static final long SHAKE_INTERVAL = 1000;

    private SensorManager sensorManager;
    private Context context;
    private long lastShakeTime;

    public void onResume(Context context) {
        this.context = context;
        // The manager is fetched again on every onResume. onPause unregisters from the most recent
        // one.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                // Without an accelerometer nothing is registered, and shaking has no effect.
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    public void onPause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        // At rest the magnitude is about 1 g, since the accelerometer includes gravity. A reading
        // of (20, 15, 9.8) m/s² gives about (2.04, 1.53, 1.00) g and a magnitude of √7.50 ≈ 2.74,
        // which exceeds 2.5 and triggers.
        double gForce = Math.sqrt(x * x + y * y + z * z);
        long now = System.currentTimeMillis();
        if (gForce > SHAKE_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL) {
            // The cooldown restarts even when the user is not logged in, so a shake before login
            // still blocks triggers for the next second.
            lastShakeTime = now;
            if (CSGameSDK.isLogined) {
                FloatMenuManager.getInstance().toggleFloatMenu(context);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
