/*
 * Shows team statistics from a list of TeamStatisBean, each row a name with a host value and an
 * away value from team_statis_item. The row views are looked up once when a view is inflated,
 * cached in a ViewHolder on the tag, and refilled on every bind.
 */
package com.belvedor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.beans.TeamStatisBean;

import java.util.List;

public class TeamStatisAdapter extends BaseAdapter
{

	private LayoutInflater mInflater;
	private List<TeamStatisBean> list;
	private Context context;

	public TeamStatisAdapter(Context context, List<TeamStatisBean> list)
	{
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return this.list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		ViewHolder holder = null;

		// For an empty list getView returns null without inflating.
		if (getCount() != 0)
		{
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.team_statis_item, null);
				holder.tvStatis_name = (TextView) convertView.findViewById(R.id.tvStatis_name);
				holder.tvStatis_host = (TextView) convertView.findViewById(R.id.tvStatis_host);
				holder.tvStatis_away = (TextView) convertView.findViewById(R.id.tvStatis_away);
				// Storing the holder as the tag lets the else branch reuse the three lookups when
				// the view is recycled.
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			TeamStatisBean bean = list.get(position);
			holder.tvStatis_name.setText(bean.getStatis_name());
			holder.tvStatis_host.setText(bean.getStatis_host());
			holder.tvStatis_away.setText(bean.getStatis_away());
			// The background is set to white on every bind, so each row, new or recycled, ends up
			// white.
			convertView.setBackgroundColor(Color.WHITE);

		} else
		{
			return null;
		}
		return convertView;
	}

	class ViewHolder
	{
		private TextView tvStatis_name,tvStatis_host,tvStatis_away;
	}

}
