package com.valrara.popxo.helper;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * Listens to the accelerometer and calls the listener when the phone is shaken: most of the
 * samples of the last half second are above the acceleration threshold.
 */
public class ShakeDetector implements SensorEventListener {

    public static final int SENSITIVITY_LIGHT = 11;
    public static final int SENSITIVITY_MEDIUM = 13;
    public static final int SENSITIVITY_HARD = 15;

    private static final int DEFAULT_ACCELERATION_THRESHOLD = SENSITIVITY_MEDIUM;
    /** Window of samples looked at, in nanoseconds (sensor timestamps). */
    private static final long WINDOW_NS = 500_000_000L;
    /** Samples older than this are always dropped, so a full window needs a quarter second. */
    private static final long MIN_WINDOW_NS = WINDOW_NS >> 1;
    private static final int MIN_SAMPLES = 4;

    public interface Listener {
        /** Called on the main thread when a shake is detected. */
        void hearShake();
    }

    private final Listener listener;
    private int accelerationThreshold = DEFAULT_ACCELERATION_THRESHOLD;
    private SensorManager sensorManager;
    private Sensor accelerometer;

    /** Timestamps of recent samples and whether each was accelerating. */
    private final ArrayDeque<long[]> samples = new ArrayDeque<>();
    private int acceleratingCount;

    public ShakeDetector(Listener listener) {
        this.listener = listener;
    }

    /**
     * Threshold of the acceleration (m/s², gravity included) a sample needs to count; higher is
     * harder to trigger.
     */
    public void setSensitivity(int accelerationThreshold) {
        this.accelerationThreshold = accelerationThreshold;
    }

    /**
     * Starts listening. Returns false when the device has no accelerometer. Starting twice does
     * nothing more.
     */
    public boolean start(SensorManager sensorManager) {
        if (accelerometer != null) return true;
        if (sensorManager == null) return false;
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            this.sensorManager = sensorManager;
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
        }
        return accelerometer != null;
    }

    public void stop() {
        if (accelerometer != null) {
            clear();
            sensorManager.unregisterListener(this, accelerometer);
            sensorManager = null;
            accelerometer = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float ax = event.values[0];
        float ay = event.values[1];
        float az = event.values[2];
        final double magnitudeSquared = ax * ax + ay * ay + az * az;
        boolean accelerating = magnitudeSquared > accelerationThreshold * accelerationThreshold;
        add(event.timestamp, accelerating);
        if (isShaking()) {
            clear();
            listener.hearShake();
        }
    }

    private void add(long timestamp, boolean accelerating) {
        // Drop the samples that fell out of the window.
        Iterator<long[]> it = samples.iterator();
        while (it.hasNext()) {
            long[] sample = it.next();
            if (timestamp - sample[0] <= WINDOW_NS) break;
            if (sample[1] == 1) acceleratingCount--;
            it.remove();
        }
        samples.addLast(new long[]{timestamp, accelerating ? 1 : 0});
        if (accelerating) acceleratingCount++;
    }

    /** Shaking: the window spans at least a quarter second and three quarters of it accelerate. */
    private boolean isShaking() {
        if (samples.size() < MIN_SAMPLES) return false;
        long span = samples.getLast()[0] - samples.getFirst()[0];
        return span >= MIN_WINDOW_NS && acceleratingCount >= (samples.size() >> 1) + (samples.size() >> 2);
    }

    private void clear() {
        samples.clear();
        acceleratingCount = 0;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
