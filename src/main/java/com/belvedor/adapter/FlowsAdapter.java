/*
 * Shows flow records as a pinned-section list in which records with getType 1 are date headers and
 * all others are entries, both kept in one flat list in display order. getItemViewType maps each
 * record to view type 1 or 0, and getViewTypeCount declares two types, so the list hands getView
 * only a recycled row of the same kind; getView relies on this when it reuses convertView without
 * checking its layout. isItemViewTypePinned marks header rows as the ones PinnedSectionListView
 * keeps at the top. Tapping an entry opens Flows_Detail_Activity with its amount, memo, times and
 * create date as extras.
 */
package com.belvedor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.activity.betting.Flows_Detail_Activity;
import com.belvedor.beans.FlowRecord;
import com.belvedor.views.caiqr_view.PinnedSectionListView;

import java.util.List;

/**
 * 流水记录: 日期标题(type 1, 固定在顶部)和其下的流水(type 0), 点流水打开流水详情
 */
public class FlowsAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private final Context context;
    private final List<FlowRecord> records;

    public FlowsAdapter(Context context, List<FlowRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above every value getItemViewType returns, which are 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 1, such as 0 or 2, is treated as an entry row.
        return records.get(position).getType() == 1 ? 1 : 0;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows pin; an entry row is never held at the top.
        return viewType == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FlowRecord record = records.get(position);
        // Header rows get no click listener, and since they are recycled only as header rows, none
        // is ever left over from an entry.
        if (record.getType() == 1) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.order_record_title_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_recordTitle)).setText(record.getTitle());
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_record_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_recordTime)).setText(record.getTimes());
        ((TextView) convertView.findViewById(R.id.tv_recordName)).setText(record.getTypeName());
        // In the entry layout, the status TextView holds the amount.
        TextView amount = (TextView) convertView.findViewById(R.id.tv_recordStatus);
        // The colour test below checks for null before calling contains, so a null amount falls to
        // flowsSub instead of failing.
        amount.setText(record.getAmount());
        // an income (+) in red, a payment in the secondary colour
        amount.setTextColor(context.getResources().getColor(
                record.getAmount() != null && record.getAmount().contains("+") ? R.color.betRed : R.color.flowsSub));
        // Values are read from the record when the tap happens, so the detail screen receives what
        // the record holds at that moment.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Flows_Detail_Activity.class);
                intent.putExtra("amount", record.getAmount());
                intent.putExtra("memo", record.getMemo());
                intent.putExtra("times", record.getTimes());
                intent.putExtra("create_date", record.getCreateDate());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
