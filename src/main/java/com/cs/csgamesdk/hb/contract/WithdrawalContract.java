/*
 * Declares the model, view and result callback for withdrawing an amount:
 * WithdrawalModel.withdrawal reports through IWithdrawalResultCallback, whose success, failure and
 * three redirect methods have view counterparts in withdrawalSuccess, withdrawalFail, onBindWx,
 * onBindPhone and onRealName.
 */
package com.cs.csgamesdk.hb.contract;

import android.content.Context;

import com.cs.csgamesdk.hb.bean.HbUserDetailInfo;
import com.cs.csgamesdk.util.listener.IHbDataListener;

public class WithdrawalContract {

    public interface WithdrawalModel {
        void withdrawal(Context context, float amount, int payWay, IWithdrawalResultCallback callback);
        void getDetails(Context context,IHbDataListener<HbUserDetailInfo> listener);
    }

    public interface WithdrawalView {
        void withdrawalSuccess(float amount,String tips);
        void withdrawalFail(String msg);
        void showTimer(long time);
        void onBindWx();
        void onBindPhone();
        void onRealName();

        void onRefreshWxNick(String nick);
    }


    /**
     * Besides success and failure, a withdrawal can end in one of three redirects: toBindWx,
     * toBindPhone or toRealName.
     */
    public interface IWithdrawalResultCallback {
        void onWithdrawalSuccess(float amount, String tip);
        void onWithdrawalFail(String msg);
        void toBindWx();

        void toBindPhone();

        void toRealName();
    }

}
