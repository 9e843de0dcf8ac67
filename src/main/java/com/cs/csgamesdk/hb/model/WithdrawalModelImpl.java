/*
 * Model for the withdrawal screen that forwards a user-details lookup to HbIndexRequest and a
 * withdrawal application to HbWithdrawalRequest, keeping no state of its own.
 */
package com.cs.csgamesdk.hb.model;

import android.content.Context;

import com.cs.csgamesdk.hb.bean.HbUserDetailInfo;
import com.cs.csgamesdk.hb.contract.WithdrawalContract;
import com.cs.csgamesdk.hb.util.HbIndexRequest;
import com.cs.csgamesdk.hb.util.HbWithdrawalRequest;
import com.cs.csgamesdk.util.listener.IHbDataListener;

public class WithdrawalModelImpl implements WithdrawalContract.WithdrawalModel {


    @Override
    public void getDetails(Context context, IHbDataListener<HbUserDetailInfo> callback) {

        HbIndexRequest.getUserDetails(context, callback);

    }

    @Override
    public void withdrawal(Context context, float money, int payWay, WithdrawalContract.IWithdrawalResultCallback callback) {
        // The amount and payment-way code go to the request unchanged; no range check is made
        // here.
        HbWithdrawalRequest.withdrawalApply(context, money, payWay, callback);
    }
}
