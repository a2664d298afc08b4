/*
 * Inflates the circle page and chooses its title from the circle_tab argument; Topic_Fragment
 * reuses it unchanged.
 */
package com.belvedor.activity_fragment.circle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvedor.R;

/**
 * 竞彩圈页面; 参数 circle_tab 为 "1" 时是话题页
 */
public class Circle_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_circle, container, false);
		// With no arguments or no circle_tab key the tab defaults to "0", giving the plain circle
		// title. Only the exact string "1" selects the topic title.
		String circle_tab = getArguments() == null ? "0" : getArguments().getString("circle_tab", "0");
		((TextView) view.findViewById(R.id.tv_circleTitle))
				.setText("1".equals(circle_tab) ? R.string.circle_topic : R.string.circle);
		return view;
	}
}
