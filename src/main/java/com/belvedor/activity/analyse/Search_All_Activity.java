/*
 * Shows the full match list for one kind of entry, seasons or teams, starting from the words and
 * type passed in the intent. The entries come from the lists that Search_Activity's parseResponse
 * stored in AppApplication, and only the list for the requested type is loaded. initViews wires
 * the edit text and the result adapter before the prefilled text is set.
 */
package com.belvedor.activity.analyse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapter.SearchResultAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseActivity;
import com.belvedor.entity.SearchItem;
import com.belvedor.beans.Season;
import com.belvedor.beans.TeamBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Search_All_Activity extends BaseActivity {
	
	private EditText searchEditText;
	
	ListView resultList;
	List<SearchItem> results = new ArrayList<SearchItem>();
	SearchResultAdapter adapter;
	
	int searchType;
	TextView noResultText;
	
	private Intent intent;// 用于传递上个页面传来的信息
	private String searchWords;// 上个页面传来的搜索词
	
	List<Season> seasons = new ArrayList<Season>();
	List<TeamBean> teams = new ArrayList<TeamBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_all);
		
		intent = getIntent();
		if(intent != null){
			searchWords = intent.getStringExtra("searchWords");
			searchType = intent.getIntExtra("searchType", -1);// 1为搜索的是联赛，2为搜索的是球队		
			// Any type other than 2, including the default -1, loads seasons, and the other list
			// stays empty.
			if(searchType == 2)
				teams = AppApplication.getInstance().getTeams();
			else
				seasons = AppApplication.getInstance().getSeasons();
		}
		
		initViews();
		
		searchEditText.addTextChangedListener(new SearchAllTextWatcher(this));
		// The listener is added before setText, so the prefilled words pass through it like typed
		// text.
		searchEditText.setText(searchWords);
		searchEditText.setSelection(searchWords.length());// 将光标移动到最后位置
	}
	
	/**
	 * 初始化各控件
	 */
	private void initViews(){	
		
		searchEditText = (EditText) findViewById(R.id.et_search);
		
		// 初始化查询listview
		resultList = (ListView) findViewById(R.id.listViewSearch);		
		// The adapter is built over the results list.
		adapter = new SearchResultAdapter(this, results);
		resultList.setAdapter(adapter);
		
		// 提示没有结果
		noResultText = (TextView) findViewById(R.id.tv_noSearch);
		
	}
	
	/**
	 * 取消事件
	 * @param v
	 */
	public void cancelClick(View v){
		finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}

}
