/*
 * Renders mixed search results from one list of SearchBean, where each bean's show type sets the
 * row's role. Type 0 is a group title, 1 a result opening SeasonMatch_Forecast_Activity, 2 a
 * result opening TeamMatch_Forecast_Activity, and 3 a "see more" entry opening SearchAllActivity
 * with the current search words. All types share one layout, and each bind shows the matching
 * block and hides the others. Tapping a result first records it in the local search history
 * through the application's DB manager. The context must be an Activity, because each click casts
 * it to run the slide transition.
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
import com.belvedor.activity.analyse.SearchAllActivity;
import com.belvedor.activity.analyse.SeasonMatch_Forecast_Activity;
import com.belvedor.activity.analyse.TeamMatch_Forecast_Activity;
import com.belvedor.app_base.AppApplication;
import com.belvedor.databases.SearchBean;

import java.util.List;

public class SearchAdapter extends BaseAdapter {

	private List<SearchBean> list;
	private Context context;
	/**
	 * Passed unchanged to SearchAllActivity by the "see more" row. It stays null until
	 * setSearchWords is called.
	 */
	private String searchWords;

	public SearchAdapter(Context context, List<SearchBean> list) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Does not refresh the list; it only changes what later "see more" taps send.
	 */
	public void setSearchWords(String searchWords){
		this.searchWords = searchWords;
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
					R.layout.search_listview_item, null);
			holderView.tv_groupTitle = (TextView) convertView
					.findViewById(R.id.tv_groupTitle);
			holderView.tv_itemName = (TextView) convertView
					.findViewById(R.id.tv_itemName);
			holderView.tv_more = (TextView) convertView
					.findViewById(R.id.tv_more);
			holderView.im_pic = (ImageView) convertView
					.findViewById(R.id.im_pic);
			holderView.ll_more = (LinearLayout) convertView
					.findViewById(R.id.ll_more);
			holderView.ll_searchResult = (LinearLayout) convertView
					.findViewById(R.id.ll_searchResult);
			holderView.ll_divide = (LinearLayout) convertView
					.findViewById(R.id.ll_divide);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		final SearchBean bean = list.get(position);

		int ShowType = bean.getSearch_ShowType();
		
		// Each case sets the visibility of the title, result, more and divider blocks, because a
		// recycled row may have been bound to a different type. A show type outside 0 to 3 matches
		// no case and leaves the row as it was inflated or last bound.
		switch (ShowType) {
		case 0:// 标题
			holderView.tv_groupTitle.setVisibility(View.VISIBLE);
			holderView.ll_more.setVisibility(View.GONE);
			holderView.ll_searchResult.setVisibility(View.GONE);
			// The divider appears only above a title whose text equals "联赛", and only when it is
			// not the first row, so the list never starts with a divider.
			if (bean.getSearch_showName().equals("联赛") && position != 0) {
				holderView.ll_divide.setVisibility(View.VISIBLE);
			}else{
				holderView.ll_divide.setVisibility(View.GONE);
			}
			holderView.tv_groupTitle.setText(bean.getSearch_showName());
			break;

		case 1:// item
			holderView.tv_groupTitle.setVisibility(View.GONE);
			holderView.ll_more.setVisibility(View.GONE);
			holderView.ll_searchResult.setVisibility(View.VISIBLE);
			holderView.ll_divide.setVisibility(View.GONE);

			AppApplication.getApp().getImageLoaderFast()
					.DisplayImage(bean.getSearch_img(), holderView.im_pic, false);
			holderView.tv_itemName.setText(bean.getSearch_showName());

			// A new listener is set on every bind, so a recycled row captures the bean it now
			// shows rather than an earlier one.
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
					// The existence check keys on the search id plus the show type turned into a
					// string. A match is deleted before addSearchDate runs, so each tap deletes
					// and then re-adds the record.
					AppApplication.getApp().getDBManager().addSearchDate(bean);

					Intent it = new Intent(context,SeasonMatch_Forecast_Activity.class);
					// Type 2 below runs the same steps but opens TeamMatch_Forecast_Activity with
					// team_id and team_name.
					it.putExtra("season_id", bean.getSearch_id());
					it.putExtra("season_name", bean.getSearch_showName());
					context.startActivity(it);
					((Activity) context).overridePendingTransition( R.anim.slide_in_right,R.anim.slide_out_left);
				}
			});
			break;
			
		case 2:// item
			holderView.tv_groupTitle.setVisibility(View.GONE);
			holderView.ll_more.setVisibility(View.GONE);
			holderView.ll_searchResult.setVisibility(View.VISIBLE);
			holderView.ll_divide.setVisibility(View.GONE);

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

		case 3:// 查看更多赛事
			holderView.tv_groupTitle.setVisibility(View.GONE);
			holderView.ll_searchResult.setVisibility(View.GONE);
			holderView.ll_more.setVisibility(View.VISIBLE);			
			holderView.ll_divide.setVisibility(View.GONE);
			holderView.tv_more.setText(bean.getSearch_showName());

			holderView.ll_more.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					//查看相关更多 赛事/球队
					Intent it = new Intent(context,SearchAllActivity.class);
					it.putExtra("searchWords", searchWords);
					// The search type sent is 2 only when the row text is exactly "查看更多相关球队", and
					// 1 for any other text.
					if(bean.getSearch_showName().equals("查看更多相关球队")){
						it.putExtra("searchType", 2);
					}else{
						it.putExtra("searchType", 1);
					}
					context.startActivity(it);
					((Activity) context).overridePendingTransition( R.anim.slide_in_right,R.anim.slide_out_left);
				}
			});
			break;
		}

		return convertView;
	}

	class HolderView {
		private TextView tv_groupTitle;
		private TextView tv_itemName;
		private TextView tv_more;
		private ImageView im_pic;
		private LinearLayout ll_more;
		private LinearLayout ll_searchResult;
		private LinearLayout ll_divide;
	}

}
