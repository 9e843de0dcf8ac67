/*
 * Base for the SDK's fixed-layout dialogs. It builds a title-less window flagged full screen with
 * a transparent background and lets a subclass fill it through four abstract hooks. It then wires
 * a shared header and sizes and centres the window from screen orientation and resolution. Inside
 * onCreate the order is fixed: loadLayout, header setup, findViewById, processLogic, setListener,
 * and only then the window attributes. show and dismiss also add and remove the dialog in the
 * ShowingDialogs singleton, so that registry follows the dialog while it is open.
 */
package com.cs.csgamesdk.widget;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.v2.ShowingDialogs;

public abstract class BaseDialog extends Dialog {

	/**
	 * When true, onCreate gives the window the full width and height metrics and never reads
	 * mScale.
	 */
	private boolean mMatchParent = false;
	/**
	 * Multiplier for the resolution-based sizes; it stays 0 when the boolean constructor is used.
	 */
	private float mScale = 0;
	protected RelativeLayout layoutHead;
	protected LinearLayout layoutYellow;
	protected TextView tvTitleYellow;
	protected TextView tvTitleBlack;
	protected ImageView ivBack;
	protected ImageView ivClose;
	protected ImageView ivLogo;

	public BaseDialog(Context context, boolean matchParent) {
		super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
		mMatchParent = matchParent;
	}

	public BaseDialog(Context context, float scale) {
		super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
		mScale = scale;
	}

	/**
	 * Resolves the style by the given name instead of the fixed CSDialogStyle.
	 */
	public BaseDialog(Context context, float scale, String themeId) {
		super(context, ResourceUtil.getStyleId(context, themeId));
		mScale = scale;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes before
		// super.onCreate and initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// Content and header are set up before sizing, so the attributes below apply to a window
		// that already holds the subclass layout.
		initView();
		// 获取Dialog所在的Window对象
		Window dialogWindow = this.getWindow();
		// 将其背景设为透明
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		// 获取属性集
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();

		if (mMatchParent) {
			// 设置按屏幕比例显示
			layoutParams.width = CommonUtil.getWidthMetrics(getContext());
			layoutParams.height = CommonUtil.getHeightMetrics(getContext());
		} else {
			// 屏幕方向
			int screenDirection = CommonUtil.getScreenDirection(getContext());
			float max_width_land = getContext().getResources().getDimension(
					ResourceUtil.getDimenId(getContext(), "dp_420"));
			float normal_width_land = getContext().getResources().getDimension(
					ResourceUtil.getDimenId(getContext(), "dp_380"));
			// Portrait takes the width from the screen-width tier and makes the height mScale
			// times that width, e.g. mScale 0.8 and width 500 give height 400.
			if (screenDirection == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
				int width = CommonUtil.getScreenWidth(getContext());
				if (width >= 720) {// 高清	
					layoutParams.width = (int) (mScale * max_width_land);
				} else if (width >= 480) {// 普清
					layoutParams.width = (int) (mScale * normal_width_land);
				} else {// 流畅
					// Narrow fallback ignores mScale for the width: 9/10 of the width metrics with
					// integer division, e.g. 470 gives 423.
					layoutParams.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
				}
				layoutParams.height = (int) (mScale * layoutParams.width);
			} else {// 横屏
				// Landscape picks the height from the screen-height tier (720 and 533 as
				// thresholds) and the width separately from the screen-width tier.
				int height = CommonUtil.getScreenHeight(getContext());
				if (height >= 720) {// 高清
					layoutParams.height = (int) (mScale * max_width_land);
				} else if (height >= 533) {// 普清
					layoutParams.height = (int) (mScale * normal_width_land);
				} else {// 流畅
					// E.g. height metrics 500 and mScale 1 give 0.88 * 500 = 440.
					layoutParams.height = (int) (0.88f * CommonUtil
							.getHeightMetrics(getContext()) * mScale);
				}

				int width = CommonUtil.getScreenWidth(getContext());
				if (width >= 720) {// 高清
					// E.g. width metrics 1280 and mScale 0.9 give 0.56 * 1280 * 0.9 = 645.12, cut
					// to 645.
					layoutParams.width = (int) (0.56 * CommonUtil
							.getWidthMetrics(getContext()) * mScale);
				} else {// 普清和流畅
					// Integer division with no mScale, e.g. 700 gives 6300 / 16 = 393.
					layoutParams.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 16;
				}
			}
		}
		layoutParams.gravity = Gravity.CENTER;// 显示的位置
		dialogWindow.setAttributes(layoutParams);
		this.setCanceledOnTouchOutside(false);// 设置窗口外，不可触摸关闭
	}

	/**
	 * The loaded layout must contain all seven header ids. An empty black title shows the logo and
	 * yellow block, and any other title shows only the black text.
	 */
	private void initHeaders() {
		ivBack = (ImageView) findViewById(ResourceUtil.getId(getContext(),
				"iv_head_back"));
		ivClose = (ImageView) findViewById(ResourceUtil.getId(getContext(),
				"iv_head_close"));
		ivLogo = (ImageView) findViewById(ResourceUtil.getId(getContext(),
				"iv_head_logo"));
		tvTitleYellow = (TextView) findViewById(ResourceUtil.getId(getContext(),
				"tv_head_title_yellow"));// 黄色标题
		tvTitleBlack = (TextView) findViewById(ResourceUtil.getId(getContext(),
				"tv_head_title_black"));// 黑色标题
		layoutHead = (RelativeLayout) findViewById(ResourceUtil.getId(
				getContext(), "layout_head_back_close"));
		layoutYellow = (LinearLayout) findViewById(ResourceUtil.getId(
				getContext(), "layout_head_yellow"));
		String blackTitle = getBlackTitle();
		if (TextUtils.isEmpty(blackTitle)) {
			tvTitleBlack.setVisibility(View.GONE);
			ivLogo.setVisibility(View.VISIBLE);
			layoutYellow.setVisibility(View.VISIBLE);
		} else {
			ivLogo.setVisibility(View.GONE);
			layoutYellow.setVisibility(View.GONE);
			tvTitleBlack.setText(blackTitle);
			tvTitleBlack.setVisibility(View.VISIBLE);
		}

		// Close goes through dismiss, so it also removes the dialog from ShowingDialogs.
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * loadLayout has to set the content view first, because initHeaders and the subclass
	 * findViewById both look views up in it.
	 */
	private void initView() {
		loadLayout();
		initHeaders();
		findViewById();
		processLogic();
		setListener();
		// When the back/close header row is visible, the logo's padding is cleared.
		if (layoutHead.getVisibility() == View.VISIBLE) {
			ivLogo.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Subclasses override this to switch the header from logo and yellow title to a black text
	 * title.
	 */
	public String getBlackTitle() {
		return "";
	}

	protected abstract void loadLayout();

	/**
	 * A setup hook with no arguments, separate from the lookups by int id and by name.
	 */
	protected abstract void findViewById();

	protected abstract void processLogic();

	protected abstract void setListener();

	// 设置内容元素
	public void setContentView(String resID) {
		// Resolves the layout by resource name through ResourceUtil before setting it.
		int layoutId = ResourceUtil.getLayoutId(getContext(), resID);
		super.setContentView(layoutId);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	// 根据元素字符串获取元素
	public View findViewById(String idStr) {
		// Looks a view up by its id name rather than by an int id.
		return super.findViewById(ResourceUtil.getId(getContext(), idStr));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, clicks the back icon when visible so any listener a
		// subclass gave it also runs.
		if (ivBack.getVisibility() == View.VISIBLE) {
			ivBack.performClick();
		}
	}

	@Override
	public void show() {
		// super.show runs only when the registry does not yet hold this dialog, while addDialog
		// runs either way.
		if (!ShowingDialogs.getInstance().containsDialog(this)) {
			super.show();
		}
		ShowingDialogs.getInstance().addDialog(this);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Removes the dialog from the registry after the window is dismissed.
		ShowingDialogs.getInstance().removeDialog(this);
	}
}
