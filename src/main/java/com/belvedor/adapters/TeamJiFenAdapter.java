/*
 * Shows standings rows from a list of JiFenBean in listview_jifen_item, one text field per bean
 * value (chang, sai, sheng, ping, fu, jifen, pai and shenglv). Rows are inflated once and reused
 * through a ViewHolder kept in the view tag. Styling depends only on position. The row at index 2
 * gets a highlight background and text colour, and the row at index 0 gets a narrower left padding
 * on its first column.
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
import com.belvedor.app_base.AppApplication;
import com.belvedor.beans.JiFenBean;
import com.belvedor.tools.apptools.AppTools;

import java.util.List;

public class TeamJiFenAdapter extends BaseAdapter
{

	private LayoutInflater mInflater;
	private List<JiFenBean> list;
	private Context context;

	public TeamJiFenAdapter(Context context, List<JiFenBean> list)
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

		// An empty list returns null instead of a row.
		if (getCount() != 0)
		{
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listview_jifen_item, null);

				holder.tv_chang = (TextView) convertView.findViewById(R.id.tv_chang);
				holder.tv_sai = (TextView) convertView.findViewById(R.id.tv_sai);
				holder.tv_sheng = (TextView) convertView.findViewById(R.id.tv_sheng);
				holder.tv_ping = (TextView) convertView.findViewById(R.id.tv_ping);
				holder.tv_fu = (TextView) convertView.findViewById(R.id.tv_fu);
				holder.tv_jifen = (TextView) convertView.findViewById(R.id.tv_jifen);
				holder.tv_pai = (TextView) convertView.findViewById(R.id.tv_pai);
				holder.tv_lv = (TextView) convertView.findViewById(R.id.tv_lv);
				convertView.setTag(holder);

			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			JiFenBean bean = list.get(position);
			holder.tv_chang.setText(bean.getStr_chang());
			holder.tv_sai.setText(bean.getStr_sai());
			holder.tv_sheng.setText(bean.getStr_sheng());
			holder.tv_ping.setText(bean.getStr_ping());
			holder.tv_fu.setText(bean.getStr_fu());
			holder.tv_jifen.setText(bean.getStr_jifen());
			holder.tv_pai.setText(bean.getStr_pai());
			holder.tv_lv.setText(bean.getStr_shenglv());

			// Both branches set the background and the colour, so a recycled view that was index 2
			// goes back to white and text666 when reused elsewhere. For example, index 2 gets
			// R.color.jifen and index 3 gets white.
			if (position == 2)
			{
				convertView.setBackgroundResource(R.color.jifen);
				holder.tv_chang.setTextColor(AppApplication.getApp().getResources().getColor(R.color.jifenpanhang));
			} else
			{
				convertView.setBackgroundColor(Color.WHITE);
				holder.tv_chang.setTextColor(AppApplication.getApp().getResources().getColor(R.color.text666));
			}
			
			// Index 0 gets a left padding of dip2px(10), and every later row gets dip2px(16).
			// Padding is reset on each bind for the same recycling reason.
			if (position > 0)
			{
				holder.tv_chang.setPadding(AppTools.dip2px(16), 0, 0, 0);
			} else
			{
				holder.tv_chang.setPadding(AppTools.dip2px(10), 0, 0, 0);
			}

		} else
		{
			return null;
		}
		return convertView;
	}

	class ViewHolder
	{
		private TextView tv_chang, tv_sai, tv_sheng, tv_ping, tv_fu, tv_jifen, tv_pai, tv_lv;
	}

}
