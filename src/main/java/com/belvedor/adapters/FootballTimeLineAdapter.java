/*
 * Adapter for a vertical timeline of match events. Each row has a host column, a centre column
 * holding an event icon between two connector lines, and an away column. On every bind the three
 * columns are emptied and rebuilt, since recycled rows still hold earlier children. The event type
 * picks the icon and, for substitutions, two-line coloured text. The home flag decides which side
 * gets the text and minute. The row's position decides which connector half is transparent, so the
 * line stops at the first and last events.
 */
package com.belvedor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.beans.FootballEventBean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.views.caiqr_view.CircleImageView;

import java.util.List;

/**
 * 足球赛事时间线适配器
 * 
 */
public class FootballTimeLineAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<FootballEventBean> list;
	private Context context;

	public FootballTimeLineAdapter(Context ctx,
			List<FootballEventBean> list) {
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

		if (this.getCount() == 0) {
			return null;
		}

		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.football_time_line_item, null);

			viewHolder.hostLayout = (LinearLayout) convertView
					.findViewById(R.id.hostLayout);
			viewHolder.shijianLayout = (LinearLayout) convertView
					.findViewById(R.id.shijianLayout);
			viewHolder.awayLayout = (LinearLayout) convertView
					.findViewById(R.id.awayLayout);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 绑定数据
		FootballEventBean bean = list.get(i);

		// Recycled rows keep their old children, so all three columns must be emptied before
		// anything is added.
		viewHolder.hostLayout.removeAllViews();
		viewHolder.awayLayout.removeAllViews();
		viewHolder.shijianLayout.removeAllViews();

		// 文字
		TextView tvContent = new TextView(context);
		// Weight 1 lets the text take the width left beside the minute label.
		tvContent.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		// 内容
		String content = bean.getContent();
		
		// A substitution shows player_in on the first line and player_out on the second; a null
		// name shows as "null".
		if("player-change".equals(bean.getEvent_type())){
			// 换人：上场球员与下场球员分两行显示
			String content2 = bean.getPlayer_in()+"\n"+bean.getPlayer_out();
			
			SpannableStringBuilder style = new SpannableStringBuilder(
					content2);
			
			// The colour spans split at the first newline: text666 up to it and text999 after it.
			style.setSpan(new ForegroundColorSpan(context.getResources()
					.getColor(R.color.text666)), 0,
					content2.indexOf("\n"),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(context.getResources()
					.getColor(R.color.text999)),
					content2.indexOf("\n") + 1, content2.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			tvContent.setText(style);
		}else{
			tvContent.setTextColor(context.getResources().getColor(
					R.color.text666));
			tvContent.setText(content);
		}

		tvContent.setGravity(Gravity.CENTER);
		tvContent.setTextSize(12.0f);

		// 时间
		TextView tvTime = new TextView(context);
		tvTime.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The time is parsed as a float and truncated: "45.7" shows as "  45'  ". A null or
		// non-numeric time throws.
		tvTime.setText("  " + (int) Float.parseFloat(bean.getTime()) + "'  ");
		tvTime.setTextColor(context.getResources().getColor(R.color.text666));
		tvTime.setGravity(Gravity.CENTER);
		tvTime.setTextSize(12.0f);

		// 布局
		if (bean.isHomeFlag()) {
			// Home text is right-aligned with the minute after it, and away text has the minute
			// first. Either way the minute sits next to the centre column.
			tvContent.setGravity(Gravity.RIGHT);
			viewHolder.hostLayout.addView(tvContent);
			viewHolder.hostLayout.addView(tvTime);
		} else {
			tvContent.setGravity(Gravity.LEFT);
			viewHolder.awayLayout.addView(tvTime);
			viewHolder.awayLayout.addView(tvContent);
		}

		// 上线
		int line_width = AppTools.dip2px(0.5f);
		// 图标
		int icon_widht = AppTools.dip2px(30.0f);
		int icon_height = AppTools.dip2px(30.0f);

		int icon = getTimeIcon(bean.getEvent_type());

		// The first row hides its upper connector, so the line starts at the first icon. A
		// one-item list takes this branch and still draws the lower connector.
		if (i == 0) { // 第一个
			ImageView upLine = new ImageView(context);
			// Connectors are 0.5dp wide with weight 1, so they split the height left after the
			// 30dp icon equally and keep it centred.
			upLine.setLayoutParams(new LinearLayout.LayoutParams(line_width,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			upLine.setBackgroundResource(R.color.transparent);
			viewHolder.shijianLayout.addView(upLine);

			CircleImageView shijianIcon = new CircleImageView(context);

			shijianIcon.setLayoutParams(new LinearLayout.LayoutParams(
					icon_widht, icon_height));
			shijianIcon.setImageResource(icon);
			shijianIcon.setBorderColor(context.getResources()
					.getColor(R.color.dc));
			shijianIcon.setBorderWidth(AppTools.dip2px(0.5f));
			viewHolder.shijianLayout.addView(shijianIcon);

			ImageView downLine = new ImageView(context);
			downLine.setLayoutParams(new LinearLayout.LayoutParams(line_width,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			downLine.setBackgroundResource(R.color.de);
			viewHolder.shijianLayout.addView(downLine);

		} else if (i == list.size() - 1) { // 最后一个
			ImageView upLine = new ImageView(context);
			upLine.setLayoutParams(new LinearLayout.LayoutParams(line_width,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			upLine.setBackgroundResource(R.color.de);
			viewHolder.shijianLayout.addView(upLine);

			CircleImageView shijianIcon = new CircleImageView(context);

			shijianIcon.setLayoutParams(new LinearLayout.LayoutParams(
					icon_widht, icon_height));
			shijianIcon.setImageResource(icon);
			shijianIcon.setBorderColor(context.getResources()
					.getColor(R.color.dc));
			shijianIcon.setBorderWidth(AppTools.dip2px(0.5f));
			viewHolder.shijianLayout.addView(shijianIcon);

			ImageView downLine = new ImageView(context);
			downLine.setLayoutParams(new LinearLayout.LayoutParams(line_width,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			downLine.setBackgroundResource(R.color.transparent);
			viewHolder.shijianLayout.addView(downLine);
		} else {
			// Middle rows draw both connectors, joining the icons of neighbouring rows.
			ImageView upLine = new ImageView(context);
			upLine.setLayoutParams(new LinearLayout.LayoutParams(line_width,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			upLine.setBackgroundResource(R.color.de);
			viewHolder.shijianLayout.addView(upLine);

			CircleImageView shijianIcon = new CircleImageView(context);
			shijianIcon.setLayoutParams(new LinearLayout.LayoutParams(
					icon_widht, icon_height));
			shijianIcon.setImageResource(icon);
			shijianIcon.setBorderColor(context.getResources()
					.getColor(R.color.dc));
			shijianIcon.setBorderWidth(AppTools.dip2px(0.5f));
			viewHolder.shijianLayout.addView(shijianIcon);

			ImageView downLine = new ImageView(context);
			downLine.setLayoutParams(new LinearLayout.LayoutParams(line_width,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			downLine.setBackgroundResource(R.color.de);
			viewHolder.shijianLayout.addView(downLine);
		}

		convertView.setBackgroundColor(Color.WHITE);

		return convertView;
	}

	/**
	 * Maps an event type to its icon; null or unknown types get the transparent drawable, showing
	 * no icon image.
	 */
	private int getTimeIcon(String event_type) {
		int icon;
		if ("red-card".equals(event_type)) {
			icon = R.drawable.red_card;
		} else if ("yellow-card".equals(event_type)) {
			icon = R.drawable.yellow_card;
		}
		else if ("yellow-card2".equals(event_type)) {
			icon = R.drawable.yellow_card2;
		}
		else if ("player-change".equals(event_type)) {
			icon = R.drawable.player_change;
		} else if ("goal".equals(event_type)) {
			icon = R.drawable.goal;
		} else if ("goal-kick".equals(event_type)) {
			icon = R.drawable.goal_kick;
		} else if ("goal-own".equals(event_type)) {
			icon = R.drawable.goal_own;
		} else {
			icon = R.drawable.transparent;
		}
		return icon;
	}

	/**
	 * Cached column layouts for one row, stored as the row view's tag.
	 */
	class ViewHolder {

		LinearLayout hostLayout;
		LinearLayout shijianLayout;
		LinearLayout awayLayout;

	}
}
