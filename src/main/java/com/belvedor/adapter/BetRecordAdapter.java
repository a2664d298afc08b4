/*
 * Flattens bet history into one list in which date headers and order rows interleave in the given
 * order. getItemViewType and getView both branch on itemType, so each recycled view reaches
 * getView with a row of its own kind and can be reused without checking its layout.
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
import com.belvedor.activity.betting.Order_Detail_Activity;
import com.belvedor.beans.RecordItem;
import com.belvedor.views.caiqr_view.PinnedSectionListView;

import java.util.List;

/**
 * 投注记录: 日期标题(itemType 1, 固定在顶部)和其下的订单(itemType 0), 点订单打开订单详情
 */
public class BetRecordAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private final Context context;
    /**
     * Held by reference; its order is the display order.
     */
    private final List<RecordItem> records;

    public BetRecordAdapter(Context context, List<RecordItem> records) {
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
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any itemType other than 1 maps to 0, so unknown values are drawn as order rows and stay
        // within the two-type contract.
        return records.get(position).getItemType() == 1 ? 1 : 0;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecordItem item = records.get(position);
        // A header with total amount 100, two winning orders and a prize total of 35 shows the
        // summary 投注100彩金  中奖2单 35彩金.
        if (item.getItemType() == 1) {
            // Inflated only when nothing is recycled; because of the two view types, a recycled
            // view here is a header layout.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.order_record_title_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_recordTitle)).setText(item.getDate());
            ((TextView) convertView.findViewById(R.id.tv_recordSummary)).setText("投注" + item.getTotalAmount()
                    + "彩金  中奖" + item.getBonusCount() + "单 " + item.getTotalBonusAmount() + "彩金");
            // Header rows return without a click listener, so tapping a date does nothing.
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_record_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_recordTime)).setText(item.getTime());
        ((TextView) convertView.findViewById(R.id.tv_recordName)).setText(item.getOrderType());
        ((TextView) convertView.findViewById(R.id.tv_recordSub)).setText(item.getAmount() + "彩金");
        TextView status = (TextView) convertView.findViewById(R.id.tv_recordStatus);
        // 2: won, shown with the prize in red
        if (item.getBonusStatusCode() == 2) {
            // Status text and prize are joined with a space; for example, status S and amount 20
            // show as "S 20".
            status.setText(item.getBonusStatus() + " " + item.getBonusAmount());
            status.setTextColor(context.getResources().getColor(R.color.betRed));
        } else {
            status.setText(item.getBonusStatus());
            status.setTextColor(context.getResources().getColor(R.color.text666));
        }
        ((TextView) convertView.findViewById(R.id.tv_recordExtra)).setText(item.getAddBonusText());
        // Set again on each bind, so a click opens the order this row shows now rather than one
        // from the view's earlier use.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Order_Detail_Activity.class);
                // Only the order id goes into the intent, under the key orderId.
                intent.putExtra("orderId", item.getOrderId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
