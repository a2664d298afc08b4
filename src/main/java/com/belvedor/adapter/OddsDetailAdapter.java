/*
 * Lists one company's odds changes, one row per OddsBean, with the row's views cached in a
 * ViewHolder stored as its tag. Each of the three values is passed to show, which sets the text
 * and picks a colour from the sign of the matching change field; the time is shown as given.
 * setData replaces the list when another company is shown and redraws the rows.
 */
package com.belvedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.beans.OddsBean;

import java.util.ArrayList;

/**
 * The odds changes of one company, one row each: the three values, each coloured by the way it
 * moved (up red, down green, unchanged grey), and the time of the change.
 */
public class OddsDetailAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final Context context;
	/**
	 * May be null. getCount reports zero rows then, so getView never calls list.get on null.
	 */
	private ArrayList<OddsBean> list;

	public OddsDetailAdapter(Context context, ArrayList<OddsBean> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/** Shows another company's changes. */
	public void setData(ArrayList<OddsBean> list) {
		// Kept by reference; passing null shows an empty list instead of failing.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so the view asks for no item.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.odds_detail_item, parent, false);
			holder = new ViewHolder();
			holder.home = (TextView) convertView.findViewById(R.id.tv_odds_home);
			holder.middle = (TextView) convertView.findViewById(R.id.tv_odds_middle);
			holder.away = (TextView) convertView.findViewById(R.id.tv_odds_away);
			holder.time = (TextView) convertView.findViewById(R.id.tv_odds_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three values and the time are set on every bind, so a recycled row keeps nothing
		// from before.
		OddsBean bean = list.get(position);
		show(holder.home, bean.getHome(), bean.getHomeChange());
		show(holder.middle, bean.getMiddle(), bean.getMiddleChange());
		show(holder.away, bean.getAway(), bean.getAwayChange());
		holder.time.setText(bean.getTime());
		return convertView;
	}

	/**
	 * Sets the value text and colours it by the direction of change.
	 */
	private void show(TextView view, String value, int change) {
		view.setText(value);
		// Only the sign counts: changes 3 and 1 both give odds_rise, -2 gives odds_fall and 0
		// gives text333.
		int color = change > 0 ? R.color.odds_rise : change < 0 ? R.color.odds_fall : R.color.text333;
		view.setTextColor(context.getResources().getColor(color));
	}

	static class ViewHolder {
		TextView home;
		TextView middle;
		TextView away;
		TextView time;
	}
}
