/*
 * Binds a list of MatchAgainstBean records to ListView rows, each inflated from one item layout
 * and reused through a ViewHolder kept in the row's tag. Each row shows the formatted date, the
 * match name and both team names on a white background. The constructor keeps the caller's list
 * reference, so getCount and getView read whatever that list holds at call time.
 */
package com.belvedor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.beans.MatchAgainstBean;
import com.belvedor.tools.apptools.DateTools;

import java.util.List;

public class FutureMatchAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MatchAgainstBean> list;
	Context context;

	public FutureMatchAdapter(Context ctx, List<MatchAgainstBean> list) {
		mInflater = LayoutInflater.from(ctx);
		this.list = list;
		context = ctx;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {

		// When the list is empty this returns null before list.get(i) is reached.
		if (getCount() == 0)
			return null;
		ViewHolder holder = null;
		// Child views are looked up only when a row is first inflated; a recycled row gets the
		// same holder back from its tag, so binding below only sets text.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.listview_future_match_item, null);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_matchName = (TextView) convertView
					.findViewById(R.id.tv_matchName);
			holder.tv_host = (TextView) convertView.findViewById(R.id.tv_host);
			holder.tv_away = (TextView) convertView.findViewById(R.id.tv_away);
			holder.iv_host_icon = (ImageView) convertView
					.findViewById(R.id.iv_host_icon);
			holder.iv_away_icon = (ImageView) convertView
					.findViewById(R.id.iv_away_icon);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		MatchAgainstBean bean = list.get(i);
			holder.tv_date.setText(DateTools.getFormatTime4(bean.getDate()));
		holder.tv_matchName.setText(bean.getMatchName());
		holder.tv_host.setText(bean.getTeam_host());
		holder.tv_away.setText(bean.getTeam_away());
		// The white background is set on every bind, so a recycled row never keeps another
		// background.
		convertView.setBackgroundColor(Color.WHITE);
		return convertView;
	}

	class ViewHolder {
		TextView tv_date;
		TextView tv_matchName;
		TextView tv_host;
		TextView tv_away;
		ImageView iv_host_icon;
		ImageView iv_away_icon;
	}

}
