/*
 * Starts and stops Android sensor streams by a numeric type code and forwards each reading as a
 * JSON object to the Callback given when that stream started. start maps codes 0 to 5 to
 * accelerometer, gyroscope, magnetic field, proximity, an orientation built from accelerometer
 * plus magnetic field, and pressure. It fetches the SensorManager lazily from CoreRuntime's
 * context and keeps at most one listener per code in the fields. stop unregisters one listener,
 * clears its field and calls interrupt on its callback, while release drops every listener and the
 * manager. Each listener sends the same five keys: x, y, z, proximity and status.
 */
package com.uzmap.pkg.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.uzmap.pkg.uzcore.CoreRuntime;
import com.uzmap.pkg.uzcore.uzmodule.callback.Callback;

import org.json.JSONObject;

public class SensorController {
    
    /**
     * Each listener field is non-null only while its code is started; start checks it to avoid a
     * second registration, and stop uses it to find what to unregister.
     */
    private AccelerometerListener accelerometerListener;
    
    private GyroscopeListener gyroscopeListener;
    
    private MagneticListener magneticListener;
    
    private ProximityListener proximityListener;
    
    private OrientationListener orientationListener;
    
    private PressureListener pressureListener;
    
    /**
     * Fetched on the first start and cleared by release. stop uses it without a null check, which
     * holds because a listener field is only set while this is non-null and release clears both
     * together.
     */
    private SensorManager sensorManager;
    
    /**
     * Returns false for an unknown code, when no SensorManager is available, or when the device
     * lacks a needed sensor, and true otherwise. If the code's listener already exists, nothing is
     * registered and cb is not used, so the earlier callback keeps receiving events while this
     * call still returns true.
     */
    public boolean start(int sensorType, int frequency, Callback cb) {
        // frequency goes to registerListener as its rate argument, where 0 to 3 are the
        // SENSOR_DELAY constants; a negative value becomes 1, which is SENSOR_DELAY_GAME.
        if (frequency < 0) frequency = 1;
        
        if (sensorManager == null) {
            sensorManager = (SensorManager) 
                    CoreRuntime.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);
        }
        
        // getSystemService can return null, and then nothing can be registered.
        if (sensorManager == null) return false;
        
        boolean started = true;
        
        Sensor sensor = null;
        switch (sensorType) {
        case 0:
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor == null) {
                started = false;
            } else if (accelerometerListener == null) {
                accelerometerListener = new AccelerometerListener(cb);
                sensorManager.registerListener(accelerometerListener, 
                        sensor, frequency);   
            }
            break;
        case 1:
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (sensor == null) {
                started = false;
            } else if (gyroscopeListener == null) {
                gyroscopeListener = new GyroscopeListener(cb);
                sensorManager.registerListener(gyroscopeListener, 
                        sensor, frequency);
            }
            break;
        case 2:
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (sensor == null) {
                started = false;
            } else if (magneticListener == null) {
                magneticListener = new MagneticListener(cb);
                sensorManager.registerListener(magneticListener, 
                        sensor, frequency);
            }
            break;
        case 3:
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (sensor == null) {
                started = false;
            } else if (proximityListener == null) {
                proximityListener = new ProximityListener(cb);
                sensorManager.registerListener(proximityListener, 
                        sensor, frequency);
            }
            break;
        // Both sensors must exist. The break inside each check leaves the switch before any
        // registration, so a device with an accelerometer but no magnetometer registers nothing
        // and start returns false.
        case 4:
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor == null) {
                started = false;
                break;
            }
            
            Sensor s = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (s == null) {
                started = false;
                break;
            } 
            
            // orientation is derived from accelerometer and magnetic field together
            if (orientationListener == null) {
                orientationListener = new OrientationListener(cb);
                // The same listener object is registered for both sensors; its onSensorChanged
                // tells the events apart by sensor type.
                sensorManager.registerListener(orientationListener, 
                        sensor, frequency);
                sensorManager.registerListener(orientationListener, 
                        s, frequency);
            }
            break;
        case 5:
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            if (sensor == null) {
                started = false;
            } else if (pressureListener == null) {
                pressureListener = new PressureListener(cb);
                // Pressure always uses SENSOR_DELAY_NORMAL, whatever frequency was passed.
                sensorManager.registerListener(pressureListener, 
                        sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
            break;
        default:
            started = false;
            break;
        }
        
        return started;
    }
    
    /**
     * Does nothing for an unknown code or one that is not started. unregisterListener called with
     * only the listener removes it from every sensor, which for code 4 covers both the
     * accelerometer and the magnetometer registrations.
     */
    public void stop(int sensorType) {
        Callback cb = null;
        switch (sensorType) {
        case 0:
            if (accelerometerListener != null) {
                sensorManager.unregisterListener(accelerometerListener);
                cb = accelerometerListener.getCallback();
                accelerometerListener = null;
            }
            break;
        case 1:
            if (gyroscopeListener != null) {
                sensorManager.unregisterListener(gyroscopeListener);
                cb = gyroscopeListener.getCallback();
                gyroscopeListener = null;
            }
            break;
        case 2:
            if (magneticListener != null) {
                sensorManager.unregisterListener(magneticListener);
                cb =  magneticListener.getCallback();
                magneticListener = null;
            }
            break;
        case 3:
            if (proximityListener != null) {
                sensorManager.unregisterListener(proximityListener);
                cb = proximityListener.getCallback();
                proximityListener = null;
            }
            break;
        case 4:
            if (orientationListener != null) {
                sensorManager.unregisterListener(orientationListener);
                cb = orientationListener.getCallback();
                orientationListener = null;
            }
            break;
        case 5:
            if (pressureListener != null) {
                sensorManager.unregisterListener(pressureListener);
                cb = pressureListener.getCallback();
                pressureListener = null;
            }
            break;
        default:
            break;
        }
        
        // interrupt is reached only when a listener was actually stopped, and only after it has
        // been unregistered.
        if (cb != null) cb.interrupt();
    }
    
    /**
     * Unlike stop, calls interrupt on no callback. Clearing sensorManager makes the next start
     * fetch it again from CoreRuntime.
     */
    public void release() {
        if (sensorManager == null) return;
        
        sensorManager.unregisterListener(accelerometerListener);
        sensorManager.unregisterListener(gyroscopeListener);
        sensorManager.unregisterListener(magneticListener);
        sensorManager.unregisterListener(proximityListener);
        sensorManager.unregisterListener(orientationListener);
        sensorManager.unregisterListener(pressureListener);
        sensorManager = null;
        accelerometerListener = null;
        gyroscopeListener = null;
        magneticListener = null;
        proximityListener = null;
        orientationListener = null;
        pressureListener = null;
    }

    /**
     * Keeps the latest accelerometer and magnetometer readings and, on each event from either
     * sensor, turns the pair into azimuth, pitch and roll. Until both sensors have reported, one
     * of the two arrays still holds its initial zeros.
     */
    class OrientationListener implements SensorEventListener {

        private Callback callback;
        
        private float accelValues[], magValues[], angles[], rotationMatrix[];
        
        public OrientationListener(Callback callback) {
            accelValues = new float[3];
            magValues = new float[3];
            angles = new float[3];
            // getRotationMatrix accepts a 9-element array as a 3x3 matrix.
            rotationMatrix = new float[9];
            this.callback = callback;
        }
        
        public Callback getCallback() {
            return callback;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Plain assignment keeps a reference to the event's own values array rather than
                // copying into the preallocated one.
                accelValues = event.values;
            }
            if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magValues = event.values;
            }

            // The inclination output is not needed, so null is passed. getOrientation then fills
            // angles with azimuth, pitch and roll in radians.
            SensorManager.getRotationMatrix(rotationMatrix, null, accelValues, magValues);
            SensorManager.getOrientation(rotationMatrix, angles);
            // Only azimuth is converted, so x is in degrees while y and z stay in radians. For
            // example azimuth 0.5 rad becomes about 28.65 degrees and is sent as x = -28.65, while
            // pitch 0.1 is sent as y = -0.1.
            angles[0] = (float) Math.toDegrees(angles[0]);
            JSONObject ret = new JSONObject();
            // JSONObject.put throws JSONException for NaN or infinite numbers; the exception is
            // only printed and the partly filled object is still sent.
            try {
                ret.put("x", angles[0] * -1);
                ret.put("y", angles[1] * -1);
                ret.put("z", angles[2] * -1);
                ret.put("proximity", false);
                ret.put("status", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            callback.success(ret, false);
        }
    }
    
    /**
     * Reports values[0..2]. Pressure sensors usually fill only values[0], so y and z are
     * reported as 0 when the event array is shorter.
     */
    class PressureListener implements SensorEventListener {

        private Callback callback;
        
        public PressureListener(Callback callback) {
            this.callback = callback;
        }
        
        public Callback getCallback() {
            return callback;
        }
        
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("x", event.values[0]);
                ret.put("y", event.values.length > 1 ? event.values[1] : 0);
                ret.put("z", event.values.length > 2 ? event.values[2] : 0);
                ret.put("proximity", false);
                ret.put("status", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            callback.success(ret, false); 
        }
    }
    
    /**
     * Sends only whether something is near; x, y and z are always 0.
     */
    class ProximityListener implements SensorEventListener {

        private Callback callback;
        
        public ProximityListener(Callback callback) {
            this.callback = callback;
        }
        
        public Callback getCallback() {
            return callback;
        }
        
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            
        }
        
        @Override
        public void onSensorChanged(SensorEvent event) {
            // a distance below 1 counts as something being near
            boolean near = false;
            // For example a reading of 0.0 gives proximity true and 5.0 gives false.
            if (event.values[0] < 1.0f) {
                near = true;
            }
            
            JSONObject ret = new JSONObject();
            try {
                ret.put("x", 0);
                ret.put("y", 0);
                ret.put("z", 0);
                ret.put("proximity", near);
                ret.put("status", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            callback.success(ret, false);
        }
    }
    
    /**
     * Forwards the three field axes as reported, without the sign change that the accelerometer
     * and gyroscope listeners apply.
     */
    class MagneticListener implements SensorEventListener {

        private Callback callback;
        
        public MagneticListener(Callback callback) {
            this.callback = callback;
        }
        
        public Callback getCallback() {
            return callback;
        }
        
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            
        }
        
        @Override
        public void onSensorChanged(SensorEvent event) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("x", event.values[0]);
                ret.put("y", event.values[1]);
                ret.put("z", event.values[2]);
                ret.put("proximity", false);
                ret.put("status", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            callback.success(ret, false);
        }
        
    }
    
    /**
     * Negates all three rotation-rate axes before sending; a reading of (0.2, -1.5, 0.4) is sent
     * as x = -0.2, y = 1.5, z = -0.4.
     */
    class GyroscopeListener implements SensorEventListener {

        private Callback callback;
        
        public GyroscopeListener(Callback callback) {
            this.callback = callback;
        }
        
        public Callback getCallback() {
            return callback;
        }
        
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            
        }
        
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0] * -1;
            float y = event.values[1] * -1;
            float z = event.values[2] * -1;
            
            JSONObject ret = new JSONObject();
            try {
                ret.put("x", x);
                ret.put("y", y);
                ret.put("z", z);
                ret.put("proximity", false);
                ret.put("status", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            callback.success(ret, false);
        }
    }
    
    /**
     * Negates all three axes as the gyroscope listener does, so a device lying flat that reads
     * about (0, 0, 9.81) is reported with z near -9.81.
     */
    class AccelerometerListener implements SensorEventListener {

        private Callback callback;
        
        public AccelerometerListener(Callback callback) {
            this.callback = callback;
        }
        
        public Callback getCallback() {
            return callback;
        }
        
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0] * -1;
            float y = event.values[1] * -1;
            float z = event.values[2] * -1;
            
            JSONObject ret = new JSONObject();
            try {
                ret.put("x", x);
                ret.put("y", y);
                ret.put("z", z);
                ret.put("proximity", false);
                ret.put("status", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            callback.success(ret, false);
        }

    }
}
