// Stand-in for the XXPermissions library (com.hjq.permissions) that the game SDK bundles repackaged as
// com.cs.csgamesdk.xxpermissions: a small working replacement, the members the SDK calls only. Permissions already
// granted are reported at once; the others are asked for through a headless fragment of the activity, whose
// onRequestPermissionsResult hands the answer to the callback.
package com.cs.csgamesdk.xxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        for (String p : permissions) {
            if (!this.permissions.contains(p)) this.permissions.add(p);
        }
        return this;
    }

    public XXPermissions permission(String[]... groups) {
        for (String[] group : groups) permission(group);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        }
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
        } else if (context instanceof Activity) {
            PermissionFragment fragment = new PermissionFragment();
            fragment.permissions = new ArrayList<>(permissions);
            fragment.denied = denied;
            fragment.callback = callback;
            ((Activity) context).getFragmentManager().beginTransaction().add(fragment, "xxpermissions").commitAllowingStateLoss();
        } else {
            callback.onDenied(denied, false);
        }
    }

    /** Asks for the permissions not yet granted and reports the answer. */
    public static final class PermissionFragment extends Fragment {
        private static final int REQUEST_CODE = 4366;
        List<String> permissions;
        List<String> denied;
        OnPermissionCallback callback;

        @Override
        public void onResume() {
            super.onResume();
            if (denied != null) {
                requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
                denied = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            if (requestCode != REQUEST_CODE || callback == null) return;
            List<String> granted = new ArrayList<>();
            List<String> refused = new ArrayList<>();
            for (String p : permissions) {
                int i = Arrays.asList(asked).indexOf(p);
                boolean ok = i < 0 ? getActivity().checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED
                        : results[i] == PackageManager.PERMISSION_GRANTED;
                (ok ? granted : refused).add(p);
            }
            OnPermissionCallback cb = callback;
            callback = null;
            if (!granted.isEmpty()) cb.onGranted(granted, refused.isEmpty());
            if (!refused.isEmpty()) {
                boolean never = false;
                for (String p : refused) never |= !shouldShowRequestPermissionRationale(p);
                cb.onDenied(refused, never);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
