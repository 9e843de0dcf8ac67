/*
 * Encodes a bitmap as PNG into a byte array; the quality value does not matter for lossless PNG.
 * When needRecycle is true the bitmap is recycled before returning, so the caller must not use it
 * afterwards.
 */
package uSDK.tools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ByteUtil {

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
