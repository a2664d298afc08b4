/*
 * Requests a plan with the money and income strings set by MoneySelectCallback and
 * BeiShuSelectCallback, then shows the loading view in place of the description.
 */
package com.belvedor.activity_fragment.betting;

import android.view.View;

/**
 * 生成方案：按所选的金额和回报倍数请求方案。
 */
class MakeProgramClickListener implements View.OnClickListener {
    private final Program_Match_Fragment fragment;

    MakeProgramClickListener(Program_Match_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.queryFromServer(58, fragment.money, fragment.income);
        fragment.loadingLayout.setVisibility(View.VISIBLE);
        fragment.programDescribe.setVisibility(View.GONE);
    }
}
