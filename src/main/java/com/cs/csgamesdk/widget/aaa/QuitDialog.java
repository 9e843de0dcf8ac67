/*
 * Shows the exit-confirmation dialog in a full-screen, transparent window sized by screen
 * orientation and resolution tier, with an image loaded from quitUrl. Cancel, back and quit each
 * dismiss it and then call onFailure or onSuccess on the CSCallback. Tapping the image may instead
 * open ivUrl in a WebOnlyDialog without any callback. quitUrl must be set before the first show(),
 * because onCreate reads it once. ivUrl and the callback are read at click time. Report records
 * each show, cancel, image tap and exit.
 */
package com.cs.csgamesdk.widget.aaa;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cs.csgamesdk.report.Report;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSSDKStatusCode;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SdkPropertiesUtil;
import com.cs.csgamesdk.widget.common.WebOnlyDialog;

public class QuitDialog extends Dialog {
    private static final String TAG = "GameSdk:QuitDialog";

    private Context context;
    /**
     * Applied in every size tier, and twice to portrait height, once through lp.width and again
     * directly.
     */
    private float mScale = 0.9f;
    private CSCallback<String> mCallback;// 回调接口
    private ImageView ivQuit;
    private TextView tvCancel;
    private TextView tvQuit;
    private String quitUrl;
    private String ivUrl;

    public QuitDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        this.context = context;
    }

    public void setCallback(CSCallback<String> callback) {
        mCallback = callback;
    }

    public void setQuitUrl(String quitUrl) {
        this.quitUrl = quitUrl;
    }

    public void setIvUrl(String url) {
        this.ivUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is added, which is why this runs
        // ahead of super.onCreate and setContentView; Android throws if the order is reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(context, "dialog_quit"));
        Window window = getWindow();
        // 设置窗口的背景
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();

        // 获取屏幕方向
        int direction = CommonUtil.getScreenDirection(getContext());
        float width = getContext().getResources().getDimension(ResourceUtil.getDimenId(getContext(), "dp_420"));
        float width_380 = getContext().getResources().getDimension(ResourceUtil.getDimenId(getContext(), "dp_380"));
        // Portrait tiers use screen width: 720 px or more takes dp_420, 480 or more takes dp_380,
        // and smaller screens take nine tenths of the width metric. Example: if dp_420 resolves to
        // 840 px, width is (int)(840*0.9)=756 and height (int)(756*1.0666667*0.9)=725.
        if (direction == Configuration.ORIENTATION_PORTRAIT) { // 竖屏的时候
            int screenWidth = CommonUtil.getScreenWidth(getContext());
            if (screenWidth >= 720) {// 高分辨率
                lp.width = (int) (width * mScale);
            } else if (screenWidth >= 480) { // 中分辨率
                lp.width = (int) (width_380 * mScale);
            } else { // 低分辨率
                // Multiplying before the integer division keeps precision, e.g. 400*9/10 = 360
                // rather than 400*0 = 0.
                lp.width = (CommonUtil.getWidthMetrics(getContext())) * 9 / 10;
            }
            lp.height = (int) (lp.width * 1.0666667f * mScale);
        } else { // 横屏的时候
            // Landscape tiers use screen height at 720 and 533. Width is 0.56*0.9 of the width
            // metric on screens at least 720 px wide, e.g. 1920 gives 967, and nine sixteenths
            // otherwise.
            int screenHeight = CommonUtil.getScreenHeight(getContext());
            if (screenHeight >= 720) { // 高分辨率
                lp.height = (int) (width * mScale);
            } else if (screenHeight >= 533) { // 中分辨率
                lp.height = (int) (width_380 * mScale);
            } else { // 低分辨率
                lp.height = (int) ((CommonUtil.getHeightMetrics(getContext())) * 0.88f * mScale);
            }
            if (CommonUtil.getScreenWidth(getContext()) >= 720) {
                lp.width = (int) (CommonUtil.getWidthMetrics(getContext()) * 0.56 * mScale);
            } else {
                lp.width = (CommonUtil.getWidthMetrics(getContext())) * 9 / 16;
            }

        }
        lp.gravity = Gravity.CENTER;
        // 设置 dialog 的位置
        window.setAttributes(lp);

        // Outside taps do nothing, so the dialog closes only through its texts, the image or the
        // back key.
        setCanceledOnTouchOutside(false);
        initViews();
        initEvent();
        loadImage();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        ivQuit = findViewById(ResourceUtil.getId(context, "iv_quit"));
        tvQuit = findViewById(ResourceUtil.getId(context, "tv_quit"));
        tvCancel = findViewById(ResourceUtil.getId(context, "tv_cancel"));
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog();
            }
        });

        tvQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                Report.reportExit();
                try {
                    // Holds the click handler for 300 ms after the exit report and before
                    // onSuccess; if interrupted, the stack trace is printed and the callback still
                    // runs.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mCallback != null) {
                    mCallback.onSuccess(CSSDKStatusCode.SUCCESS, "");
                }
            }
        });

        ivQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs a non-empty ivUrl and a theme other than 2; otherwise the tap is ignored
                // and the dialog stays open. This path dismisses without calling mCallback.
                if (!TextUtils.isEmpty(ivUrl) && !"2".equals(SdkPropertiesUtil.getSdkTheme(context))) {//主题为2时不跳转
                    dismiss();
                    new WebOnlyDialog.Builder(context)
                            .setHeaderShow(false)
                            .setUrl(ivUrl)
                            .create().show();
                    Report.report("click_exit_index", "退出界面-点击主页");
                }
            }
        });
    }

    /**
     * Shared by the cancel text and the back key, so both report failure to the callback and log
     * the same cancel event.
     */
    private void cancelDialog() {
        dismiss();
        if (mCallback != null) {
            mCallback.onFailure();
        }
        Report.report("click_exit_cancel", "退出界面-点击取消");
    }

    /**
     * 图片加载
     */
    private void loadImage() {
        // The same drawable serves as placeholder, fallback and error image, so a null, slow or
        // failed load still shows the default picture.
        int placeholder = ResourceUtil.getDrawableId(getContext(), "quit");
        if (!TextUtils.isEmpty(quitUrl) && !"2".equals(SdkPropertiesUtil.getSdkTheme(context))) {//主题为2时用默认图片
            Glide.with(context).load(quitUrl).placeholder(placeholder).fallback(placeholder).error(placeholder).into(ivQuit);
        } else {
            ivQuit.setImageResource(placeholder);
        }
    }

    @Override
    public void onBackPressed() {
        // The base handler cancels the dialog when it is cancelable, and cancelDialog then sends
        // onFailure and the cancel report.
        super.onBackPressed();
        cancelDialog();
    }

    @Override
    public void show() {
        super.show();
        // Logged after super.show on every call, so each show() adds one report.
        Report.report("cbs_exit", "用户调出退出界面");
    }
}
