/*
 * Shared static helpers for toasts, screen metrics, input format checks, and a locally stored
 * account list. Each check* method shows a toast for the first failing rule and returns false.
 * Saved accounts live in SharedPreferences as one JSON array per key, with the most recent login
 * appended last. The read-modify-write methods are synchronized on the class so concurrent saves
 * don't lose entries. Those methods read CSGameSDK.rpContext and CSGameSDK.mGameParams, so the SDK
 * must have set them first.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.sdk.CSGameSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具：提示、屏幕尺寸、格式校验、本地账号存储
 */
public class CommonUtil {

    // ---------------- 提示 ----------------

    public static void showMessage(final Context context, final String msg) {
        // Null contexts and empty messages are dropped silently rather than showing an empty
        // toast.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // A Toast needs a thread with a Looper, so calls from worker threads are posted to the
        // main thread instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(Context context, String msg) {
        showMessage(context, msg);
    }

    // ---------------- 屏幕 ----------------

    public static int getWidthMetrics(Context context) {
        // Application display metrics, which can exclude system bars, unlike getScreenWidth.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightMetrics(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return 当前方向下屏幕实际宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return realMetrics(context).widthPixels;
    }

    /**
     * @return 当前方向下屏幕实际高度（px）
     */
    public static int getScreenHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the full physical display size in the current orientation,
        // including areas taken by system decoration.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            // Without a WindowManager it falls back to the resource metrics, which may be smaller
            // than the real display.
            return context.getResources().getDisplayMetrics();
        }
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    /**
     * @return Configuration.ORIENTATION_PORTRAIT(1) 或 ORIENTATION_LANDSCAPE(2)
     */
    public static int getScreenDirection(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the platform's own dimen by name; if it is not found the id is 0 and the method
        // returns 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean isStatusBarShown(Context context) {
        // Only an Activity window can be inspected, so any other context is assumed to show the
        // status bar.
        if (context instanceof android.app.Activity) {
            int flags = ((android.app.Activity) context).getWindow().getAttributes().flags;
            return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
        }
        return true;
    }

    public static float px2sp(Context context, float pxValue) {
        // Divides by scaledDensity, so 30 px at a scaledDensity of 3 gives 10 sp.
        return pxValue / context.getResources().getDisplayMetrics().scaledDensity;
    }

    // ---------------- 校验 ----------------

    public static boolean isPhoneNumber(String phone) {
        // Accepts exactly 11 digits, starting with 1 and then a digit from 3 to 9.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isPhoneNum(Context context, String phone) {
        return isPhoneNumber(phone);
    }

    public static boolean checkPhone(Context context, String phone) {
        // The emptiness check runs before trimming, so an input of spaces only passes here and
        // then fails the format check below.
        if (TextUtils.isEmpty(phone)) {
            showMessage(context, "请输入手机号码");
            return false;
        }
        if (!isPhoneNumber(phone.trim())) {
            showMessage(context, "手机号码格式不正确");
            return false;
        }
        return true;
    }

    public static boolean checkAuthCode(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            showMessage(context, "请输入验证码");
            return false;
        }
        // Only 4 to 6 ASCII digits are accepted; "12345" passes and "123" fails.
        if (!code.matches("^\\d{4,6}$")) {
            showMessage(context, "验证码格式不正确");
            return false;
        }
        return true;
    }

    /**
     * 用户名：6-20位字母、数字、下划线
     */
    public static boolean isUserNameCorrect(String userName) {
        return userName != null && userName.matches("^[A-Za-z0-9_]{6,20}$");
    }

    /**
     * 密码：6-20位，不含空格
     */
    public static boolean isPasswordCorrect(String password) {
        // The range 0x21 to 0x7E is printable ASCII without the space, so spaces and non-ASCII
        // characters such as Chinese are rejected.
        return password != null && password.matches("^[\\x21-\\x7E]{6,20}$");
    }

    public static boolean checkFormat(Context context, String userName, String password) {
        // Rules are checked in order, so only the first failure is reported to the user.
        if (TextUtils.isEmpty(userName)) {
            showMessage(context, "用户名不能为空");
            return false;
        }
        if (!isUserNameCorrect(userName)) {
            showMessage(context, "用户名6-20位字母 数字 下划线");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            showMessage(context, "密码不能为空");
            return false;
        }
        if (!isPasswordCorrect(password)) {
            showMessage(context, "密码格式不正确");
            return false;
        }
        return true;
    }

    // ---------------- 本地账号（按 key 保存的 JSON 列表，最近登录的在最后） ----------------

    /**
     * @return 该 key 下保存的全部账号，没有时为 null
     */
    public static synchronized List<Account> getAllAccount(String key) {
        // Without the SDK context nothing can be read and callers get null.
        Context context = CSGameSDK.rpContext;
        if (context == null) {
            return null;
        }
        String json = (String) SharedPreferenceUtil.getPreference(context, key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<Account> accounts = JSON.parseArray(json, Account.class);
        // An empty stored array is also reported as null, so callers only need a null check.
        return accounts == null || accounts.isEmpty() ? null : accounts;
    }

    /**
     * @return 当前游戏最近登录的账号
     */
    public static Account getLastAccountFormGameid(String key) {
        List<Account> accounts = getAllAccount(key);
        if (accounts == null || CSGameSDK.mGameParams == null) {
            return null;
        }
        String gameId = CSGameSDK.mGameParams.getGameId();
        // Walks from the end because the newest login is appended last, so the first match is the
        // latest account for this game.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(gameId, accounts.get(i).getGameid())) {
                return accounts.get(i);
            }
        }
        return null;
    }

    public static Account getAccountByName(String userName, String key) {
        List<Account> accounts = getAllAccount(key);
        if (accounts == null) {
            return null;
        }
        // Matches on user name across all games and returns the most recently saved entry.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(userName, accounts.get(i).getUserName())) {
                return accounts.get(i);
            }
        }
        return null;
    }

    public static void saveLoginAccount(Context context, String userName, String password, String key) {
        Account account = new Account(userName, password);
        account.setGameName(DevicesUtil.getAppName(context));
        saveAccount(account, key);
    }

    public static void saveMobileLoginAccount(String userName, String password, String key, String type, String accessToken) {
        Account account = new Account(userName, password);
        account.setType(type);
        account.setAccessToken(accessToken);
        saveAccount(account, key);
    }

    /**
     * 保存账号：同一游戏下的同名账号被替换，并移到最后
     */
    public static synchronized void saveAccount(Account account, String key) {
        Context context = CSGameSDK.rpContext;
        if (context == null || account == null) {
            return;
        }
        // Missing game id and login time are filled in here, so the duplicate check below compares
        // against the current game.
        if (TextUtils.isEmpty(account.getGameid()) && CSGameSDK.mGameParams != null) {
            account.setGameid(CSGameSDK.mGameParams.getGameId());
        }
        if (TextUtils.isEmpty(account.getLoginTime())) {
            // Stored as text in "yyyy-MM-dd HH:mm:ss" form; an existing login time is kept
            // unchanged.
            account.setLoginTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        }
        List<Account> accounts = getAllAccount(key);
        if (accounts == null) {
            accounts = new ArrayList<>();
        }
        Iterator<Account> it = accounts.iterator();
        while (it.hasNext()) {
            Account old = it.next();
            // An entry is a duplicate only if both name and game id match, so the same name under
            // another game stays as a separate entry.
            if (TextUtils.equals(old.getUserName(), account.getUserName()) && TextUtils.equals(old.getGameid(), account.getGameid())) {
                it.remove();
            }
        }
        // Appending after removal moves a re-login to the end, which getLastAccountFormGameid
        // relies on.
        accounts.add(account);
        SharedPreferenceUtil.savePreference(context, key, JSON.toJSONString(accounts));
    }

    public static synchronized void updateLoginAccount(String userName, String newPassword, String key) {
        List<Account> accounts = getAllAccount(key);
        if (accounts == null) {
            return;
        }
        for (Account account : accounts) {
            // Updates every entry with this name, in all games, since the game id is not compared.
            if (TextUtils.equals(userName, account.getUserName())) {
                account.setPassword(newPassword);
            }
        }
        SharedPreferenceUtil.savePreference(CSGameSDK.rpContext, key, JSON.toJSONString(accounts));
    }

    public static synchronized void deleteLoginAccount(String userName, String key) {
        List<Account> accounts = getAllAccount(key);
        if (accounts == null) {
            return;
        }
        // With no game params the game id is null, and TextUtils.equals then only matches accounts
        // that have no game id.
        String gameId = CSGameSDK.mGameParams == null ? null : CSGameSDK.mGameParams.getGameId();
        Iterator<Account> it = accounts.iterator();
        while (it.hasNext()) {
            Account account = it.next();
            if (TextUtils.equals(userName, account.getUserName()) && TextUtils.equals(gameId, account.getGameid())) {
                it.remove();
            }
        }
        SharedPreferenceUtil.savePreference(CSGameSDK.rpContext, key, JSON.toJSONString(accounts));
    }
}
