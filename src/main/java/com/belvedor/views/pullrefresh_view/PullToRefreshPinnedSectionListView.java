/*
 * Plugs a PinnedSectionListView, created from the given context, into PullToRefreshListBase as its
 * refreshable view. The constructor only forwards to the base, so all pull behaviour comes from
 * there.
 */
package com.belvedor.views.pullrefresh_view;

import android.content.Context;
import android.util.AttributeSet;

import com.belvedor.views.caiqr_view.PinnedSectionListView;

/**
 * Pull to refresh over a PinnedSectionListView.
 */
public class PullToRefreshPinnedSectionListView extends PullToRefreshListBase<PinnedSectionListView> {

    public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PinnedSectionListView createRefreshableView(Context context) {
        return new PinnedSectionListView(context);
    }
}
