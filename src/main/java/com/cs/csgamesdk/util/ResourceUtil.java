/*
 * Looks up resource ids by name and type in the app's own package, for code that cannot use the
 * generated R class. getIdentifier returns 0 when no resource matches, and only getString guards
 * against that.
 */
package com.cs.csgamesdk.util;

import android.content.Context;

/**
 * 按名称查找资源
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static String getString(Context context, String name) {
        int id = getIdentifier(context, name, "string");
        // A missing string resource gives an empty string instead of throwing.
        return id == 0 ? "" : context.getString(id);
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Looks only in the calling app's package, so resources must be merged into that app under
        // these exact names.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
