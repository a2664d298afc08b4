/*
 * Football-side record of expanded groups, paired with GroupCollapseListener.
 */
package com.belvedor.activity_fragment.betting;

import android.widget.ExpandableListView;

/**
 * 记下展开的分组；有展开的分组时(scrollOffset > 0)滑动才显示悬浮的组头。
 */
class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    private final Football_Match_Fragment fragment;

    GroupExpandListener(Football_Match_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // The group index is both key and value; expanding the same group again overwrites its
        // entry, so the count does not grow.
        fragment.positionMap.put(groupPosition, groupPosition);
        fragment.scrollOffset = fragment.positionMap.size();
    }
}
