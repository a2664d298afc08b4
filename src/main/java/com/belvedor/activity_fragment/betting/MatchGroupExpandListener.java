/*
 * Records each basketball group expansion in positionCache and sets scrollOffset to its size.
 */
package com.belvedor.activity_fragment.betting;

import android.widget.ExpandableListView;

/**
 * 记下展开的分组；有展开的分组时(scrollOffset > 0)滑动才显示悬浮的组头。
 */
class MatchGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    private final Basketball_Match_Fragment fragment;

    MatchGroupExpandListener(Basketball_Match_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Key and value are both the group index; a second expansion of the same group overwrites
        // its entry without raising the count.
        fragment.positionCache.put(groupPosition, groupPosition);
        fragment.scrollOffset = fragment.positionCache.size();
    }
}
