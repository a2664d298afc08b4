/*
 * Shows an image carousel that first fills itself from a cached JSON response when inflated, and
 * again from a server request when getNewPic is called. Request results come back through a
 * Handler to getPicData. getPicData parses the "resp" array into image beans, re-caches non-empty
 * responses, and rebuilds the pager adapter and one indicator dot per image. It then turns
 * auto-scroll and swiping on only when there are at least two images. The page-change listener
 * reads the same imageBeans list and dot array to keep the highlighted dot matched to the visible
 * page.
 */
package com.belvedor.views.focusAutoView;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapters.AutoImagePagerAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.AppTag;
import com.belvedor.beans.AutoImageBean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.httptools.HttpCallbackListener;
import com.belvedor.tools.httptools.SendServerRequestUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataAnalyse_AutoPlayImageView extends LinearLayout {
    //图片轮播
    private LinearLayout ll_viewPage;
    /**
     * Created in code rather than inflated, then added into ll_viewPage with a 16:9 height in
     * onFinishInflate.
     */
    private AutoScrollViewPager viewPager;

    private List<AutoImageBean> imageBeans = new ArrayList<AutoImageBean>();
    private LinearLayout linearLayout_dot;//点的布局
    /**
     * Rebuilt only when there is more than one image, so its length then equals imageBeans.size(),
     * which the page listener relies on.
     */
    private ImageView[] dot_imageViews;//小点
    private TextView tv_imageTitle;

    private Context context;

    public DataAnalyse_AutoPlayImageView (Context context) {
        super(context);
        this.context=context;
    }

    public DataAnalyse_AutoPlayImageView (Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }
    @Override
    protected void onFinishInflate () {
        super.onFinishInflate();
        // The layout must be inflated into this view before the findViewById calls below can find
        // its children.
        LayoutInflater.from(getContext()).inflate(R.layout.viewpager_auto_caiqr, this);

        linearLayout_dot=(LinearLayout)findViewById(R.id.linearLayout_dot);
        tv_imageTitle=(TextView)findViewById(R.id.tv_imageTitle);
        ll_viewPage= (LinearLayout)findViewById(R.id.ll_viewPage);

        viewPager = new AutoScrollViewPager(context);
        // Integer division happens before multiplying, e.g. a 1080 px screen width gives 1080/16 =
        // 67, then 67*9 = 603 px of height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (AppApplication.getApp().getScreenWidth())/16*9);
        viewPager.setLayoutParams(layoutParams);
        ll_viewPage.addView(viewPager);

        //初始化数据
        setCacheResult();
    }

    //加载已缓存的数据
    public void setCacheResult(){
        try {
            // Uses the same key that getPicData writes to; a null result means nothing is cached
            // and parsing is skipped.
            JSONObject json = AppApplication.getApp().getCache().getAsJSONObject("Cache_DataAutoImage");
            if (json != null) {
                // The cached response goes through the same parser as a fresh one, so it is
                // written back into the cache when its array is non-empty.
                getPicData(json);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //加载最新图片
    public void getNewPic(){
        // The result arrives asynchronously through myHandler, not as a return value.
        queryFromServer_pic(18);//获取图片
    }


    //设置轮播属性
    public void setAutoPlay(){
        //判断是否自动播放
        if(imageBeans.size()<2){
            // Covers zero images as well as one, so a lone image neither rotates nor can be
            // swiped.
            viewPager.stopAutoScroll();//停止轮播
            viewPager.setCanScroll(false);//设置不可以手动滑动
        }else{
            //开始自动轮播
            viewPager.startAutoScroll();
            //设置可以手动滑动
            viewPager.setCanScroll(true);
        }
    }

    //处理图片信息
    private void getPicData(JSONObject json){
        try {
            // A non-zero code shows its "msg" if present and leaves the current images untouched;
            // a response with no "code" field is treated as success.
            if (json.has("code") && json.getInt("code") != 0) {
                if (json.has("msg")) {
                    AppTools.ToastShow(json.getString("msg"));
                }
            }else if(json.has("resp")){
                JSONArray jsonArray=json.getJSONArray("resp");
                if(jsonArray.length()>0){
                    // Only a non-empty array replaces the cache, so an empty response never
                    // overwrites the last good data.
                    AppApplication.getApp().getCache().remove("Cache_DataAutoImage");
                    AppApplication.getApp().getCache().put("Cache_DataAutoImage", json);//缓存数据
                }

                // Cleared before refilling so repeated calls (cache, then server) don't pile up
                // duplicate entries.
                imageBeans.clear();
                for (int i=0;i<jsonArray.length();i++){
                    AutoImageBean bean=new AutoImageBean();
                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                    // Any missing key simply leaves that bean field unset instead of failing the
                    // whole entry.
                    if(jsonObject.has("image01")){
                        bean.setImageUrl(jsonObject.getString("image01"));
                    }
                    if(jsonObject.has("title2")){
                        bean.setTitle(jsonObject.getString("title2"));
                    }
                    if(jsonObject.has("desc")){
                        bean.setDescribe(jsonObject.getString("desc"));
                    }
                    if(jsonObject.has("action")){
                        bean.setAction(jsonObject.getString("action"));
                    }
                    if(jsonObject.has("params")){
                        bean.setParams(jsonObject.getString("params"));
                    }
                    imageBeans.add(bean);
                }
                if (imageBeans.size()>0){
                    //用适配器给ViewPager填充内容
                    AutoImagePagerAdapter autoAdapter=new AutoImagePagerAdapter(context,imageBeans).setInfiniteLoop(true);
                    // The adapter loops infinitely, so pager positions can exceed the list size,
                    // which is why onPageSelected reduces them modulo the count.
                    viewPager.setAdapter(autoAdapter);
                    viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
                    viewPager.setInterval(4000);
                    viewPager.startAutoScroll();
                    viewPager.setCurrentItem(0);
                    autoAdapter.notifyDataSetChanged();
                    // Runs after the unconditional startAutoScroll above, so with a single image
                    // it stops scrolling again and locks swiping.
                    setAutoPlay();

                    //循环添加点
                    linearLayout_dot.removeAllViews();
                    // A single image gets no dots at all, and the previous dots were already
                    // removed above.
                    if(imageBeans.size()>1){
                        dot_imageViews = new ImageView[imageBeans.size()];
                        for (int i = 0; i < imageBeans.size(); i++) {
                            ImageView imageView = new ImageView(context);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    AppTools.dip2px(5), AppTools.dip2px(5));
                            // Each 5dp dot gets a 5dp left margin, which spaces the row evenly.
                            lp.setMargins(AppTools.dip2px(5), 0, 0, 0);
                            imageView.setLayoutParams(lp);
                            dot_imageViews[i] = imageView;
                            if (i == 0) {
                                // 默认第一个是选中状态
                                dot_imageViews[i].setBackgroundResource(R.drawable.dot_focused);
                            } else {
                                dot_imageViews[i].setBackgroundResource(R.drawable.dot_normal);
                            }
                            linearLayout_dot.addView(dot_imageViews[i]);
                        }
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //设置选中的tip的背景
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if(imageBeans.size()>1) {
                // Maps the looping position back to a real index, e.g. with 3 images position 7
                // gives 7 % 3 = 1, so the second dot is focused.
                int newPosition = position % imageBeans.size();
                for (int i = 0; i < dot_imageViews.length; i++) {
                    if (newPosition != i) {
                        dot_imageViews[i].setBackgroundResource(R.drawable.dot_normal);
                    } else {
                        dot_imageViews[newPosition].setBackgroundResource(R.drawable.dot_focused);
                    }
                }
            }else if(imageBeans.size()==1){
            }
        }
    }

    //显示Toast信息
    private void showText(String result){
        AppTools.ToastShow(result);
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this view, so
     * handleMessage and the view updates it triggers run on that thread.
     */
    MyHandler myHandler=new MyHandler(this);

    static class MyHandler extends Handler{
        /**
         * Held weakly so queued messages don't keep a detached view in memory; once it is
         * collected, messages are dropped.
         */
        WeakReference<DataAnalyse_AutoPlayImageView> mView;
        MyHandler(DataAnalyse_AutoPlayImageView view){
            mView = new WeakReference<DataAnalyse_AutoPlayImageView>(view);
        }
        @Override
        public void handleMessage(Message msg) {
            DataAnalyse_AutoPlayImageView view=mView.get();
            if (view == null) {
                return;
            }
            switch (msg.what){
                // HANDLER_ERROR carries an error string to toast, and HANDLER_NORMAL carries a
                // JSONObject response to parse.
                case AppTag.HANDLER_ERROR:
                    view.showText((String)msg.obj);
                    break;
                case AppTag.HANDLER_NORMAL:
                    view.getPicData((JSONObject) msg.obj);
                    break;
            }
        }
    }

    //从服务器发送查询请求
    private void queryFromServer_pic(final int api_num){
        SendServerRequestUtil.sendHttpRequest(api_num, new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject response) {
                // The callback hands its result to myHandler instead of touching views itself, so
                // parsing and UI changes happen on the handler's thread.
                Message mMessage=new Message();
                mMessage.what=AppTag.HANDLER_NORMAL;
                mMessage.obj=response;
                myHandler.sendMessage(mMessage);
            }

            @Override
            public void onError(String errorMessage) {
                Message mMessage=new Message();
                mMessage.what=AppTag.HANDLER_ERROR;
                // The error text becomes the message object that handleMessage casts back to
                // String and shows as a toast.
                mMessage.obj=errorMessage;
                myHandler.sendMessage(mMessage);
            }
        });
    }

}
