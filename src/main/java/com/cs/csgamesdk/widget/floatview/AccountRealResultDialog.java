/*
 * Shows a name and ID number, set by the caller before processLogic runs, with both partly masked;
 * it has no listeners, and hides the back button and the yellow title bar.
 */
package com.cs.csgamesdk.widget.floatview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.BaseDialog;

public class AccountRealResultDialog extends BaseDialog {

    private Context context;
    private TextView tvName, tvID;
    private String name, idcard;

    public AccountRealResultDialog(Context context) {
        super(context, 0.9f);
        this.context = context;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    @Override
    protected void findViewById() {
        tvName = (TextView) findViewById(ResourceUtil.getId(context, "tv_name"));
        tvID = (TextView) findViewById(ResourceUtil.getId(context, "tv_idcard"));
    }

    @Override
    protected void processLogic() {
        ivBack.setVisibility(View.GONE);
        layoutYellow.setVisibility(View.GONE);
        ivLogo.setPadding(0, 0, 0, 20);
        tvTitleBlack.setText(ResourceUtil.getString(context, "title_realname_result"));
        String showName = "";
        if (!TextUtils.isEmpty(name)) {
            // Keeps the first and last characters with one star between them. "ABCD" shows as
            // "A*D", and a one-character name "A" shows as "A*A".
            showName = name.charAt(0) + "*" + name.charAt(name.length() - 1);
        }
        String showIdcard = "";
        if (!TextUtils.isEmpty(idcard)) {
            // Keeps the first two characters, then a fixed run of stars, then the last character;
            // the string needs at least two characters.
            showIdcard = idcard.substring(0, 2) + "***************" + idcard.charAt(idcard.length() - 1);
        }

        tvName.setText(showName);
        tvID.setText(showIdcard);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_realname_result");
    }

}
