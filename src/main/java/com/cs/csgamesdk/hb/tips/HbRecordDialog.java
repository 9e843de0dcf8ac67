/*
 * Shows the user's withdrawal records in a list. The dialog is built through showDialog, and its
 * BasePayDialog hooks supply the layout, views and close handler. processLogic requests the
 * records and fills the list when they arrive. show and dismiss also register and unregister the
 * dialog in ShowingDialogs.
 */
package com.cs.csgamesdk.hb.tips;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cs.csgamesdk.hb.adapter.HbRecordAdapter;
import com.cs.csgamesdk.hb.bean.HbTxRecord;
import com.cs.csgamesdk.hb.util.HbWithdrawalRequest;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.listener.IHbDatasListener;
import com.cs.csgamesdk.util.v2.ShowingDialogs;
import com.cs.csgamesdk.widget.BasePayDialog;

import java.util.List;

public class HbRecordDialog extends BasePayDialog {

    private Context context;

    private ImageView ivClose;

    private ListView lvRecords;

    private HbRecordAdapter adapter;

    private HbRecordDialog(Context context) {
        super(context, 0.9F);
        this.context = context;
    }

    public static void showDialog(Context context){

        HbRecordDialog recordDialog = new HbRecordDialog(context);
        recordDialog.show();

    }

    @Override
    protected void findViewById() {

        ivClose = (ImageView) findViewById(ResourceUtil.getId(getContext(), "iv_close"));
        lvRecords = (ListView) findViewById(ResourceUtil.getId(getContext(), "lv_hb_records"));

    }

    @Override
    protected void processLogic() {

        // lvRecords is used inside the callback, so findViewById must already have bound it by the
        // time a response arrives.
        HbWithdrawalRequest.withdrawalRecord(context, new IHbDatasListener<HbTxRecord>() {
            @Override
            public void onSuccess(List<HbTxRecord> datas) {

                // Each successful response builds a new adapter rather than updating an existing
                // one, replacing whatever list was shown.
                adapter = new HbRecordAdapter(context, datas);
                lvRecords.setAdapter(adapter);

            }
        });

    }

    @Override
    protected void setListener() {

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

            }
        });

    }

    @Override
    protected void loadLayout() {

        setContentView("dialog_hb_record");

    }

    /**
     * 添加这个Dialog到显示队列，并弹出
     */
    @Override
    public void show() {
        // A dialog already in the registry is not shown a second time, though it is still passed
        // to addDialog.
        if (!ShowingDialogs.getInstance().containsDialog(this)) {
            super.show();

        }
        ShowingDialogs.getInstance().addDialog(this);
    }

    /**
     * 将这个Dialog移除显示队列，并关闭
     */
    @Override
    public void dismiss() {
        super.dismiss();
        ShowingDialogs.getInstance().removeDialog(this);
    }

}
