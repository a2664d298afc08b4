/*
 * Keeps the football fragment's record of expanded groups in step with each collapse.
 */
package com.belvedor.activity_fragment.betting;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 收起分组：不再计入展开的分组，收起的正是悬浮的那组时隐藏悬浮组头。
 */
class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    private final Football_Match_Fragment fragment;

    GroupCollapseListener(Football_Match_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        fragment.positionMap.remove(groupPosition);
        // Recomputed from the map size rather than decremented, so scrollOffset equals the number
        // of recorded groups after each collapse.
        fragment.scrollOffset = fragment.positionMap.size();
        // Collapsing a group other than the pinned one leaves the floating header visible.
        if (groupPosition == fragment.currentGroup) {
            fragment.topGroupLayout.setVisibility(View.GONE);
        }
    }
}
