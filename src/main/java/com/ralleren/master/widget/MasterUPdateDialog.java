/*
 * Shows a non-cancelable update prompt that either downloads a new APK in the app with a progress
 * bar or hands the link to another app. statueCode picks the mode: 1 means download in the app,
 * and any other value opens apkPath with a view intent. Setting the URL in mode 1 starts a
 * background HTTP request whose length is posted to mhandler. Download events from DownUtils
 * arrive through UpdateCallback, which also posts to mhandler. mhandler makes every UI change on
 * the dialog's thread, ending with an install intent, so setStatueCode must be called before
 * setFileUrl for the size request to run.
 */
package com.ralleren.master.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.util.ResourceUtil;
import com.ralleren.master.callback.MasterDownCallback;
import com.ralleren.master.utils.AppPreference;
import com.ralleren.master.utils.DownUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

public class MasterUPdateDialog extends Dialog{

    /**
     * Must be an Activity, because initView, the click handlers and the completion branch all cast
     * it to Activity.
     */
    private Context mContext;
    private Button update;
    private FrameLayout frameProbar;
    private TextView update_probar;
    private TextView update_hint;
    private TextView update_start;
    private View dialogView;
    private String apkPath;

    /**
     * True while a download runs; the start/stop control reads it to choose between stopping the
     * DownUtils threads and starting the download again.
     */
    private boolean isLoading = false;
    /**
     * Content length in bytes from readFileSize; it is written on the AsyncTask thread and read by
     * mhandler for the size label and the progress ratio, and stays 0 until that request finishes.
     */
    private long fileLength;
    /**
     * 1 selects the download in the app; any other value makes the button open apkPath through a
     * view intent.
     */
    private int statueCode = 0;
    /**
     * Message what codes for mhandler: progress carries a byte count, failure a text, file size
     * the length, and completion the APK path.
     */
    private final int PROGRESS = 1000;
    private final int LOADFAIL = 1001;
    private final int FILE_SIZE = 1002;
    private final int COMPLETE = 1003;

    /**
     * Uses the updata_dialog style and builds the views at once; the two-argument constructor on
     * its own builds none.
     */
    public MasterUPdateDialog(Context context) {
        this(context, ResourceUtil.getStyleId(context, "updata_dialog"));
        // Assigned only after the chained constructor returns, and before initView, which needs
        // it.
        mContext = context;
        initView();
    }

    /**
     * 描述：构造方法.
     */
    public MasterUPdateDialog(Context context, int theme){
        super(context,theme);
    }

    public void setFileUrl(String url){
        apkPath = url;
        // The size is fetched only in download mode and only here, so calling setStatueCode(1)
        // later does not trigger the request.
        if(statueCode == 1){
            readFileSize(apkPath);
        }
    }

    public void setStatueCode(int statueCode){
        this.statueCode = statueCode;
    }

    private void initView(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getWindow();
        WindowManager m = ((Activity)mContext).getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        m.getDefaultDisplay();

        dialogWindow.setAttributes(p);
        dialogView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(mContext, "csgame_update_dialog"), null);
        setContentView(dialogView);
        update = (Button) findViewById(ResourceUtil.getId(mContext, "bt_update"));
        frameProbar = (FrameLayout) findViewById(ResourceUtil.getId(mContext, "fm_update_probar"));
        // Starts with the button shown and the progress frame hidden; a click in download mode
        // swaps them.
        frameProbar.setVisibility(View.GONE);
        update.setVisibility(View.VISIBLE);
        setCancelable(false);
        update_start = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_update_start"));
        update_probar = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_update_probar"));
        update_hint = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_update_hint"));
        // Gives frameProbar a measured width while it is still hidden; PROGRESS messages scale
        // that width to size the bar.
        measure();
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Download mode hides the button, shows the progress frame, marks the download as
                // running and starts it, then disables the button as well.
                if(statueCode == 1){
                    update.setVisibility(View.GONE);
                    frameProbar.setVisibility(View.VISIBLE);
                    isLoading = true;
                    DownUtils.MultiThreadDownload((Activity) mContext, apkPath,new UpdateCallback());
                    update.setEnabled(false);
                }else {
                    // Other modes hand the URL to any app that can view it, such as a browser.
                    Uri uri = Uri.parse(apkPath);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }
            }
        });
        update_start.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View arg0) {
                // Stopping closes the DownUtils threads and shows the stop icon with a continue
                // hint; the next tap shows the start icon and calls MultiThreadDownload again with
                // a new callback.
                if (isLoading){
                    update_start.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,
                            "csgame_update_stop")));
                    update_hint.setText("点击继续更新");
                    isLoading = false;
                    DownUtils.closeThread();
                }else {
                    update_start.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,
                            "csgame_update_start")));
                    isLoading = true;
                    DownUtils.MultiThreadDownload((Activity) mContext, apkPath,new UpdateCallback());
                }
            }
        });

    }

    private void measure(){
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        frameProbar.measure(w, h);
    }

    /**
     * Created without a Looper argument, so it runs on the thread that constructs the dialog;
     * every view update from download and size events happens here.
     */
    private Handler mhandler = new Handler(){
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == PROGRESS){
                String sum = msg.obj.toString();
                // Both sizes are rounded to two decimals in MB and f is their ratio: 5242880 of
                // 10485760 bytes gives 5.0 and 10.0, f = 0.5 and the text (50.0%  5.0M/10.0M).
                float current = (float)(Math.round((((Long.valueOf(sum)/1024.0)/1024.0)*100))/100.0);
                float all = (float)(Math.round(((fileLength/1024.0)/1024.0)*100)/100.0);
                float f = (float)((current/all)*100/100.0);
                DecimalFormat df = new DecimalFormat("0.0");
                String s = df.format(f*100);
                update_hint.setText("("+ s +"%  "+current+"M/"+all+"M)");

                ViewGroup.LayoutParams layoutParams = update_probar.getLayoutParams();
                // The front bar grows to f times the frame's measured width, so half of it at f =
                // 0.5.
                layoutParams.width = Math.round(frameProbar.getMeasuredWidth() * f);
                update_probar.setLayoutParams(layoutParams);
                update_probar.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(
                        mContext, "csgame_update_probar_front")));
            }else if(msg.what == LOADFAIL){
                Toast.makeText(mContext,msg.obj.toString(),Toast.LENGTH_SHORT).show();
            }else if(msg.what == FILE_SIZE){
                // Same two-decimal MB rounding: 10485760 bytes gives 1000 hundredths, shown as
                // 10.0M on the button.
                float f = (float)(fileLength/1024.0/1024.0)*100;
                float s = (float)(Math.round(f)/100.0);
                update.setText("立即更新  ("+s+"M)");
            }else if (msg.what == COMPLETE){
                // Resets the stored updateSize to 0 once the file is complete.
                AppPreference.getInstance(mContext).putLong("updateSize", Long.valueOf("0"));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // From Android 7.0 a file Uri cannot be passed to another app, so the path goes
                // through a FileProvider with this package's masterfileprovider authority and a
                // read grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".masterfileprovider",
                            new File(msg.obj.toString()));
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(new File(msg.obj.toString())),
                            "application/vnd.android.package-archive");
                }
                mContext.startActivity(intent);
                ((Activity)mContext).finish();
            }
        }
    };

    /**
     * Runs an HTTP GET off the main thread only to read the content length, which becomes
     * fileLength and a FILE_SIZE message. getContentLength gives -1 when the server sends no
     * length, and an IOException is only printed, which leaves the button label unchanged.
     */
    private void readFileSize(final String urlPath){
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    URL url = new URL(urlPath);
                    URLConnection con = url.openConnection();
                    ((HttpURLConnection)con).setRequestMethod("GET");
                    con.setRequestProperty("Charset", "UTF-8");
                    con.connect();
                    fileLength = con.getContentLength();
                    System.out.println("file length---->" + fileLength);
                    Message msg = mhandler.obtainMessage();
                    msg.what = FILE_SIZE;
                    msg.obj = fileLength;
                    mhandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Turns DownUtils results into mhandler messages: a string containing apk is taken as the
     * finished file path, and any other string as the downloaded byte count for the bar.
     */
    class UpdateCallback implements MasterDownCallback{
        @Override
        public void onSuccess(String sum) {
            if(sum.contains("apk")){
                Message mes = mhandler.obtainMessage();
                mes.what = COMPLETE;
                mes.obj = sum;
                mhandler.sendMessage(mes);
            }else {
                Message mes = mhandler.obtainMessage();
                mes.what = PROGRESS;
                mes.obj = sum;
                mhandler.sendMessage(mes);
            }
        }

        @Override
        public void onFaile() {
            // A failure only shows a toast; isLoading and the progress views are left unchanged.
            Message mes = mhandler.obtainMessage();
            mes.what = LOADFAIL;
            mes.obj = "网络出错";
            mhandler.sendMessage(mes);
        }
    };
}
