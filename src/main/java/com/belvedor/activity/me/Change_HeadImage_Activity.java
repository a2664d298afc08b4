/*
 * Lets the user pick a new head image from a server list. onResume requests the list (call 103)
 * until one has loaded. handleResponse flattens the grouped images into imageList and preselects
 * the image matching the current user URL. finishClick sends the chosen URL (call 104), or closes
 * the screen when nothing is selected. firstLoad tells handleResponse whether a success reply is
 * the list or the save result.
 */
package com.belvedor.activity.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapter.ImageGridAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.beans.ImageItem;
import com.belvedor.tools.apptools.AppTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 
 * ------------------------------------------------------------------
 * |----------------Change_HeadImage_Activity 修改头像---------------------|
 * ------------------------------------------------------------------
 * 
 */
public class Change_HeadImage_Activity extends BaseBackActivity {
	private final String pageName = "Change_HeadImage_Activity";
	//修改后存储数据SharedPreferences
	protected SharedPreferences prefs;
	//用户token
	protected String loginToken;

	private LinearLayout waitLayout;
	//用户头像GridView
	private GridView assetGrid;
	//用户头像Adapter
	ImageGridAdapter imageAdapter;
	private ArrayList<ImageItem> imageList = new ArrayList<ImageItem>();
	/**
	 * An index into imageList, or -1 when nothing is selected; it is set by the matching URL and
	 * by grid clicks.
	 */
	int selectedPosition = -1;
	/**
	 * Stays true until a list reply with at least one group has been parsed.
	 */
	private boolean firstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_head_portrait);
		initViews();
	}
	/**
	 * 初始化控件
	 * */
	private void initViews() {
		TextView tv = (TextView) findViewById(R.id.activity_title);
		tv.setText("修改头像");

		waitLayout = (LinearLayout) findViewById(R.id.ll_wait);
		assetGrid = (GridView) findViewById(R.id.asset_grid);
		imageAdapter = new ImageGridAdapter(this, imageList);
		assetGrid.setAdapter(imageAdapter);
		// The click listener receives this activity, so it can reach the adapter and
		// selectedPosition.
		assetGrid.setOnItemClickListener(new GridItemClickListener(this));
	}
	/**
	 * 接收到请求响应码
	 * */
	@Override
	protected void requestFinish(JSONObject jsonObject) {
		super.requestFinish(jsonObject);
		handleResponse(jsonObject);
	}
	/**
	 * 处理响应码
	 *@param jsonObject
	 * */
	private void handleResponse(JSONObject jsonObject) {
		try {
			// A missing "code" key, or code 0, counts as success; every error path hides the wait
			// layer.
			if (jsonObject.has("code") && jsonObject.getInt("code") != 0) {
				waitLayout.setVisibility(View.GONE);
				if (jsonObject.getInt("code") == 2007) {
					Intent intent = new Intent(
							"com.belvedor.broadcast.OffLineReceiver.OFFLINE");
					intent.putExtra("message", jsonObject.getString("msg"));
					intent.setPackage(getPackageName());
					sendBroadcast(intent);

				} else {
					if (jsonObject.has("msg")
							&& !TextUtils.isEmpty(jsonObject.getString("msg"))) {
						AppTools.ToastShow(jsonObject.getString("msg"));
					}
				}
			} else {
				JSONArray respArray = jsonObject.getJSONArray("resp");
				// true means this reply is the image list; false means it is the reply to the save
				// request.
				if (firstLoad) {
					int index = 0;
					// The groups are flattened into one list, with index counting across groups.
					// For example, groups of 3 and 2 images give positions 0 to 4, and the second
					// image of group 1 gets position 4.
					for (int i = 0; i < respArray.length(); i++) {
						JSONObject obj = respArray.getJSONObject(i);
						JSONArray typeArray = obj.getJSONArray("img_list");
						for (int j = 0; j < typeArray.length(); j++) {
							ImageItem item = new ImageItem();
							item.setTypeName(obj.getString("img_type_name"));
							item.setTypeIndex(i);
							JSONObject typeObj = typeArray.getJSONObject(j);
							// A URL equal to the user's current image becomes the preselection. If
							// several match, the last one wins.
							if (typeObj.getString("img_url")
									.equals(AppApplication.getApp().getUser_image_url())) {
								selectedPosition = index;
							}
							item.setImageUrl(typeObj.getString("img_url"));
							imageList.add(item);
							index++;
						}
						// This is set inside the group loop, so an empty "resp" leaves firstLoad
						// true, and the list is requested again on the next resume.
						firstLoad = false;
					}

					if (selectedPosition != -1) {
						imageAdapter.setSelection(selectedPosition);
					} else {
						// With no match, the grid is only refreshed and no cell is marked.
						imageAdapter.notifyDataSetInvalidated();
					}
				} else {
					JSONObject respObj = respArray.getJSONObject(0);
					if (respObj.has("head_img_url")) {
						// The new URL is saved locally only when the server echoes "head_img_url".
						AppApplication.getApp().setUser_image_url(respObj.getString("head_img_url"));
					}

					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			AppTools.ToastShow("数据解析失败");
		} finally {
			// This runs on every path, so the wait layer is always hidden once a reply has been
			// handled.
			waitLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * 点击界面上的完成按钮完成头像设置
	 * @param view
	 */
	public void finishClick(View view) {
		// With no selection, nothing is sent and the screen simply closes.
		if (selectedPosition != -1) {
			prefs = getSharedPreferences("appSaveFile",
					Context.MODE_PRIVATE);
			loginToken = prefs.getString("loginToken", "");

			queryFromServer(
					104,
					loginToken, imageList.get(selectedPosition).getImageUrl());
			waitLayout.setVisibility(View.VISIBLE);
		} else {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
		// The list is requested on resume until it has loaded. The wait layer shows until
		// handleResponse hides it.
		if (firstLoad) {
			queryFromServer(103);
			waitLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}
}
