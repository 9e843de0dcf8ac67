/*
 * Shows a centered, fixed-size dialog with back and close icons and two option rows, sized from
 * the shorter screen side. It appears only after a positive amount has been set with setMoney, and
 * back reopens the dialog set with setDialogFrom.
 */
package com.cs.csgamesdk.widget.floatview.hb;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

public class HBWaysDialog extends Dialog {

	private Context context;
	private Dialog dialogFrom;
	private ImageView ivBack;
	private ImageView ivClose;
	private LinearLayout layoutWx;
	private LinearLayout layoutZfb;
	private RelativeLayout layoutHead;
	/**
	 * Stays 0 unless setMoney is called, and show refuses to display while the value is not
	 * positive.
	 */
	private int money;

	public HBWaysDialog(Context context) {
		super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
		this.context = context;
	}


	public void setDialogFrom(Dialog dialogFrom) {
		this.dialogFrom = dialogFrom;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceUtil.getLayoutId(context, "dialog_hb_tx_ways"));
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams params = window.getAttributes();
		// The size is based on the shorter screen side, so it is the same in both orientations. On
		// a 1080 by 1920 screen, height is 720 and width 810.
		params.height = Math.min(CommonUtil.getHeightMetrics(context), CommonUtil.getWidthMetrics(context)) * 2 / 3;
		params.width = Math.min(CommonUtil.getHeightMetrics(context), CommonUtil.getWidthMetrics(context)) * 3 / 4;
		// Replaces the transparent background set above with the hb_bg drawable.
		window.setBackgroundDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "hb_bg")));
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		setCanceledOnTouchOutside(false);
		layoutHead = (RelativeLayout) findViewById(ResourceUtil.getId(context, "layout_head"));
		ivBack = (ImageView) findViewById(ResourceUtil.getId(context, "iv_back"));
		ivClose = (ImageView) findViewById(ResourceUtil.getId(context, "iv_close"));
		layoutWx = (LinearLayout) findViewById(ResourceUtil.getId(context, "layout_wx"));
		layoutZfb = (LinearLayout) findViewById(ResourceUtil.getId(context, "layout_zfb"));
		// Must run after setContentView and the view lookups, because it replaces the layout
		// params of the header and the second option row.
		setLayoutPosition();
		initEvent();
	}

	private void initEvent() {
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
        
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes this dialog and shows the dialog set by setDialogFrom, if one was
                // set.
                dismiss();
                if(dialogFrom != null){
                    dialogFrom.show();
                }
            }
        });
		
        layoutWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
    
            }
        });
        
        layoutZfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
    
            }
        });
	}

	private void setLayoutPosition() {
		// Recomputes the same size as onCreate. With width 810 and height 720, the header gets
		// margins of 122 left, 128 right and 62 top, and the content row starts 186 down.
		int dialogHeight = Math.min(CommonUtil.getHeightMetrics(context), CommonUtil.getWidthMetrics(context)) * 2 / 3;
		int dialogWidth = Math.min(CommonUtil.getHeightMetrics(context), CommonUtil.getWidthMetrics(context)) * 3 / 4;
		int topMarginLeft = (int) (dialogWidth / 6.6);
		int topMarginRight = (int) (dialogWidth / 6.3);
		int topMarginTop = (int) (dialogHeight / 11.6);
		int contentMarginTop = topMarginTop * 3;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		params.setMargins(topMarginLeft, topMarginTop, topMarginRight, 0);
		layoutHead.setLayoutParams(params);

		LinearLayout.LayoutParams paramsContent = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		paramsContent.setMargins(0, contentMarginTop, 0 ,0);
		// Only layoutZfb receives these params, with a fixed dp_36 height.
		paramsContent.height = (int) context.getResources().getDimension(ResourceUtil.getDimenId(context, "dp_36"));
		layoutZfb.setLayoutParams(paramsContent);
	}
    
    @Override
    public void show() {
        // The call is ignored when money is 0 or negative.
        if(money > 0){
            super.show();
        }
    }
}
