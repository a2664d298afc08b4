/*
 * Uses an ExpandableListView as the refreshable view, so PullToRefreshListBase's list-edge checks
 * and scroll loading apply to it.
 */
package com.belvedor.views.pullrefresh_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Pull to refresh over an ExpandableListView.
 */
public class PullToRefreshExpandListView extends PullToRefreshListBase<ExpandableListView> {

    public PullToRefreshExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context) {
        return new ExpandableListView(context);
    }
}
