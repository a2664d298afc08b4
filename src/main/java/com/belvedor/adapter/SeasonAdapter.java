/*
 * Shows each Season as a centred text cell and flips that season's selected flag on tap, restyling
 * the cell at once. The selection is kept on the Season objects in the list the caller passes in,
 * not in the adapter.
 */
package com.belvedor.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.beans.Season;
import com.belvedor.tools.apptools.AppTools;

import java.util.List;

/**
 * 联赛筛选的格子：点一下选中或取消该联赛，选中的高亮。
 */
public class SeasonAdapter extends BaseAdapter {

    private final Context context;
    private final List<Season> seasons;

    public SeasonAdapter(Context context, List<Season> seasons) {
        this.context = context;
        this.seasons = seasons;
    }

    @Override
    public int getCount() {
        return seasons.size();
    }

    @Override
    public Object getItem(int position) {
        return seasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter only ever returns TextViews it built itself. Gravity
        // and padding are set only when a cell is first created, and a recycled cell keeps them.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, AppTools.dip2px(8), 0, AppTools.dip2px(8));
        }
        final Season season = seasons.get(position);
        view.setText(season.getSeasonName());
        style(view, season.isSelected());
        // The anonymous listener needs a final reference to the cell it restyles.
        final TextView item = view;
        // The listener is replaced on every bind, so a recycled cell toggles the season now at
        // this position and not the one it first showed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                season.setSelected(!season.isSelected());
                style(item, season.isSelected());
            }
        });
        return view;
    }

    /**
     * A selected cell gets the blue framed background with rank_color text, and any other cell
     * gets the grey frame with text666. Both values are set on each call, so a recycled cell never
     * keeps the other state.
     */
    private void style(TextView view, boolean selected) {
        view.setBackgroundResource(selected ? R.drawable.yuanjiao_blue_btn_kuang_chuanguan
                : R.drawable.yuanjiao_huikuang_chuanguan);
        view.setTextColor(context.getResources().getColor(selected ? R.color.rank_color : R.color.text666));
    }
}
