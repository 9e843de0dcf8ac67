/*
 * Shows a draggable floating logo in its own window over an Activity, with a popup menu beside it
 * holding account, gift, Wx, Kf, message and switch-account entries. Construction registers a
 * read-message receiver, builds the logo window and popup, and starts loading user info. Dragging
 * moves the logo, which snaps to the nearer screen edge on release and is later tucked against
 * that edge; a tap opens the popup beside it instead. The snap and tuck steps are Runnables posted
 * to a main-thread Handler and cancelled when a touch begins or the view is hidden. hideFloatView
 * removes the window and receiver, and it must run before another instance can show a logo.
 */
package com.cs.csgamesdk.widget.floatview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cs.csgamesdk.entity.GiftsBean;
import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.http.response.UserInfoResponse;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SdkPropertiesUtil;
import com.cs.csgamesdk.util.listener.IAllGiftsListener;
import com.cs.csgamesdk.util.listener.IUserInfo;
import com.cs.csgamesdk.util.listener.IWxListener;
import com.cs.csgamesdk.util.v2.AccountUtil;
import com.cs.csgamesdk.util.v2.GiftUtil;
import com.cs.csgamesdk.util.v2.MsgUtil;
import com.cs.csgamesdk.util.v2.WxUtil;
import com.cs.csgamesdk.widget.badgeview.DisplayUtil;

import java.util.List;

public class FloatView implements IFloatView {

    public static final String TAG = "4366:Float";

    private Context context;

    private View floatView;
    protected View contentView;

    private WindowManager mManager;
    private WindowManager.LayoutParams params;

    private PopupWindow popupWindow;

    private ImageView ivLogo;
    private ImageView ivTipsLeft;
    private ImageView ivTipsRight;

    private ImageView ivMsgRed;

    /**
     * Logo size used for all edge arithmetic; initFloat fixes it at 50dp rather than measuring the
     * layout.
     */
    private int mViewWidth;
    private int mViewheight;
    private int mScreenWidth;
    private int mScreenHeigh;
    /**
     * Pointer and window positions captured on ACTION_DOWN; each move applies the raw pointer
     * delta to these starting window coordinates.
     */
    private float initialTouchX;
    private float initialTouchY;
    private int initialX ;
    private int initialY ;

    private ReadMsgReceiver receiver;

    private LinearLayout layoutAccount;
    private LinearLayout layoutGift;
    private LinearLayout layoutWx;
    private LinearLayout layoutKf;
    private LinearLayout layoutMsg;
    private LinearLayout layoutSwitch;

    private UserInfoResponse.Data userInfo;

    /**
     * Cleared by expandRun; while false, a move or release swaps the full logo image back in.
     */
    private boolean isLogoExpand = true;
    /**
     * True while the popup menu is open; dragging is ignored, and a release closes the menu
     * instead of opening it.
     */
    private boolean isContentShow = false;
    /**
     * Blocks expandRun: it is set on ACTION_DOWN and by expandRun itself and cleared only on
     * ACTION_UP, so the tuck runs at most once per release and never mid-drag.
     */
    private boolean flag;
    /**
     * Drives the red dot and the edge tips; ReadMsgReceiver clears it.
     */
    private boolean hasMsg = false;
    /**
     * Keeps register and unregister paired, since unregistering a receiver that is not registered
     * throws.
     */
    private boolean receiverTag = false;

    /**
     * Static, so it is shared by every instance: while it is true, a new instance's initView does
     * nothing and no second logo window is added.
     */
    private static boolean existView = false;

    /**
     * Snap and tuck work is posted here on the main looper, so it runs on the UI thread and can be
     * cancelled with removeCallbacks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    /**
     * Snaps the logo to the nearer side edge and, when a message is pending, shows the tip on the
     * inner side; e.g. with a 1080px screen, a 150px mViewWidth and x 700 > 540, x becomes 1080 -
     * 150 = 930.
     */
    private Runnable snapRun = new Runnable() {
        @Override
        public void run() {
            ivMsgRed.setVisibility(hasMsg ? View.VISIBLE : View.GONE);
            if (params.x > mScreenWidth / 2) {
                params.x = mScreenWidth - mViewWidth;
                ivTipsLeft.setVisibility(View.GONE);
                if (hasMsg) {
                    ivTipsRight.setVisibility(View.VISIBLE);
                }
            }else {
                ivTipsRight.setVisibility(View.GONE);
                params.x = 0;
                if (hasMsg) {
                    ivTipsLeft.setVisibility(View.VISIBLE);
                }
            }
            mManager.updateViewLayout(floatView, params);
        }
    };
    /**
     * Tucks the logo against its edge and swaps in the hint image for that side; on the right only
     * a fifth of mViewWidth stays on screen, e.g. x = 1080 - 150 / 5 = 1050.
     */
    private Runnable expandRun = new Runnable() {
        @Override
        public void run() {
            // A touch in progress or an earlier tuck leaves flag set, so this post does nothing.
            if (flag) {
                return;
            }
            isLogoExpand = false;
            flag = true;
            ivTipsLeft.setVisibility(View.GONE);
            ivTipsRight.setVisibility(View.GONE);
            if (params.x > mScreenWidth / 2) {
                ivLogo.setImageDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "float_right_hint")));
                params.x = mScreenWidth - mViewWidth / 5;
            }else {
                ivLogo.setImageDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "float_left_hint")));
                params.x = 0;
            }
            mManager.updateViewLayout(floatView, params);
        }
    };

    /**
     * The receiver is registered before any view exists, initView needs the context for screen
     * metrics and the window service, and initDatas starts the user-info request whose callback
     * fills userInfo.
     */
    public FloatView(Context context) {
        this.context = context;
        registerReceiver();
        contentView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "float_content"), null, false);
        initView();
        initDatas();
    }

    public void resetFloatMenuMain() {

    }

    public void resetFloatMenuGift() {

    }

    public void resetFloatMenuMsg() {

    }

    @Override
    public void hideFloatView() {
        // Window teardown is skipped when no window was added or it was already removed, but the
        // receiver is unregistered in every case.
        if (mManager != null && floatView != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // Cancel pending snap and tuck posts so they never call updateViewLayout on a removed
            // view.
            mHandler.removeCallbacks(snapRun);
            mHandler.removeCallbacks(expandRun);
            // The finally clears mManager even if removal throws, so a later call skips this
            // block.
            try {
                mManager.removeViewImmediate(floatView);
            } finally {
                mManager = null;
            }
            // Lets the next FloatView add its own logo window.
            existView = false;
        }
        unRegisterReceiver();
    }

    /**
     * Closes the menu and schedules the tuck 2.5 s later. Dismissing the popup fires its
     * OnDismissListener, which calls this again and posts expandRun a second time; the first run
     * sets flag, so the second returns early unless a touch has ended in between.
     */
    protected void hideContent() {
        mHandler.removeCallbacks(snapRun);
        isContentShow = false;
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        mHandler.postDelayed(expandRun, 2500);
    }

    private void initView() {
        if (existView) {
            return;
        }
        // Screen size in pixels drives edge snapping and the starting height.
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        mScreenHeigh = context.getResources().getDisplayMetrics().heightPixels;
        mManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A non-focusable, non-touch-modal window, so keys keep going to the game and touches
        // outside the logo reach the windows behind it.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        // Top-left gravity makes params.x and params.y plain pixel offsets from the screen's
        // top-left corner, which the snap arithmetic assumes.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = 0;
        // Starts on the left edge one fifth of the way down; a screen 1920px tall gives y = 384.
        params.y = mScreenHeigh / 5;
        initFloat();
        // The first tuck runs 2 s after showing unless a touch cancels it.
        mHandler.postDelayed(expandRun, 2000);
    }

    private void initFloat() {

        // Removes a logo window added earlier, so running this again never leaves two on screen.
        if (floatView != null) {
            mManager.removeView(floatView);
        }
        floatView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "float_logo"), null, false);
        ivLogo = (ImageView) floatView.findViewById(ResourceUtil.getId(context, "iv_float_logo"));
        ivTipsLeft = (ImageView) floatView.findViewById(ResourceUtil.getId(context, "iv_float_tips_left"));
        ivTipsRight = (ImageView) floatView.findViewById(ResourceUtil.getId(context, "iv_float_tips_right"));
        // The menu is inflated again here, replacing the one built in the constructor; every
        // layout reference below comes from this copy.
        contentView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "float_content"), null, false);
        layoutAccount = (LinearLayout) contentView.findViewById(ResourceUtil.getId(context, "layout_float_account"));
        layoutGift = (LinearLayout) contentView.findViewById(ResourceUtil.getId(context, "layout_account_gift"));
        layoutWx = (LinearLayout) contentView.findViewById(ResourceUtil.getId(context, "layout_float_wx"));
        layoutKf = (LinearLayout) contentView.findViewById(ResourceUtil.getId(context, "layout_float_kf"));
        layoutMsg = (LinearLayout) contentView.findViewById(ResourceUtil.getId(context, "layout_float_msg"));
        layoutSwitch = (LinearLayout) contentView.findViewById(ResourceUtil.getId(context, "layout_float_switch"));
        ivMsgRed = (ImageView) contentView.findViewById(ResourceUtil.getId(context, "iv_float_msg_red"));
        // The red dot reflects hasMsg when the menu is built; snapRun refreshes it later.
        ivMsgRed.setVisibility(hasMsg ? View.VISIBLE : View.GONE);
        // A 250x140dp menu; its width equals five logo widths, and the right-side placement in
        // ImageviewOnTouch relies on that.
        popupWindow = new PopupWindow(contentView, DisplayUtil.dp2px(context, 250), DisplayUtil.dp2px(context, 140));
        popupWindow.setFocusable(false);
        // Outside-touchable with a background set, so a touch outside the menu dismisses it
        // without taking focus from the game.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(ResourceUtil.getStyleId(context, "float_anim_style_left"));
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Every dismissal, including one from an outside touch, goes through hideContent, so the
        // tuck is rescheduled.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideContent();
            }
        });
        mViewWidth = DisplayUtil.dp2px(context, 50);
        mViewheight = DisplayUtil.dp2px(context, 50);
        floatView.setOnTouchListener(new ImageviewOnTouch());
        // The logo window is added before the clicks are wired; existView is set last, so a throw
        // from addView leaves it false.
        mManager.addView(floatView, params);
        initEvents();
        existView = true;
    }

    /**
     * Separates drags from taps by the raw screen distance between down and up, and returns false
     * so the listener does not consume the event.
     */
    class ImageviewOnTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Blocks any tuck until release, on top of removing the pending posts below.
                    flag = true;
                    initialX = params.x;
                    initialY = params.y;
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                    //取消吸附
                    mHandler.removeCallbacks(snapRun);
                    //取消展开
                    mHandler.removeCallbacks(expandRun);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Deltas are measured from the down position, not from the previous move, so
                    // integer truncation does not accumulate.
                    float moveX = event.getRawX() - initialTouchX;
                    float moveY = event.getRawY() - initialTouchY;
                    // While the menu is open the logo stays put, so the popup stays beside it.
                    if (!isContentShow) {
                        params.x = initialX + (int) moveX;
                        params.y = initialY + (int) moveY;
                        mManager.updateViewLayout(floatView, params);
                    }
                    //展开
                    if (!isLogoExpand) {
                        ivLogo.setImageDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "float_view")));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    flag = false;
                    //展开
                    if (!isLogoExpand) {
                        ivLogo.setImageDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "float_view")));
                    }
                    if (!isContentShow) {
                        // More than 10px in either axis counts as a drag: snap now and tuck 2.5 s
                        // later. A smaller movement is a tap that opens the menu.
                        if (Math.abs(event.getRawX() - initialTouchX) > 10 || Math.abs(event.getRawY() - initialTouchY) > 10) {
                            mHandler.post(snapRun);
                            mHandler.postDelayed(expandRun, 2500);
                        } else {
                            isContentShow = true;
                            // When the status bar is shown its height is added to params.y to give
                            // the popup's y; otherwise params.y is used unchanged.
                            int statusBarY;//状态栏高度
                            if (CommonUtil.isStatusBarShown(context)) {
                                statusBarY = CommonUtil.getStatusBarHeight(context);
                            }else {
                                statusBarY = 0;
                            }
                            int h = params.y + statusBarY;
                            // Logo on the right half: pin it to the right edge and open the menu
                            // to its left. Popup x = params.x - 5 * mViewWidth puts the 250dp
                            // menu's right edge against the logo's left edge, e.g. 930 - 750 = 180
                            // with 150px logos.
                            if (params.x > mScreenWidth / 2) {
                                params.x = mScreenWidth - mViewWidth;
                                mManager.updateViewLayout(floatView, params);
                                popupWindow.setAnimationStyle(ResourceUtil.getStyleId(context, "float_anim_style_right"));
                                // context must be an Activity here; any other Context makes this
                                // cast throw ClassCastException.
                                popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(),
                                        Gravity.NO_GRAVITY, params.x - mViewWidth * 5, h);
                            } else {
                                // Left half: pin the logo to x = 0 and open the menu just to its
                                // right, at x = mViewWidth.
                                params.x = 0;
                                mManager.updateViewLayout(floatView, params);
                                popupWindow.setAnimationStyle(ResourceUtil.getStyleId(context, "float_anim_style_left"));
                                popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY,
                                        params.x + mViewWidth, h);
                            }
                        }
                    } else {
                        // A release while the menu is open closes it, whether or not the pointer
                        // moved.
                        hideContent();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Clears the unread flag on the read-message broadcast; the dot and tips change on the next
     * snapRun or menu rebuild.
     */
    class ReadMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String receiverAction = intent.getAction();
            if ("com.ralleren.readmsg".equals(receiverAction)) {
                hasMsg = false;
            }
        }
    }

    private void registerReceiver() {
        if (!receiverTag) {
            receiverTag = true;
            receiver = new ReadMsgReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ralleren.readmsg");
            // Registered on the constructor's context, so hideFloatView must run to release it.
            context.registerReceiver(receiver, filter);
        }
    }

    private void unRegisterReceiver() {
        if (receiverTag) {
            receiverTag = false;
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * userInfo starts null and is filled by this callback; the click handlers fetch it themselves
     * if it is still null.
     */
    private void initDatas() {
        AccountUtil.getUserInfo(context, new IUserInfo() {
            @Override
            public void result(UserInfoResponse.Data data) {
                userInfo = data;
                // The bind and real-name flags become booleans from 1/0 codes; age, name and ID
                // number are written only when real name is set.
                RealNameSwitch.getInstance().setBindPhone(data.getIs_bind_mobile() == 1);
                RealNameSwitch.getInstance().setRealName(data.getIs_real_name() == 1);
                if (RealNameSwitch.getInstance().isRealName()) {
                    RealNameSwitch.getInstance().setAge(data.getAge());
                    RealNameSwitch.getInstance().setName(data.getRealname());
                    RealNameSwitch.getInstance().setIdCardNum(data.getId_card());
                }
            }
        });
        MsgUtil.articles(context);
    }

    private void initEvents() {
        layoutAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideContent();
                // Uses the cached user info, or fetches and caches it before showing the dialog.
                if (userInfo == null) {
                    AccountUtil.getUserInfo(context, new IUserInfo() {
                        @Override
                        public void result(UserInfoResponse.Data data) {
                            userInfo = data;
                            AccountInFloatDialog dialog = new AccountInFloatDialog(context);
                            dialog.setUserInfo(userInfo);
                            dialog.show();
                        }
                    });
                }else {
                    AccountInFloatDialog dialog = new AccountInFloatDialog(context);
                    dialog.setUserInfo(userInfo);
                    dialog.show();
                }
            }
        });
        layoutGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideContent();
                // Gifts are fetched on every click; on success the dialog needs both the gifts and
                // the user info, which is fetched if not yet cached.
                GiftUtil.getAllGifts(context, new IAllGiftsListener() {
                    @Override
                    public void onSuccess(List<GiftsBean> gifts) {
                        if (userInfo == null) {
                            AccountUtil.getUserInfo(context, new IUserInfo() {
                                @Override
                                public void result(UserInfoResponse.Data data) {
                                    userInfo = data;
                                    GiftInFloatDialog dialog = new GiftInFloatDialog(context);
                                    dialog.setGifts(gifts);
                                    dialog.setUserInfo(userInfo);
                                    dialog.show();
                                }
                            });
                        }else {
                            GiftInFloatDialog dialog = new GiftInFloatDialog(context);
                            dialog.setGifts(gifts);
                            dialog.setUserInfo(userInfo);
                            dialog.show();
                        }
                    }

                    @Override
                    public void onFail() {
                        // Failure shows a message instead of a dialog.
                        CommonUtil.showMessage(context, "暂无可领取礼包");
                    }
                });
            }
        });
        layoutWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Theme "2" only shows a message and leaves the menu open.
                if ("2".equals(SdkPropertiesUtil.getSdkTheme(context))) {
                    CommonUtil.showMessage(context, "暂无公众号");
                }else {
                    WxUtil.getWxNames(context, new IWxListener() {
                        @Override
                        public void onResult(String name, String picUrl) {
                            // The menu closes only for a non-empty name, but the dialog is shown
                            // either way.
                            if (!TextUtils.isEmpty(name)) {
                                hideContent();
                            }
                            WxInFloatDialog dialog = new WxInFloatDialog(context);
                            dialog.setName(name);
                            dialog.setPicUrl(picUrl);
                            dialog.show();
                        }
                    });
                }
            }
        });
        layoutKf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideContent();
                CustomerInFloatDialog dialog = new CustomerInFloatDialog(context);
                dialog.show();
            }
        });
        layoutMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideContent();
                MsgInFloatDialog dialog = new MsgInFloatDialog(context);
                // The message dialog receives the current unread flag.
                dialog.setShowUnread(hasMsg);
                dialog.show();
            }
        });
        layoutSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tears down the logo window and receiver first, so the logo is gone before the
                // logout broadcast goes out.
                hideFloatView();
                Intent logout = new Intent("com.hjq.game.logout");
                context.sendBroadcast(logout);
            }
        });
    }
}
