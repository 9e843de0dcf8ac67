/*
 * Shows one article in a centred dialog with its title, HTML body and time. A caller sets the
 * article, and optionally the dialog this one was opened from, before showing it. onCreate then
 * sizes the window from the orientation and screen size, binds the views and wires the close and
 * back icons. The back icon and the hardware back key both dismiss this dialog and re-show the
 * originating dialog when one was given, so the pair works as a two-step navigation stack.
 */
package com.cs.csgamesdk.widget.floatview;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.ArticleDetail;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.v2.CustomTagHandler;

public class MsgTipsDialog extends Dialog {

    private ImageView ivX,ivBack;
    private TextView tvTitle,tvContent,tvTime;
    private ArticleDetail.DataBean article;
    /**
     * Shrink factor used by most size branches in onCreate; the 9/10 portrait width fallback and
     * the 9/16 landscape width fallback do not apply it.
     */
    private float mScale = 0.9f;
    /**
     * Dialog to re-show when the user goes back; null means back only closes this one.
     */
    private Dialog dialogFrom;
    private Context context;

    public MsgTipsDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        this.context = context;
    }

    public void setDialogFrom(Dialog dialogFrom) {
        this.dialogFrom = dialogFrom;
    }

    /**
     * Must be called before the first show, because initViews reads the title, content and time
     * from it while onCreate runs.
     */
    public void setArticle(ArticleDetail.DataBean article) {
        this.article = article;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView adds content; the window
        // rejects feature requests after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(context, "dialog_tips_msgs"));
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        int direction = CommonUtil.getScreenDirection(getContext());

        float dp420 = getContext().getResources().getDimension(ResourceUtil.getDimenId(getContext(), "dp_420"));
        float dp380 = getContext().getResources().getDimension(ResourceUtil.getDimenId(getContext(), "dp_380"));

        // Portrait picks a width tier from the screen width and then derives the height; e.g. a
        // 378 px width gives (int)(378 * 1.0666667 * 0.9) = 362 px. Any orientation other than
        // portrait takes the landscape branch.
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
            lp.height = (int) (lp.width * 1.0666667f * mScale);
        }else {
            //手机横屏 分辨率高度
            int hVal = CommonUtil.getScreenHeight(getContext());
            // Landscape picks the height by screen-height tier (a 500 px height metric in the
            // fallback gives (int)(500 * 0.88 * 0.9) = 396 px), then the width: 1280 px gives
            // (int)(1280 * 0.56 * 0.9) = 645 px, and 640 px gives 640 * 9 / 16 = 360 px.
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
        tvTitle =  findViewById(ResourceUtil.getId(context, "tv_msg_title"));
        ivBack =  findViewById(ResourceUtil.getId(context, "iv_head_back"));
        ivX =  findViewById(ResourceUtil.getId(context, "iv_head_close"));
        tvContent =  findViewById(ResourceUtil.getId(context, "tv_msg_content"));
        tvTime =  findViewById(ResourceUtil.getId(context, "tv_msg_content_time"));

        tvTitle.setText(article.getTitle());
        String content = article.getContent();
        // Every occurrence of "span" is rewritten, so <span> and </span> become customspan tags
        // that Html.fromHtml hands to the tag handler; the word inside plain text or attribute
        // values is rewritten too.
        String replace = content.replace("span", "customspan");//将span替换为自定义标签，交给CustomTagHandler处理
        // The handler receives the context and the content view's current text colours along with
        // each custom tag.
        tvContent.setText(Html.fromHtml(replace, null, new CustomTagHandler(context,tvContent.getTextColors())));
        tvTime.setText(article.getMtime());
    }

    private void initEvent() {
        ivX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgTipsDialog.this.dismiss();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss first and then re-show the previous dialog, so only one of the two is
                // visible at a time.
                MsgTipsDialog.this.dismiss();
                if (dialogFrom != null){
                    dialogFrom.show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed cancels this dialog; the click then runs the back-icon path, so the
        // hardware key also restores dialogFrom.
        super.onBackPressed();
        if (ivBack.getVisibility() == View.VISIBLE){
            ivBack.performClick();
        }
    }

}
