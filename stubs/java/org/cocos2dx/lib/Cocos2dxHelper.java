// Stand-in for the Cocos2d-x engine's Cocos2dxHelper: only getPackageName(), set when the engine activity starts.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static String sPackageName;

    static void init(Activity activity) {
        sPackageName = activity.getApplicationInfo().packageName;
    }

    public static String getPackageName() {
        return sPackageName;
    }
}
