// Stand-in for the XXPermissions library (com.hjq.permissions) that the game SDK bundles repackaged as
// com.cs.csgamesdk.xxpermissions: a small working replacement, the members the SDK calls only.
package com.cs.csgamesdk.xxpermissions;

import java.util.List;

public interface OnPermissionCallback {

    /** @param all whether every requested permission is granted */
    void onGranted(List<String> permissions, boolean all);

    /** @param never whether a denied permission may no longer be asked for */
    void onDenied(List<String> permissions, boolean never);
}
