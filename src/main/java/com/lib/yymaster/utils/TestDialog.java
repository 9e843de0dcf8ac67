/*
 * Builds a small debug menu dialog with three rows: a log of recorded submissions, account
 * switching and account quitting. The constructor creates the whole view tree. The two private
 * helpers style the rows and the dividers, and the rows are added in a fixed order. Each row's
 * click handler first dismisses this menu and then opens a second dialog, hands off to the SDK, or
 * shows a toast. Callers get instances only through createDialog, and setOnDismissListener2 lets
 * them chain a dismiss listener onto that call.
 */
package com.lib.yymaster.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.yymaster.sdk.MasterApp;
import com.lib.yymaster.sdk.MasterSDK;
import com.lib.yymaster.ui.FloatSwitchUserDialog;
import com.ralleren.master.callback.MasterQuitCallBack;
import com.ralleren.master.entity.user.MasterGotUserInfo;
import com.ralleren.master.utils.ConfigUtil;

public class TestDialog extends AlertDialog {

    /**
     * Kept so the helpers and the click handlers can build views and dialogs after the constructor
     * returns.
     */
    private Context context;
    /**
     * Colors are resolved once from the platform palette in the constructor, so the helpers do not
     * look them up again for every view.
     */
    private int black;
    private int gray;
    private int white;
    /**
     * One instance is shared by every row made by createTextView, so all rows get a full-width,
     * 45dp-tall layout.
     */
    private android.view.ViewGroup.LayoutParams vgParams;
    private android.widget.LinearLayout.LayoutParams llParams;
    /**
     * Created once per menu and reused as the content of the record dialog, where it holds the
     * single text view with the log.
     */
    private ScrollView scrollView;

    /**
     * The userInfo argument is accepted so the factory can pass it along, but nothing in the
     * constructor reads it.
     */
    private TestDialog(Context context, MasterGotUserInfo masterGotUserInfo) {
        super(context);
        this.context = context;
        this.vgParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 45));
        this.llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.scrollView = new ScrollView(context);
        this.black = context.getResources().getColor(android.R.color.black);
        this.gray = context.getResources().getColor(android.R.color.darker_gray);
        this.white = context.getResources().getColor(android.R.color.white);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(white);
        linearLayout.setLayoutParams(llParams);
        TextView tvRecord = createTextView();
        tvRecord.setText("测试记录");
        tvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The builder is created from the stored context because this menu has just been
                // dismissed and is no longer on screen.
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final TextView tvContent = new TextView(context);
                scrollView.addView(tvContent);
                tvContent.setBackgroundColor(Color.WHITE);
                tvContent.setTextColor(Color.BLACK);
                tvContent.setPadding(30, 20, 0, 10);
                tvContent.setTextSize(11);
                StringBuilder stringBuilder = new StringBuilder();
                // Each saved entry is stored under the key "submitUserInfo" plus its index. For
                // example, a count of 3 reads submitUserInfo0 through submitUserInfo2 and labels
                // them as calls 1 to 3. A count of 0 leaves the text empty.
                for (int i = 0; i < MasterApp.count; i++) {
                    MasterSaveData masterSaveData = SharedPreferencesUtil.getSaveData(context, "submitUserInfo"+i);
                    // The game id comes from config rather than from the saved entry, so every
                    // block repeats the same value.
                    stringBuilder.append("GameId: " + ConfigUtil.getAppgameAppId(context));
                    stringBuilder.append("\n");
                    stringBuilder.append("接口:" + masterSaveData.getMethod());
                    stringBuilder.append("\n");
                    stringBuilder.append("调用次数:" + "第" + (i + 1) + "次");
                    stringBuilder.append("\n");
                    // isScreen true gives the landscape label and false gives the portrait label.
                    // isDebug below chooses between the test and production labels in the same
                    // way.
                    if (masterSaveData.isScreen()) {
                        stringBuilder.append("屏幕状态：" + "横屏");
                        stringBuilder.append("\n");
                    } else {
                        stringBuilder.append("屏幕状态：" + "竖屏");
                        stringBuilder.append("\n");
                    }
                    if (masterSaveData.isDebug()) {
                        stringBuilder.append("当前环境：" + "测试环境");
                        stringBuilder.append("\n");
                    } else {
                        stringBuilder.append("当前环境：" + "正式环境");
                        stringBuilder.append("\n");
                    }
                    stringBuilder.append("zoneName:" + masterSaveData.getZoneName());
                    stringBuilder.append("\n");
                    stringBuilder.append("profession:" + masterSaveData.getProfession());
                    stringBuilder.append("\n");
                    stringBuilder.append("action:" + masterSaveData.getAction());
                    stringBuilder.append("\n");
                    stringBuilder.append("friend:" + masterSaveData.getFriend());
                    stringBuilder.append("\n");
                    stringBuilder.append("gameLevel:" + masterSaveData.getGameLevel());
                    stringBuilder.append("\n");
                    stringBuilder.append("gender:" + masterSaveData.getGender());
                    stringBuilder.append("\n");
                    stringBuilder.append("guildName:" + masterSaveData.getGuildName());
                    stringBuilder.append("\n");
                    stringBuilder.append("guildTitleName:" + masterSaveData.getGuildTitleName());
                    stringBuilder.append("\n");
                    stringBuilder.append("roleId:" + masterSaveData.getRoleId());
                    stringBuilder.append("\n");
                    stringBuilder.append("roleName:" + masterSaveData.getRoleName());
                    stringBuilder.append("\n");
                    stringBuilder.append("userName:" + masterSaveData.getUserName());
                    stringBuilder.append("\n");
                    stringBuilder.append("vipLevel:" + masterSaveData.getVipLevel());
                    stringBuilder.append("\n");
                    stringBuilder.append("guildId:" + masterSaveData.getGuildId());
                    stringBuilder.append("\n");
                    stringBuilder.append("guildTitleId:" + masterSaveData.getGuildTitleId());
                    stringBuilder.append("\n");
                    stringBuilder.append("professionId:" + masterSaveData.getProfessionId());
                    stringBuilder.append("\n");
                    stringBuilder.append("roleCTime:" + masterSaveData.getRoleCTime());
                    stringBuilder.append("\n");
                    stringBuilder.append("zoneId:" + masterSaveData.getZoneId());
                    stringBuilder.append("\n");
                    // The dashed line separates one saved entry's block from the next.
                    stringBuilder.append("------------------------------------------------------------------------");
                    stringBuilder.append("\n");
                }
                tvContent.setText(stringBuilder);
                // The scroll view wraps the text so that long logs with many entries can still be
                // scrolled inside the dialog.
                builder.setView(scrollView);
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        TextView tvSwitchAccount = createTextView();
        tvSwitchAccount.setText("切换账号");
        tvSwitchAccount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // Switching needs the callback the game registered with the SDK. Without it, a
                // toast names the method the game must call to register one.
                if (MasterSDK.getInstance().switchCallback != null) {
                    FloatSwitchUserDialog.createSwitchDialog(context, MasterSDK.getInstance().switchCallback).show();
                } else {
                    Toast.makeText(context, "请调用setFloatViewSwitchAccountListener接口", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
        TextView tvQuit = createTextView();
        tvQuit.setText("退出账号");
        tvQuit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // The SDK's quit flow runs only when the platform supplies its own quit UI.
                // Otherwise a toast tells the tester to use the game's own quit UI.
                if (MasterSDK.getInstance().hadPlatformQuitUI()) {
                    MasterSDK.getInstance().quit(context, new MasterQuitCallBack() {
                        @Override
                        public void quit() {
                            // The SDK is torn down before the process exits, because nothing can
                            // run after System.exit.
                            MasterSDK.getInstance().destroySDK(context);
                            System.exit(0);
                        }

                        // Cancelling needs no action here, since this menu was already dismissed
                        // before quit was called.
                        @Override
                        public void cancel() {

                        }
                    });
                } else {
                    Toast.makeText(context, "使用游戏退出UI", Toast.LENGTH_LONG)
                            .show();
                }
            }

        });
        View line1 = createView();
        View line2 = createView();
        linearLayout.addView(tvRecord);
        linearLayout.addView(line1);
        linearLayout.addView(tvSwitchAccount);
        linearLayout.addView(line2);
        linearLayout.addView(tvQuit);
        setView(linearLayout);
        // Because the dialog is not cancelable, the back key and outside taps do not close it.
        // Only the dismiss calls in the row handlers close it.
        setCancelable(false);
    }

    /**
     * Every row shares vgParams and gets the black text color. It is centered vertically, with a
     * 20-pixel left padding given in raw pixels rather than dp.
     */
    private TextView createTextView() {
        TextView tv = new TextView(context);
        tv.setLayoutParams(vgParams);
        tv.setTextColor(black);
        tv.setPadding(20, 0, 0, 0);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        return tv;
    }

    /**
     * Each divider gets its own params: full width, 1dp tall and gray, placed between two rows.
     */
    private View createView() {
        View v = new View(context);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 1)));
        v.setBackgroundColor(gray);
        return v;
    }

    /**
     * This factory is the only way to get an instance, because the constructor is private.
     */
    public static TestDialog createDialog(Context context, MasterGotUserInfo userInfo) {
        return new TestDialog(context, userInfo);
    }

    /**
     * The inherited setOnDismissListener returns void, so this wrapper returns the dialog to allow
     * calls like createDialog(...).setOnDismissListener2(...).show().
     */
    public TestDialog setOnDismissListener2(OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }
}
