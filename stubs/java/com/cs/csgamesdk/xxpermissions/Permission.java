// Stand-in for the XXPermissions library (com.hjq.permissions) that the game SDK bundles repackaged as
// com.cs.csgamesdk.xxpermissions: a small working replacement, the members the SDK calls only.
package com.cs.csgamesdk.xxpermissions;

public final class Permission {

    private Permission() {
    }

    public static final class Group {
        /** external storage */
        public static final String[] STORAGE = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};

        private Group() {
        }
    }
}
