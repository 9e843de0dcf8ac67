/*
 * Lazily created singleton that gathers the device ID, a manufacturer-model string, the OS name
 * and the OS version. getInstance keeps the Context from the first call. The fields stay null
 * until buildDeviceInfo fills them, and each call to it reads them again. Manufacturer and model
 * are cleaned and URL-encoded before they are joined.
 */
package com.ralleren.master.entity;

import android.content.Context;
import android.text.TextUtils;

import com.ralleren.master.utils.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 设备信息
 */
public class MasterDeviceInfo {
    private static volatile MasterDeviceInfo deviceInfo;
    private static Object[] objectses = new Object[0];
    private Context context;

    /**
     * 获取该类的唯一实例
     */
    public static MasterDeviceInfo getInstance(Context ctx){
        // Uses double-checked locking on objectses; the volatile field makes the published
        // instance visible to other threads. Later calls ignore ctx.
        if(deviceInfo == null){
            synchronized (objectses){
                if(deviceInfo == null){
                    deviceInfo = new MasterDeviceInfo(ctx);
                }
            }
        }
        return deviceInfo;
    }


    private MasterDeviceInfo(Context ctx){
        this.context = ctx;
    }

    public MasterDeviceInfo buildDeviceInfo(){
        this.deviceId = DeviceUtil.getIMEI(context);
        if(TextUtils.isEmpty(deviceId)){
            deviceId = DeviceUtil.getDeviceUUID(context);
        }
        // For example, manufacturer HTC and model One X give HTC-OneX.
        this.device = getString(DeviceUtil.getMobileManufacturer()) + "-" + getString(DeviceUtil.getMobileModel());
        this.os = "android";
        this.osVersion = DeviceUtil.getSystemVersionRelease();
        // Returns the singleton, which is this object, because the constructor is private and only
        // getInstance calls it.
        return deviceInfo;
    }
    
    @Override
    public String toString() {
        return "deviceId:" + deviceId +
                "\ndevice:" + device +
                "\nos:" + os +
                "\nosVersion:" + osVersion;
    }

    /**
     * 设备号（IMEI，取不到时用UUID）、设备型号、OS类型、OS版本
     */
    private String deviceId;
    private String device;
    private String os;
    private String osVersion;


    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 获取设备型号，如HTC-818
     */
    public String getDevice() {
        return device;
    }

    /**
     * 操作系统类型 Android
     */
    public String getOs() {
        return os;
    }

    /**
     * 操作系统版本号 Android4.2.1
     */
    public String getOsVersion() {
        return osVersion;
    }
    
    private String getString(String str){
        String value = "unknown";
        
        // Strips tabs, carriage returns and line feeds, then spaces, before UTF-8 URL encoding.
        String stripped = str.replaceAll("\\\\s*|\\t|\\r|\\n", "");
        stripped = stripped.replaceAll(" ", "");
        try{
            value = URLEncoder.encode(stripped,"utf-8");
        }catch(UnsupportedEncodingException e){}
        
        // Empty input yields unknown, as does a failed encoding, since value keeps its default.
        if(TextUtils.isEmpty(str)){
            value = "unknown";
        }
        return value;
    }
}
