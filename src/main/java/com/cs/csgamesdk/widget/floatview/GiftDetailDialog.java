/*
 * Shows one gift's details: icon, name, code, content and how to claim it, with a button that
 * copies the code to the clipboard. The caller passes the gift through `setData`, and optionally
 * the dialog it came from through `setDialogFrom`, before the view logic runs. `processLogic`
 * reads `gift` without a null check. The back arrow dismisses this dialog and re-shows the parent
 * dialog; the arrow is hidden when there is no parent.
 */
package com.cs.csgamesdk.widget.floatview;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cs.csgamesdk.entity.GiftsBean;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.BaseDialog;

/**
 * 礼包详情：名称、激活码（可复制）、礼包内容与领取方式。
 */
public class GiftDetailDialog extends BaseDialog {

    /**
     * Kept so resource ids and strings can be resolved by name, and for Glide and the clipboard.
     */
    private Context context;
    private ImageView ivIcon;
    private TextView tvName, tvCode, tvContent, tvMethod;
    private Button btnCopy;
    private GiftsBean gift;
    /**
     * The dialog to return to when back is pressed; null means this dialog was opened directly and
     * has no back arrow.
     */
    private Dialog dialogFrom;

    public GiftDetailDialog(Context context) {
        super(context, 0.9f);
        this.context = context;
    }

    public void setData(GiftsBean gift) {
        this.gift = gift;
    }

    public void setDialogFrom(Dialog dialogFrom) {
        this.dialogFrom = dialogFrom;
    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_gift_detail");
    }

    @Override
    protected void findViewById() {
        // Each view id is resolved from its resource name at runtime, so the names must match the
        // ids in the `dialog_gift_detail` layout.
        ivIcon = (ImageView) findViewById(ResourceUtil.getId(context, "iv_gift"));
        tvName = (TextView) findViewById(ResourceUtil.getId(context, "tv_gift_name"));
        tvCode = (TextView) findViewById(ResourceUtil.getId(context, "tv_gift_code"));
        tvContent = (TextView) findViewById(ResourceUtil.getId(context, "tv_gift_content"));
        tvMethod = (TextView) findViewById(ResourceUtil.getId(context, "tv_gift_method"));
        btnCopy = (Button) findViewById(ResourceUtil.getId(context, "btn_gift_copy"));
    }

    @Override
    protected void processLogic() {
        // Uses the black title bar from `BaseDialog` in place of the yellow header.
        layoutYellow.setVisibility(View.GONE);
        tvTitleBlack.setVisibility(View.VISIBLE);
        tvTitleBlack.setText(ResourceUtil.getString(context, "title_gift_detail"));
        // With no parent dialog there is nothing to go back to, so the arrow is removed.
        if (dialogFrom == null) {
            ivBack.setVisibility(View.GONE);
        }
        // The icon is loaded only when a URL is present; otherwise the image view keeps whatever
        // the layout gives it.
        if (!TextUtils.isEmpty(gift.getIconUrl())) {
            Glide.with(context).load(gift.getIconUrl()).into(ivIcon);
        }
        tvName.setText(gift.getTitle());
        tvCode.setText(gift.getGiftCode());
        tvContent.setText(gift.getDescription());
        tvMethod.setText(gift.getObtainGiftMethod());
    }

    @Override
    protected void setListener() {
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the code of whichever gift is set when the button is tapped.
                DevicesUtil.copyTextToClipboard(context, gift.getGiftCode());
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses this dialog before showing the parent, so the two are never on screen
                // together.
                dismiss();
                if (dialogFrom != null) {
                    dialogFrom.show();
                }
            }
        });
    }
}
