/*
 * Binds a list of ProgramMatchBean entries into list rows, using one of two layouts chosen once by
 * isSingle. getView inflates a row only when no recycled view is passed, and caches the child
 * views in a ViewHolder kept as the view's tag. On every bind it fills match id, name and bet
 * content, colours the bet content by the win flag, and in single mode also fills two extra
 * columns. Only the first row shows the title block.
 */
package com.belvedor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.beans.ProgramMatchBean;

import java.util.List;

public class ProgramDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ProgramMatchBean> list;
	/**
	 * This is fixed for the adapter's life, so every recycled row comes from the same layout and
	 * its holder always matches what getView expects.
	 */
	private boolean isSingle;
	private Context context;

	public ProgramDetailAdapter(Context context, List<ProgramMatchBean> list,
			boolean isSingle) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.isSingle = isSingle;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// For an empty list getView returns null without inflating anything.
		if (getCount() != 0) {
			if (convertView == null) {
				holder = new ViewHolder();
				if (isSingle) {
					convertView = mInflater.inflate(
							R.layout.plan_detail_item, null);
					// These two views exist only in plan_detail_item. With the other layout they
					// stay null in the holder, and they are read only when isSingle is true.
					holder.tv_ZhuShu = (TextView) convertView
							.findViewById(R.id.tv_ZhuShu);
					holder.tv_ShouYi = (TextView) convertView
							.findViewById(R.id.tv_ShouYi);
				} else {
					convertView = mInflater.inflate(
							R.layout.plan_detail_item2, null);
				}

				holder.layoutTitle = (LinearLayout) convertView
						.findViewById(R.id.layoutTtile);
				holder.layoutContent = (LinearLayout) convertView
						.findViewById(R.id.layoutContent);

				holder.tv_matchId = (TextView) convertView
						.findViewById(R.id.tv_matchId);
				holder.tv_matchName = (TextView) convertView
						.findViewById(R.id.tv_matchName);
				holder.tv_betContent = (TextView) convertView
						.findViewById(R.id.tv_betContent);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ProgramMatchBean bean = list.get(position);

			// Visibility is set in both branches because a row recycled from position 0 would
			// otherwise keep its title visible.
			if (position == 0) {
				holder.layoutTitle.setVisibility(View.VISIBLE);
			} else {
				holder.layoutTitle.setVisibility(View.GONE);
			}
			holder.tv_matchId.setText(bean.getMatchId());
			holder.tv_matchName.setText(bean.getMatchName());
			holder.tv_betContent.setText(bean.getBetContent());
			// The colour is also reset in both branches, since a recycled TextView keeps the
			// colour of the row it showed before.
			if (bean.isWin()) {
				holder.tv_betContent.setTextColor(context.getResources()
						.getColor(R.color.zhongRed));
			} else {
				holder.tv_betContent.setTextColor(context.getResources()
						.getColor(R.color.text333));
			}

			if (isSingle) {
				holder.tv_ZhuShu.setText(bean.getZhuShu());
				holder.tv_ShouYi.setText(bean.getShouYi());
			}

		} else {
			return null;
		}
		return convertView;
	}

	class ViewHolder {
		private LinearLayout layoutTitle;
		private LinearLayout layoutContent;
		private TextView tv_ZhuShu;
		private TextView tv_ShouYi;
		private TextView tv_matchId;
		private TextView tv_matchName;
		private TextView tv_betContent;
	}

}
