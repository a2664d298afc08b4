/*
 * Lists saved search history from a list of SearchBean, using the show type to choose the row
 * form. Type 0 is a title, 1 and 2 are history entries, and 4 is a clear-all control. Tapping an
 * entry re-records it through the application's DB manager and opens the season or team detail
 * activity. Tapping clear wipes the stored history and the adapter's list. The context must be an
 * Activity, because each entry click casts it for the slide transition.
 */
package com.belvedor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.activity.analyse.SeasonMatch_Forecast_Activity;
import com.belvedor.activity.analyse.TeamMatch_Forecast_Activity;
import com.belvedor.app_base.AppApplication;
import com.belvedor.databases.SearchBean;

import java.util.List;

public class SearchRecordAdapter extends BaseAdapter {

	private List<SearchBean> list;
	private Context context;

	public SearchRecordAdapter(Context context, List<SearchBean> list) {
		this.list = list;
		this.context = context;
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

		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_record_listview_item, null);
			holderView.tv_groupTitle = (TextView) convertView
					.findViewById(R.id.tv_groupTitle);
			holderView.tv_itemName = (TextView) convertView
					.findViewById(R.id.tv_itemName);
			holderView.tv_clear = (TextView) convertView
					.findViewById(R.id.tv_clear);
			holderView.im_pic = (ImageView) convertView
					.findViewById(R.id.im_pic);
			holderView.ll_searchResult = (LinearLayout) convertView
					.findViewById(R.id.ll_searchResult);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		final SearchBean bean = list.get(position);

		int ShowType = bean.getSearch_ShowType();
		// Every handled case sets the visibility of the title, entry and clear views, since a
		// recycled row may have held another type. Show type 3, or any other unhandled value,
		// matches no case and leaves the row as it was inflated or last bound.
		switch (ShowType) {
		case 0:// 标题
			// Title rows only change visibility; this adapter never sets the title text, so it
			// comes from the layout.
			holderView.tv_groupTitle.setVisibility(View.VISIBLE);
			holderView.ll_searchResult.setVisibility(View.GONE);
			holderView.tv_clear.setVisibility(View.GONE);
			break;
		case 1:// 联赛
			holderView.tv_groupTitle.setVisibility(View.GONE);
			holderView.ll_searchResult.setVisibility(View.VISIBLE);
			holderView.tv_clear.setVisibility(View.GONE);

			AppApplication.getApp().getImageLoaderFast()
					.DisplayImage(bean.getSearch_img(), holderView.im_pic, false);
			holderView.tv_itemName.setText(bean.getSearch_showName());

			// The listener is replaced on every bind, so a recycled row opens the bean it now
			// shows.
			holderView.ll_searchResult.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					/** 存入本地搜索记录 */
					if (AppApplication
							.getApp()
							.getDBManager()
							.isExistSearchId(bean.getSearch_id(),
									bean.getSearch_ShowType() + "")) {
						AppApplication.getApp().getDBManager()
								.deleteSearchDate(bean);
					}
					// When the id and the stringified show type are already stored, that record is
					// deleted before addSearchDate, so each tap deletes and re-adds it.
					AppApplication.getApp().getDBManager().addSearchDate(bean);

					// Type 1 entries go to the season screen with season_id and season_name. Type
					// 2 below goes to the team screen with team_id and team_name.
					Intent it = new Intent(context,SeasonMatch_Forecast_Activity.class);
					it.putExtra("season_id", bean.getSearch_id());
					it.putExtra("season_name", bean.getSearch_showName());
					context.startActivity(it);
					((Activity) context).overridePendingTransition( R.anim.slide_in_right,R.anim.slide_out_left);
				}
			});

			break;
		case 2:// 球队
			holderView.tv_groupTitle.setVisibility(View.GONE);
			holderView.ll_searchResult.setVisibility(View.VISIBLE);
			holderView.tv_clear.setVisibility(View.GONE);

			AppApplication.getApp().getImageLoaderFast()
					.DisplayImage(bean.getSearch_img(), holderView.im_pic, false);
			holderView.tv_itemName.setText(bean.getSearch_showName());

			holderView.ll_searchResult.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					/** 存入本地搜索记录 */
					if (AppApplication
							.getApp()
							.getDBManager()
							.isExistSearchId(bean.getSearch_id(),
									bean.getSearch_ShowType() + "")) {
						AppApplication.getApp().getDBManager()
								.deleteSearchDate(bean);
					}
					AppApplication.getApp().getDBManager().addSearchDate(bean);

					Intent it = new Intent(context,TeamMatch_Forecast_Activity.class);
					it.putExtra("team_id", bean.getSearch_id());
					it.putExtra("team_name", bean.getSearch_showName());
					context.startActivity(it);
					((Activity) context).overridePendingTransition( R.anim.slide_in_right,R.anim.slide_out_left);
				}
			});

			break;
		case 4:
			holderView.tv_groupTitle.setVisibility(View.GONE);
			holderView.ll_searchResult.setVisibility(View.GONE);
			holderView.tv_clear.setVisibility(View.VISIBLE);

			holderView.tv_clear.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Clearing runs in three steps: wipe the database records, empty the list in
					// place, then notify so getCount drops to 0. The list is the one passed to the
					// constructor, so the caller's reference is emptied too.
					AppApplication.getApp().getDBManager().clearSearchDate();
					list.clear();
					notifyDataSetChanged();
				}
			});
			break;
		}

		return convertView;
	}

	class HolderView {
		private TextView tv_groupTitle;
		private TextView tv_itemName;
		private TextView tv_clear;
		private ImageView im_pic;
		private LinearLayout ll_searchResult;
	}

}
