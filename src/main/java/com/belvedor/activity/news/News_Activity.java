/*
 * Shows news tags as a scrollable row of tabs above a ViewPager, with one Information_Fragment per
 * tag. onCreate sends request 5. A successful response goes to handleTagsResponse, which rebuilds
 * the tag list, caches the whole response, and then rebuilds the tabs and pages. On a request
 * error the cached response is passed through the same handler, so earlier tags can still be
 * shown. Swiping pages highlights the matching tab through pageChangeListener.
 */
package com.belvedor.activity.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapter.FragmentListAdapter;
import com.belvedor.activity_fragment.information.Information_Fragment;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseFragmentActivity;
import com.belvedor.beans.NewsTagBean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.views.caiqr_view.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News_Activity extends BaseFragmentActivity {

	LinearLayout tagContainer, moreColumnsLayout;
	RelativeLayout columnLayout;
	private ColumnHorizontalScrollView columnScrollView;
	/**
	 * Filled by handleTagsResponse. A tag's position is also its tab view id and its page index.
	 */
	private List<NewsTagBean> tags = new ArrayList<NewsTagBean>();
	/**
	 * Kept across rebuilds so buildTabs re-highlights the last selected tab.
	 */
	private int selectedIndex = 0;
	private int screenWidth = 0, itemWidth = 0;
	/**
	 * True when there are five or fewer tags. The tabs then share the row equally, and selectTab
	 * does not scroll.
	 */
	boolean fixedTabWidth;
	ViewPager viewPager;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	public ImageView shadeLeft, shadeRight;

	@Override
	protected void onRequestSuccess(JSONObject response) {
		super.onRequestSuccess(response);
		handleTagsResponse(response);
	}

	// 请求失败时读取缓存标签
	@Override
	protected void onRequestError(String errorType) {
		super.onRequestError(errorType);
		loadCachedTags();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery_information);

		screenWidth = AppTools.getScreenWidth(this);

		initViews();

		sendRequest(5);
	}

	private void initViews() {
		((TextView) findViewById(R.id.activity_title)).setText("段子");
		columnScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		tagContainer = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		moreColumnsLayout = (LinearLayout) findViewById(R.id.ll_more_columns);
		columnLayout = (RelativeLayout) findViewById(R.id.rl_column);
		viewPager = (ViewPager) findViewById(R.id.mViewPager);
		shadeLeft = (ImageView) findViewById(R.id.shade_left);
		shadeRight = (ImageView) findViewById(R.id.shade_right);
	}

	private void refreshTabs() {
		buildTabs();
	}

	private void buildTabs() {
		tagContainer.removeAllViews();
		int count = tags.size();
		// At most five tabs span the screen. With a 1080 px screen and 8 tags, itemWidth is 216
		// and the row scrolls. buildTabs is reached only when tags is non-empty, so the divisor is
		// never zero.
		int visibleTabCount = count <= 5 ? count : 5;
		itemWidth = screenWidth / visibleTabCount;
		fixedTabWidth = count <= 5;
		columnScrollView.setParam(this, screenWidth, tagContainer, shadeLeft,
				shadeRight, moreColumnsLayout, columnLayout);

		for (int i = 0; i < count; i++) {
			TextView column = new TextView(this);

			// In fixed mode, weight 1 on every tab splits the row evenly, whatever itemWidth is.
			if (fixedTabWidth)
				column.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, AppTools
								.dip2px(25), 1));
			else
				column.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
						AppTools.dip2px(25), 1));

			column.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
			column.setBackgroundResource(R.drawable.news_tag_bg);
			column.setGravity(Gravity.CENTER);
			column.setPadding(5, 0, 5, 0);
			// The view id is the tag's position in tags.
			column.setId(i);
			column.setText(tags.get(i).getDesc());
			column.setTextColor(getResources().getColorStateList(
					R.color.select_tab));
			if (selectedIndex == i) {
				column.setSelected(true);
			}
			column.setOnClickListener(new TagClickListener(this));
			tagContainer.addView(column);
		}

		// Pages are rebuilt with the tabs, so tab count and page count always match.
		setupPager();
	}

	private void setupPager() {

		// Keeps up to three pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(3);

		// Cleared so that a second rebuild, for example from cache after fresh data, does not
		// duplicate pages.
		fragments.clear();
		Fragment frag = null;
		int count = tags.size();
		for (int i = 0; i < count; i++) {
			frag = new Information_Fragment();
			Bundle data = new Bundle();
			// The fragment receives the tag's name, while the tab shows its desc.
			data.putString("newsTag", tags.get(i).getName());
			frag.setArguments(data);

			fragments.add(frag);
		}
		viewPager.setAdapter(new FragmentListAdapter(
				getSupportFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	private void selectTab(int tab_postion) {
		selectedIndex = tab_postion;
		if (!fixedTabWidth) {
			View mTabLayout = tagContainer.getChildAt(tab_postion);
			int width = mTabLayout.getMeasuredWidth();
			int left = mTabLayout.getLeft();
			// Centres the tab on screen. Left 600, width 200 and screen 1080 give 600 + 100 - 540
			// = 160.
			int scrollPos = left + width / 2 - screenWidth / 2;
			columnScrollView.smoothScrollTo(scrollPos, 0);
		}
		// Leaves exactly the given position selected and clears every other tab.
		for (int i = 0; i < tagContainer.getChildCount(); i++) {
			TextView checkView = (TextView) tagContainer.getChildAt(i);
			checkView.setSelected(i == tab_postion);
		}
	}

	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			selectTab(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/*
	 * 缓存标签
	 */
	public void cacheTags(JSONObject s) {
		// Remove then put replaces any earlier cached response under the same key.
		AppApplication.getInstance().getCacheHelper().remove("Cache_NewsTag");

		AppApplication.getInstance().getCacheHelper().put("Cache_NewsTag", s);
	}

	/*
	 * 获取缓存的标签
	 */
	public void loadCachedTags() {

		JSONObject cacheTagObject = AppApplication
				.getInstance().getCacheHelper()
				.getJSONObject("Cache_NewsTag");

		// With no cache, nothing is shown and the tabs stay as they were.
		if (cacheTagObject != null)
			handleTagsResponse(cacheTagObject);
	}

	/*
	 * 处理标签响应
	 */
	private void handleTagsResponse(JSONObject response) {
		try {
			// A response without "code" counts as success.
			if (!response.has("code") || response.getInt("code") == 0) {

				if (response.has("resp")) {
					JSONArray tagsArray = response.getJSONArray("resp");
					// Cleared only when "resp" is present, so an error response keeps the earlier
					// tags.
					tags.clear();

					// 缓存到本地
					cacheTags(response);

					for (int i = 0; i < tagsArray.length(); i++) {
						NewsTagBean bean = new NewsTagBean();
						// The id is the position in the response, not a value from the server.
						bean.setId(i);
						bean.setName(tagsArray.getJSONObject(i).getString(
								"name"));
						bean.setDesc(tagsArray.getJSONObject(i).getString(
								"desc"));
						tags.add(bean);
					}
				}
			} else {
				if (response.has("msg"))
					showMessage(response.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Rebuilds whenever tags is non-empty. This includes an error response that kept the
			// old tags, and a JSONException partway through that leaves only the items parsed so
			// far.
			if (tags.size() != 0)
				refreshTabs();
		}
	}

	private void showMessage(String msg) {
		AppTools.showToast(msg);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
}
