/*
 * Holds one process-wide FloatMenuManager and at most one floating view at a time. showFloatMenu
 * builds a view only when the login-ways property is "1", the SDK is logged in, no view exists yet
 * and the global flag is on. The float_type property picks the class name from float_map, falling
 * back to "1", and the class is built by reflection with a Context. hideFloatMenu hides the view
 * and drops the reference. toggleFloatMenu picks between the two using isShowing.
 */
package com.cs.csgamesdk.widget.floatview;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SdkPropertiesUtil;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class FloatMenuManager {

    private static FloatMenuManager mFloatMenuManager = null;

    private IFloatView floatView = null;

    /**
     * Checked only when showing; setting it to false does not hide a view already on screen.
     */
    private boolean isFloatGlobalShow = true;

    /**
     * The flag toggleFloatMenu uses to pick hide or show. It is set before the view is built.
     */
    private boolean isShowing = false;

    /**
     * Lazily creates the instance with a null check inside a lock on the class, so concurrent
     * first calls build only one manager.
     */
    public static FloatMenuManager getInstance() {
        if (mFloatMenuManager == null) {
            synchronized(FloatMenuManager.class) {
                if (mFloatMenuManager == null) {
                    mFloatMenuManager = new FloatMenuManager();
                }
            }
        }
        return mFloatMenuManager;
    }

    public void setFloatGlobalShow(boolean floatGlobalShow) {
        isFloatGlobalShow = floatGlobalShow;
    }

    //显示悬浮窗菜单
    public void showFloatMenu(Context context) {
        if ("1".equals(SdkPropertiesUtil.getLoginWays(context))) {
            if (CSGameSDK.isLogined && floatView == null && isFloatGlobalShow) {
                isShowing = true;
                try {
                    String type = SdkPropertiesUtil.getSdkProperty(context, "float_type");
                    if (TextUtils.isEmpty(type)) {
                        type = "1";
                    }
                    // A missing or unknown type falls back to "1". For example, float_type "3"
                    // loads the class mapped to "1".
                    if (!float_map.containsKey(type)) {
                        type = "1";
                    }
                    Class clazz = Class.forName(float_map.get(type));
                    // The chosen class needs a public constructor taking exactly one Context and
                    // must implement IFloatView. Any reflection error is printed, and floatView
                    // stays null.
                    Constructor c = clazz.getConstructor(new Class[] {Context.class});
                    floatView = (IFloatView) c.newInstance(new Object[] {context});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Keys are float_type property values, and values are fully qualified class names loaded with
     * Class.forName.
     */
    private static Map<String,String> float_map = new HashMap<String, String>(){
        {
            put("1", "com.cs.csgamesdk.widget.floatview.FloatView");
            put("2", "com.cs.csgamesdk.widget.floatview.FloatViewHB");
        }
    };

    //隐藏悬浮窗菜单
    public void hideFloatMenu () {
        // Nothing changes unless the SDK is logged in and a view exists; in that case isShowing
        // stays as it was.
        if (CSGameSDK.isLogined && floatView != null) {
            isShowing = false;
            floatView.hideFloatView();
            floatView = null;
        }
    }

    public void toggleFloatMenu(Context context) {
        Log.d("4366", "toggleFloatMenu: " + isShowing);
        if (isShowing) {
            hideFloatMenu();
        } else {
            showFloatMenu(context);
        }
    }

    public void resetFloatMenuMain() {
    }

    public void resetFloatMenuGift() {
    }

    public void resetFloatMenuMsg () {
    }
}
