/*
 * Pager adapter for banner images. Each page is filled by one image, and a tap opens a match
 * analysis screen or a web page depending on the bean's action. In infinite-loop mode getCount
 * reports Integer.MAX_VALUE, and positions are mapped back into the list by a modulo of the size
 * taken at construction. Both tap targets receive data through intent extras; the match target
 * also receives it through the application's shared intent bean. A slide transition is then
 * applied on the host activity's parent.
 */
package com.belvedor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvedor.R;
import com.belvedor.activity.analyse.DataAnalyse_Detail_Activity2;
import com.belvedor.activity.main.WebView_Focus_Activity;
import com.belvedor.app_base.AppApplication;
import com.belvedor.beans.AutoImageBean;
import com.belvedor.tools.apptools.ParseJsonFootballTools;
import com.belvedor.tools.imageLoaderTools.Options;
import com.belvedor.views.focusAutoView.RecyclingPagerAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮播适配器
 *
 */
public class AutoImagePagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<AutoImageBean> imageIdList;
    /**
     * Taken once in the constructor, so the list's size must stay fixed while looping. An empty
     * list in loop mode makes getPosition throw ArithmeticException from the modulo by zero.
     */
    private int size;
    private boolean isInfiniteLoop;

    public AutoImagePagerAdapter(Context context, List<AutoImageBean> imageIdList) {
        this.context = context;
        this.imageIdList = imageIdList;
        this.size = imageIdList.size();
        isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
    }

    /**
     * get really position
     * 
     * @param position
     * @return
     */
    private int getPosition(int position) {
        // Example: size 5, pager position 12 gives 12 % 5 = 2, the third image.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {

        ViewHolder holder;

        // A page is built only when no recycled view is passed in; the holder stored in its tag
        // lets a recycled page reuse its image view.
        if (view == null) {
            holder = new ViewHolder();
            holder.linearLayout = new LinearLayout(context);
            holder.imageView = new ImageView(context);

            holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(
            		LinearLayout.LayoutParams.MATCH_PARENT,
            		LinearLayout.LayoutParams.MATCH_PARENT));
            // FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            holder.linearLayout.removeAllViews();
            holder.linearLayout.addView(holder.imageView);

			view = holder.linearLayout;
			
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        int index = getPosition(position);
        final AutoImageBean bean = imageIdList.get(index);
        
        
        // The image is reloaded on every bind, because a recycled page still shows the previous
        // item's image.
        AppApplication.getApp().getImageLoader().displayImage(bean.getImageUrl(),
                holder.imageView,  Options.getListOptionsBanner(R.drawable.information_default));
        
        
        // 添加点击事件
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
			
			// A new listener is set on each bind and captures this position's bean, so a recycled
			// page opens the item it now shows.
			@Override
			public void onClick(View v) {
                     // Any other action makes the tap do nothing.
                     if ("match_detail".equals(bean.getAction())) {
                        // 跳转到焦点赛事分析
                        try {
	                    					// params is a JSON string, and the match is the first
	                    					// entry of match_info.matches. Any missing key throws,
	                    					// so the tap only logs the error and nothing opens.
	                    					JSONObject jsonObject = new JSONObject(bean.getParams());
	                    				
	                    					JSONObject objectChild = jsonObject.getJSONObject("match_info")
	                    					.getJSONArray("matches").getJSONObject(0);
	                    					
	                    					Intent intent = new Intent(context, DataAnalyse_Detail_Activity2.class);
	                    					intent.putExtra("match_id", ParseJsonFootballTools.getChildBean(objectChild).getMatch_id());
	                    					
	                    					// The parsed match bean goes into the application's
	                    					// shared slot, where screens read it back through
	                    					// getIntentBean.
	                    					AppApplication.getApp().setIntentBean(ParseJsonFootballTools.getChildBean(objectChild));
	                    					
	                    					// The cast and getParent require context to be an
	                    					// activity hosted inside a parent activity; the
	                    					// transition is applied on that parent.
	                    					context.startActivity(intent);
	                    					((Activity) context).getParent().overridePendingTransition(
	                    							R.anim.slide_in_right, R.anim.slide_out_left);

			                    	} catch (JSONException e) {
                             			e.printStackTrace();
		                    	}
                      
                        
                        
                     } else if ("wap".equals(bean.getAction())) {// 前往WebView
                        try {
                    					JSONObject jsonObject = new JSONObject(bean.getParams());
                    				// Both "url" and "share_url" must be present, or nothing is
                    				// started.
                    				String webViewUrl = jsonObject.getString("url");
                    				String shareUrl = jsonObject.getString("share_url");
                    				Intent intent = new Intent(context, WebView_Focus_Activity.class);
		                    			intent.putExtra("webViewUrl", webViewUrl);// 传递真实的Url地址
						    			intent.putExtra("shareUrl", shareUrl);// 传递分享的Url地址
						    			intent.putExtra("title", bean.getTitle());
						    			intent.putExtra("describe", bean.getDescribe());
                    					
						    			context.startActivity(intent);
						    			((Activity) context).getParent().overridePendingTransition(
												R.anim.slide_in_right, R.anim.slide_out_left);

                    		} catch (JSONException e) {
                    			e.printStackTrace();
                    		}
			}

                }
		});

        return view;
    }
    

    private static class ViewHolder {
    	
        ImageView imageView;
        LinearLayout linearLayout;

    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so it can be chained after the constructor; the flag changes both getCount and
     * position mapping.
     */
    public AutoImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

}
