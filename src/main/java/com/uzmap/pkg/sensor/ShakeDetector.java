/*
 * Process-wide shake detection: one shared instance listens to the accelerometer while at least
 * one ShakeListener is registered. When the change between two accepted samples is sharp enough,
 * it vibrates the device and calls every listener's onShake. addListener starts sensor listening
 * on first use and removeListener stops it once the list is empty, both while holding the
 * listeners lock.
 */
package com.uzmap.pkg.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.List;

public class ShakeDetector implements SensorEventListener {

    private static ShakeDetector instance;

    private Context context;

    private boolean listening;

    private SensorManager sensorManager;

    private Vibrator vibrator;

    private List<ShakeListener> listeners = new ArrayList<ShakeListener>();

    /**
     * Holds the application context rather than the one passed in.
     */
    private ShakeDetector(Context context) {
        if (context == null) {
            this.context = null;
        } else {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * Only the first call's context is used and later arguments are ignored. If that first context
     * is null, startListening returns early on every attempt and no shake is reported.
     */
    public static final ShakeDetector getInstance(Context context) {
        if (instance == null) {
            instance = new ShakeDetector(context);
        }

        return instance;
    }

    private void startListening() {
        if (context == null) {
            return;
        }

        if (sensorManager == null) {
            try {
                sensorManager = (SensorManager) context
                        .getSystemService(Context.SENSOR_SERVICE);
            } catch (Exception e) {
            }

        }

        Sensor acc = null;
        if (sensorManager != null) {
            acc = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        if (acc != null) {
            sensorManager.registerListener(this, acc,
                    SensorManager.SENSOR_DELAY_GAME);
        }

        // listening becomes true even when no accelerometer was found, so later addListener calls
        // do not try to register again.
        listening = true;
    }

    private void stopListening() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }

        listening = false;
    }

    public void addListener(ShakeListener listener) {
        if (listener == null) {
            return;
        }

        // A listener already in the list is not added twice; the first listener added starts the
        // sensor.
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }

            if (!isListening()) {
                startListening();
            }
        }
    }

    public void removeListener(ShakeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);

            // stopListening unregisters this detector from every sensor.
            if (listeners.isEmpty()) {
                stopListening();
            }
        }
    }

    public boolean isListening() {
        return listening;
    }

    private long lastTime;

    private float lastX, lastY, lastZ;

    @Override
    public void onSensorChanged(SensorEvent event) {
        long curTime = System.currentTimeMillis();
        long dt = curTime - lastTime;
        // Events arriving less than 70 ms after the last accepted one are skipped. lastTime starts
        // at 0, so the first event's dt is the whole clock value, its speed is near zero, and it
        // only seeds lastX, lastY and lastZ.
        if (dt >= 70) {
            lastTime = curTime;
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            float dx = x - lastX;
            float dy = y - lastY;
            float dz = z - lastZ;

            lastX = x;
            lastY = y;
            lastZ = z;

            // scaled rate of change of acceleration; large values mean a shake
            double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / dt * 10000;
            // With dt = 80 ms and a z change of 25 m/s², speed = 25 / 80 * 10000 = 3125, which
            // reaches 3000; at dt = 70 ms the change must be at least 21 to trigger.
            if (speed >= 3000) {
                notifyShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void notifyShake() {
        if (listeners.isEmpty()) {
            return;
        }

        if (vibrator == null) {
            try {
                vibrator = (Vibrator) context
                        .getSystemService(Context.VIBRATOR_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (vibrator != null) {
            // The pattern alternates off and on times in milliseconds, starting with a wait: 500
            // off, 200 on, 500 off, 200 on. A repeat index of -1 plays it once.
            vibrator.vibrate(new long[]{500, 200, 500, 200}, -1);
        }

        synchronized (listeners) {
            // Listeners run under the lock. They are called from a copy, so a listener may call
            // add or remove here.
            for (ShakeListener listener : new ArrayList<ShakeListener>(listeners)) {
                listener.onShake();
            }
        }
    }

    public interface ShakeListener {
        void onShake();
    }
}
