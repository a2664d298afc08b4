/*
 * Adds one image to this layout, chosen by a network check made when the two-argument constructor
 * runs: either a wrap-content refresh icon that spins endlessly, or a fixed 90 by 90 no-network
 * image.
 */
package com.belvedor.views.caiqr_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvedor.R;
import com.belvedor.tools.apptools.AppTools;

public class rotateView extends LinearLayout {

	/**
	 * Adds no child; only the attribute constructor builds the image.
	 */
	public rotateView(Context context) {
		super(context);
	}

	public rotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ImageView iv = new ImageView(context);
		
		if(AppTools.isConnectInternet()){
			iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			iv.setBackgroundResource(R.drawable.refresh1);
			// Pivots at 0.5 of the view's own width and height, so the icon turns about its
			// center, a full 360 degrees every 500 ms.
			RotateAnimation animation = new RotateAnimation(0,360,
					Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
			animation.setDuration(500);//设置动画持续时间
			animation.setFillAfter(true);	//设置动画结束之后的状态是否是动画的最终状态，true，表示是保持动画结束时的最终状态
			LinearInterpolator lin = new LinearInterpolator();//　LinearInterpolator：在动画的执行过程中速率都是线性的（匀速的）；
			animation.setInterpolator(lin); //　设置的是一个动画在View显示方式的解释器
			animation.setRepeatCount(Animation.INFINITE);//　设置动画重复执行的次数,-1表示无限循环
			iv.setAnimation(animation);
		}else{
			iv.setLayoutParams(new LinearLayout.LayoutParams(AppTools.dip2px(90), AppTools.dip2px(90)));
			iv.setBackgroundResource(R.drawable.wuwangluo);
		}
		addView(iv);
	}
}
