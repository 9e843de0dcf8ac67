/*
 * Drop-down popup listing the saved accounts for the current game that have a password, in reverse
 * of their stored order. Choosing a row passes its account to the item listener and dismisses the
 * popup. Deleting a row removes it from stored logins and from the list; when the top row goes,
 * the first-deleted listener receives the next account or null. Filtering depends on
 * CSGameSDK.mGameParams, so before init the list is empty and the popup has zero height.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpinnerPopupwindow extends PopupWindow {

    private Context context;
    private SpinnerAdapter adapter;
    private List<Account> accounts = new ArrayList<>();
    private ListView lvAccounts;
    private OnItemClickListener listener;
    private onFirstItemDeletedListener firstDeletedListener;

    public void setItemListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setFirstDeletedListener(onFirstItemDeletedListener listener) {
        this.firstDeletedListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(Account account);
    }

    public interface onFirstItemDeletedListener {
        void onFirstItemDeleted(Account account);
    }

    public SpinnerPopupwindow(Context context, int width, List<Account> accounts) {
        super(context);
        this.context = context;
        // This list is only read: loadDatas copies matching entries into its own list, so deletes
        // never change it.
        this.accounts = accounts;
        initViews(width);
    }

    private void initViews(int width) {
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "spinner_account"), null);
        setContentView(view);
        setWidth(width);
        lvAccounts = (ListView) view.findViewById(ResourceUtil.getId(context, "lv_account"));
        loadDatas();
        // 按过滤后显示的账号数计算高度
        int childCount = 0;
        if (adapter != null) {
            if (adapter.getCount() >= 3) {
                childCount = 3;
            } else {
                childCount = adapter.getCount();
            }
        }
        // getDimension returns pixels as a float, which is cast to int before multiplying, so any
        // fraction is dropped for each row.
        setHeight((int) context.getResources().getDimension(ResourceUtil.getDimenId(context, "dp_28")) * childCount);
        setFocusable(true);
        setOutsideTouchable(true);
        // The popup is focusable, touchable outside and given a background, so a touch outside it
        // dismisses it.
        setBackgroundDrawable(new ColorDrawable());
        setTouchable(true);
        lvAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, so the position indexes the filtered, reversed
                // list.
                Account account = (Account) parent.getAdapter().getItem(position);
                if (listener != null) {
                    listener.onItemClick(account);
                }
                dismiss();
            }
        });
    }

    private void loadDatas() {
        final List<Account> accountWithPwd = new ArrayList<>();
        if (accounts != null) {
            for (Account account : accounts) {
                String gameid = account.getGameid();
                // Accounts with no game id, another game's id, or no password are left out.
                if (!TextUtils.isEmpty(gameid) && CSGameSDK.mGameParams != null && gameid.equals(CSGameSDK.mGameParams.getGameId())) {
                    if (!TextUtils.isEmpty(account.getPassword())) {
                        accountWithPwd.add(account);
                    }
                }
            }
            // The list is reversed so the last stored account shows first: stored A, B, C appears
            // as C, B, A.
            Collections.reverse(accountWithPwd);

            adapter = new SpinnerAdapter(context, accountWithPwd);
            adapter.setDeleteListener(new onItemDeleteListener() {
                @Override
                public void onDelete(String userName, int position) {
                    // Deleting the top row reports the account that moves up (index 1); if no
                    // other account is left, the popup dismisses and reports null.
                    // firstDeletedListener must be set before this can run.
                    if (position == 0) {
                        if (accountWithPwd.size() > 1) {
                            firstDeletedListener.onFirstItemDeleted(accountWithPwd.get(1));
                        } else {
                            dismiss();
                            firstDeletedListener.onFirstItemDeleted(null);
                        }
                    }
                    // The account is removed from stored logins under "login4366" before the list
                    // updates.
                    CommonUtil.deleteLoginAccount(userName, "login4366");
                    // The adapter wraps accountWithPwd, so this also shrinks that list, which is
                    // why the size check above must run first. The popup height is not recomputed.
                    adapter.remove(adapter.getItem(position));
                    adapter.notifyDataSetChanged();
                }
            });
            lvAccounts.setAdapter(adapter);
        }

    }

    private static class SpinnerAdapter extends ArrayAdapter<Account> {

        private onItemDeleteListener listener;

        public SpinnerAdapter(Context context, List<Account> objects) {
            super(context, 0, objects);
        }

        public void setDeleteListener(onItemDeleteListener listener) {
            this.listener = listener;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "item_account_spinner"), parent,
                        false);
                holder.tvName = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "tv_spinner_account"));
                holder.tvDelete = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "tv_spinner_delete"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Account account = getItem(position);

            if (account != null) {
                final String userName = account.getUserName();
                holder.tvName.setText(userName);
                // The delete listener is rebound each time the row is shown, so the position
                // matches the row's current item; the adapter's delete listener must already be
                // set.
                holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onDelete(userName, position);
                    }
                });
            }

            return convertView;
        }
    }

    private static class ViewHolder {
        TextView tvName, tvDelete;
    }

    interface onItemDeleteListener {
        void onDelete(String userName, int position);
    }
}
