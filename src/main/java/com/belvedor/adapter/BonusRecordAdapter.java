/*
 * Binds bonus records to rows of the shared order_record_item layout, showing date, activity name,
 * "订单" plus the order id, and a status whose colour depends on getActiveStatus. getView inflates a
 * row only when no recycled one is offered, so every text, colour and click listener is set again
 * on each call and overwrites what a reused row last showed. Tapping a row starts
 * Order_Detail_Activity with that record's order id under the "orderId" extra. The list is read by
 * reference, so the caller changes it and then calls notifyDataSetChanged.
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
import com.belvedor.beans.BonusRecord;

import java.util.List;

/**
 * 加奖记录: 申请日期、活动、状态, 点一行打开该订单
 */
public class BonusRecordAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read colours and start the detail activity from a click.
     */
    private final Context context;
    private final List<BonusRecord> records;

    public BonusRecordAdapter(Context context, List<BonusRecord> records) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_record_item, parent, false);
        }
        // Final so the anonymous listener captures this position's record; the listener set below
        // replaces the one a recycled row carried, so a tap never opens an earlier record.
        final BonusRecord record = records.get(position);
        ((TextView) convertView.findViewById(R.id.tv_recordTime)).setText(record.getDate());
        ((TextView) convertView.findViewById(R.id.tv_recordName)).setText(record.getActivityName());
        ((TextView) convertView.findViewById(R.id.tv_recordSub)).setText("订单 " + record.getOrderId());
        TextView status = (TextView) convertView.findViewById(R.id.tv_recordStatus);
        // The status text comes straight from the record; only its colour is derived here.
        status.setText(record.getStatus());
        // 5: the add-bonus was paid
        status.setTextColor(context.getResources().getColor(record.getActiveStatus() == 5 ? R.color.betRed : R.color.text666));
        // Any active status other than 5, for example 0 or 4, falls to text666.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Order_Detail_Activity.class);
                intent.putExtra("orderId", record.getOrderId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
