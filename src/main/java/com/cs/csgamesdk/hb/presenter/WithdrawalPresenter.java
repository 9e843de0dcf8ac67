/*
 * Presents withdrawal data by refreshing the user details to update the nickname and a countdown.
 * It also submits withdrawal requests. Each outcome is forwarded one-to-one to the view, including
 * demands for phone binding, real-name checks or account binding.
 */
package com.cs.csgamesdk.hb.presenter;

import android.content.Context;

import com.cs.csgamesdk.hb.bean.HbUserDetailInfo;
import com.cs.csgamesdk.hb.bean.IndexInfo;
import com.cs.csgamesdk.hb.contract.WithdrawalContract;
import com.cs.csgamesdk.hb.model.WithdrawalModelImpl;
import com.cs.csgamesdk.util.listener.IHbDataListener;

public class WithdrawalPresenter extends BasePresenter<WithdrawalContract.WithdrawalView> {

    private WithdrawalModelImpl model =new WithdrawalModelImpl();

    public void detailsRefresh(Context context){

        model.getDetails(context, new IHbDataListener<HbUserDetailInfo>() {
            @Override
            public void onSuccess(HbUserDetailInfo data) {
                // The view's nickname is updated only when the details carry one.
                if(data.getWechatNickName()!=null) {
                    getView().onRefreshWxNick(data.getWechatNickName());
                }

                long serverTimeStamp = IndexInfo.dateToStamp(data.getServerTime());
                // The end time is the role creation time plus the activity length in days, each
                // day being 86,400,000 ms; for 7 days that adds 604,800,000 ms.
                long showTime = HbUserDetailInfo.getInstance().getCreateRoleTime()+
                        (IndexInfo.getInstance().getActivity().getDays()*1000*60*60*24L);

                // The remaining time is the end time minus the server's current time, so it is
                // negative once the end has passed.
                getView().showTimer(showTime - serverTimeStamp);

            }
        });

    }

    public void requestWithdrawal(Context context, float money, int payWay){

        model.withdrawal(context, money, payWay, new WithdrawalContract.IWithdrawalResultCallback() {
            @Override
            public void onWithdrawalSuccess(float amount, String tip) {

                getView().withdrawalSuccess(amount, tip);

            }

            @Override
            public void onWithdrawalFail(String message) {

                getView().withdrawalFail(message);

            }

            @Override
            public void toBindPhone() {

                getView().onBindPhone();

            }

            @Override
            public void toRealName() {

                getView().onRealName();

            }

            @Override
            public void toBindWx() {

                getView().onBindWx();

            }
        });
    }

}
