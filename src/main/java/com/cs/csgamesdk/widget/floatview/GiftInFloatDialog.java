/*
 * Shows the player's gift list in a dialog and lets them claim gift codes. The caller sets the
 * gift list and user info; then the BaseDialog hooks find the views, load the dialog_gift layout,
 * and fill either the list or a no-gift tip. GiftAdapter draws each row as claimed or claimable. A
 * claim either fetches a code through GiftUtil or, when a bind or real-name requirement is unmet,
 * closes this dialog and opens a GiftTipsDialog in its place. The details link also closes this
 * dialog and opens GiftDetailDialog for the gift.
 */
package com.cs.csgamesdk.widget.floatview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cs.csgamesdk.entity.GiftsBean;
import com.cs.csgamesdk.entity.RealNameSwitch;
import com.cs.csgamesdk.http.response.UserInfoResponse;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.listener.IGiftCodeListener;
import com.cs.csgamesdk.util.v2.GiftUtil;
import com.cs.csgamesdk.widget.BaseDialog;

import java.util.List;

/**
 * 礼包的弹窗
 */
public class GiftInFloatDialog  extends BaseDialog {
    private Context context;
    private ListView lvGift;
    private TextView tvTips;
    private List<GiftsBean> gifts;
    /**
     * Only passed on to the bind-phone tips dialog, whose bind flow reads the username from it, so
     * it should be set before that tips dialog can open.
     */
    private UserInfoResponse.Data userInfo;

    public GiftInFloatDialog(Context context) {
        super(context,0.9f);
        this.context = context;
    }

    /**
     * The list is kept by reference, and the claim callback writes gift codes back into these same
     * beans. It must be set before processLogic, which reads it once.
     */
    public void setGifts(List<GiftsBean> gifts) {
        this.gifts = gifts;
    }

    public void setUserInfo(UserInfoResponse.Data userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    protected void findViewById() {
        lvGift = findViewById(ResourceUtil.getId(context,"lv_gift"));
        tvTips = findViewById(ResourceUtil.getId(context,"tv_tips"));
    }

    @Override
    protected void processLogic() {
        layoutYellow.setVisibility(View.GONE);
        ivBack.setVisibility(View.GONE);
        ivLogo.setPadding(0,0,0,0);

        // A null or empty list hides the list view and shows the no-gift text instead. The adapter
        // is only created when there is at least one gift.
        if(gifts != null && gifts.size() > 0) {
            tvTips.setVisibility(View.GONE);
            GiftAdapter adapter = new GiftAdapter(context,gifts);
            lvGift.setAdapter(adapter);
        } else {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(ResourceUtil.getString(context,"tips_no_gift"));
            lvGift.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadLayout() {
        setContentView("dialog_gift");
    }

    /**
     * Binds each GiftsBean to an item_gift row, reusing rows through ViewHolder tags, and holds
     * the claim and details click logic.
     */
    class GiftAdapter extends BaseAdapter {
        private List<GiftsBean> gifts;
        private LayoutInflater inflater;

        public GiftAdapter(Context context,List<GiftsBean> gifts) {
            inflater = LayoutInflater.from(context);
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            return gifts == null ? 0 : gifts.size();
        }

        @Override
        public GiftsBean getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if(convertView == null) {
                convertView = inflater.inflate(ResourceUtil.getLayoutId(context,"item_gift"),null);
                viewHolder = new ViewHolder();
                viewHolder.ivIcon = convertView.findViewById(ResourceUtil.getId(context,"iv_gift"));
                viewHolder.tvName = convertView.findViewById(ResourceUtil.getId(context,"tv_gift_name"));
                viewHolder.tvDetail = convertView.findViewById(ResourceUtil.getId(context,"tv_gift_check"));
                viewHolder.btnGet = convertView.findViewById(ResourceUtil.getId(context,"btn_gift_get"));
                // The holder is stored on the row, so a recycled convertView skips the view
                // lookups above.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final GiftsBean gift = getItem(position);
            // Tags the button with the gift it now shows, so the async claim callback can tell
            // whether this row was recycled for another gift before the code arrived.
            viewHolder.btnGet.setTag(gift);
            // An empty icon URL falls back to the bundled float_gift drawable, which also replaces
            // any image left over from the row's previous gift.
            if(!TextUtils.isEmpty(gift.getIconUrl())) {
                Glide.with(context).load(gift.getIconUrl()).into(viewHolder.ivIcon);
            } else {
                viewHolder.ivIcon.setImageResource(ResourceUtil.getDrawableId(context,"float_gift"));
            }
            viewHolder.tvName.setText(gift.getTitle());
            // A row counts as claimed when the gift has its own code, or when it is a type 1 gift
            // and the shared bind gift from RealNameSwitch already holds a code. For example, a
            // type 1 gift with an empty code, while a bind gift code is present, is drawn gray and
            // disabled, with the details link shown. Both branches set every view, so a recycled
            // row keeps nothing from its last gift.
            if((gift.getGiftType() == 1 && !TextUtils.isEmpty(RealNameSwitch.getInstance().getBindGift().getGiftCode())) || !TextUtils.isEmpty(gift.getGiftCode())) {
                viewHolder.btnGet.setBackgroundResource(ResourceUtil.getDrawableId(context,"shape_btn_gray"));
                viewHolder.btnGet.setEnabled(false);
                viewHolder.btnGet.setText("已领取");
                viewHolder.tvDetail.setVisibility(View.VISIBLE);
                viewHolder.tvDetail.setText(ResourceUtil.getString(context,"tv_check_detail"));
            } else {
                viewHolder.btnGet.setBackgroundResource(ResourceUtil.getDrawableId(context,"selector_btn_yellow"));
                viewHolder.btnGet.setEnabled(true);
                viewHolder.btnGet.setText("领取");
                viewHolder.tvDetail.setVisibility(View.GONE);
            }
            // Listeners are replaced on every bind so they capture this position's gift and
            // holder.
            viewHolder.tvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Mirrors the claimed test above: for a type 1 gift whose shared bind gift
                    // holds a code, the details shown are those of the bind gift rather than this
                    // row's bean.
                    if((gift.getGiftType() == 1 && !TextUtils.isEmpty(RealNameSwitch.getInstance().getBindGift().getGiftCode()))) {
                        giftDetails(RealNameSwitch.getInstance().getBindGift());
                    } else {
                        giftDetails(gift);
                    }
                }
            });
            viewHolder.btnGet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag defaults to an empty string when it was never saved, so only the
                    // exact value "1" counts as verified.
                    String hasRealName = (String) SharedPreferenceUtil.getPreference(
                            getContext(),"is_real_name","");
                    // Type 2 gifts need real-name verification and type 1 gifts need a bound
                    // phone; when that need is unmet, this dialog closes and a tips dialog takes
                    // its place. Any other type, or a met requirement, asks the server for a code.
                    if(gift.getGiftType() == 2 && !"1".equals(hasRealName)){
                        dismiss();
                        realNameGift();
                    } else if(gift.getGiftType() == 1 && !RealNameSwitch.getInstance().isBindPhone()) {
                        dismiss();
                        bindGift();
                    } else {
                        GiftUtil.receiveGift(context, gift.getGiftId(), new IGiftCodeListener() {
                            @Override
                            public void onSuccess(String giftCode) {
                                // The code is written into the shared bean first, so any later
                                // redraw of this gift shows it as claimed.
                                gift.setGiftCode(giftCode);
                                //该行已复用给其他礼包时，按数据刷新列表
                                if (viewHolder.btnGet.getTag() != gift) {
                                    notifyDataSetChanged();
                                    return;
                                }
                                viewHolder.btnGet.setBackgroundResource(ResourceUtil.getDrawableId(context,"shape_btn_gray"));
                                viewHolder.btnGet.setClickable(false);
                                viewHolder.btnGet.setText("已领取");
                                viewHolder.tvDetail.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFailure() {
                                // The row stays claimable and only a failure message is shown, so
                                // the player can tap again.
                                CommonUtil.showMessage(context, ResourceUtil.getString(context, "tips_get_gift_fail"));
                            }
                        });
                    }
                }
            });
            return convertView;
        }

        //显示绑定手机内容提示的 gift_tips页面 绑定
        private void bindGift() {
            // Passes the user info on because the tips dialog's bind flow reads the username when
            // it opens the code step.
            GiftTipsDialog.Builder builder =new GiftTipsDialog.Builder(context)
                    .setTitle( ResourceUtil.getString(context,"tv_tips"))
                    .setContent(ResourceUtil.getString(context,"content_gift_nobind"))
                    .setBtnTxt(ResourceUtil.getString(context,"btn_tv_go_bind"))
                    .setUserInfo(userInfo);
            GiftTipsDialog   tipsDialog = builder.create();
            tipsDialog.show();
        }
        //认证 gift_tips
        private void realNameGift() {
            // No user info is set here; the certify path in GiftTipsDialog does not read it.
            GiftTipsDialog.Builder builder =new GiftTipsDialog.Builder(context)
                    .setTitle( ResourceUtil.getString(context,"tv_tips"))
                    .setContent(ResourceUtil.getString(context,"content_gift_nocert"))
                    .setBtnTxt(ResourceUtil.getString(context,"btn_tv_go_cert"));

            GiftTipsDialog   tipsDialog = builder.create();
            tipsDialog.show();
        }

        /**
         * Opens the detail dialog for the given bean and hands it this list dialog through
         * setDialogFrom.
         */
        private void giftDetails(GiftsBean gift) {
            GiftDetailDialog dialog = new GiftDetailDialog(context);
            dialog.setDialogFrom(GiftInFloatDialog.this);
            dialog.setData(gift);
            dialog.show();
        }
    }

    /**
     * Per-row view cache stored in each item view's tag.
     */
    private static class ViewHolder {
        private ImageView ivIcon;
        private TextView tvName,tvDetail;
        private Button btnGet;
    }
}
