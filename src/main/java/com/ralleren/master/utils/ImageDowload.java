/*
 * Downloads an image by URL on an AsyncTask, decodes it to a Bitmap and saves it as PNG under
 * DCIM/Camera on external storage. It then asks the media scanner to index the file. With a
 * callback, the file is named after the URL's last segment and onSuccess is posted to the main
 * thread. Failures call onFailed directly on the background thread. getBitmap reads a saved file
 * back by name from the same folder.
 */
package com.ralleren.master.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralleren.master.callback.MasterCallBack;
import com.ralleren.master.contacts.MasterError;
import com.ralleren.master.entity.MasterErrorInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageDowload {
    /**
     * Both paths are recomputed on every getBitmap and saveForCamera call. They hold the external
     * storage root and its DCIM/Camera folder.
     */
    private static String SAVE_PIC_PATH = null; //保存到SD卡
    private static String SAVE_REAL_PATH = null;


    public static void loadBitmap(final Context context, final String sUrl, final MasterCallBack<Bitmap> callback) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    URL url = new URL(sUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Only the connect phase has a timeout; reading the body uses the default.
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    // Any status other than 200 counts as a failure.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = conn.getInputStream();
                        final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        // decodeStream returns null for data it cannot decode as an image, and
                        // that is reported with the same error as a network failure.
                        if(bitmap == null){
                            if(callback!=null){
                                callback.onFailed(new MasterErrorInfo(MasterError.CODE_GET_BITMAP_FAILED, MasterError.MSG_GET_BITMAP_FAILED));
                             }
                        }else {
                            if (callback != null) {
                                // The file is saved before onSuccess is posted, so it already
                                // exists when the callback runs.
                                ImageDowload.saveForCamera(context, bitmap, ImageDowload.getSaveFileNmae(sUrl), "");
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(bitmap);
                                    }
                                });
                            } else {
                                // Without a callback the image is still saved, named by the
                                // current time to the second with .png added.
                                ImageDowload.saveForCamera(context, bitmap, ImageDowload.getFileName() + ".png", "");
                            }
                        }
                    } else if (callback != null) {
                        callback.onFailed(new MasterErrorInfo(MasterError.CODE_GET_BITMAP_FAILED, MasterError.MSG_GET_BITMAP_FAILED));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailed(new MasterErrorInfo(MasterError.CODE_GET_BITMAP_FAILED, MasterError.MSG_GET_BITMAP_FAILED));
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                    // Logged whatever the outcome, since doInBackground returns null on every
                    // path.
                    Log.e("master","图片保存成功");
            }
        }.execute();
    }

    /**
     * Takes the text after the last slash, e.g. .../pics/a.png gives a.png. A URL ending in a
     * slash gives an empty name. A URL with no slash gets a timestamp name without an extension.
     */
    private static String getSaveFileNmae(String url) {
        String flieName = null;
        int startindex = url.lastIndexOf("/");
        if (startindex != -1)
            flieName = url.substring(startindex + 1, url.length());
        else
            flieName = getFileName();

        return flieName;
    }


    private static String getFileName() {
        return getCharacterAndNumber();
    }


    /**
     * Formats the current time as 14 digits down to the second, so two calls in the same second
     * return the same name.
     */
    private static String getCharacterAndNumber() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }


    /**
     * Returns null when the file is missing or cannot be decoded.
     */
    public static Bitmap getBitmap(Context context,String fileName) {
        SAVE_PIC_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        SAVE_REAL_PATH = SAVE_PIC_PATH + "/DCIM/Camera/";

       Bitmap bitmap = null;
        File localFile = new File(SAVE_REAL_PATH,fileName);
        if(localFile.exists()){
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(localFile);
                bitmap = BitmapFactory.decodeStream(fileInputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;

    }

    /**
     * 保存图片
     *
     * @param bitmap
     * @param fileNmae
     */
    public static void saveForCamera(Context context, Bitmap bitmap, String fileNmae, String address) {
        SAVE_PIC_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        SAVE_REAL_PATH = SAVE_PIC_PATH + "/DCIM/Camera/";

        // address is a subfolder under DCIM/Camera. loadBitmap passes an empty string, so its
        // files go directly into DCIM/Camera.
        String filePath = SAVE_REAL_PATH + address;

        File localFile = new File(filePath);
        if (!localFile.exists()) {
            localFile.mkdirs();
        }

        File file = new File(filePath, fileNmae);
        // An existing file is kept and then overwritten by the stream below.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedOutputStream bf = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bf);
            bf.flush();
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The scan broadcast makes the file visible to gallery apps. It is sent even when writing
        // failed.
        Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri localUri = Uri.fromFile(file);
        localIntent.setData(localUri);
        context.sendBroadcast(localIntent);
    }


}
