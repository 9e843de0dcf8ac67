/*
 * Resolves a per-device identifier and keeps it in two places: a SharedPreferences entry
 * "UNIQUEID4366", and a hidden ".unique4366" file on StorageUtil's SD path, used only when storage
 * permission is granted. The callback version checks preferences, then the file, then asks the
 * server, and finally falls back to a local "4366_"-prefixed random UUID. Whichever id it settles
 * on is written back through storeUniqueId, restoring a copy lost from either place. The
 * synchronous getUniqueId only reads, and never contacts the server or writes.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.http.HttpAsyncTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.properties.StorageUtil;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class UniqueIDUtil {


    private static final String TAG = "4366:UniqueIDUtil";

    public static void getUniqueId(final Context context, final CSCallback<String> callBack) {

        String uniqueid ;

        uniqueid = (String) SharedPreferenceUtil.getPreference(context, "UNIQUEID4366", "");
        if (TextUtils.isEmpty(uniqueid)) {
            if (StorageUtil.verifyStoragePermissions(context) && !TextUtils.isEmpty(StorageUtil.getSDPath())) {
                uniqueid = StorageUtil.readFile(StorageUtil.getSDPath() + File.separator + ".unique4366");
                // A value found in the file is copied into preferences so that the re-read below
                // picks it up.
                if (!TextUtils.isEmpty(uniqueid)) {
                    SharedPreferenceUtil.savePreference(context, "UNIQUEID4366", uniqueid);
                }
            }
        }
        // Re-reading preferences covers both the cached case and the file-restored case with one
        // variable. If both sources were empty, it stays "" and the server request follows.
        uniqueid = (String) SharedPreferenceUtil.getPreference(context, "UNIQUEID4366", "");

        Log.d(TAG, "uniqueid:" + uniqueid);

        if(TextUtils.isEmpty(uniqueid)){

            HashMap<String, Object> params = new HashMap<>();
            HttpAsyncTask.newInstance().doPost(context, "https://api.example/sdk/makeDeviceUniqueId", params, null, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String response) {
                    String uniqueId;
                    try {
                        JSONObject json = new JSONObject(response);
                        // Besides requiring code "1", a response without a "data" object makes
                        // optJSONObject return null. That throws inside the try, which falls back
                        // to a random UUID.
                        if ("1".equals(json.optString("code")) && !TextUtils.isEmpty(json.optJSONObject("data").optString("unique_id"))) {
                            Log.d(TAG, "response0:" + response);
                            uniqueId = json.optJSONObject("data").optString("unique_id");
                        } else {
                            uniqueId = "4366_" + UUID.randomUUID().toString();
                            Log.d(TAG, "onResponse1: " + uniqueId);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onResponse: " + e.getMessage());
                        uniqueId = "4366_" + UUID.randomUUID().toString();
                        Log.e(TAG, "onResponse2: " + uniqueId);
                    }
                    storeUniqueId(context, uniqueId);
                    // Server ids and locally generated ids are both reported with result code 1,
                    // so the callback does not say which kind it got.
                    callBack.onSuccess(1, uniqueId);

                }

                @Override
                public void onCancel() {
                    String uniqueId = "4366_" + UUID.randomUUID().toString();
                    storeUniqueId(context, uniqueId);
                    Log.d(TAG, "onCancel: " + uniqueId);
                    callBack.onSuccess(1, uniqueId);
                }
            });
        }else{
            // Storing an already known id again recreates the file copy when the id existed only
            // in preferences.
            storeUniqueId(context, uniqueid);
            callBack.onSuccess(1, uniqueid);
        }
    }

    /**
     * Preferences are written on every call; the file only when permission is granted and the path
     * is non-empty.
     */
    public static void storeUniqueId(Context context, String uniqueId) {
        SharedPreferenceUtil.savePreference(context, "UNIQUEID4366", uniqueId);
        String path = StorageUtil.getSDPath();
        if (StorageUtil.verifyStoragePermissions(context) && !TextUtils.isEmpty(path)) {
            StorageUtil.writeFile(path + File.separator + ".unique4366", uniqueId);
        }
    }

    /**
     * Returns the preference value, or the file's content when that is empty. Unlike the callback
     * version, it neither caches the file value into preferences nor generates an id, so before
     * the first asynchronous lookup it can return an empty value.
     */
    public static String getUniqueId(Context context) {
        String uniqueid;
        uniqueid = (String) SharedPreferenceUtil.getPreference(context, "UNIQUEID4366", "");
        if (TextUtils.isEmpty(uniqueid)) {
            if (StorageUtil.verifyStoragePermissions(context) && !TextUtils.isEmpty(StorageUtil.getSDPath())) {
                uniqueid = StorageUtil.readFile(StorageUtil.getSDPath() + File.separator + ".unique4366");
            }
        }
        return uniqueid;
    }

}
