/*
 * Shows news items as list rows: a bracketed title followed by the abstract, a creation time, the
 * first picture if there is one, and a like icon with its count. Tapping the like area either
 * opens the login screen or flips the bean's favorited state, sends a request and calls
 * notifyDataSetChanged, so getView redraws the row from the changed bean. Tapping the picture
 * opens an image detail activity with the picture's URL, screen position and size. Rows are
 * recycled through a ViewHolder stored in the view tag.
 */
package com.belvedor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.activity.news.News_ImageDetail_Activity;
import com.belvedor.activity.main.Login_Activity;
import com.belvedor.app_base.AppApplication;
import com.belvedor.beans.NewsItemBean;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.tools.httptools.HttpCallbackListener;
import com.belvedor.tools.httptools.SendServerRequestUtil;
import com.belvedor.tools.imageLoaderTools.Options;

import java.util.List;

import org.json.JSONObject;

public class InformationAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<NewsItemBean> list;

	Context context;

	public InformationAdapter(Context ctx, List<NewsItemBean> list) {
		mInflater = LayoutInflater.from(ctx);
		this.list = list;
		context = ctx;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns null for a null or empty list; otherwise list.get(i), which throws for an index
	 * outside the list.
	 */
	@Override
	public NewsItemBean getItem(int i) {

		if (list == null || list.size() == 0)
			return null;
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {

		if (getCount() == 0)
			return null;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.informatino_list_item_type1, null);

			holder.tv_newsText = (TextView) convertView
					.findViewById(R.id.tv_newsText);
			holder.im_news = (ImageView) convertView.findViewById(R.id.im_news);
			holder.ll_zanLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_zanLayout);
			holder.im_zan = (ImageView) convertView.findViewById(R.id.im_zan);
			holder.tv_zanCount = (TextView) convertView
					.findViewById(R.id.tv_zanCount);
			holder.tv_createTime = (TextView) convertView
					.findViewById(R.id.tv_creatTime);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		final NewsItemBean bean = list.get(i);

		// A title "A" with abstract "B" yields "【A】B".
		String newsText = "【" + bean.getNews_Title() + "】"
				+ bean.getNews_Abstract();
		holder.tv_newsText.setText(newsText);
		holder.tv_createTime.setText(DateTools.getInformationTime(bean
				.getCreate_time()));

		if (bean.getPic_List() != null && bean.getPic_List().size() > 0) {
			holder.im_news.setVisibility(View.VISIBLE);
			String picUrl = bean.getPic_List().get(0);
			// The image view's tag holds the URL last requested for it, so a recycled row already
			// showing this picture skips the loader; a different URL starts a load and replaces
			// the tag.
			if (picUrl.equals(holder.im_news.getTag()))
				;
			else {
				AppApplication
						.getApp()
						.getImageLoader()
						.displayImage(picUrl, holder.im_news,
								Options.getListOptionsBanner(R.drawable.information_default));
				holder.im_news.setTag(picUrl);
			}
		} else
			holder.im_news.setVisibility(View.GONE);

		// Boolean.TRUE.equals treats a null favorited value the same as false, so such items show
		// the unfavorited drawable.
		if (Boolean.TRUE.equals(bean.getFavorited()))
			holder.im_zan.setBackgroundResource(R.drawable.zan);
		else
			holder.im_zan.setBackgroundResource(R.drawable.weizan);
		holder.tv_zanCount.setText(bean.getFavoritedConut() + "");
		// holder is assigned more than once above and so cannot be captured by the anonymous
		// listener; this final copy can.
		final ViewHolder holder1 = holder;

		holder.ll_zanLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Not logged in: the login screen opens and the slide transition is applied
				// through the parent activity, so this path needs the context to be an Activity
				// that has a parent.
				if (!AppApplication.getApp().isLoginStatus()) {
					Intent intent = new Intent(context, Login_Activity.class);
					context.startActivity(intent);
					((Activity) context).getParent().overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				} else {
					// Grows the icon from 1.0 to 1.2 times its size around its centre, pivots at
					// 0.5 of its own width and height, over 500 ms.
					final Animation myAnimation_Scale = new ScaleAnimation(
							1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF,
							0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					myAnimation_Scale.setDuration(500);
					holder1.im_zan.startAnimation(myAnimation_Scale);
					// The bean is flipped and its count adjusted before the request is sent. The
					// callbacks are empty, so the server's answer never changes the bean. Request
					// 21 is sent when the item was favorited, 20 when it was not (or has no
					// "favorited").
					if (Boolean.TRUE.equals(bean.getFavorited())) {
						bean.setFavorited(false);
						bean.setFavoritedConut(bean.getFavoritedConut() - 1);
						SendServerRequestUtil.sendHttpRequest(21,
								new HttpCallbackListener() {

									@Override
									public void onFinish(JSONObject response) {

									}

									@Override
									public void onError(String desc) {

									}
								}, bean.getNews_Id() + "", AppApplication
										.getApp().getUserSource(), AppApplication
										.getApp().getOauth_token(),
								AppApplication.getApp().getOauth_token_secret());
					} else {
						bean.setFavorited(true);
						bean.setFavoritedConut(bean.getFavoritedConut() + 1);
						
						SendServerRequestUtil.sendHttpRequest(20,
								new HttpCallbackListener() {

									@Override
									public void onFinish(JSONObject response) {

									}

									@Override
									public void onError(String desc) {

									}
								}, bean.getNews_Id() + "", AppApplication
										.getApp().getUserSource(), AppApplication
										.getApp().getOauth_token(),
								AppApplication.getApp().getOauth_token_secret());
					}

					// The list then calls getView again, which reads the flipped flag and adjusted
					// count from the bean to redraw the icon and number.
					notifyDataSetChanged();
				}

			}
		});

		holder.im_news.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						News_ImageDetail_Activity.class);
				// Reads the first URL of getPic_List, the same one shown in the row; the picture
				// is visible only when that list has at least one entry.
				Log.d("InformationAdapter", bean.getPic_List().get(0));
				intent.putExtra("ImageUrl", bean.getPic_List().get(0));// 传递地址
				// getLocationOnScreen fills index 0 with the view's x and index 1 with its y in
				// screen pixels.
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", v.getWidth());
				intent.putExtra("height", v.getHeight());
				// Unlike the login path, the transition here is applied on the context activity
				// itself, not its parent.
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);

			}
		});
		return convertView;
	}

	/**
	 * Holds the child views found at inflation so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView tv_newsText, tv_zanCount, tv_createTime;
		ImageView im_news, im_zan;
		LinearLayout ll_zanLayout;
	}

}
