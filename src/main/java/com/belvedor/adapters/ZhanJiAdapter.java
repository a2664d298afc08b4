/*
 * Binds a list of MatchAgainstBean records to rows of the listview_zhanji_item layout for a
 * ListView. Each row shows the date part of the record's date, the host and away names and the
 * score. The side whose name equals the teamName given to the constructor is drawn in the text333
 * colour and the other side in text999. Row views are reused through a ViewHolder kept as the
 * view's tag.
 */
package com.belvedor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.beans.MatchAgainstBean;

import java.util.List;

public class ZhanJiAdapter extends BaseAdapter{

    private List<MatchAgainstBean> list;
    private LayoutInflater mInflater;
    private String teamName;
    Context context;

    public ZhanJiAdapter(Context context, List<MatchAgainstBean> list, String teamName) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.teamName = teamName;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so a row's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        // With an empty list no row is built and null is returned.
        if (getCount() != 0) {
            // A fresh row looks up its child views once and keeps them in a ViewHolder tag; a
            // recycled row reuses that holder and only rebinds the data below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.listview_zhanji_item, null);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
                holder.tv_host = (TextView) convertView.findViewById(R.id.tv_host);
                holder.tv_away = (TextView) convertView.findViewById(R.id.tv_away);
                holder.iv_host_icon = (ImageView) convertView.findViewById(R.id.iv_host_icon);
                holder.iv_away_icon = (ImageView) convertView.findViewById(R.id.iv_away_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MatchAgainstBean againstBean = list.get(position);
            String date = againstBean.getDate();
            // Only the text before the first space is shown, e.g. a value "A B" shows "A"; a value
            // with no space is shown whole.
            String[] dates = date.split(" ");
            holder.tv_date.setText(dates[0]);
            holder.tv_host.setText(againstBean.getTeam_host());
            holder.tv_away.setText(againstBean.getTeam_away());
            holder.tv_score.setText(againstBean.getScore());
            // teamName must be non-null, as equals is called on it. When it matches the host, the
            // host gets text333; otherwise the away side gets text333, even when teamName matches
            // neither side.
            if(teamName.equals(againstBean.getTeam_host())){
                holder.tv_host.setTextColor(context.getResources().getColor(R.color.text333));
                holder.tv_away.setTextColor(context.getResources().getColor(R.color.text999));
            }else{
                holder.tv_host.setTextColor(context.getResources().getColor(R.color.text999));
                holder.tv_away.setTextColor(context.getResources().getColor(R.color.text333));
            }
            // Set on every bind, so a recycled row never keeps another background.
            convertView.setBackgroundColor(Color.WHITE);
            view = convertView;
        }
        return view;
    }
    class ViewHolder {
        TextView tv_date, tv_score, tv_host, tv_away;
        ImageView iv_host_icon, iv_away_icon;
    }
}
