/*
 * Shows a paged table of pay records in a dialog, five records per page, with a header row at the
 * top of each page. processLogic takes the list passed to setRecords and works out the page count.
 * It splits longer lists into five-record groups and hands the current group to the inner adapter.
 * The next and previous buttons then swap the adapter's list and redraw the page strip built by
 * buildSpannable. currentPage, totalPages and datas are shared between that setup and the click
 * handlers, so setRecords has to be called before processLogic runs. Each row shows a masked order
 * number, but its copy button copies the full number.
 */
package com.cs.csgamesdk.widget.floatview;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.PayRecord;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class AccountPayRecordDialog extends BaseDialog {

    /**
     * Kept for by-name resource lookups through ResourceUtil, both in the dialog and in the inner
     * adapter.
     */
    private Context context;
    private TextView tvPages, tvNext, tvPrevious, tvTips;
    private List<PayRecord> records;
    private LinearLayout layoutBtns;
    private ListView lvRecords;
    /**
     * Five-record groups, one per page. It stays null when all records fit on one page, and the
     * page buttons check for that and do nothing.
     */
    private List<List<PayRecord>> datas;
    private int totalPages;
    /**
     * One-based page number, so the matching group in datas is at index currentPage - 1.
     */
    private int currentPage;
    private RecordAdapter adapter;
    public static final String TAG = "4366:PayRecord";

    public AccountPayRecordDialog(Context context) {
        super(context, 0.9f);
        this.context = context;
    }

    public void setRecords(List<PayRecord> records) {
        this.records = records;
    }

    @Override
    protected void findViewById() {
        tvPrevious = (TextView) findViewById(ResourceUtil.getId(context, "tv_record_previous"));
        lvRecords = (ListView) findViewById(ResourceUtil.getId(context, "lv_records"));
        tvPages = (TextView) findViewById(ResourceUtil.getId(context, "tv_record_pages"));
        tvNext = (TextView) findViewById(ResourceUtil.getId(context, "tv_record_next"));
        tvTips = (TextView) findViewById(ResourceUtil.getId(context, "tv_tips"));
        layoutBtns = (LinearLayout) findViewById(ResourceUtil.getId(context, "layout_btns"));
    }

    @Override
    protected void processLogic() {
        tvTitleBlack.setVisibility(View.GONE);
        ivLogo.setPadding(0, 0, 0, 0);
        tvTitleYellow.setText(ResourceUtil.getString(context, "title_record"));
        // Only a null list shows the no-record tip. An empty non-null list takes the other branch,
        // with one page and just the header row.
        if (records == null) {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(ResourceUtil.getString(context, "tips_no_record"));
            lvRecords.setVisibility(View.GONE);
            layoutBtns.setVisibility(View.GONE);
        } else {
            tvTips.setVisibility(View.GONE);
            lvRecords.setVisibility(View.VISIBLE);
            layoutBtns.setVisibility(View.VISIBLE);
            currentPage = 1;
            // 每页5条，至少1页
            totalPages = (records.size() - 1) / 5 + 1;
            SpannableString pageShow = buildSpannable(currentPage, totalPages);
            tvPages.setText(pageShow);

            // Up to five records are shown from the list directly, which leaves datas null.
            if (records.size() <= 5) {
                adapter = new RecordAdapter(context, records);
            } else {
                datas = groupRecord(records);
                // Page 1 is group index 0.
                adapter = new RecordAdapter(context, datas.get(currentPage - 1));
            }
            lvRecords.setAdapter(adapter);
        }
    }

    /**
     * Builds the page strip text. Up to five pages, it lists every number; above five, it shows
     * the first page, the last page and a window around the current one. With 10 pages, page 2
     * gives "1 2 3 ... 10", page 8 gives "1 ... 8 9 10" and page 5 gives "1 ... 4 5 6 ...10".
     */
    private SpannableString buildSpannable(int currentPage, int totalPages) {
        String content = "";
        if (totalPages > 5) {
            if (currentPage <= 3) {
                content = "1 2 3 ... " + totalPages;
            }
            // When totalPages is above five, these three conditions never overlap, so exactly one
            // of them sets content.
            if (currentPage >= totalPages - 2) {
                content = "1 ... " + (totalPages - 2) + " " + (totalPages - 1) + " " + totalPages;
            }
            if (currentPage > 3 && currentPage < totalPages - 2) {
                content = "1 ... " + (currentPage - 1) + " " + currentPage + " " + (currentPage + 1) + " ..." + totalPages;
            }
        } else {
            StringBuilder builder = new StringBuilder();
            // Writes 1 to totalPages - 1, each followed by a space, then the last number with no
            // trailing space; three pages give "1 2 3".
            for (int i = 1; i < totalPages; i++) {
                builder.append(i).append(" ");
            }
            builder.append(totalPages);

            content = builder.toString();
        }
        Log.d(TAG, "buildSpannable: "+content+"  currentPage: "+currentPage);
        SpannableString result = new SpannableString(content);
        // The color span starts at the first occurrence of the current page number in the text and
        // covers its digits.
        result.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResourceUtil.getColorId(context, "text_account"))),
                content.indexOf(String.valueOf(currentPage)), content.indexOf(String.valueOf(currentPage)) + String.valueOf(currentPage).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return result;
    }

    @Override
    protected void setListener() {
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "go next: "+currentPage+"  totalPages: "+totalPages);
                // The guard keeps the next index inside datas. When datas is null (a single page),
                // the click is ignored.
                if (currentPage < totalPages && datas != null && datas.size() >= currentPage) {
                    currentPage++;
                    // After the increment, currentPage - 1 is the index of the new page's group.
                    adapter.setDatas(datas.get(currentPage - 1));
                    adapter.notifyDataSetChanged();
                    SpannableString pageShow = buildSpannable(currentPage, totalPages);
                    tvPages.setText(pageShow);
                }
            }
        });

        tvPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "go previous: "+currentPage+"  totalPages: "+totalPages);
                // Same guard as for next, plus the lower bound of page 1, so the decremented index
                // never goes below 0.
                if (currentPage > 1 && datas != null && datas.size() >= currentPage) {
                    currentPage--;
                    adapter.setDatas(datas.get(currentPage - 1));
                    adapter.notifyDataSetChanged();
                    SpannableString pageShow = buildSpannable(currentPage, totalPages);
                    tvPages.setText(pageShow);
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    @Override
    protected void loadLayout() {
        setContentView("dialog_pay_record");
    }

    /**
     * 把记录按每组5条分组
     */
    public static List<List<PayRecord>> groupRecord(List<PayRecord> list) {
        List<List<PayRecord>> listGroup = new ArrayList<List<PayRecord>>();
        int listSize = list.size();
        int toIndex = 5;
        // Steps the start index by five. toIndex stays 5 until the last, shorter group, where it
        // becomes the remainder; 12 records give ranges [0,5), [5,10) and [10,12). subList returns
        // views backed by the input list, so the groups share the caller's records.
        for (int i = 0; i < list.size(); i += 5) {
            if (i + 5 > listSize) { // 作用为toIndex最后没有5条数据则剩余几条newList中就装几条
                toIndex = listSize - i;
            }
            List<PayRecord> newList = list.subList(i, i + toIndex);
            listGroup.add(newList);
        }
        return listGroup;
    }


    /**
     * Holds a row's child views on that row's tag, so recycled rows skip the findViewById lookups.
     */
    public final class ViewHolder {
        TextView tvTime;
        TextView tvMoney;
        TextView tvPayway;
        TextView tvNumber;
        Button btnCopy;
    }


    /**
     * Position 0 is a header row, and positions 1 to n map to records 0 to n-1.
     */
    class RecordAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<PayRecord> records;
        private Context cxt;

        public RecordAdapter(Context cxt, List<PayRecord> records) {
            this.records = records;
            this.cxt = cxt;
            this.inflater = LayoutInflater.from(cxt);
        }

        /**
         * Only swaps the reference; the caller must call notifyDataSetChanged afterwards, as the
         * page buttons do.
         */
        public void setDatas(List<PayRecord> records) {
            this.records = records;
        }

        @Override
        public int getCount() {
            // The extra one is the header row.
            return records.size() + 1;
        }

        @Override
        public PayRecord getItem(int position) {
            // Takes a record index, not a list position; getView passes position - 1.
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            // A new row is inflated and its holder stored once; recycled rows reuse the stored
            // holder.
            if (convertView == null) {

                convertView = inflater.inflate(ResourceUtil.getLayoutId(context, "item_pay_record"), null);
                viewHolder = new ViewHolder();
                viewHolder.tvTime = (TextView) convertView.findViewById(ResourceUtil.getId(context, "tv_record_time"));
                viewHolder.tvMoney = (TextView) convertView.findViewById(ResourceUtil.getId(context, "tv_record_money"));
                viewHolder.tvPayway = (TextView) convertView.findViewById(ResourceUtil.getId(context, "tv_record_way"));
                viewHolder.tvNumber = (TextView) convertView.findViewById(ResourceUtil.getId(context, "tv_record_number"));
                viewHolder.btnCopy = (Button) convertView.findViewById(ResourceUtil.getId(context, "btn_record_copy"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Backgrounds alternate by list position, counting the header as position 0.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.parseColor("#e9e9e9"));
            } else {
                convertView.setBackgroundColor(cxt.getResources().getColor(ResourceUtil.getColorId(cxt, "white")));
            }

            // A fixed row height from a dimen resource is applied on every bind, recycled rows
            // included.
            int itemHeight = (int) context.getResources().getDimension(ResourceUtil.getDimenId(context, "dp_24"));
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);

            convertView.setLayoutParams(params);

            if (position == 0) {
                viewHolder.tvTime.setText(ResourceUtil.getString(context, "time"));
                viewHolder.tvMoney.setText(ResourceUtil.getString(context, "pay_amount"));
                viewHolder.tvPayway.setText(ResourceUtil.getString(context, "pay_way"));
                viewHolder.tvNumber.setText(ResourceUtil.getString(context, "pay_order_id"));
                // The header hides the copy button. Data rows set it visible again because a
                // recycled view can move between the header and data positions.
                viewHolder.btnCopy.setVisibility(View.GONE);
            } else {
                final PayRecord record = getItem(position - 1);
                final String transNo = record.getNumber();
                viewHolder.tvTime.setText(record.getTime());
                viewHolder.tvMoney.setText(record.getMoney());
                viewHolder.tvPayway.setText(record.getPayWay());
                // Numbers longer than five characters keep their first two and last two
                // characters, so "ABCDEF12" shows as "AB**12". Shorter numbers are shown whole.
                if (record.getNumber().length() > 5) {
                    String no = transNo.substring(0, 2) + "**" + transNo.substring(transNo.length() - 2);
                    viewHolder.tvNumber.setText(no);
                } else {
                    viewHolder.tvNumber.setText(transNo);
                }
                viewHolder.btnCopy.setVisibility(View.VISIBLE);
                // The listener captures the unmasked transNo, so the copy gets the full number.
                // Each bind sets a new listener, replacing the one left on a recycled button.
                viewHolder.btnCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DevicesUtil.copyTextToClipboard(cxt, transNo);
                    }
                });
            }

            return convertView;
        }
    }

}
