/*
 * Basketball standings table: each RankItem becomes eight cells written into the children of the
 * row's LinearLayout in order. Row 0 is the header item, and it decides both the colours and which
 * columns appear. A column whose header text is empty is set GONE in every row, header included,
 * so all rows stay aligned.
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
import com.belvedor.beans.RankItem;

import java.util.List;

/**
 * 比赛分析页的篮球积分简表: 排名、胜、负、胜率、主场或客场、对东部或西部、近十场、连胜次数。
 */
public class RankAdapter extends BaseAdapter {

    private final Context context;
    private final List<RankItem> list;

    public RankAdapter(Context context, List<RankItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RankItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static String[] cells(RankItem item) {
        // Cell order must match the order of TextViews in basketball_rank_item, since cell i goes
        // to child i.
        return new String[]{item.getRank(), item.getWin(), item.getLose(), item.getWinRate(), item.getVenueRecord(), item.getConferenceRecord(), item.getLastTen(), item.getWinStreak()};
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.basketball_rank_item, parent, false);
        }
        LinearLayout row = (LinearLayout) convertView;
        String[] cells = cells(list.get(position));
        // A column whose header is empty (no such record in this league) is hidden.
        String[] header = cells(list.get(0));
        // Row 0 is the header row (column names).
        int color = context.getResources().getColor(position == 0 ? R.color.text999 : R.color.text333);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = (TextView) row.getChildAt(i);
            cell.setText(cells[i]);
            cell.setTextColor(color);
            // Visibility is set both ways on each bind, so a recycled row follows the current
            // header rather than an older one.
            cell.setVisibility(header[i].length() == 0 ? View.GONE : View.VISIBLE);
        }
        return convertView;
    }
}
