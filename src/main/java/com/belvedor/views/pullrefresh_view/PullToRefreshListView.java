/*
 * Supplies a plain ListView, built from the given context, as the refreshable view of the generic
 * PullToRefreshListBase; all pull handling comes from that base.
 */
package com.belvedor.views.pullrefresh_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull to refresh over a ListView.
 */
public class PullToRefreshListView extends PullToRefreshListBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }
}
