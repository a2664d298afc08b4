/*
 * Draws a horizontal bar split into three coloured blocks for the 胜, 平 and 负 percentages given to
 * setData, each block labelled with its value. onLayout caches the size. onDraw gives each block
 * the width of its label, shares the remaining width in proportion to the percentages, and lets
 * the last block fill what is left.
 */
package com.belvedor.views.caiqr_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belvedor.R;
import com.belvedor.tools.apptools.AppTools;

/***
* 对阵获胜预测
*/
public class SPFForecastView extends View {

	private Paint paint;
	private Paint paintText;
	//胜
	private int sheng = 1;
	//平
	private int ping = 2;
	//负
	private int fu = 97;
	
	private String shengStr;
	private String pingStr;
	private String fuStr;

	/** 看台宽高 */
	private int width, height;
	
	public SPFForecastView(Context context) {
		super(context);
	}
	
	public SPFForecastView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (changed) {
			width = getWidth();
			height = getHeight();
		}
	}
	public void setData(int sheng,int ping,int fu) {
		this.sheng = sheng;
		this.ping = ping;
		this.fu = fu;
		
		invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.charSheng));

		paintText = new Paint();
		paintText.setColor(0xffffffff);
		paintText.setTextSize(AppTools.sp2px(12));
		paintText.setAntiAlias(true);
		
		shengStr = "胜" + sheng + "%";
		pingStr = "平" + ping + "%";
		fuStr = "负" + fu + "%";
		
		//胜，平，负的文字宽度
		float textWidthSheng = paintText.measureText(shengStr);
		float textWidthPing = paintText.measureText(pingStr);
		float textWidthFu = paintText.measureText(fuStr);
		
		//剩下的空间的一个百分点
		float per = (width - textWidthSheng - textWidthPing - textWidthFu)/100;
		//剩下空间的净留空间
		float scaleSheng = per * sheng;
		float scalePing = per * ping;
		
		// Width 400 with each label 40 wide gives per 2.8. With 30, 20 and 50, x1 = 40 + 84 = 124
		// and x2 = 124 + 40 + 56 = 220, leaving 180 for 负, which is 40 + 2.8 × 50. The blocks
		// match their shares when the three values total 100.
		float x1 = textWidthSheng + scaleSheng;
		float x2 = textWidthPing + scalePing + x1;
		
		Paint.FontMetricsInt fm = paintText.getFontMetricsInt();
		// Centres the text vertically on the bar; height / 2 is integer division.
		float baseLine = height/2 - fm.descent + (fm.descent - fm.ascent) / 2;
		
		//胜
		canvas.drawRect(0, 0, x1, height, paint);
		// Each label is centred horizontally within its own block.
		canvas.drawText(shengStr, x1/2 - textWidthSheng/2, baseLine, paintText);
		//平
		paint.setColor(getResources().getColor(R.color.charPing));
		canvas.drawRect(x1, 0, x2, height, paint);
		canvas.drawText(pingStr, x1 + (x2 - x1)/2 - textWidthPing/2, baseLine, paintText);
		//负
		paint.setColor(getResources().getColor(R.color.charFu));
		canvas.drawRect(x2, 0, width, height, paint);
		canvas.drawText(fuStr, x2 + (width - x2)/2 - textWidthFu/2, baseLine, paintText);
	}
	
}
