/*
 * Binds basketball schedule beans to rows of the shared listview_adapter_item layout, and a tap on
 * a row opens that match's analysis screen. Each row's views are looked up once and cached in a
 * ViewHolder stored as the row's tag. The follow button and the animation area are hidden only
 * when a row is inflated; they stay hidden because the list recycles these rows only for this
 * adapter. setData swaps in a new list and redraws. Scores are coloured by match status, and the
 * status cell shows live text in place of the plain description.
 */
package com.belvedor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.activity.analyse.DataAnalyse_Detail_Basketball_Activity;
import com.belvedor.app_base.AppApplication;
import com.belvedor.beans.JC_Result_Basketball_Bean;
import com.belvedor.tools.apptools.DateTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 篮球赛程的比赛行：联赛、开赛时间、主客队、比分、比赛状态(进行中显示节次和剩余时间)。
 * listType is the schedule kind the caller shows (1 for the day schedule); rows look the same for
 * every kind.
 */
public class MatchListAdapter extends BaseAdapter {

    /** Basketball match_status of a finished game. */
    private static final int FINISHED = 11;

    /**
     * Must be an Activity when a row is tapped, since the click handler casts it to call
     * overridePendingTransition.
     */
    private final Context context;
    /**
     * Not final because setData replaces it.
     */
    private List<JC_Result_Basketball_Bean> list;

    public MatchListAdapter(Context context, ArrayList<JC_Result_Basketball_Bean> list, int listType) {
        this.context = context;
        this.list = list;
    }

    /**
     * Shows the given list, which the adapter keeps by reference.
     */
    public void setData(List<JC_Result_Basketball_Bean> list) {
        this.list = list;
        // Makes the list view query getCount again and rebind rows; without it the view's cached
        // count would not match the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // No null check here, so the list given to the constructor or to setData must not be null.
        return list.size();
    }

    @Override
    public JC_Result_Basketball_Bean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_adapter_item, parent, false);
            // The holder is built only for a freshly inflated row; recycled rows get theirs back
            // through getTag below.
            holder = new ViewHolder();
            holder.tv_league = (TextView) convertView.findViewById(R.id.tv_league);
            holder.tv_match_time = (TextView) convertView.findViewById(R.id.tv_match_time);
            holder.tv_host_name = (TextView) convertView.findViewById(R.id.tv_host_name);
            holder.tv_away_name = (TextView) convertView.findViewById(R.id.tv_away_name);
            holder.iv_host_icon = (ImageView) convertView.findViewById(R.id.iv_host_icon);
            holder.iv_away_icon = (ImageView) convertView.findViewById(R.id.iv_away_icon);
            holder.tv_host_score = (TextView) convertView.findViewById(R.id.tv_host_score);
            holder.tv_away_score = (TextView) convertView.findViewById(R.id.tv_away_score);
            holder.tv_match_status_desc = (TextView) convertView.findViewById(R.id.tv_match_status_desc);
            // The row layout is shared with the football live list; follow and animation links
            // have no basketball counterpart here.
            convertView.findViewById(R.id.ib_isAttent).setVisibility(View.GONE);
            convertView.findViewById(R.id.ll_donghua).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the listener captures this row's bean; the listener is set on every bind, so a
        // recycled row opens its new match rather than the one it showed before.
        final JC_Result_Basketball_Bean bean = list.get(position);
        // As the football schedule rows do, a row opens the match's analysis page.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The match id is the only extra the analysis screen receives.
                Intent intent = new Intent(context, DataAnalyse_Detail_Basketball_Activity.class);
                intent.putExtra("match_id", bean.getMatch_id());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        holder.tv_league.setText(bean.getSeason_pre());
        // The display format of match_time is decided by DateTools.getFormatTime.
        holder.tv_match_time.setText(DateTools.getFormatTime(bean.getMatch_time()));
        holder.tv_host_name.setText(bean.getHost_name());
        holder.tv_away_name.setText(bean.getAway_name());
        // Both team images load on every bind, so a recycled row's old icons are replaced.
        AppApplication.getApp().getImageLoader().displayImage(bean.getHost_team_image(), holder.iv_host_icon,
                AppApplication.getApp().getOptions());
        AppApplication.getApp().getImageLoader().displayImage(bean.getAway_team_image(), holder.iv_away_icon,
                AppApplication.getApp().getOptions());
        // Scores are shown exactly as the bean holds them.
        holder.tv_host_score.setText(bean.getHost_score());
        holder.tv_away_score.setText(bean.getAway_score());
        // Only status FINISHED (11) gives matchGoneRed; any other status, for example 3, uses
        // text333. Both scores share the one colour, and it is set on every bind, so a recycled
        // finished row does not stay red.
        int scoreColor = context.getResources().getColor(
                bean.getMatch_status() == FINISHED ? R.color.matchGoneRed : R.color.text333);
        holder.tv_host_score.setTextColor(scoreColor);
        holder.tv_away_score.setTextColor(scoreColor);
        // While in play the live text (quarter and time left) replaces the plain status.
        holder.tv_match_status_desc.setText(TextUtils.isEmpty(bean.getMatch_live_desc())
                ? bean.getMatch_status_desc() : bean.getMatch_live_desc());
        return convertView;
    }

    /**
     * Caches the row's views so that findViewById runs only once per inflated row.
     */
    static class ViewHolder {
        TextView tv_league;
        TextView tv_match_time;
        TextView tv_host_name;
        TextView tv_away_name;
        ImageView iv_host_icon;
        ImageView iv_away_icon;
        TextView tv_host_score;
        TextView tv_away_score;
        TextView tv_match_status_desc;
    }
}
