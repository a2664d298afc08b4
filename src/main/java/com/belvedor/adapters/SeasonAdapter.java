/*
 * Lists SeasonBean names one per row, with the selected season in rank_color and the others in
 * text666. It sets no listeners and only reflects each bean's isSelect flag.
 */
package com.belvedor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.beans.SeasonBean;

import java.util.List;

/**
 * Rows of the season popup: the season name, the selected one in the highlight colour.
 */
public class SeasonAdapter extends BaseAdapter
{

	private LayoutInflater mInflater;
	private List<SeasonBean> list;
	private Context context;

	public SeasonAdapter(Context context, List<SeasonBean> list)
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
		// The holder is stored as the row's tag, so a recycled row skips the findViewById lookup.
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.season_itemview, null);
			holder.tv_season = (TextView) convertView.findViewById(R.id.tv_season);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		SeasonBean bean = list.get(position);
		holder.tv_season.setText(bean.getSeason_name());
		// The colour is set in both branches, because a recycled row may still carry the other
		// colour.
		if (bean.isSelect())
		{
			holder.tv_season.setTextColor(context.getResources().getColor(R.color.rank_color));
		} else
		{
			holder.tv_season.setTextColor(context.getResources().getColor(R.color.text666));
		}
		return convertView;
	}

	class ViewHolder
	{
		private TextView tv_season;
	}

}
