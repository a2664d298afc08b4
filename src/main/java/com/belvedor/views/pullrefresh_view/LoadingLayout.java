package com.belvedor.views.pullrefresh_view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Header (pull down) or footer (pull up / load more) of a PullToRefreshBase: a hint that follows
 * the state, a progress wheel while refreshing and, in the header, the last update time.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final boolean isHeader;
    private final int contentSize;
    private final TextView hintText;
    private final TextView timeText;
    private final ProgressBar progressBar;
    private State state = State.NONE;

    public LoadingLayout(Context context, boolean isHeader) {
        super(context);
        this.isHeader = isHeader;
        float density = context.getResources().getDisplayMetrics().density;
        contentSize = (int) ((isHeader ? 60 : 50) * density + 0.5f);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        int wheel = (int) (24 * density + 0.5f);
        LinearLayout.LayoutParams wheelParams = new LinearLayout.LayoutParams(wheel, wheel);
        wheelParams.rightMargin = (int) (8 * density);
        content.addView(progressBar, wheelParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        hintText = new TextView(context);
        hintText.setTextColor(Color.GRAY);
        hintText.setTextSize(14);
        if (!isHeader) {
            // The load-more hint is looked up by this id (DataAnalyse_Activity's "loaded all" text).
            hintText.setId(com.belvedor.R.id.pull_to_load_footer_hint_textview);
        }
        texts.addView(hintText);
        timeText = new TextView(context);
        timeText.setTextColor(Color.GRAY);
        timeText.setTextSize(12);
        timeText.setVisibility(View.GONE);
        texts.addView(timeText);
        content.addView(texts);

        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setState(State.RESET);
    }

    /** Shows "最后更新：label" under the hint of the header; an empty label hides the line. */
    public void setLastUpdatedLabel(CharSequence label) {
        if (TextUtils.isEmpty(label)) {
            timeText.setVisibility(View.GONE);
        } else {
            timeText.setText("最后更新：" + label);
            timeText.setVisibility(isHeader ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPull(float scrollY) {
        // Pulled past the content size it is shown whole; nothing else changes with the distance.
    }

    @Override
    public void setState(State state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        progressBar.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
            case RELEASE_TO_REFRESH:
                hintText.setText(isHeader ? "松开后刷新" : "松开后加载");
                break;
            case REFRESHING:
                hintText.setText("正在加载...");
                break;
            case NO_MORE_DATA:
                hintText.setText("没有更多数据了");
                break;
            default:
                hintText.setText(isHeader ? "下拉可以刷新" : "上拉可以加载更多");
                break;
        }
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public int getContentSize() {
        return contentSize;
    }
}
