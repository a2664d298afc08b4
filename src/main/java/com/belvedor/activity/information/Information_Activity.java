/*
 * Loads a list of news tags from the server and turns them into a row of tab labels above a
 * ViewPager that holds one Information_Fragment per tag. A successful response goes to
 * getTagsData, which caches it under "Cache_NewsTag"; a failed request falls back to that cache.
 * Once at least one tag is parsed, initTabColumn rebuilds the tab row and then the pager. Clicking
 * a tab moves the pager, and each page change calls selectTab, which highlights the matching tab
 * and, when the tabs overflow the screen, scrolls it to the centre.
 */
package com.belvedor.activity.information;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.activity_fragment.information.Information_Fragment;
import com.belvedor.adapters.MyFragmentPagerAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseFragmentActivity;
import com.belvedor.beans.NewsTagBean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.views.caiqr_view.ColumnHorizontalScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Information_Activity  extends BaseFragmentActivity
{
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	LinearLayout ll_information_content;
	public ImageView shade_left;
	public ImageView shade_right;
	private ViewPager mViewPager;
	private List<NewsTagBean> newsTagBeans = new ArrayList<NewsTagBean>();
	/**
	 * Position of the selected tab; it survives rebuilds, so the same tab stays highlighted when
	 * the row is redrawn.
	 */
	private int inforSelectIndex = 0;

	LinearLayout ll_more_columns;
	RelativeLayout rl_column;

	private int mScreenWidth = 0;
	/**
	 * Width of one tab when the row scrolls, a fifth of the screen.
	 */
	private int mItemWidth = 0;
	private ArrayList<Fragment> inforFragments = new ArrayList<Fragment>();
	/**
	 * True when five or fewer tags share the screen width; selectTab then skips centring because
	 * the row cannot scroll.
	 */
	boolean isAverage;

	@Override
	protected void requestFinish(JSONObject object)
	{
	    super.requestFinish(object);
	    // Base handling runs first, then the response is parsed into tabs.
	    getTagsData(object);
	}
	
	@Override
	protected void requestError(String errorMsg)
	{
	    super.requestError(errorMsg);
	    // On a failed request the last cached tag list, if any, is shown instead.
	    setCacheResult();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery_information);
		mScreenWidth = AppTools.getWindowsWidth(this);
		initView();
		// The response comes back later through requestFinish or requestError.
		queryFromServer(7);
	}

	private void initView() 
	{
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText("段子");
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		ll_information_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		ll_more_columns = (LinearLayout) findViewById(R.id.ll_more_columns);
		rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		shade_left = (ImageView) findViewById(R.id.shade_left);
		shade_right = (ImageView) findViewById(R.id.shade_right);
	}


	/**
	 * 设置tab
	 */
	private void setChannelView() 
	{
		initTabColumn();
	}


	private void initTabColumn() 
	{
		ll_information_content.removeAllViews();
		int count = newsTagBeans.size();
		// 最多按5个tab计算宽度
		int showTagsCount;
		if (count <= 5) {
			showTagsCount = count;
		} else {
			showTagsCount = 5;
		}
		// Dividing is safe because getTagsData only rebuilds when the list is non-empty; e.g. 8
		// tags on a 1080 px screen give showTagsCount 5 and mItemWidth 216.
		mItemWidth = mScreenWidth / showTagsCount;
		// More than 5 tags scroll at a fifth of the screen each; up to 5 share the width.
		if (count <= 5) {
			isAverage = true;
		} else {
			isAverage = false;
		}
		mColumnHorizontalScrollView.setParam(this, mScreenWidth,
				ll_information_content, shade_left, shade_right,
				ll_more_columns, rl_column);
		for (int i = 0; i < count; i++)
		{
			TextView tv_news_tag = new TextView(this);
			// Up to five tags fill the row with equal weight 1; with more, each tag gets the fixed
			// fifth-of-screen width and the row scrolls.
			if( isAverage ){
				tv_news_tag.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, AppTools.dip2px(25), 1));
			}else{
				tv_news_tag.setLayoutParams(new LinearLayout.LayoutParams(mItemWidth, AppTools.dip2px(25), 1));
			}
			tv_news_tag.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
			tv_news_tag.setBackgroundResource(R.drawable.news_tag_bg);
			tv_news_tag.setGravity(Gravity.CENTER);
			tv_news_tag.setPadding(5, 0, 5, 0);
			// The id equals the tag's index in newsTagBeans and in the pager.
			tv_news_tag.setId(i);
			tv_news_tag.setText(newsTagBeans.get(i).getDesc());
			tv_news_tag.setTextColor(getResources().getColorStateList(R.color.select_tab));
			if (inforSelectIndex == i)
			{
				tv_news_tag.setSelected(true);
			}
			tv_news_tag.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) 
				{
					// Marks only the clicked child as selected and moves the pager to that child's
					// index; the page listener then repeats the highlighting through selectTab.
					for (int i = 0; i < ll_information_content.getChildCount(); i++) 
					{
						TextView localView = (TextView) ll_information_content.getChildAt(i);
						if (localView != v) {
							localView.setSelected(false);
						} else {
							localView.setSelected(true);
							mViewPager.setCurrentItem(i);
						}
					}
				}
			});
			ll_information_content.addView(tv_news_tag);
		}
		// The pager is rebuilt every time the tab row is, so both follow the same newsTagBeans
		// order.
		initViewPageFragment();
	}


	/**
	 * 初始化Fragment
	 */
	private void initViewPageFragment() 
	{
		// Keeps up to three pages on each side of the current one alive instead of recreating
		// them.
		mViewPager.setOffscreenPageLimit(3);
		// Cleared first so that a second rebuild, from the cache or the server, does not append
		// another set of fragments.
		inforFragments.clear();
		int count = newsTagBeans.size();
		for (int i = 0; i < count; i++) 
		{
			Fragment informationFragment = new Information_Fragment();
			Bundle data = new Bundle();
			// Each fragment gets its tag's name, while the tab shows the desc.
			data.putString("newsTag", newsTagBeans.get(i).getName());
			informationFragment.setArguments(data);
			inforFragments.add(informationFragment);
		}
		mViewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), inforFragments));
		mViewPager.setOnPageChangeListener(pageListener);
	}


	/**
	 * 选中tab并滚动到对应位置
	 */
	private void selectTab(int tab_Position)
	{
		inforSelectIndex = tab_Position;
		if( !isAverage ){
			View checkView = ll_information_content.getChildAt(tab_Position);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			// Scroll offset that centres the tab, its midpoint minus half the screen; e.g. left
			// 648, width 216 and screen 1080 give 648 + 108 - 540 = 216.
			int scrollPos = left + width / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(scrollPos, 0);
		}

		// 判断是否选中
		for (int j = 0; j < ll_information_content.getChildCount(); j++) {
			TextView checkView = (TextView) ll_information_content.getChildAt(j);
			boolean isCheck;
			if (j == tab_Position) {
				isCheck = true;
			} else {
				isCheck = false;
			}
			checkView.setSelected(isCheck);
		}
	}

	/**
	 * ViewPager切换监听
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2){}

		@Override
		public void onPageSelected(int position) 
		{
			mViewPager.setCurrentItem(position);
			selectTab(position);
		}
	};
	
	
	//从本地获取缓存
    public void setCacheResult()
    {
        JSONObject  cacheResult = AppApplication.getApp().getCache().getAsJSONObject("Cache_NewsTag");
        // With no cache entry nothing is parsed and no tabs are built.
        if( cacheResult != null )
        {
            getTagsData(cacheResult);
        }
    }
    
    
  //更新缓存
    public void updateCacheResult(JSONObject result)
    {
        AppApplication.getApp().getCache().remove("Cache_NewsTag");
        AppApplication.getApp().getCache().put("Cache_NewsTag", result);
    }
   
     //解析tag数据
     private void getTagsData(JSONObject result)
     {
         try 
         {
             // A nonzero code shows its msg, if present, and leaves the current tags untouched; a
             // response without a code counts as success.
             if( result.has("code") && result.getInt("code") != 0 )
             {
                 if( result.has("msg") )
                 {
                     showText( result.getString("msg") );
                 }
             }
             else
             {
                 if ( result.has("resp") )
                 {
                     JSONArray jsonArray = result.getJSONArray("resp");
                     newsTagBeans.clear();
                     // The whole response is stored before parsing so the cache can be fed back
                     // through this same method; parsing from the cache therefore rewrites the
                     // same entry.
                     updateCacheResult(result);
                     for(int i = 0 ; i < jsonArray.length() ; i++)
                     {
                         NewsTagBean bean = new NewsTagBean();
                         // Ids are assigned by position, not read from the JSON.
                         bean.setId(i);
                         bean.setName(jsonArray.getJSONObject(i).getString("name"));
                         bean.setDesc(jsonArray.getJSONObject(i).getString("desc"));
                         newsTagBeans.add(bean);
                     }
                 }  
             }
         }
         catch (JSONException e)
         {
             e.printStackTrace();
         }
         finally
         {
             // Runs even after a JSONException, so tags parsed before the failing entry still
             // produce tabs; after an error code, a list kept from an earlier parse is rebuilt as
             // well.
             if( newsTagBeans.size() != 0)
             {
                 setChannelView();
             }
         }
    }
 
  //显示提示文本
    private void showText(String msg)
    {
        AppTools.ToastShow(msg);
    }

	@Override
	public void onResume() 
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
}
