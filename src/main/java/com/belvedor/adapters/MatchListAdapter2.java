/*
 * Lists football matches grouped by day. Each match has a win/draw/loss row and a handicap
 * win/draw/loss row of three odds buttons each, plus a handicap view per row. A tap flips that
 * pick on the Match and restyles the button. It then calls AppGlobals.refreshSelectedMatches and
 * sends empty message 0 to the caller's handler. groups and matchLists are parallel lists indexed
 * by group position.
 */
package com.belvedor.adapters;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.app_base.AppGlobals;
import com.belvedor.beans.Match;
import com.belvedor.beans.MatchGroup;
import com.belvedor.views.caiqr_view.HandicapView;
import com.belvedor.views.caiqr_view.OddsButton;

import java.util.List;

/**
 * 竞彩足球选场：按比赛日分组，每场比赛胜平负、让球胜平负各三个赔率按钮。点按钮选中或取消该结果，
 * 然后重建 AppGlobals.selectedMatches 并发消息让选场页刷新底部栏。
 */
public class MatchListAdapter2 extends BaseExpandableListAdapter {

    /**
     * Index 0, 1 and 2 label win, draw and loss, and the same index is used for Match.RESULTS and
     * for both button arrays.
     */
    private static final String[] NAMES = {"胜", "平", "负"};

    private final Activity activity;
    private final List<MatchGroup> groups;
    private final List<List<Match>> matchLists;
    private final Handler handler;

    public MatchListAdapter2(Activity activity, List<MatchGroup> groups, List<List<Match>> matchLists,
                             Handler handler) {
        this.activity = activity;
        this.groups = groups;
        this.matchLists = matchLists;
        this.handler = handler;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupPosition < matchLists.size() ? matchLists.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return matchLists.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.bet_match_group_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_groupTitle)).setText(groups.get(groupPosition).getTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.bet_football_match_item, parent, false);
            holder = new ViewHolder();
            holder.weekSn = (TextView) convertView.findViewById(R.id.tv_weekSn);
            holder.league = (TextView) convertView.findViewById(R.id.tv_league);
            holder.issueTime = (TextView) convertView.findViewById(R.id.tv_issueTime);
            holder.single = (TextView) convertView.findViewById(R.id.tv_single);
            holder.host = (TextView) convertView.findViewById(R.id.tv_host);
            holder.away = (TextView) convertView.findViewById(R.id.tv_away);
            holder.spfHandicap = (HandicapView) convertView.findViewById(R.id.hv_spf);
            holder.rqspfHandicap = (HandicapView) convertView.findViewById(R.id.hv_rqspf);
            holder.spf = new OddsButton[]{(OddsButton) convertView.findViewById(R.id.ob_spf0),
                    (OddsButton) convertView.findViewById(R.id.ob_spf1),
                    (OddsButton) convertView.findViewById(R.id.ob_spf2)};
            holder.rqspf = new OddsButton[]{(OddsButton) convertView.findViewById(R.id.ob_rqspf0),
                    (OddsButton) convertView.findViewById(R.id.ob_rqspf1),
                    (OddsButton) convertView.findViewById(R.id.ob_rqspf2)};
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Match match = matchLists.get(groupPosition).get(childPosition);
        holder.weekSn.setText(match.getMatchWeekSn());
        holder.league.setText(match.getLeagueName());
        holder.issueTime.setText(match.getIssueTimeDesc());
        // The single-match marker shows only when getIsDanguan() is 1. INVISIBLE rather than GONE
        // keeps its space, so the row layout does not shift between matches.
        holder.single.setVisibility(match.getIsDanguan() == 1 ? View.VISIBLE : View.INVISIBLE);
        holder.host.setText(match.getHostName());
        holder.away.setText(match.getAwayName());
        // The win/draw/loss row always shows no handicap when on sale, and the unsale state
        // otherwise.
        if (match.isHasSpf()) {
            holder.spfHandicap.setInitViewStatus(HandicapView.no_handicap);
        } else {
            holder.spfHandicap.setIsUnSale();
        }
        // The handicap row shows the match's own handicap when on sale.
        if (match.isHasRqspf()) {
            holder.rqspfHandicap.setInitViewStatus(match.getHandicap());
        } else {
            holder.rqspfHandicap.setIsUnSale();
        }
        // i is the result index. Both rows are rebound for each index, so a recycled row keeps
        // nothing from the match it held before.
        for (int i = 0; i < 3; i++) {
            bindOdds(holder.spf[i], match, false, i);
            bindOdds(holder.rqspf[i], match, true, i);
        }
        return convertView;
    }

    private void bindOdds(final OddsButton button, final Match match, final boolean rq, final int index) {
        // rq picks which play's availability is checked: handicap when true, plain win/draw/loss
        // when false. An off-sale play gets "--", the unsale style and no listener.
        if (!(rq ? match.isHasRqspf() : match.isHasSpf())) {
            button.setOnClickListener(null);
            button.setInitButtonStatus("--", OddsButton.unSale, OddsButton.unSetValue, OddsButton.ODDSNOCHANGE);
            return;
        }
        // The expert forecast is marked on the win/draw/loss odds only.
        String forecast = match.getForecast();
        // contains is used rather than equals, so a forecast string that holds several result
        // codes marks each matching button.
        int initial = !rq && forecast != null && forecast.contains(Match.RESULTS[index])
                ? OddsButton.isForecast : OddsButton.unSelect;
        // The text is the label followed by the SP, so 胜 with "2.10" shows "胜2.10". The selected
        // state is restored from the match.
        button.setInitButtonStatus(NAMES[index] + match.getSp(rq, index), initial,
                match.isSelected(rq, index) ? OddsButton.isSelect : OddsButton.unSetValue,
                match.getChange(rq, index));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is read from the match, so it stays correct when a recycled button
                // is tapped.
                boolean selected = !match.isSelected(rq, index);
                match.setSelected(rq, index, selected);
                // On deselect the button goes back to its initialStyle field rather than a fixed
                // unselected style.
                button.setBtnStyle(selected ? OddsButton.isSelect : button.initialStyle);
                // The rebuild runs before the message is sent, so the handler of message 0 sees
                // the updated AppGlobals.selectedMatches.
                AppGlobals.refreshSelectedMatches();
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; taps are handled by the odds buttons.
        return false;
    }

    /**
     * Keeps the row's views between binds. spf and rqspf are indexed like NAMES, and the two
     * handicap views belong to those two rows.
     */
    static class ViewHolder {
        TextView weekSn;
        TextView league;
        TextView issueTime;
        TextView single;
        TextView host;
        TextView away;
        HandicapView spfHandicap;
        HandicapView rqspfHandicap;
        OddsButton[] spf;
        OddsButton[] rqspf;
    }
}
