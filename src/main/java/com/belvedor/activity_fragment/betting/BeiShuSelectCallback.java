/*
 * Applies the selector's pick of return multiple to the plan fragment. It stores the income code
 * that MakeProgramClickListener later sends, and highlights the chosen label.
 */
package com.belvedor.activity_fragment.betting;

import com.belvedor.R;
import com.belvedor.views.caiqr_view.BeiShuSelectorView;

/**
 * 选回报倍数：1 为 1-2 倍，2 为 2-5 倍，3 为 5 倍以上(income "5")。
 */
class BeiShuSelectCallback implements BeiShuSelectorView.CallBackData {
    private final Program_Match_Fragment fragment;

    BeiShuSelectCallback(Program_Match_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getBeiShuSelectData(int currentBeiShu) {
        // The reset runs first so the previous highlight disappears. A value other than 1, 2 or 3
        // leaves all labels reset and income unchanged.
        fragment.resetBonusTextColors();
        int color = fragment.getResources().getColor(R.color.rank_color);
        switch (currentBeiShu) {
            case 1:
                fragment.income = "1";
                fragment.tv12b.setTextColor(color);
                break;
            case 2:
                fragment.income = "2";
                fragment.tv25b.setTextColor(color);
                break;
            case 3:
                fragment.income = "5";
                fragment.tv5moreb.setTextColor(color);
                break;
        }
    }
}
