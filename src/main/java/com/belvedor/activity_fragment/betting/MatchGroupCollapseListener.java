/*
 * Basketball counterpart of GroupCollapseListener, working on positionCache and stickyHeader.
 */
package com.belvedor.activity_fragment.betting;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 收起分组：不再计入展开的分组，收起的正是悬浮的那组时隐藏悬浮组头。
 */
class MatchGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    private final Basketball_Match_Fragment fragment;

    MatchGroupCollapseListener(Basketball_Match_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        fragment.positionCache.remove(groupPosition);
        // Recomputed from the cache size, so after each collapse scrollOffset equals the number of
        // recorded groups.
        fragment.scrollOffset = fragment.positionCache.size();
        // Only collapsing the group whose header is currently pinned hides the sticky header.
        if (groupPosition == fragment.currentGroup) {
            fragment.stickyHeader.setVisibility(View.GONE);
        }
    }
}
