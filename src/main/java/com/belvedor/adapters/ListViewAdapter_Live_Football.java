/*
 * Binds a list of match result beans to recycled rows of a football live-score list. getView
 * inflates a row only when no view is handed back for reuse, caches its child views in a
 * ViewHolder kept as the view's tag, then fills those views from the bean at that position on
 * every call. Team icons load asynchronously through the application's image loader. The follow
 * button reads and writes follow state through the application's database manager and mirrors it
 * in the bean. Tapping the row stores the bean on the application object and opens the detail
 * activity.
 */
package com.belvedor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.activity.live.JC_Football_Live_Detail_Activity;
import com.belvedor.app_base.AppApplication;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.databases.Save_Match_Bean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class ListViewAdapter_Live_Football extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context ctx;
	/**
	 * Held by reference, not copied, so clearList empties the very list the caller passed in.
	 */
	private ArrayList<JC_Result_Bean> list;

	public ListViewAdapter_Live_Football(Context ctx,
			ArrayList<JC_Result_Bean> list) {
		super();
		this.ctx = ctx;
		this.list = list;
		mInflater = LayoutInflater.from(ctx);
	}
	
	/**
	 * Only swaps the reference and redraws; a null list would make getCount throw on the next
	 * layout pass.
	 */
	public void refresh(ArrayList<JC_Result_Bean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Notifies even when the list was already empty, so the view always redraws.
	 */
	public void clearList() {
		if (list.size() > 0) {
			list.clear();
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public JC_Result_Bean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever refresh reorders or replaces the data.
		return position;
	}

	@Override
	public View getView(int position, View conv, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (getCount() == 0) {
			return null;
		}
		if (conv == null) {
			viewHolder = new ViewHolder();
			conv = mInflater.inflate(R.layout.listview_adapter_item, null);
			viewHolder.ll_pinned_bottom = (RelativeLayout) conv
					.findViewById(R.id.ll_pinned_bottom);
			viewHolder.tv_league = (TextView) conv.findViewById(R.id.tv_league);
			viewHolder.tv_match_time = (TextView) conv
					.findViewById(R.id.tv_match_time);
			viewHolder.tv_host_name = (TextView) conv
					.findViewById(R.id.tv_host_name);
			viewHolder.tv_away_name = (TextView) conv
					.findViewById(R.id.tv_away_name);
			viewHolder.tv_match_status_time = (TextView) conv
					.findViewById(R.id.tv_match_status_time);
			viewHolder.tv_shan = (TextView) conv.findViewById(R.id.tv_shan);
			viewHolder.tv_host_score = (TextView) conv
					.findViewById(R.id.tv_host_score);
			viewHolder.tv_away_score = (TextView) conv
					.findViewById(R.id.tv_away_score);
			viewHolder.tv_match_status_desc = (TextView) conv
					.findViewById(R.id.tv_match_status_desc);
			viewHolder.iv_host_icon = (ImageView) conv
					.findViewById(R.id.iv_host_icon);
			viewHolder.iv_away_icon = (ImageView) conv
					.findViewById(R.id.iv_away_icon);
			viewHolder.ib_isAttent = (ImageButton) conv
					.findViewById(R.id.ib_isAttent);
			viewHolder.tv_extra_info = (TextView) conv
					.findViewById(R.id.tv_extra_info);
			viewHolder.ll_donghua = (LinearLayout) conv
					.findViewById(R.id.ll_donghua);
			viewHolder.iv_donghua = (ImageView) conv
					.findViewById(R.id.iv_donghua);
			viewHolder.tv_donghua = (TextView) conv
					.findViewById(R.id.tv_donghua);
			// The holder rides on the view's tag so a recycled view reaches its children without
			// new findViewById lookups.
			conv.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) conv.getTag();
		}

		final JC_Result_Bean bean = list.get(position);
		// The ImageView's tag holds the URL last requested for it. A recycled row showing the same
		// team skips the reload, while a row reused for another match has a different tag and
		// loads again. The listener keeps the loaded bitmap on this bean.
		if (!bean.getHost_team_image().equals(
				viewHolder.iv_host_icon.getTag())) {
			AppApplication
					.getApp()
					.getImageLoader()
					.displayImage(bean.getHost_team_image(),
							viewHolder.iv_host_icon,
							AppApplication.getApp().getOptions(),
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,
											loadedImage);
									bean.setBitmap_host(loadedImage);
								}

							});
			// The tag is set right after the load starts, not on completion, so a rebind during
			// loading does not request the same URL twice.
			viewHolder.iv_host_icon.setTag(bean.getHost_team_image());
		}

		if (!bean.getAway_team_image().equals(
				viewHolder.iv_away_icon.getTag())) {
			AppApplication
					.getApp()
					.getImageLoader()
					.displayImage(bean.getAway_team_image(),
							viewHolder.iv_away_icon,
							AppApplication.getApp().getOptions(),
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,
											loadedImage);
									bean.setBitmap_away(loadedImage);
								}

							});
			viewHolder.iv_away_icon.setTag(bean.getAway_team_image());
		}

		// The two prefixes are joined with no separator.
		viewHolder.tv_league.setText(bean.getSeason_pre()
				+ bean.getGroup_pre());
		viewHolder.tv_match_time.setText(DateTools.getFormatTime(bean
				.getMatch_time()));
		viewHolder.tv_host_name.setText(bean.getHost_name());
		viewHolder.tv_away_name.setText(bean.getAway_name());
		viewHolder.tv_match_status_desc.setText(bean.getMatch_status_desc());
		viewHolder.tv_extra_info.setText(bean.getExtra_info());
		viewHolder.tv_match_status_time.setText(bean.getLive_desc());
		// The blinking marker shows only for status 1 or 3 with a non-empty live description.
		// Status 2, or status 1 with an empty description, hides it.
		if ((1 == bean.getMatch_status() && !"".equals(bean.getLive_desc()))
				|| (3 == bean.getMatch_status() && !"".equals(bean
						.getLive_desc()))) {
			viewHolder.tv_shan.setVisibility(View.VISIBLE);
			viewHolder.tv_shan.startAnimation(AppTools.getAlphaAnimation());
		} else {
			viewHolder.tv_shan.setVisibility(View.GONE);
			// A recycled row may still carry the running animation from an earlier match, so it is
			// cleared here.
			viewHolder.tv_shan.clearAnimation();
		}
		// Scores show only for statuses 1 to 4; status 0 or any other value blanks both fields so
		// old scores from a reused row do not remain.
		if (1 == bean.getMatch_status() || 2 == bean.getMatch_status()
				|| 3 == bean.getMatch_status() || 4 == bean.getMatch_status()) {
			viewHolder.tv_host_score.setText(bean.getHost_score());
			viewHolder.tv_away_score.setText(bean.getAway_score());
		} else {
			viewHolder.tv_host_score.setText("");
			viewHolder.tv_away_score.setText("");
		}

		// From status 4 upward the follow button is hidden and the scores take the matchGoneRed
		// colour; lower statuses restore the button and the normal colour.
		if (bean.getMatch_status() >= 4) {
			viewHolder.ib_isAttent.setVisibility(View.GONE);
			viewHolder.tv_host_score.setTextColor(ctx.getResources().getColor(
					R.color.matchGoneRed));
			viewHolder.tv_away_score.setTextColor(ctx.getResources().getColor(
					R.color.matchGoneRed));
		} else {
			viewHolder.ib_isAttent.setVisibility(View.VISIBLE);
			viewHolder.tv_host_score.setTextColor(ctx.getResources().getColor(
					R.color.text333));
			viewHolder.tv_away_score.setTextColor(ctx.getResources().getColor(
					R.color.text333));
		}

		// A link field containing "http" shows the animation area. Status 0 gets the blue icon
		// with the first label, 4 the grey icon with the second, 1 to 3 the red icon with the
		// first, and any other value grey with the second. INVISIBLE keeps the area's space in the
		// layout.
		if (bean.getOkooo_live().contains("http")) {
			viewHolder.ll_donghua.setVisibility(View.VISIBLE);
			if (bean.getMatch_status() == 0) { // 赛前
				viewHolder.iv_donghua
						.setBackgroundResource(R.drawable.live_dong_blue);
				viewHolder.tv_donghua.setText("动画直播");
			} else if (bean.getMatch_status() == 4) { // 完场
				viewHolder.iv_donghua
						.setBackgroundResource(R.drawable.live_dong_grey);
				viewHolder.tv_donghua.setText("动画回放");
			} else if (1 == bean.getMatch_status()
					|| 2 == bean.getMatch_status()
					|| 3 == bean.getMatch_status()) {
				viewHolder.iv_donghua
						.setBackgroundResource(R.drawable.live_dong_red);
				viewHolder.tv_donghua.setText("动画直播");
			} else {
				viewHolder.iv_donghua
						.setBackgroundResource(R.drawable.live_dong_grey);
				viewHolder.tv_donghua.setText("动画回放");
			}
		} else {
			viewHolder.ll_donghua.setVisibility(View.INVISIBLE);
		}

		// Follow state is read from the database on each bind and overwrites the bean's flag, so
		// the database stays the source of truth.
		if (AppApplication.getApp().getDBManager()
				.isAttentionMatchId(bean.getMatch_id())) {
			bean.setAttent(true);
			viewHolder.ib_isAttent.setBackgroundResource(R.drawable.attent_yes);
		} else {
			bean.setAttent(false);
			viewHolder.ib_isAttent.setBackgroundResource(R.drawable.attent_no);
		}

		// A new listener is set on every bind, replacing the one from the row's earlier use, so
		// the captured bean always matches the row shown.
		viewHolder.ib_isAttent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!bean.isAttent()) {
					// The icon changes at once, but the bean's flag flips only when the database
					// call returns true.
					v.setBackgroundResource(R.drawable.attent_yes);
					Save_Match_Bean saveMatch_bean = new Save_Match_Bean(
							bean.getMatch_id());
					if (AppApplication.getApp().getDBManager()
							.addAttentionFootballMatch(saveMatch_bean)) {
						AppTools.ToastShow(ctx.getResources().getString(
								R.string.attention_successful));
						bean.setAttent(true);
					}
				} else {
					v.setBackgroundResource(R.drawable.attent_no);
					Save_Match_Bean saveMatch_bean = new Save_Match_Bean(
							bean.getMatch_id());
					if (AppApplication.getApp().getDBManager()
							.deleteAttentionFootballMatch(saveMatch_bean)) {
						AppTools.ToastShow(ctx.getResources().getString(
								R.string.cancel_attention_successful));
						bean.setAttent(false);
					}
				}
			}
		});

		// The whole row opens the match's detail screen.
		viewHolder.ll_pinned_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx,
						JC_Football_Live_Detail_Activity.class);
				// The bean is passed through the application object instead of intent extras, so
				// it must be set before startActivity.
				AppApplication.getApp().setIntentBean(bean);
				// The transition is applied to the parent activity, so ctx must be an Activity
				// hosted inside another activity.
				ctx.startActivity(intent);
				((Activity) ctx).getParent().overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);

			}
		});

		return conv;
	}

	/**
	 * Holds the row's child views found once when the row is inflated; getView refills them on
	 * every bind.
	 */
	class ViewHolder {
		RelativeLayout ll_pinned_bottom;
		TextView tv_league;
		TextView tv_match_time;
		TextView tv_host_name;
		TextView tv_away_name;
		TextView tv_match_status_time;
		TextView tv_shan;
		TextView tv_host_score;
		TextView tv_away_score;
		TextView tv_match_status_desc;
		TextView tv_extra_info;
		LinearLayout ll_donghua;
		ImageView iv_donghua;
		TextView tv_donghua;
		ImageView iv_host_icon;
		ImageView iv_away_icon;
		ImageButton ib_isAttent;
	}

}
