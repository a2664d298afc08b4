/*
 * Runs on each layout pass of the betting screen and judges from how much of the window is hidden
 * whether the soft keyboard is up. It then hides the bottom bar and shows the activity's
 * coverLayout, or does the reverse.
 */
package com.belvedor.activity.betting;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.belvedor.tools.apptools.AppTools;

/**
 * 投注页的布局监听：软键盘弹出(编辑倍数)时隐藏底部栏并显示遮罩(点遮罩收起键盘)，收起后恢复。
 */
class PlanLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Betting_Activity activity;
    private final View bottom;

    PlanLayoutListener(Betting_Activity activity, View bottom) {
        this.activity = activity;
        this.bottom = bottom;
    }

    @Override
    public void onGlobalLayout() {
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        // Root height minus visible height: for example, 1920 minus 1100 leaves 820 hidden pixels,
        // which is above a threshold of 450 if dip2px(150) gives 450, so the keyboard counts as
        // open. A zero-height frame never counts.
        int covered = decor.getRootView().getHeight() - visible.height();
        boolean keyboard = visible.height() > 0 && covered > AppTools.dip2px(150);
        bottom.setVisibility(keyboard ? View.GONE : View.VISIBLE);
        activity.coverLayout.setVisibility(keyboard ? View.VISIBLE : View.GONE);
    }
}
