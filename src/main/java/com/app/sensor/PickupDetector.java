package com.app.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class PickupDetector {

    public boolean near;
    public SensorManager sensorManager;
    public PickupListener pickupListener;

    public PickupDetector(Context context) {
        SensorEventListener listener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                float distance = event.values[0];
                near = (distance < event.sensor.getMaximumRange()) ? true : false;
                Log.i("sz", near + "");
                if (pickupListener != null) {
                    pickupListener.onPickupChanged(near);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (sensor != null) {
                sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        this.sensorListener = listener;
    }

    public SensorEventListener sensorListener;

    /**
     * 停止监听距离传感器
     */
    public void release() {
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        pickupListener = null;
    }


    public interface PickupListener {
        void onPickupChanged(boolean isNear);
    }
}
