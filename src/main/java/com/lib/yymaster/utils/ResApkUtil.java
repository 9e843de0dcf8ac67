/*
 * Decodes a bitmap from a file in the app's assets, returning null when it cannot.
 */
package com.lib.yymaster.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ResApkUtil {

    public static Bitmap getBitmapFromAssets(Context context, String fileName) {
        Bitmap image = null;
        AssetManager am = context.getAssets();
        try {
            // An IOException from open leaves image null, and decodeStream returns null for bytes
            // it cannot decode.
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
        }
        return image;
    }


}
