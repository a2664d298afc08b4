/*
 * Lists basketball matches grouped by day, with three plays of two odds buttons per match. groups
 * and matchLists are parallel lists indexed by group position. A tap flips the pick on the
 * BasketballMatch itself and restyles the button. It then rebuilds LotteryBetData's selected list
 * from the picks on all listed matches and sends empty message 0 to the caller's handler. Every
 * bind reapplies all six buttons from the match, so a recycled row shows the picks of the match it
 * now holds.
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
import com.belvedor.app_base.LotteryBetData;
import com.belvedor.beans.BasketballMatch;
import com.belvedor.beans.MatchGroup;
import com.belvedor.views.caiqr_view.OddsButton;

import java.util.List;

/**
 * 竞彩篮球选场：按比赛日分组，每场比赛胜负、让分胜负、大小分各两个赔率按钮。点按钮选中或取消，
 * 然后重建 LotteryBetData.selectedMatches 并发消息让选场页刷新底部栏。
 */
public class BasketballMatchAdapter extends BaseExpandableListAdapter {

    /**
     * Labels indexed as [play][option]. The play order sf, rfsf, dxf matches the plays and odds
     * arrays in the holder, and the option order matches BasketballMatch.RESULTS.
     */
    private static final String[][] NAMES = {{"主负", "主胜"}, {"让负", "让胜"}, {"大分", "小分"}};

    private final Activity activity;
    private final List<MatchGroup> groups;
    private final List<List<BasketballMatch>> matchLists;
    private final Handler handler;

    public BasketballMatchAdapter(Activity activity, List<MatchGroup> groups,
                                  List<List<BasketballMatch>> matchLists, Handler handler) {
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
        // Reports no children for a group position that has no match list yet, instead of indexing
        // past the end of matchLists.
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
        // Ids are plain positions, which is why hasStableIds returns false.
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
        // The holder is stored as the row's tag, so a recycled row skips all the findViewById
        // lookups.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.bet_basketball_match_item, parent, false);
            holder = new ViewHolder();
            holder.weekSn = (TextView) convertView.findViewById(R.id.tv_weekSn);
            holder.league = (TextView) convertView.findViewById(R.id.tv_league);
            holder.issueTime = (TextView) convertView.findViewById(R.id.tv_issueTime);
            holder.host = (TextView) convertView.findViewById(R.id.tv_host);
            holder.away = (TextView) convertView.findViewById(R.id.tv_away);
            holder.plays = new TextView[]{(TextView) convertView.findViewById(R.id.tv_sf),
                    (TextView) convertView.findViewById(R.id.tv_rfsf),
                    (TextView) convertView.findViewById(R.id.tv_dxf)};
            holder.odds = new OddsButton[][]{
                    {(OddsButton) convertView.findViewById(R.id.ob_sf0), (OddsButton) convertView.findViewById(R.id.ob_sf1)},
                    {(OddsButton) convertView.findViewById(R.id.ob_rfsf0), (OddsButton) convertView.findViewById(R.id.ob_rfsf1)},
                    {(OddsButton) convertView.findViewById(R.id.ob_dxf0), (OddsButton) convertView.findViewById(R.id.ob_dxf1)}};
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BasketballMatch match = matchLists.get(groupPosition).get(childPosition);
        holder.weekSn.setText(match.getWeekSn());
        holder.league.setText(match.getLeagueName());
        holder.issueTime.setText(match.getIssueTimeDesc());
        holder.host.setText(match.getHostName());
        holder.away.setText(match.getAwayName());
        holder.plays[0].setText("胜负");
        // When the handicap play is on sale, its label shows 主 plus the handicap, so a handicap of
        // "-3.5" reads "主-3.5". Otherwise it shows the generic name.
        holder.plays[1].setText(match.isHasRfsf() ? "主" + match.getHandicap() : "让分");
        // When the over/under play is on sale, its label shows the value from getDxfOdds.
        // Otherwise it shows the generic name.
        holder.plays[2].setText(match.isHasDxf() ? match.getDxfOdds() : "大小分");
        // p selects the play (0 sf, 1 rfsf, 2 dxf) and o the option. All six buttons are rebound,
        // so no state or listener from an earlier match is left on a recycled row.
        for (int p = 0; p < 3; p++) {
            for (int o = 0; o < 2; o++) {
                bindOdds(holder.odds[p][o], match, p, o);
            }
        }
        return convertView;
    }

    private void bindOdds(final OddsButton button, final BasketballMatch match, final int play, final int option) {
        // For a play that is off sale the listener is cleared, so a recycled button stops toggling
        // picks, and the button shows "--" in the unsale style.
        if (!match.hasPlay(play)) {
            button.setOnClickListener(null);
            button.setInitButtonStatus("--", OddsButton.unSale, OddsButton.unSetValue, OddsButton.ODDSNOCHANGE);
            return;
        }
        String forecast = match.getForecast();
        // The forecast mark applies only to play 0 and only when the forecast string equals
        // RESULTS[0][option] exactly.
        int initial = play == 0 && forecast != null && forecast.equals(BasketballMatch.RESULTS[0][option])
                ? OddsButton.isForecast : OddsButton.unSelect;
        // The text is the label followed by the SP, so 主胜 with "1.85" shows "主胜1.85". The selected
        // state comes from the match, not from the button.
        button.setInitButtonStatus(NAMES[play][option] + match.getSp(play, option), initial,
                match.isSelected(play, option) ? OddsButton.isSelect : OddsButton.unSetValue,
                match.getChange(play, option));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is read from the match, so it stays correct even after the button
                // has been rebound to another match.
                boolean selected = !match.isSelected(play, option);
                match.setSelected(play, option, selected);
                // On deselect the button goes back to its initialStyle field rather than a fixed
                // unselected style.
                button.setBtnStyle(selected ? OddsButton.isSelect : button.initialStyle);
                // The rebuild runs before the message is sent, so whatever handles message 0 finds
                // LotteryBetData.selectedMatches already updated.
                LotteryBetData.refreshSelection();
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; all taps are handled by the odds buttons inside them.
        return false;
    }

    /**
     * Keeps the row's views between binds: odds is indexed [play][option] like NAMES, and plays
     * holds the three play labels.
     */
    static class ViewHolder {
        TextView weekSn;
        TextView league;
        TextView issueTime;
        TextView host;
        TextView away;
        TextView[] plays;
        OddsButton[][] odds;
    }
}
