/*
 * Click handler for the pinned group header, usable by either match fragment. The constructor
 * copies the fragment's list view and header, and keeps the fragment only to read currentGroup
 * when clicked.
 */
package com.belvedor.activity_fragment.betting;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

/**
 * 点悬浮的组头：收起该组并回到组头的位置。
 */
class TopGroupClickListener implements View.OnClickListener {
    private final ExpandableListView listView;
    private final LinearLayout header;
    private final Football_Match_Fragment football;
    private final Basketball_Match_Fragment basketball;

    TopGroupClickListener(Football_Match_Fragment fragment) {
        this.listView = fragment.expandableListView;
        this.header = fragment.topGroupLayout;
        this.football = fragment;
        this.basketball = null;
    }

    TopGroupClickListener(Basketball_Match_Fragment fragment) {
        this.listView = fragment.expandListView;
        this.header = fragment.stickyHeader;
        this.football = null;
        this.basketball = fragment;
    }

    @Override
    public void onClick(View view) {
        // currentGroup is read on each click, so the value in effect at click time is used.
        int group = football != null ? football.currentGroup : basketball.currentGroup;
        // A negative index is not a valid group, so the method returns before touching the header
        // or the list.
        if (group < 0) {
            return;
        }
        // The header is hidden before the collapse, whether or not a collapse listener also hides
        // it.
        header.setVisibility(View.GONE);
        listView.collapseGroup(group);
        // Scrolls the list back to the row of the group that was just collapsed.
        listView.setSelectedGroup(group);
    }
}
