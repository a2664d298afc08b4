/*
 * Builds the search screen from a season list and a team list, then matches typed text against
 * both and shows hot picks on two rows of buttons. onCreate calls initViews first and then
 * loadSearchCache, which either parses cached JSON at once or sends request 12; handleResult then
 * parses the reply and caches it. parseResponse fills the four lists, shares the full season and
 * team lists through AppApplication, and writes hot entries onto the buttons. filterResults
 * rebuilds the shared results list that the result adapter shows. onResume reloads the stored
 * search records each time the screen returns.
 */
package com.belvedor.activity.analyse;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapter.SearchRecordAdapter;
import com.belvedor.adapter.SearchResultAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseActivity;
import com.belvedor.entity.SearchItem;
import com.belvedor.beans.Season;
import com.belvedor.beans.TeamBean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.views.caiqr_view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search_Activity extends BaseActivity {
	
	EditText searchEditText;
	
	private ListView searchListView;	
	/**
	 * filterResults clears and refills this list in place and then notifies the adapter that
	 * initViews built over it, so the field should keep pointing at the same list object.
	 */
	List<SearchItem> results = new ArrayList<SearchItem>();
	private SearchResultAdapter adapter;
	
	private MyListView searchRecordList;
	private SearchRecordAdapter recordAdapter;
	
	/**
	 * Visible from initViews until parseResponse finishes a successful parse, so it covers the
	 * buttons while they still lack data.
	 */
	private LinearLayout layoutBai;// 白色布局
	
	private TextView noSearchText;// 无结果时的文字
	
	// 联赛的按钮编号
	private int[] lianSaiButtonIds = {R.id.btn_lianSai0,R.id.btn_lianSai1,R.id.btn_lianSai2,R.id.btn_lianSai3,R.id.btn_lianSai4,R.id.btn_lianSai5};
	// 球队的按钮编号
	private int[] qiuDuiButtonIds = {R.id.btn_QiuDui0,R.id.btn_QiuDui1,R.id.btn_QiuDui2,R.id.btn_QiuDui3,R.id.btn_QiuDui4,R.id.btn_QiuDui5};
	// 联赛的按钮
	private List<Button> lianSaiButtons = new ArrayList<Button>();
	// 球队的按钮
	private List<Button> qiuDuiButtons = new ArrayList<Button>();
	// 所有联赛
	private List<Season> seasons = new ArrayList<Season>();
	// 推荐联赛
	private List<Season> hotSeasons = new ArrayList<Season>();
	// 所有球队
	private List<TeamBean> teams = new ArrayList<TeamBean>();
	// 推荐球队
	private List<TeamBean> hotTeams = new ArrayList<TeamBean>();
	
	private Intent intent;// 用于传递上个页面传来的信息
	/**
	 * Read from AppApplication in onCreate and used only as the edit text's hint.
	 */
	private String searchHint;// 提示的搜索信息
	
	private Button cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		intent = getIntent();
		searchHint = AppApplication.searchHint;
		
		// initViews must come first because loadSearchCache can call parseResponse at once, which
		// sets text on the buttons and hides layoutBai; those fields are still null before
		// initViews.
		initViews();
		// 这个方法为何要放到这里？因为可能需要先初始化控件
		loadSearchCache();
		
		searchEditText.setFocusable(true);
		// 添加搜索监听
		searchEditText.addTextChangedListener(new SearchTextWatcher(this));
		// 软键盘搜索
		searchEditText.setOnKeyListener(new SearchKeyListener(this));
		
	}
	
	/**
	 * 过滤出搜索结果
	 * @param strFilter
	 */
	private void filterResults(String strFilter) {
		// Only ASCII spaces are removed, and each remaining character is matched on its own; for
		// example, "曼 联" becomes the two characters '曼' and '联'.
		char[] words = strFilter.replaceAll(" ", "").toCharArray();// 获得每个字符，并将解决空格问题
		int length = words.length;
		// On empty input both views are hidden and the adapter is not notified, so the cleared
		// list simply stays out of sight.
		results.clear();
		
		if(length == 0){
			searchListView.setVisibility(View.GONE);
			noSearchText.setVisibility(View.GONE);
		}else{
			searchListView.setVisibility(View.VISIBLE);	
			
			// Row types used across this screen: 0 is a section header, 1 a season, 2 a team, 3 a
			// "see more" row, and 4 the footer of the record list.
			List<SearchItem> listFilterTeams = new ArrayList<SearchItem>();// 检索栏对应的球队
			List<SearchItem> listFilterSeasons = new ArrayList<SearchItem>();// 检索栏对应的联赛
			
			boolean isSearched;
			String str;
			SearchItem item;
			
			// 进行球队的匹配
			for(int i=0; i<teams.size(); i++){
				str = teams.get(i).getName();
				
				isSearched = true;
				for(char word:words){
					// isSearched starts true and turns false as soon as one character is missing.
					// After the loop, true means the name matched.
					if(!str.contains(word + "")){// 如果检索栏中的每个字符都在球队名称中找到了，这里就会为true
						isSearched = false;
					}
				}
				
				if(words.length > 0 && isSearched){
					item = new SearchItem();
					item.setId(teams.get(i).getId());
					item.setName(teams.get(i).getName());
					item.setImage(teams.get(i).getImage());
					item.setType(2);// 1表示联赛，2表示球队
					listFilterTeams.add(item);
				}
			}
			
			// 进行联赛的匹配
			for(int i=0; i<seasons.size(); i++){
				str = seasons.get(i).getName();
				
				isSearched = true;
				for(char word:words){
					if(!str.contains(word + "")){// 如果检索栏中的每个字符都在联赛名称中找到了，这里就会为true
						isSearched = false;
					}
				}
				
				if(words.length > 0 && isSearched){
					item = new SearchItem();
					item.setId(seasons.get(i).getId());
					item.setName(seasons.get(i).getName());
					item.setImage(seasons.get(i).getImage());
					item.setType(1);// 1表示联赛，2表示球队
					listFilterSeasons.add(item);
				}
			}
			
			// The message quotes strFilter as passed in, spaces included, not the stripped
			// characters.
			if(listFilterTeams.size() == 0 && listFilterSeasons.size() == 0){// 无结果的文字
				noSearchText.setVisibility(View.VISIBLE);
				noSearchText.setText("没有找到和\"" + strFilter + "\"相关结果");
			}else{
				noSearchText.setVisibility(View.GONE);
			}
			
			// 搜索结果进行整理
			// 首先是球队
			if(listFilterTeams.size() > 0){
				item = new SearchItem();
				item.setName("球队");
				item.setType(0);
				results.add(item);
				
				if(listFilterTeams.size() > 3){
					for(int i=0; i<3; i++){
						results.add(listFilterTeams.get(i));
					}
					
					item = new SearchItem();
					item.setName("查看更多相关球队");
					item.setType(3);
					results.add(item);
				}else{
					// 全部加入
					for(int i=0; i<listFilterTeams.size(); i++){
						results.add(listFilterTeams.get(i));
					}
				}
			}
			
			// 其次是联赛
			if(listFilterSeasons.size() > 0){
				item = new SearchItem();
				item.setName("联赛");
				item.setType(0);
				results.add(item);
				
				if(listFilterSeasons.size() > 3){
					for(int i=0; i<3; i++){
						results.add(listFilterSeasons.get(i));
					}
					
					item = new SearchItem();
					item.setName("查看更多相关联赛");
					item.setType(3);
					results.add(item);
				}else{
					// 全部加入
					
					for(int i=0; i<listFilterSeasons.size(); i++){
						results.add(listFilterSeasons.get(i));
					}
					
				}
			}
			
			// The keyword comes from the edit text's current text, spaces included, and not from
			// the stripped characters.
			adapter.setKeyword(searchEditText.getText().toString());// 需要在notifyDataSetChanged()的前头
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 加载搜索缓存
	 */
	public void loadSearchCache(){
		// 检查缓存是否存在
		JSONObject json = AppApplication.getInstance().getCache().getAsJSONObject("Cache_SearchDate");
		// Any exception from parsing or sending is only printed, so the screen keeps its empty
		// lists and visible white layout.
		try {
			if(json != null){// 缓存已经存在
				parseResponse(json);
			}else{// 缓存不存在
				// With no cached data, request 12 is sent with no parameters. Its response arrives
				// in handleResult, which parses it and stores a success reply in the cache.
				sendRequest(12, new String[0]);
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * 存储搜索缓存
	 * @param json
	 */
	public void saveSearchCache(JSONObject json){
		// Any earlier entry under the same key is removed before the new reply is stored; the
		// third argument works out to 60 * 60 * 2 = 7200.
		AppApplication.getInstance().getCache().remove("Cache_SearchDate");
		AppApplication.getInstance().getCache().put("Cache_SearchDate", json, 60 * 60 * 2);
	}
	
	/**
	 * A success response is cached unchanged, so loadSearchCache can feed it back through
	 * parseResponse later.
	 */
	@Override
	protected void handleResult ( JSONObject json )
	{
		super.handleResult( json );
		parseResponse(json);
		// optInt defaults to 0, so a reply without "code" is cached too, which matches
		// parseResponse treating a missing code as success.
		if (json.optInt("code", 0) == 0) saveSearchCache(json);
	}
	
	/**
	 * 初始化各控件
	 */
	private void initViews(){
		cancelButton = (Button) findViewById(R.id.btn_cancel);		
		
		searchEditText = (EditText) findViewById(R.id.et_search);
		searchEditText.setHint(searchHint);
		
		layoutBai = (LinearLayout) findViewById(R.id.layout_bai);
		// Shown at start and hidden again only by a successful parseResponse.
		layoutBai.setVisibility(View.VISIBLE);
		
		Button btn;
		// 初始化联赛按钮
		lianSaiButtons.clear();
		// Buttons are added in the same order as their ids, so index i in parseResponse and
		// changeLianSaiClick always refers to the same button.
		for(int id:lianSaiButtonIds){
			btn = (Button) findViewById(id);
			btn.setOnClickListener(new LianSaiClickListener(this, btn));
			lianSaiButtons.add(btn);
		}
		
		// 初始化球队按钮
		qiuDuiButtons.clear();
		for(int id:qiuDuiButtonIds){
			btn = (Button) findViewById(id);
			btn.setOnClickListener(new QiuDuiClickListener(this, btn));
			qiuDuiButtons.add(btn);
		}
		
		// 初始化查询listview
		searchListView = (ListView) findViewById(R.id.listViewSearch);		
		adapter = new SearchResultAdapter(this, results);
		searchListView.setAdapter(adapter);
		
		// 提示没有结果
		noSearchText = (TextView) findViewById(R.id.tv_noSearch);
		
		// 初始化查询记录
		searchRecordList = (MyListView) findViewById(R.id.listView_SearchRecord);
	}
	
	/**
	 * 从返回的数据中拿到我们需要的数据，是前台数据初始化的函数
	 * @param json
	 */
	private void parseResponse(JSONObject json){
		try {
			// A missing "code" counts as success. Any other nonzero code goes to the else branch,
			// which only shows "msg" as a toast if the reply has one.
			if(!json.has ( "code" ) || json.getInt ( "code" ) == 0){
				// Without "resp" nothing changes, and the white layout stays visible.
				if ( json.has ( "resp" ) ){// 成功地取到数据了
					JSONArray array = json.getJSONArray ( "resp" );
					// "resp" must hold at least two objects: the first carries seasons and
					// hot_seasons, the second teams and hot_teams. A missing key or index throws
					// JSONException, which is caught below after the lists parsed so far have
					// already been replaced.
					JSONObject firstObject = array.getJSONObject(0);
					JSONObject secondObject = array.getJSONObject(1);
					
					JSONArray jsonSeasons = firstObject.getJSONArray ( "seasons" );
					JSONArray jsonHotSeasons = firstObject.getJSONArray ( "hot_seasons" );
					
					// 获取所有的联赛
					int length = jsonSeasons.length ();
					// Clearing first keeps a second parse, such as cache then network, from
					// doubling the list.
					seasons.clear();
					Season season;
					for(int i=0; i<length; i++){
						season = new Season();
						season.setId(jsonSeasons.getJSONObject(i).getString("season_id"));// 联赛编号
						season.setName(jsonSeasons.getJSONObject(i).getString("season_name"));// 联赛名称
						season.setImage(jsonSeasons.getJSONObject(i).getString("season_image"));// 联赛图片
						
						seasons.add(season);
					}
					
					// 将联赛列表保存到AppApplication中
					AppApplication.getInstance().setSeasons(seasons);
					
					// 获取推荐联赛
					int hotlength = jsonHotSeasons.length ();
					hotSeasons.clear();
					Season hotSeason;
					for(int i=0; i<hotlength; i++){
						hotSeason = new Season();
						hotSeason.setId(jsonHotSeasons.getJSONObject(i).getString("season_id"));// 联赛编号
						hotSeason.setName(jsonHotSeasons.getJSONObject(i).getString("season_name"));// 联赛名称
						hotSeason.setImage(jsonHotSeasons.getJSONObject(i).getString("season_image"));// 联赛图片
						
						hotSeasons.add(hotSeason);
					}
					
					// ==================================================================================================//
					JSONArray jsonTeams = secondObject.getJSONArray ( "teams" );
					JSONArray jsonHotTeams = secondObject.getJSONArray ( "hot_teams" );
					
					// 获取所有的球队
					int teamLength = jsonTeams.length ();
					teams.clear();
					TeamBean team;
					for(int i=0; i<teamLength; i++){
						team = new TeamBean();
						team.setId(jsonTeams.getJSONObject(i).getString("team_id"));// 球队编号
						team.setName(jsonTeams.getJSONObject(i).getString("team_name"));// 球队名称
						team.setImage(jsonTeams.getJSONObject(i).getString("team_image"));// 球队图片
						
						teams.add(team);
					}
					
					// 将球队列表保存到AppApplication中
					AppApplication.getInstance().setTeams(teams);
					
					// 获取推荐球队
					int hotTeamLength = jsonHotTeams.length ();
					hotTeams.clear();
					TeamBean hotTeam;
					for(int i=0; i<hotTeamLength; i++){
						hotTeam = new TeamBean();
						hotTeam.setId(jsonHotTeams.getJSONObject(i).getString("team_id"));// 球队编号
						hotTeam.setName(jsonHotTeams.getJSONObject(i).getString("team_name"));// 球队名称
						hotTeam.setImage(jsonHotTeams.getJSONObject(i).getString("team_image"));// 球队图片
						
						hotTeams.add(hotTeam);
					}
					
					// Buttons beyond the hot seasons (and hot teams below) are left as they are.
					for(int i=0; i<lianSaiButtons.size() && i<hotSeasons.size(); i++){
						lianSaiButtons.get(i).setText(hotSeasons.get(i).getName());// 赋值联赛名称
						lianSaiButtons.get(i).setTag(R.id.tag_id, hotSeasons.get(i).getId());// id
						lianSaiButtons.get(i).setTag(R.id.tag_img, hotSeasons.get(i).getImage());// img					
					}
					// The index becomes the button count, 6, so the next refresh continues after
					// the six already shown. With only 4 hot seasons, the first refresh wraps to 0
					// at once.
					lianSaiIndex = lianSaiButtons.size();// 下次刷新的起始点
					
					for(int i=0; i<qiuDuiButtons.size() && i<hotTeams.size(); i++){
						qiuDuiButtons.get(i).setText(hotTeams.get(i).getName());// 赋值球队名称
						qiuDuiButtons.get(i).setTag(R.id.tag_id, hotTeams.get(i).getId());// id
						qiuDuiButtons.get(i).setTag(R.id.tag_img, hotTeams.get(i).getImage());// img					
					}
					qiuDuiIndex = qiuDuiButtons.size();// 下次刷新的起点
					
					// 取完数据后便将白色布局隐藏掉
					layoutBai.setVisibility(View.GONE);
					
				}
			}else{
				if ( json.has ( "msg" ) )
					AppTools.showToast( json.getString( "msg" ) );
			}			
		} catch ( JSONException e ) {
			e.printStackTrace();
		}
	}
	
	// 联赛下次刷新的起点
	private int lianSaiIndex = 0;
	
	/**
	 * 刷新联赛
	 */
	public void changeLianSaiClick(View v){
		// Does nothing while hotSeasons is empty. With fewer hot seasons than buttons, entries
		// repeat: 4 hot seasons with the index at 0 give 0, 1, 2, 3, 0, 1 and leave the index at
		// 2.
		for(int i=0; i<lianSaiButtons.size() && !hotSeasons.isEmpty(); i++){
			// The index resets to 0 past the last hot season. With 10 hot seasons and the index
			// at 6, one click shows 6, 7, 8, 9, 0, 1 and leaves the index at 2.
			if(lianSaiIndex >= hotSeasons.size()){// 到达末尾后从头开始
				lianSaiIndex = 0;
			}
			lianSaiButtons.get(i).setText(hotSeasons.get(lianSaiIndex).getName());// 赋值联赛名称
			lianSaiButtons.get(i).setTag(R.id.tag_id, hotSeasons.get(lianSaiIndex).getId());// id
			lianSaiButtons.get(i).setTag(R.id.tag_img, hotSeasons.get(lianSaiIndex).getImage());// img
			
			lianSaiIndex++;
		}
	}
	
	private int qiuDuiIndex = 0;
	// 刷新球队
	public void changeQiuDuiClick(View v){
		// Same cycling as changeLianSaiClick, over hotTeams and qiuDuiIndex.
		for(int i=0; i<qiuDuiButtons.size() && !hotTeams.isEmpty(); i++){
			if(qiuDuiIndex >= hotTeams.size()){// 到达末尾后从头开始
				qiuDuiIndex = 0;
			}
			qiuDuiButtons.get(i).setText(hotTeams.get(qiuDuiIndex).getName());// 赋值球队名称
			qiuDuiButtons.get(i).setTag(R.id.tag_id, hotTeams.get(qiuDuiIndex).getId());// id
			qiuDuiButtons.get(i).setTag(R.id.tag_img, hotTeams.get(qiuDuiIndex).getImage());// img
			
			qiuDuiIndex++;
		}
	}
	
	/**
	 * 加载查询记录
	 */
	private void loadSearchRecords(){
		List<SearchItem> searchRecors = AppApplication.getInstance().getSearchRecordDao().getAllRecords();
		// With no records the method returns before setting an adapter, so any adapter set on an
		// earlier resume stays in place.
		if(searchRecors.size() == 0)
			return;
		
		// 只保留8条，多出的记录删除后重新加载
		if(searchRecors.size() > 8){
			for(int i=8; i<searchRecors.size(); i++){
				AppApplication.getInstance().getSearchRecordDao().deleteRecord(searchRecors.get(i));
			}
			
			loadSearchRecords();
		}else{// 正常的加载
			// A type-0 header is put first and a type-4 footer last, so 8 records give the adapter
			// 10 rows.
			SearchItem header = new SearchItem();
			header.setType(0);
			searchRecors.add(0, header);
			
			SearchItem footer = new SearchItem();
			footer.setType(4);
			searchRecors.add(footer);
			
			recordAdapter = new SearchRecordAdapter(this, searchRecors);
			searchRecordList.setAdapter(recordAdapter);
		}
		
	}
	
	/**
	 * 取消事件
	 * @param v
	 */
	public void cancelClick(View v){
		// The button is never enabled again, because the activity finishes right after.
		cancelButton.setClickable(false);// 防止连续点击
		finish();
		// 动画不一样
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After finish and the animation, super.onKeyDown still runs for the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// 动画不一样
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This onPageStart pairs with onPageEnd in onPause under the same pageName.
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
		
		// The list is rebuilt on every resume, so records changed while this screen was hidden
		// show up.
		loadSearchRecords();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}

}
