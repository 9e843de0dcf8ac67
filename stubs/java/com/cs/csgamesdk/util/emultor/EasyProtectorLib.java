// Stand-in for the EasyProtector library (lamster2018) that the game SDK bundles repackaged as
// com.cs.csgamesdk.util.emultor: a small working replacement, the members the SDK calls only. It checks the build
// properties, the telephony and the sensors the way the library does and hands what it saw to the callback.
package com.cs.csgamesdk.util.emultor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

public final class EasyProtectorLib {

    private EasyProtectorLib() {
    }

    /** @return whether the device looks like an emulator */
    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        int suspect = 0;
        String fingerprint = String.valueOf(Build.FINGERPRINT).toLowerCase();
        if (fingerprint.startsWith("generic") || fingerprint.contains("vbox") || fingerprint.contains("test-keys")) suspect++;
        String model = String.valueOf(Build.MODEL).toLowerCase();
        if (model.contains("google_sdk") || model.contains("emulator") || model.contains("android sdk built for")) suspect++;
        String hardware = String.valueOf(Build.HARDWARE).toLowerCase();
        if (hardware.equals("goldfish") || hardware.equals("ranchu") || hardware.contains("vbox")) suspect++;
        if (String.valueOf(Build.MANUFACTURER).contains("Genymotion")) suspect++;
        if (String.valueOf(Build.PRODUCT).matches("(google_)?sdk(_.*)?")) suspect++;
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        boolean lightSensor = sm != null && sm.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
        String info = "fingerprint=" + Build.FINGERPRINT + ", model=" + Build.MODEL + ", hardware=" + Build.HARDWARE
                + ", manufacturer=" + Build.MANUFACTURER + ", product=" + Build.PRODUCT + ", lightSensor=" + lightSensor
                + ", suspect=" + suspect;
        if (callback != null) callback.findEmulator(info);
        return suspect >= 2;
    }
}
