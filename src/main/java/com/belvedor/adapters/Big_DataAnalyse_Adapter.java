/*
 * List adapter for past head-to-head matches, one row per bean. A view holder kept in each row's
 * tag lets recycled rows skip the findViewById lookups. Each bind writes the date part,
 * competition, team names, score, result and both team images. The result text also picks the
 * badge background.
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
import com.belvedor.app_base.AppApplication;
import com.belvedor.beans.MatchAgainstBean;

import java.util.List;

/**
 * 足球大数据历史交战记录列表
 * 
 */
public class Big_DataAnalyse_Adapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MatchAgainstBean> list;

	Context context;

	public Big_DataAnalyse_Adapter(Context ctx,
			List<MatchAgainstBean> list) {
		mInflater = LayoutInflater.from(ctx);
		this.list = list;
		this.context = ctx;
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
		ViewHolder viewHolder;

		if (this.getCount() == 0) {
			return null;
		}

		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent, so the row keeps no layout params from a container.
			convertView = mInflater.inflate(
					R.layout.big_data_analyse_item, null);

			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.tv_matchName = (TextView) convertView
					.findViewById(R.id.tv_matchName);
			viewHolder.tv_host = (TextView) convertView
					.findViewById(R.id.tv_host);
			viewHolder.tv_score = (TextView) convertView
					.findViewById(R.id.tv_score);
			viewHolder.tv_away = (TextView) convertView
					.findViewById(R.id.tv_away);
			viewHolder.tv_result = (TextView) convertView
					.findViewById(R.id.tv_result);
			viewHolder.iv_host_icon = (ImageView) convertView
					.findViewById(R.id.iv_host_icon);
			viewHolder.iv_away_icon = (ImageView) convertView
					.findViewById(R.id.iv_away_icon);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 绑定数据
		MatchAgainstBean bean = list.get(i);
		// Only the text before the first space is shown, so a value holding a date then a time
		// shows just the date; a value with no space is shown whole. A null date throws.
		String[] date=bean.getDate().split(" ");
		viewHolder.tv_date.setText(date[0]);
		viewHolder.tv_matchName.setText(bean.getMatchName());
		viewHolder.tv_host.setText(bean.getTeam_host());
		viewHolder.tv_score.setText(bean.getScore());
		viewHolder.tv_away.setText(bean.getTeam_away());
		viewHolder.tv_result.setText(bean.getResult());
		AppApplication.getApp().getImageLoaderFast().DisplayImage(bean.getHost_team_image(), viewHolder.iv_host_icon, false);
		AppApplication.getApp().getImageLoaderFast().DisplayImage(bean.getAway_team_image(), viewHolder.iv_away_icon, false);
         // "胜" (win) and "平" (draw) each get their own badge; every other value, including null,
         // gets the third. A background is set on every bind, so a recycled row never keeps the
         // previous one.
         if ("胜".equals(bean.getResult())) {
			viewHolder.tv_result.setBackgroundResource(R.drawable.hong_yuan);
		}else if ("平".equals(bean.getResult())) {
			viewHolder.tv_result.setBackgroundResource(R.drawable.hui_yuan);
		}else {
			viewHolder.tv_result.setBackgroundResource(R.drawable.lan_yuan);
		}

		// Set again on each bind because the row may be recycled.
		convertView.setBackgroundColor(Color.WHITE);

		return convertView;
	}

	/**
	 * Cached child views for one row, stored as the row view's tag.
	 */
	class ViewHolder {

		TextView tv_date;
		TextView tv_matchName;
		TextView tv_host;
		TextView tv_score;
		TextView tv_away;
		TextView tv_result;  //比赛结果
		ImageView iv_host_icon;  //队伍图标
		ImageView iv_away_icon;  //队伍图标
	}
}
