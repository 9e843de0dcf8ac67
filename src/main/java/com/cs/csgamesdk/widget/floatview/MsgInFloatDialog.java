/*
 * Shows a message center with three tabs, indexed 0 to 2, whose article lists are fetched through
 * MsgUtil and cached per tab. setListener maps each tab to its article category id, fetches tab 0
 * at once, and wires the tab headers to showMsg. showMsg shows a cached list or a no-data text, or
 * else starts a fetch. Tapping a row closes this dialog and opens MsgTipsDialog with the article
 * detail, which is fetched once and then reused from a cache keyed by message id.
 */
package com.cs.csgamesdk.widget.floatview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cs.csgamesdk.entity.ArticleDetail;
import com.cs.csgamesdk.entity.ArticleId;
import com.cs.csgamesdk.entity.MessageBean;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.listener.IArticleDetailListener;
import com.cs.csgamesdk.util.listener.IMsgArticlesListener;
import com.cs.csgamesdk.util.v2.MsgUtil;
import com.cs.csgamesdk.widget.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心的弹窗
 */
public class MsgInFloatDialog extends BaseDialog {

    private static final String TAG = "4366:MsgInFloat";
    private Context context;
    private RelativeLayout layoutStrategy,layoutActivity,layoutNotice;
    private View viewStrategy,viewActivity,viewNotice;
    private ListView lvMsg;
    private TextView tvMsg;
    /**
     * Per-tab list cache. A missing key means the tab has not been fetched, and a key mapped to
     * null means the fetch returned no list; showMsg relies on that difference.
     */
    private Map<Integer,List<MessageBean>> datas = new HashMap<>();
    private boolean showUnread;
    /**
     * Maps each tab index to its article category id. It is filled in setListener before the tab
     * listeners are set.
     */
    private Map<Integer,Integer> articleIds = new HashMap<>();
    private MsgAdapter adapter;
    // 当前选中的标签，0:攻略，1:活动，2:公告
    private int selected;
    /**
     * Article detail cache keyed by message id, so reopening an article in this dialog skips the
     * request.
     */
    private Map<Integer,ArticleDetail.DataBean> articleDetailBeans = new HashMap<>();

    public MsgInFloatDialog(Context context) {
        super(context,0.9f);
        this.context = context;
    }

    public void setShowUnread(boolean showUnread) {
        this.showUnread = showUnread;
    }

    @Override
    protected void findViewById() {
        layoutStrategy = findViewById(ResourceUtil.getId(context, "layout_strategy"));
        layoutActivity = findViewById(ResourceUtil.getId(context, "layout_activity"));
        layoutNotice = findViewById(ResourceUtil.getId(context, "layout_notice"));
        viewStrategy = findViewById(ResourceUtil.getId(context, "view_msg_strategy"));
        viewActivity = findViewById(ResourceUtil.getId(context, "view_msg_activity"));
        viewNotice = findViewById(ResourceUtil.getId(context, "view_msg_notice"));
        lvMsg = findViewById(ResourceUtil.getId(context, "lv_msg"));
        tvMsg = findViewById(ResourceUtil.getId(context, "tv_msg"));
    }

    @Override
    protected void processLogic() {
        ivLogo.setVisibility(View.GONE);
        layoutYellow.setVisibility(View.GONE);
        tvTitleBlack.setVisibility(View.VISIBLE);
        tvTitleBlack.setText(ResourceUtil.getString(context, "tv_msg"));
    }

    @Override
    protected void setListener() {
        // The ids are read from the ArticleId singleton once, here; a later change there is not
        // picked up by this dialog.
        articleIds.put(0,ArticleId.getInstance().getCategoryId());
        articleIds.put(1,ArticleId.getInstance().getActivityId());
        articleIds.put(2,ArticleId.getInstance().getNoticeId());
        // The adapter starts with no data, so the list shows zero rows until a tab's messages
        // arrive.
        adapter = new MsgAdapter(null);
        lvMsg.setAdapter(adapter);
        // Tab 0 is fetched eagerly. Its result overwrites any cached tab 0 entry and is only drawn
        // if tab 0 is still selected. If tab 0 is shown before this returns, showMsg starts its
        // own request for the same tab.
        MsgUtil.getArticleList(context, ArticleId.getInstance().getCategoryId(), new IMsgArticlesListener() {
            @Override
            public void onResult(List<MessageBean> msgs) {
                datas.put(0, msgs);
                if (selected == 0) showMsg(0);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layoutStrategy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab handler shows that tab's data and leaves only the chosen tab's
                // indicator view visible.
                showMsg(0);
                viewStrategy.setVisibility(View.VISIBLE);
                viewActivity.setVisibility(View.INVISIBLE);
                viewNotice.setVisibility(View.INVISIBLE);
            }
        });
        layoutActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMsg(1);
                viewStrategy.setVisibility(View.INVISIBLE);
                viewActivity.setVisibility(View.VISIBLE);
                viewNotice.setVisibility(View.INVISIBLE);
            }
        });
        layoutNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMsg(2);
                viewStrategy.setVisibility(View.INVISIBLE);
                viewActivity.setVisibility(View.INVISIBLE);
                viewNotice.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     *
     * @param index 0:攻略，1:活动，2:公告
     */
    private void showMsg(final int index) {
        // Recording the tab first lets any pending fetch callback see that another tab is now
        // selected.
        selected = index;
        // A cached null shows the no-data text at once. An empty but non-null list takes the list
        // branch and shows a list with no rows.
        if(datas.containsKey(index) && datas.get(index) == null) {
            showNoDataView(index);
        } else {
            lvMsg.setVisibility(View.VISIBLE);
            tvMsg.setVisibility(View.GONE);
            // A cached list is shown without a request. Otherwise the fetch below fills the cache
            // and draws only if this tab is still selected when it returns. For example, opening
            // tab 1 and then tab 2 before tab 1 replies caches tab 1's result but leaves tab 2 on
            // screen.
            if(datas.containsKey(index)) {
                adapter.setDatas(datas.get(index));
                adapter.notifyDataSetChanged();
            } else {
                // index must be 0, 1 or 2, the only keys in articleIds.
                MsgUtil.getArticleList(context, articleIds.get(index), new IMsgArticlesListener() {
                    @Override
                    public void onResult(List<MessageBean> msgs) {
                        //防止重复添加
                        if(!datas.containsKey(index)) {
                            datas.put(index, msgs);
                        }
                        //已切换到其他标签，不再显示
                        if(index != selected) {
                            return;
                        }
                        // A null result for the selected tab shows the no-data text, and the
                        // cached null lets later visits show it without a request.
                        if(msgs == null) {
                            showNoDataView(index);
                        } else {
                            adapter.setDatas(msgs);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Hides the list and shows a sentence built around the tab's name. Index 1 and index 2 use
     * their own strings, and any other index falls back to the strategy string.
     */
    private void showNoDataView(int index) {
        //请求列表为空，显示暂无数据
        lvMsg.setVisibility(View.GONE);
        tvMsg.setVisibility(View.VISIBLE);
        String msg = ResourceUtil.getString(context,"tv_strategy");
        if(index == 1) {
            msg = ResourceUtil.getString(context,"tv_activity");
        } else if(index == 2) {
            msg = ResourceUtil.getString(context,"tv_notice");
        }
        tvMsg.setText("暂时没有相关"+msg+"内容！");
    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_msg");
    }

    class MsgAdapter extends BaseAdapter {

        private List<MessageBean> msgs;
        private LayoutInflater inflater;

        public MsgAdapter(List<MessageBean> msgs) {
            this.msgs = msgs;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Only swaps the list reference; callers must call notifyDataSetChanged afterwards, as
         * showMsg does.
         */
        public void setDatas(List<MessageBean> msgs) {
            this.msgs = msgs;
        }

        @Override
        public int getCount() {
            // A null list, as at construction, gives zero rows.
            return msgs == null ? 0 : msgs.size();
        }

        @Override
        public MessageBean getItem(int position) {
            return msgs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if(convertView == null) {
                convertView = inflater.inflate(ResourceUtil.getLayoutId(context, "item_msg"),null);
                viewHolder = new ViewHolder();
                viewHolder.tvTitle = convertView.findViewById(ResourceUtil.getId(context,"tv_msg_title"));
                viewHolder.tvTime = convertView.findViewById(ResourceUtil.getId(context,"tv_msg_time"));
                viewHolder.ivLogo = convertView.findViewById(ResourceUtil.getId(context,"iv_msg_logo"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final MessageBean bean = getItem(position);
            viewHolder.tvTitle.setText(bean.getTitle());
            viewHolder.tvTime.setText(bean.getTime());
            // An empty picture URL falls back to the float_gift drawable, which also clears an
            // image left from a recycled row.
            if(!TextUtils.isEmpty(bean.getPicUrl())) {
                Glide.with(context).load(bean.getPicUrl()).into(viewHolder.ivLogo);
            } else {
                viewHolder.ivLogo.setImageResource(ResourceUtil.getDrawableId(context,"float_gift"));
            }
            // The listener is replaced on each bind, so it opens the message now shown in this row
            // rather than one from before recycling.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list dialog closes before the detail is shown or fetched.
                    dismiss();
                    showAricleContent(bean);
                }
            });
            return convertView;
        }

        /**
         * 请求消息详情内容
         * @param bean 消息
         */
        private void showAricleContent(final MessageBean bean) {
            if(articleDetailBeans.containsKey(bean.getId())) {
                //请求过，直接进入详情页
                MsgTipsDialog dialog = new MsgTipsDialog(context);
                dialog.setDialogFrom(MsgInFloatDialog.this);
                dialog.setArticle(articleDetailBeans.get(bean.getId()));
                dialog.show();
            } else {
                // On a cache miss, the detail is fetched and cached only on success, so a failed
                // fetch is requested again on the next tap of that article within this dialog
                // instance.
                MsgUtil.getArticleDetail(context, bean.getId(), new IArticleDetailListener() {
                    @Override
                    public void onSuccess(ArticleDetail.DataBean article) {
                        dismiss();
                        articleDetailBeans.put(bean.getId(),article);
                        MsgTipsDialog dialog = new MsgTipsDialog(context);
                        dialog.setDialogFrom(MsgInFloatDialog.this);
                        dialog.setArticle(article);
                        dialog.show();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        }
    }

    /**
     * Per-row view cache stored in each item view's tag.
     */
    private static class ViewHolder {
        private TextView tvTitle,tvTime;
        private ImageView ivLogo;
    }
}
