/*
 * Builds one row per Programme in an order's detail: the match number with optional markers, the
 * two teams with the score between them, and the bet infos one per line.
 */
package com.belvedor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.beans.Programme;

import java.util.List;

/**
 * 订单详情里的比赛: 场次(单关、加奖标记), 两队与比分, 投注内容(一项一行)
 */
public class ProgrammeAdapter extends BaseAdapter {

    private final Context context;
    private final List<Programme> programmes;

    public ProgrammeAdapter(Context context, List<Programme> programmes) {
        this.context = context;
        this.programmes = programmes;
    }

    @Override
    public int getCount() {
        return programmes.size();
    }

    @Override
    public Object getItem(int position) {
        return programmes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_programme_item, parent, false);
        }
        Programme programme = programmes.get(position);
        // For "周三001" with both marks set, the number becomes "周三001\n[单]\n[加奖]"; the single-match
        // mark always comes first. Teams show as, for example, "A\n2:1\nB".
        String number = programme.getMatchNumber();
        // getIsSignal is compared as a number with 1.
        if (programme.getIsSignal() == 1) {
            number += "\n[单]";
        }
        // getIsAddBonus is a string and is compared as "1".equals(...), so a null value counts as
        // unmarked.
        if ("1".equals(programme.getIsAddBonus())) {
            number += "\n[加奖]";
        }
        ((TextView) convertView.findViewById(R.id.tv_matchNumber)).setText(number);
        ((TextView) convertView.findViewById(R.id.tv_matchTeams)).setText(programme.getLeftTeam() + "\n"
                + programme.getLeftScore() + ":" + programme.getRightScore() + "\n" + programme.getRightTeam());
        ((TextView) convertView.findViewById(R.id.tv_betInfo)).setText(TextUtils.join("\n", programme.getBetInfos()));
        return convertView;
    }
}
