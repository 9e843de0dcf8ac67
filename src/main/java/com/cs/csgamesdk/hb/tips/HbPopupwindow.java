/*
 * Pops up a fixed-width list of roles, each row reading name, "-Lv." and level. It reports the
 * tapped role to an optional listener before closing. The window height grows with the role count
 * up to three rows, so longer lists scroll inside it. Rows are built by a private ArrayAdapter
 * that reuses views through a ViewHolder.
 */
package com.cs.csgamesdk.hb.tips;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cs.csgamesdk.hb.bean.HbRoles;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class HbPopupwindow extends PopupWindow {

    private Context context;
    /**
     * The constructor replaces this initial list with the caller's list, which may be null.
     */
    private List<HbRoles> roles =new ArrayList<HbRoles>();
    private OnItemClickListener listener;

    private ListView lvAccounts;
    private SpinnerAdapter adapter;

    public HbPopupwindow(final Context context, int width, List<HbRoles> rolesList){

        super(context);

        this.context = context;
        this.roles = rolesList;

        initViews(width);

    }

    public void setItemListener(OnItemClickListener itemListener){

        this.listener = itemListener;

    }

    private void initViews(int width){

        View contentView = LayoutInflater.from(context).inflate(
                ResourceUtil.getLayoutId(context, "spinner_account"), null);
        setContentView(contentView);
        setWidth(width);

        // Rows shown equal min(role count, 3), and 0 when the list is null; for 5 roles the height
        // is three dp_26 rows, for 2 roles two.
        int itemCount = 0;
        if(roles!=null) {
            if(roles.size() >= 3){
                itemCount = 3;
            }else {
                itemCount = roles.size();
            }
        }

        // The dimension is truncated to int before multiplying, so a 26.4 px row gives 26 × 3 = 78
        // px for three rows.
        setHeight((int)context.getResources().
                getDimension(ResourceUtil.getDimenId(context, "dp_26")) * itemCount);

        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set because older platform versions do not dismiss a
        // PopupWindow on outside touches without one.
        setBackgroundDrawable(new ColorDrawable());
        setTouchable(true);

        lvAccounts = (ListView) contentView.findViewById(
                ResourceUtil.getId(context, "lv_account"));
        adapter = new SpinnerAdapter(context, roles);
        lvAccounts.setAdapter(adapter);
        lvAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The role is taken from the adapter at the tapped position; the listener is
                // called before the window dismisses itself.
                HbRoles role = (HbRoles) parent.getAdapter().getItem(position);

                if(listener!=null) {
                    listener.onItemClick(role);
                }

                dismiss();

            }
        });

    }

    public interface OnItemClickListener{

        void onItemClick(HbRoles role);

    }

    private static class ViewHolder{
        TextView tvName;
    }

    /**
     * Resource id 0 is passed because getView inflates its own row layout and never uses the
     * ArrayAdapter's default one.
     */
    private static class SpinnerAdapter extends ArrayAdapter<HbRoles> {

        private Context context;

        public SpinnerAdapter(Context context, List<HbRoles> accounts){
            super(context,0, accounts);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(
                        ResourceUtil.getLayoutId(getContext(), "item_role_hb"), parent, false);

                viewHolder.tvName = (TextView) convertView.findViewById(
                        ResourceUtil.getId(getContext(), "tv_role_content"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            HbRoles role = getItem(position);
            if (role != null) {
                String name = role.getRoleName()+"-"+"Lv."+role.getRoleLevel();
                viewHolder.tvName.setText(name);
                // The sp_11 dimension resolves to pixels and is truncated. It is then converted
                // back with px2sp because setTextSize takes sp by default.
                int textSize = (int)context.getResources().getDimension(
                        ResourceUtil.getDimenId(context, "sp_11"));
                viewHolder.tvName.setTextSize(CommonUtil.px2sp(context,textSize));
            }

            return convertView;
        }

    }
}
