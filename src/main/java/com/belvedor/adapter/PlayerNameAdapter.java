/*
 * Fixed left column of the player table: each Basketball_Player_Bean becomes one row showing its
 * name in the first child of a LinearLayout. Position 0 is the header row, drawn grey, and every
 * other row is drawn dark. The rows line up with PlayerStatsAdapter only when both adapters are
 * given the same list in the same order.
 */
package com.belvedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.beans.Basketball_Player_Bean;

import java.util.List;

/**
 * 球员统计表左侧固定的球员名一列, 与 PlayerStatsAdapter 的行一一对齐。
 */
public class PlayerNameAdapter extends BaseAdapter {

    private final Context context;
    private final List<Basketball_Player_Bean> list;

    public PlayerNameAdapter(Context context, List<Basketball_Player_Bean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Basketball_Player_Bean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns one cell, in the same shape as the stats adapter's cells, so getView loops the same
     * way; the row layout needs at least as many TextView children as this returns.
     */
    private static String[] cells(Basketball_Player_Bean item) {
        return new String[]{item.getName()};
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.basketball_player_name_item, parent, false);
        }
        LinearLayout row = (LinearLayout) convertView;
        String[] cells = cells(list.get(position));
        // Row 0 is the header row (column names).
        int color = context.getResources().getColor(position == 0 ? R.color.text999 : R.color.text333);
        for (int i = 0; i < cells.length; i++) {
            // Child i must be a TextView, or the cast fails.
            TextView cell = (TextView) row.getChildAt(i);
            cell.setText(cells[i]);
            cell.setTextColor(color);
        }
        return convertView;
    }
}
