/*
 * Drop-down list of game servers shown below an anchor view. Data and width are fixed in the
 * constructor, which builds the window at once with a height of up to three dp_28 rows. A tap
 * closes the window and passes the server at that adapter position to the listener. setDataAndShow
 * replaces the adapter's items, recomputes the height and shows the window again.
 */
package com.cs.csgamesdk.widget.floatview.hb;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cs.csgamesdk.entity.HbServers;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.floatview.hb.adapter.HbServerAdapter;

import java.util.List;

public class HbServersPopup extends PopupWindow {
    private Context context;
    private View parent;
    private List<HbServers> data;
    private HbServerAdapter adapter;
    private OnItemClickListener listener;
    private int width;
    
    public HbServersPopup(Context context, View parent, List<HbServers> data,int withd) {
        this.context = context;
        this.parent = parent;
        this.data = data;
        // Stored before initView runs, because initView sizes the window from width and data.
        this.width = withd;
        initView();
    }

    public void setOnItemClickListener( OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setDataAndShow(List<HbServers> data){
        this.data = data;
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
        // Recomputes the height for the new list with the same cap of three rows.
        setHeight((int) context.getResources().getDimension(ResourceUtil.getDimenId(context,"dp_28"))*(data == null ? 0 : Math.min(data.size(), 3)));
        show();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "spinner_account"), null);
        ListView listView = (ListView) view.findViewById(ResourceUtil.getId(context, "lv_account"));
        setWidth(width);
        // Height is rows × dp_28 with rows capped at three; for example, two servers at 56 px each
        // give 112 px, ten servers give 168 px, and null gives 0.
        int itemCount=0;
        if(data != null){
            if(data.size()>=3){
                itemCount = 3;
            } else {
                itemCount = data.size();
            }
        }
        setHeight((int) context.getResources().getDimension(ResourceUtil.getDimenId(context,"dp_28"))*itemCount);
        // Without a background drawable, outside touches may not close the popup; focusable lets
        // it take key input, so back can close it.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        update();

        initListView(listView,data);
    }

    private void initListView(ListView listView,List<HbServers> data) {
        adapter = new HbServerAdapter(context);
        adapter.setItems(data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Dismisses before notifying, and notifies only when a listener has been set.
                dismiss();
                if(listener != null){
                    HbServers serverBean = (HbServers) adapterView.getAdapter().getItem(i);
                    listener.onItemClick(serverBean);
                }
            }
        });
    }

    public List getItemList() {
        return adapter.getItemList();
    }
    public void show() {
        showAsDropDown(parent);
    }

    public interface OnItemClickListener {
        void onItemClick(HbServers s);
    }
}
