/*
 * Captures a dialog's window as a bitmap and writes it as a PNG twice: once under a
 * "4366/registerFiles" folder on external storage (or the app's internal files directory when
 * external storage is unusable), and once into the gallery's DCIM/Camera folder. screenShot drives
 * the flow, and the private helpers supply the timestamp file name, the storage root and the
 * gallery copy. The gallery copy is then announced to the media scanner so it appears in photo
 * albums.
 */
package com.cs.csgamesdk.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @des 截取对话框画面并保存。
 */
public class ScreenUtils {

    /**
     * Reads the decor view's drawing cache, so the dialog must already be shown and laid out. Both
     * copies share one second-resolution name, so two calls within the same second overwrite the
     * earlier files.
     */
    public static void screenShot(Context context, Dialog mDialog) {
        View dView = mDialog.getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bmp = dView.getDrawingCache();
        String fileName = getFileName() + ".png";
        String screenShotDirPath = getSDCardPath(context) + File.separator + "4366" + File.separator + "registerFiles";
        File screenShotDir = new File(screenShotDirPath);
        // The folder is created only when it is missing or the path is taken by a plain file. A
        // failed write below is only printed, and the gallery copy is still attempted afterwards.
        if (!screenShotDir.exists() || screenShotDir.isFile()) {
            screenShotDir.mkdirs();
        }
        String filePath = screenShotDirPath + File.separator + fileName;
        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty fromPath makes the gallery copy land directly in DCIM/Camera.
        saveForCamera(context, bmp, fileName, "");

    }

    /******
     * 图片保存的相册路径
     */
    private static String SAVE_PIC_PATH = null;
    private static String SAVE_REAL_PATH = null;

    /*******
     * 保存图片至本地相册
     */
    private static void saveForCamera(Context mContext, Bitmap bitmap, String picName, String fromPath) {
        // These static fields are overwritten on every call and carry nothing between calls.
        SAVE_PIC_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();//获取手机SDCard的根目录
        SAVE_REAL_PATH = SAVE_PIC_PATH + "/DCIM/Camera/";//获取图片要保存的目标文件夹，此为手机相册
        String lastPicPath = SAVE_REAL_PATH + fromPath;
        File file1 = new File(lastPicPath);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        File file = new File(lastPicPath, picName);//图片文件名以当前系统时间命名
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedOutputStream bf = new BufferedOutputStream(new FileOutputStream(file));//将图片保存至指定文件中
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bf);//与文件名一致存为 PNG，质量参数不起作用
            bf.flush();//更新缓存数据
            bf.close();//关闭
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the new file so gallery apps list it without a full
        // rescan.
        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        localIntent.setData(Uri.fromFile(file));
        mContext.sendBroadcast(localIntent);
    }

    private static String getSDCardPath(Context context) {

        // External storage counts as usable when it is mounted or is built in rather than
        // removable. Otherwise the app-private files directory is used, which needs no storage
        // permission.
        boolean sdcardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)
                || !Environment.isExternalStorageRemovable();
        File sdcardDir;
        if (sdcardExist) {
            sdcardDir = Environment.getExternalStorageDirectory();
        } else {
            sdcardDir = context.getFilesDir();
        }
        return sdcardDir.toString();

    }

    // 使用系统当前日期作为图片的名称
    private static String getFileName() {
        return getCharacterAndNumber();
    }

    /**
     * Formats the current local time as yyyyMMddHHmmss, giving a 14-digit name that changes once
     * per second.
     */
    private static String getCharacterAndNumber() {
        String rel = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        rel = formatter.format(curDate);
        return rel;
    }
}
