/*
 * Builds one bet-slip row per football Match, showing its week serial number, "host VS away" and a
 * line that lists every selected outcome with its sp value. Selections are read from the Match
 * through isSelected(handicap, outcome), so a row shows whatever the match holds at the time the
 * list redraws it.
 */
package com.belvedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.beans.Match;

import java.util.List;

/**
 * 投注页的竞彩足球选择：每场比赛一行，列出所选的结果和赔率。
 */
public class FootballBetAdapter extends BaseAdapter {

    /**
     * Outcome labels indexed by the outcome argument, 0 to 2, passed to isSelected and getSp.
     */
    private static final String[] NAMES = {"胜", "平", "负"};

    private final Context context;
    private final List<Match> matches;

    public FootballBetAdapter(Context context, List<Match> matches) {
        this.context = context;
        this.matches = matches;
    }

    @Override
    public int getCount() {
        return matches.size();
    }

    @Override
    public Object getItem(int position) {
        return matches.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bet_slip_item, parent, false);
        }
        Match match = matches.get(position);
        StringBuilder picks = new StringBuilder();
        // Pass rq 0 reads the plain market and rq 1 the handicap market, so plain picks always
        // come first. For example, with handicap -1, a plain 胜 at 1.85 and a handicap 平 at 3.40
        // give "胜(1.85)  让-1平(3.40)".
        for (int rq = 0; rq < 2; rq++) {
            for (int i = 0; i < 3; i++) {
                if (match.isSelected(rq == 1, i)) {
                    // Two spaces separate picks; the first pick gets none because the builder is
                    // still empty.
                    picks.append(picks.length() > 0 ? "  " : "").append(rq == 1 ? "让" + match.getHandicap() : "")
                            .append(NAMES[i]).append('(').append(match.getSp(rq == 1, i)).append(')');
                }
            }
        }
        ((TextView) convertView.findViewById(R.id.tv_weekSn)).setText(match.getMatchWeekSn());
        ((TextView) convertView.findViewById(R.id.tv_teams)).setText(match.getHostName() + " VS " + match.getAwayName());
        ((TextView) convertView.findViewById(R.id.tv_picks)).setText(picks);
        return convertView;
    }
}
