/*
 * Builds one bet-slip row per BasketballMatch, showing its week serial number, "away @ host" and a
 * line listing the selected options with their sp values. Each option is addressed as play p (0 to
 * 2, the market) and option o (0 or 1, the side), and the same pair picks the label from NAMES and
 * queries isSelected and getSp.
 */
package com.belvedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.beans.BasketballMatch;

import java.util.List;

/**
 * 投注页的竞彩篮球选择：每场比赛一行，列出所选的选项和赔率。
 */
public class LotteryBetAdapter extends BaseAdapter {

    /**
     * The row index is the play p and the column is the option o.
     */
    private static final String[][] NAMES = {{"主负", "主胜"}, {"让分主负", "让分主胜"}, {"大分", "小分"}};

    private final Context context;
    private final List<BasketballMatch> items;

    public LotteryBetAdapter(Context context, List<BasketballMatch> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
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
        BasketballMatch match = items.get(position);
        StringBuilder picks = new StringBuilder();
        // Plays are listed in order: win/lose, then 让分, then 大小分. For p 1 the handicap follows the
        // label, as in "让分主胜+3.5(1.70)". For p 2 getDxfOdds follows it, and p 0 appends nothing.
        for (int p = 0; p < 3; p++) {
            for (int o = 0; o < 2; o++) {
                if (match.isSelected(p, o)) {
                    // Two spaces separate picks, with none before the first.
                    picks.append(picks.length() > 0 ? "  " : "").append(NAMES[p][o])
                            .append(p == 1 ? match.getHandicap() : p == 2 ? match.getDxfOdds() : "")
                            .append('(').append(match.getSp(p, o)).append(')');
                }
            }
        }
        ((TextView) convertView.findViewById(R.id.tv_weekSn)).setText(match.getWeekSn());
        ((TextView) convertView.findViewById(R.id.tv_teams)).setText(match.getAwayName() + " @ " + match.getHostName());
        ((TextView) convertView.findViewById(R.id.tv_picks)).setText(picks);
        return convertView;
    }
}
