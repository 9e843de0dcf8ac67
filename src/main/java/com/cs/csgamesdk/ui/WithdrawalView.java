/*
 * Builds one selectable withdrawal tier button whose two-line label shows an amount and the level
 * it requires. A Builder fills the fields of a privately constructed instance. create() then sets
 * the text, equal-share row layout, the unselected look and a click handler that passes the view
 * to the listener. Type should be set before create(), because the label, background and text
 * colour all depend on it. Callers switch the look afterwards with enableState and disableState.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.csgamesdk.hb.bean.HbConfigs;
import com.cs.csgamesdk.hb.util.HbMoneyUtil;
import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 提现档位：游戏币档位显示游戏币数，微信档位显示金额，下方为等级要求
 */
public class WithdrawalView extends TextView {

    /**
     * Public so a click listener can read the tier's amount, coin count and level from the view it
     * is handed.
     */
    public float money;
    public int coins;
    public int level;

    private int type;   //  1 游戏币，2 微信
    private IWithdrawalClickListener listener;

    private WithdrawalView(Context context) {
        super(context);
    }

    // 选中
    public void enableState() {
        // Type 2 picks shape_btn_wx; any other value, including an unset 0, falls back to
        // shape_btn_yellow.
        setBackgroundResource(ResourceUtil.getDrawableId(getContext(), type == 2 ? "shape_btn_wx" : "shape_btn_yellow"));
        setTextColor(getResources().getColor(ResourceUtil.getColorId(getContext(), "white")));
    }

    // 未选中
    public void disableState() {
        // Same type split as the selected state, but with the outlined drawables and a coloured
        // instead of white text.
        setBackgroundResource(ResourceUtil.getDrawableId(getContext(), type == 2 ? "shape_btn_wx_kk" : "shape_btn_yellow_kk"));
        setTextColor(getResources().getColor(ResourceUtil.getColorId(getContext(), type == 2 ? "bg_hb_wx" : "bg_yellow")));
    }

    public interface IWithdrawalClickListener {
        void onWithdrawalClick(WithdrawalView view);
    }

    public static class Builder {
        private WithdrawalView view;
        /**
         * Number of tiers sharing one row, used only to compute the layout weight in create().
         */
        private int count;

        // count：同一行档位的个数，各档位平分宽度
        public Builder(Context context, int count) {
            // The constructor is private, so this builder is the only way to get an instance.
            this.view = new WithdrawalView(context);
            this.count = count;
        }

        public Builder setGameCoins(int coins) {
            view.coins = coins;
            return this;
        }

        public Builder setLevel(int level) {
            view.level = level;
            return this;
        }

        public Builder setType(int type) {
            view.type = type;
            return this;
        }

        public Builder setMoney(float money) {
            view.money = money;
            return this;
        }

        public Builder setListener(IWithdrawalClickListener listener) {
            view.listener = listener;
            return this;
        }

        public WithdrawalView create() {
            final WithdrawalView v = view;
            // Only type 1 shows the coin count with the configured coin name; every other type
            // shows the money value formatted by HbMoneyUtil with a yuan suffix.
            String amount = v.type == 1 ? v.coins + HbConfigs.getInstance().getCoinsName()
                    : HbMoneyUtil.doubleTrans(v.money) + "元";
            v.setText(amount + "\nLv." + v.level);
            v.setGravity(Gravity.CENTER);
            int margin = (int) v.getResources().getDimension(ResourceUtil.getDimenId(v.getContext(), "dp_5"));
            // Zero width plus a weight makes the parent LinearLayout split the row, so count 4
            // gives each tier weight 0.25.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            // A count of 0 is clamped to 1 so the weight becomes 1 rather than float infinity.
            params.weight = 1f / Math.max(count, 1);
            params.setMargins(margin, 0, margin, 0);
            v.setLayoutParams(params);
            // Every new tier starts in the unselected look, so the caller must call enableState on
            // whichever tier is chosen.
            v.disableState();
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // The listener is read at click time, so with no listener set a click does
                    // nothing.
                    if (v.listener != null) {
                        v.listener.onWithdrawalClick(v);
                    }
                }
            });
            return v;
        }
    }
}
