/*
 * Shows a name wrapped in 【】, a copy button and an image loaded from a URL, all in a centred
 * dialog. Callers set the name and picture URL before showing it. onCreate sizes the window by
 * orientation and screen size. initViews then fills the text and substitutes fixed defaults when
 * the name or URL is empty. initEvent wires the close and copy actions and starts the Glide image
 * load, and the copy action relies on the bracket wrapping that initViews adds.
 */
package com.cs.csgamesdk.widget.floatview;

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
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;

public class WxInFloatDialog extends Dialog {

    private ImageView ivX,ivCopy,ivMa;
    private TextView tvName;
    private String name,picUrl;
    /**
     * Shrink factor for the size tiers; in portrait it also makes the height 90% of the width.
     */
    private float mScale = 0.9f;
    private Context context;

    public WxInFloatDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        this.context = context;
    }

    /**
     * Read only during onCreate, so it must be set before the first show; null or empty falls back
     * to a fixed placeholder.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(context, "dialog_wx"));
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        int direction = CommonUtil.getScreenDirection(getContext());

        float dp420 = getContext().getResources().getDimension(ResourceUtil.getDimenId(getContext(), "dp_420"));
        float dp380 = getContext().getResources().getDimension(ResourceUtil.getDimenId(getContext(), "dp_380"));

        // Portrait sets a width tier and then height = width * 0.9; e.g. a 378 px width gives
        // (int)(340.2) = 340 px. Other orientations size the height first, as in the landscape
        // branch.
        if (direction == Configuration.ORIENTATION_PORTRAIT){
            //手机分辨率宽度
            int wVal = CommonUtil.getScreenWidth(getContext());
            if (wVal >= 720){//分辨率最低为720
                lp.width =  (int)(dp420 * mScale);
            }else if (wVal >= 480){//分辨率最低为480
                lp.width = (int)(dp380 * mScale);
            }else {
                lp.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
            }
            lp.height = (int) (lp.width  * mScale);
        }else {
            //手机横屏 分辨率高度
            int hVal = CommonUtil.getScreenHeight(getContext());
            // Landscape height tiers use the screen height, and the width uses 0.56 * 0.9 of the
            // width metric from 720 px up, else 9/16 of it.
            if ( hVal >= 720){
                lp.height =  (int)(dp420 * mScale);
            }else if ( hVal >= 533){
                lp.height =  (int)(dp380 * mScale);
            }else {
                lp.height = (int)(CommonUtil.getHeightMetrics(getContext()) * 0.88f * mScale);
            }

            if (CommonUtil.getScreenWidth(getContext()) >= 720){//分辨率最低为720
                lp.width = (int) (CommonUtil.getWidthMetrics(getContext()) * 0.56 * mScale);
            }else {
                lp.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 16;
            }

        }
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        initViews();
        initEvent();
    }

    private void initViews() {
        tvName =  findViewById(ResourceUtil.getId(context, "tv_wx_name"));
        ivCopy = findViewById(ResourceUtil.getId(context, "iv_wx_copy"));
        ivX =  findViewById(ResourceUtil.getId(context, "iv_head_close"));
        ivMa =  findViewById(ResourceUtil.getId(context, "iv_wx_ma"));

        // The name colour comes from a colour resource looked up by name.
        tvName.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "bg_yellow")));

        // TextUtils.isEmpty treats null and "" alike, so both get the placeholder; either way the
        // text is wrapped in 【】, which the copy handler strips again.
        if (TextUtils.isEmpty(name)){
            tvName.setText("【gamedemo】");
        }else {
            tvName.setText("【" + name + "】");
        }
        // The empty URL is replaced here, before initEvent starts the load, so Glide always
        // receives a non-empty string.
        if (TextUtils.isEmpty(picUrl)){
            picUrl = "https://open.weixin.qq.com/qr/code?username=gamedemo";
        }
    }

    private void initEvent() {
        ivX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxInFloatDialog.this.dismiss();
            }
        });
        ivCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim removes only characters up to U+0020, so the brackets survive and
                // substring(1, length - 1) drops exactly them; e.g. "【abc】" copies "abc". Because
                // initViews always adds both brackets, the text has at least two characters and
                // the indices stay in range.
                String text = tvName.getText().toString().trim();
                //去掉首尾的【】再复制
                DevicesUtil.copyTextToClipboard(context,text.substring(1,text.length() - 1));
            }
        });

        // The load starts when the dialog is created, and it uses the picUrl that initViews may
        // have defaulted, so this must stay after initViews.
        Glide.with(context).load(picUrl).into(ivMa);

    }

}
