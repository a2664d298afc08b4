package com.belvedor.activity_fragment.circle;

/**
 * 话题页面, 由 Circle_Activity 传入 circle_tab=1
 */
public class Topic_Fragment extends Circle_Fragment {
}
