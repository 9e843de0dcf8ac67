/*
 * Reads and clears the saved phone-login token for a mobile number in the current game. Tokens are
 * kept as Account records under one account-store key.
 */
package com.cs.csgamesdk.util;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.sdk.CSGameSDK;

public class MobileLoginUtils {

    /**
     * Key of the account store that holds phone-login records.
     */
    private static final String MOBILELOGIN4366 = "mobilelogin4366";

    /**
     * 获取该手机号在当前游戏保存的登陆token
     *
     * @param mobile
     * @return
     */
    public static String getMobileLoginToken(String mobile) {
        // A null store yields "", which callers treat as "no token".
        if (CommonUtil.getAllAccount(MOBILELOGIN4366) == null) {
            return "";
        }
        for (Account oneaccount : CommonUtil.getAllAccount(MOBILELOGIN4366)) {
            // Both the number and the current game id must match. The first match wins, and mobile
            // must be non-null.
            if (mobile.equals(oneaccount.getUserName()) && CSGameSDK.mGameParams.getGameId().equals(oneaccount.getGameid())) {
                return oneaccount.getAccessToken();
            }
        }
        return "";
    }

    /**
     * 用户退出后设置该手机号需要密码登陆
     *
     * @param mobile
     */
    public static void clearMobileLoginToken(String mobile) {
        if (CommonUtil.getAllAccount(MOBILELOGIN4366) == null) {
            return;
        }
        for (Account account : CommonUtil.getAllAccount(MOBILELOGIN4366)) {
            if (mobile.equals(account.getUserName()) && CSGameSDK.mGameParams.getGameId().equals(account.getGameid())) {
                // Re-saves the record with an empty token, so getMobileLoginToken then returns ""
                // and token login is skipped.
                CommonUtil.saveMobileLoginAccount(mobile, account.getPassword(), MOBILELOGIN4366, "mobile", "");
            }
        }
    }

}
