package com.belvedor.views.caiqr_view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The scrolling tag bar: shows the left shade when tags are hidden on the left and the right shade
 * when tags are hidden on the right.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private LinearLayout ll_content;
	private LinearLayout ll_more;
	private ImageView leftImage;
	private ImageView rightImage;
	private int mScreenWidth = 0;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Hands over the tag row and the shades. The bar is as wide as the column, that is the screen
	 * less the "more" button when that shows.
	 */
	public void setParam(Activity activity, int screenWidth, LinearLayout content,
			ImageView shadeLeft, ImageView shadeRight, LinearLayout moreColumns, RelativeLayout column) {
		this.mScreenWidth = screenWidth;
		this.ll_content = content;
		this.leftImage = shadeLeft;
		this.rightImage = shadeRight;
		this.ll_more = moreColumns;
		updateShades(getScrollX());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShades(l);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateShades(getScrollX());
	}

	private void updateShades(int scrollX) {
		if (ll_content == null || leftImage == null || rightImage == null) {
			return;
		}
		int visibleWidth = getWidth();
		if (visibleWidth == 0) {
			visibleWidth = mScreenWidth;
			if (ll_more != null && ll_more.getVisibility() == View.VISIBLE) {
				visibleWidth -= ll_more.getWidth();
			}
		}
		int contentWidth = ll_content.getWidth();
		leftImage.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
		rightImage.setVisibility(scrollX + visibleWidth < contentWidth ? View.VISIBLE : View.GONE);
	}
}
