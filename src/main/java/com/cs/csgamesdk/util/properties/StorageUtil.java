/*
 * Small external-storage helpers: a write-permission check, the root path of mounted external
 * storage, and whole-file reading and writing as UTF-8 text. Errors are swallowed: a read returns
 * "" for a missing or unreadable file, and a failed write is only logged.
 */
package com.cs.csgamesdk.util.properties;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 外部存储读写
 */
public class StorageUtil {

    /**
     * @return 是否有外部存储写权限
     */
    public static boolean verifyStoragePermissions(Context context) {
        // checkCallingOrSelfPermission grants if either the calling process or this app holds the
        // permission.
        return context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return 外部存储根目录，未挂载时为空串
     */
    public static String getSDPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return "";
    }

    public static String readFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // A missing file gives the same "" as an empty or unreadable one, so callers cannot
            // tell these cases apart.
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from file.length(). The loop is needed because a single read may
            // return fewer bytes than requested.
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            while (off < bytes.length) {
                int n = in.read(bytes, off, bytes.length - off);
                // If the stream ends early because the file shrank, the bytes read so far are
                // kept, and only off bytes are decoded below.
                if (n < 0) break;
                off += n;
            }
            // trim drops leading and trailing whitespace, including a trailing newline.
            return new String(bytes, 0, off, StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return "";
        }
    }

    public static void writeFile(String path, String content) {
        // FileOutputStream truncates an existing file. A missing parent directory ends in the
        // logged IOException, and nothing is written.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
