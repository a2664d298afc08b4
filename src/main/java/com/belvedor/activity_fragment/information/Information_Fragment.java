/*
 * Shows a pull-to-refresh list of news items for one tag, which is read from the fragment
 * arguments. When the view is created, the cached response for that tag is shown first and then a
 * pull-down refresh starts. Pull-down asks for the first page, and pull-up asks for the next page
 * keyed by max_id. Network replies and cached JSON both pass through GetInformationData, which
 * fills newsItemBeans, the list the adapter reads. isRefreshFlag records which kind of request is
 * current, so the clear-or-append choice and the completion call match it.
 */
package com.belvedor.activity_fragment.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvedor.R;
import com.belvedor.activity.news.News_Detail_Activity;
import com.belvedor.adapters.InformationAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseFragment;
import com.belvedor.beans.NewsItemBean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.views.pullrefresh_view.PullToRefreshBase;
import com.belvedor.views.pullrefresh_view.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Information_Fragment extends BaseFragment {

    private Activity activity;

    /**
     * Cursor for the next pull-up request, set to one less than the id of the last item parsed;
     * for example, a last id of 500 gives 499.
     */
    private int max_id;

    private PullToRefreshListView mPullListView_information;

    private ListView listView_information;

    private InformationAdapter informationAdapter;
    /**
     * The adapter holds this same list, so it is changed in place and the adapter is notified; it
     * must not be reassigned.
     */
    private List<NewsItemBean> newsItemBeans = new ArrayList<NewsItemBean>();
    /**
     * True for a first-page request and false for a next-page one. It starts true, so cached data
     * parsed before any request replaces the list and completes a pull-down.
     */
    private boolean isRefreshFlag = true;

    private final String mPageName = "Information_Fragment_";
    String newsTag;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle mBundle = getArguments();
        // With no arguments, the tag is an empty string.
        newsTag = mBundle != null ? mBundle.getString("newsTag") : "";
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void requestFinish(JSONObject jsonObject) {
        super.requestFinish(jsonObject);
        // Network replies are parsed the same way as cached data, and the list is replaced or
        // extended depending on isRefreshFlag.
        GetInformationData(jsonObject);
    }

    @Override
    protected void requestError(String msg) {
        super.requestError(msg);
        // Ends the refresh animation that matches the failed request, so the header or footer does
        // not keep spinning.
        if (isRefreshFlag) {
            mPullListView_information.onPullDownRefreshComplete();
        } else {
            mPullListView_information.onPullUpRefreshComplete();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view_Dyn = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_information, null);

        // The list view and adapter must exist before cached data is parsed into them and before
        // listeners are attached.
        initPullListView(view_Dyn);

        // Shows the stored response for this tag at once, before the request started next can
        // return.
        setCacheResult();

        RefreshOrDownloadListView();
        return view_Dyn;
    }

    private void initPullListView(View view_Dyn) {
        mPullListView_information = (PullToRefreshListView) view_Dyn
                .findViewById(R.id.pullRefreshListViewAll);
        // The pull-up gesture is turned off and scroll loading is turned on instead.
        mPullListView_information.setPullLoadEnabled(false);
        mPullListView_information.setScrollLoadEnabled(true);

        informationAdapter = new InformationAdapter(activity, newsItemBeans);
        listView_information = mPullListView_information.getRefreshableView();
        listView_information.setAdapter(informationAdapter);

    }

    public void setCacheResult() {
        // The key joins a fixed prefix with the tag, so each tag keeps its own stored response;
        // null means nothing is cached yet.
        JSONObject jsonObject = AppApplication.getApp().getCache().getAsJSONObject("Cache_News_" + newsTag);
        if (null != jsonObject) {
            GetInformationData(jsonObject);
        }
    }

    public void updateCacheResult(JSONObject defaultResultBean) {
        // Called only for first-page data, so the stored entry for this tag always holds the
        // latest first page.
        AppApplication.getApp().getCache().remove("Cache_News_" + newsTag);
        AppApplication.getApp().getCache().put("Cache_News_" + newsTag, defaultResultBean);
    }

    private void RefreshOrDownloadListView() {

        // Starts a pull-down refresh from code with a 100 ms delay argument; the refresh listener
        // is registered right after this call.
        mPullListView_information.doPullRefreshing(true, 100);
        mPullListView_information
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // If a request is already in flight, the gesture ends at once and no
                        // second request is sent.
                        if (isRequestPending()) {
                            mPullListView_information.onPullDownRefreshComplete();
                            return;
                        }
                        // Set before sending, so both the reply and any error are handled as a
                        // first-page load.
                        isRefreshFlag = true;
                        // Logged-in users send request 23 with the user source and the OAuth token
                        // and secret; others send request 19 with only the tag.
                        if (AppApplication.getApp().isLoginStatus()) {
                            queryFromServer(23, newsTag, AppApplication.getApp().getUserSource(),
                                    AppApplication.getApp().getOauth_token(), AppApplication.getApp().getOauth_token_secret());
                        } else {
                            queryFromServer(19, newsTag);
                        }
                        setLastUpdateTime();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        if (isRequestPending()) {
                            mPullListView_information.onPullUpRefreshComplete();
                            return;
                        }
                        // Marks the reply as a next page, so items are appended and the cache is
                        // left unchanged.
                        isRefreshFlag = false;
                        if (AppApplication.getApp().isLoginStatus()) {
                            // The next page is requested from max_id as a string; logged-in users
                            // add the same credentials as for the first page.
                            queryFromServer(24, newsTag, max_id + "", AppApplication.getApp().getUserSource(),
                                    AppApplication.getApp().getOauth_token(), AppApplication.getApp().getOauth_token_secret());
                        } else {
                            queryFromServer(8, newsTag, max_id + "");
                        }
                    }
                });

        setLastUpdateTime();

        listView_information.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(activity, News_Detail_Activity.class);
                // The item at the clicked position is passed to the detail screen as the
                // "information" extra.
                intent.putExtra("information", informationAdapter.getItem(position));
                startActivity(intent);
                // The slide animation is set on the parent of the host activity.
                activity.getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    private void GetInformationData(JSONObject jsonObject) {
        try {
            // A nonzero code shows its msg, if there is one, as a toast and leaves the list
            // unchanged; a reply with no code field is treated as success.
            if (jsonObject.has("code") && jsonObject.getInt("code") != 0) {
                if (jsonObject.has("msg"))
                    AppTools.ToastShow(jsonObject.getString("msg"));
            } else {
                if (jsonObject.has("resp")) {
                    JSONArray jsonArrayOut = jsonObject.getJSONArray("resp");
                    // Only first-page data is cached and replaces the list; next-page data is
                    // appended after the rows already shown.
                    if (isRefreshFlag) {
                        updateCacheResult(jsonObject);
                        newsItemBeans.clear();
                    }
                    // Items are read from the first element of resp, which is itself an array.
                    JSONArray jsonArray = jsonArrayOut.getJSONArray(0);
                    for (int i = 0, length = jsonArray.length(); i < length; i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        NewsItemBean bean = new NewsItemBean();
                        if (json.has("id")) {
                            bean.setNews_Id(json.getInt("id"));
                            // The id of the last item in the batch minus one becomes the cursor
                            // for the next pull-up.
                            if (i == jsonArray.length() - 1) {
                                this.max_id = json.getInt("id") - 1;
                            }
                        }
                        if (json.has("favorited")) {
                            bean.setFavorited(json.getBoolean("favorited"));
                        }
                        if (json.has("statusnet_fave_count")) {
                            bean.setFavoritedConut(json.getInt("statusnet_fave_count"));
                        }
                        if (json.has("created_at")) {
                            bean.setCreate_time(json.getString("created_at"));
                        }
                        if (json.has("text")) {
                            String text = json.getString("text");
                            JSONObject textJson = null;
                            // text holds a nested JSON string. If it does not parse, title, url,
                            // abstract, images and tags stay unset, but the bean is still added.
                            try {
                                textJson = new JSONObject(text);
                            } catch (Exception e) {
                            }
                            if (textJson != null) {
                                bean.setNews_Title(textJson.optString("title"));
                                bean.setNews_Url(textJson.optString("url"));
                                // Unlike the optString reads around it, getString throws when the
                                // nested object has no text key. Parsing of the rest of the batch
                                // then stops in the catch below, and beans added before it stay in
                                // the list.
                                bean.setNews_Abstract(textJson.getString("text"));
                                List<String> stringList = new ArrayList<String>();
                                // img and tag are comma-separated. An absent or empty value still
                                // gives a one-element list holding an empty string, because
                                // splitting an empty string returns one element.
                                String[] strings = textJson.optString("img").split(",");
                                List<String> stringListTag = new ArrayList<String>();
                                String[] stringsTag = textJson.optString("tag").split(",");
                                for (int m = 0; m < strings.length; m++) {
                                    stringList.add(strings[m]);
                                }
                                for (int n = 0; n < stringsTag.length; n++) {
                                    stringListTag.add(stringsTag[n]);
                                }
                                bean.setPic_List(stringList);
                                bean.setMark_list(stringListTag);
                            }
                        }
                        newsItemBeans.add(bean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs after success, an error code or a parse failure alike, so the adapter is always
            // notified and the refresh indicator always stops.
            informationAdapter.notifyDataSetChanged();

            if (isRefreshFlag) {
                mPullListView_information.onPullDownRefreshComplete();
            } else {
                mPullListView_information.onPullUpRefreshComplete();
            }
        }
    }

    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView_information.setLastUpdatedLabel(text);

    }

    private String formatDateTime(long time) {
        // A zero time gives empty text; the current time passed by setLastUpdateTime never reaches
        // this branch.
        if (0 == time) {
            return "";
        }

        return DateTools.simpleDateFormat.format(new Date(time));
    }

    /**
     * The tracked page name includes the tag, so each tag's fragment is counted as a separate
     * page.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 友盟SDK页面统计开始
        MobclickAgent.onPageStart(mPageName + newsTag);
    }


    @Override
    public void onPause() {
        super.onPause();
        // 友盟SDK页面统计结束
        MobclickAgent.onPageEnd(mPageName + newsTag);

    }

}
