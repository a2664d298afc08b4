/*
 * Receives the chosen amount from MoneySelectorView and updates the plan fragment's money string
 * and its four amount labels.
 */
package com.belvedor.activity_fragment.betting;

import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.views.caiqr_view.MoneySelectorView;

/**
 * 选方案金额：记下金额并只高亮所选的一项；10、20、50、100 以外的值不改变金额。
 */
class MoneySelectCallback implements MoneySelectorView.CallBackData {
    private final Program_Match_Fragment fragment;

    MoneySelectCallback(Program_Match_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getMoneySelectData(int money) {
        // tabs and values pair by index, from tv10m with 10 through tv100m with 100.
        TextView[] tabs = {fragment.tv10m, fragment.tv20m, fragment.tv50m, fragment.tv100m};
        int[] values = {10, 20, 50, 100};
        for (int i = 0; i < tabs.length; i++) {
            // Each label is greyed first and only the matching one is recolored. For example, 50
            // sets money to "50" and highlights tv50m alone; 30 greys all four.
            tabs[i].setTextColor(fragment.getResources().getColor(R.color.text666));
            if (values[i] == money) {
                fragment.money = String.valueOf(money);
                tabs[i].setTextColor(fragment.getResources().getColor(R.color.rank_color));
            }
        }
    }
}
