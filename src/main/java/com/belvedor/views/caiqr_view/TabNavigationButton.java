/*
 * Custom tab button that inflates an icon-and-label layout into itself once its own XML inflation
 * finishes, then takes a NavigationBarBean that supplies the title, colors and drawables.
 * setDataViewBean must run before setSelectViewData or reSetViewData, which swap the icon
 * background and label color between the bean's pressed and normal values.
 */
package com.belvedor.views.caiqr_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.beans.NavigationBarBean;

/**
 * 导航按钮
 */
public class TabNavigationButton extends LinearLayout {

	/** 按钮图标*/
	private ImageView tab_image;
	/** 按钮文字*/
	private TextView tab_text;

	private LinearLayout btnLayout;

	private NavigationBarBean barBean;

	/**
	 * Needs onFinishInflate to have run first, since tab_text is only assigned there; the bean is
	 * kept so later select or reset calls can read it.
	 */
	public void setDataViewBean(NavigationBarBean barBean, boolean isSelect) {
		this.barBean = barBean;
		tab_text.setText(barBean.getTitle());
		if(isSelect)
			setSelectViewData();
		else 
			reSetViewData();
	}
	public TabNavigationButton(Context context) {
		super(context);
	}
	
	public TabNavigationButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Attaches navigationbar_item as children of this view, so the lookups in init_widget can
		// find its ids.
		LayoutInflater.from(getContext()).inflate(R.layout.navigationbar_item, this);
		init_widget();
	}
	
	private void init_widget() {
		this.btnLayout = (LinearLayout) findViewById(R.id.tab_layout);
		this.tab_image = (ImageView) findViewById(R.id.tab_image);
		this.tab_text = (TextView) findViewById(R.id.tab_text);
	}
	public void setSelectViewData() {
		tab_image.setBackgroundResource(barBean.getPress_Drawable());
		tab_text.setTextColor(getResources().getColor(
				barBean.getPress_color()));
	}
	public void reSetViewData() {
		tab_image.setBackgroundResource(barBean.getNormal_Drawable());
		tab_text.setTextColor(getResources().getColor(
				barBean.getNormal_color()));
	}
	private void setLayoutListener() {
		btnLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setSelectViewData();
				}
				// Returning false leaves the touch unconsumed, so later listeners and click
				// handling still receive it.
				return false;
			}
		});
	}
}
