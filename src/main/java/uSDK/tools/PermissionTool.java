/*
 * A lazily created singleton that writes one debug log line per permission, saying whether it was
 * granted or denied.
 */
package uSDK.tools;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 运行时权限结果
 */
public class PermissionTool {
    private static PermissionTool instance;

    public static synchronized PermissionTool getInstance() {
        if (instance == null) {
            instance = new PermissionTool();
        }
        return instance;
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Stops at the shorter of the two arrays, so arrays of different lengths cannot cause an
        // index error.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            Log.d("PermissionTool", permissions[i] + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? " granted" : " denied"));
        }
    }
}
