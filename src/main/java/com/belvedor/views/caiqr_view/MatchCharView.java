/*
 * Draws a results trend chart with three dashed rows labelled 胜, 平 and 负. Each entry of listData
 * becomes a coloured ball in the row for its result type, showing its score, and a polyline joins
 * the balls. onLayout caches the size and ball radius. onDraw then runs drawDashLine, which sets
 * y1–y3 and textWidth, before drawBall, which reads those fields.
 */
package com.belvedor.views.caiqr_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.belvedor.R;
import com.belvedor.app_base.AppApplication;
import com.belvedor.tools.apptools.AppTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 走势图
 */
public class MatchCharView extends View {

	/** listData格式为，比分：type,比分；例：2:0,3(代表比分为2:0,为胜) */
	private List<String> listData = new ArrayList<String>();

	/** 左右边距 */
	private int leftRightPandding = AppTools.dip2px(8);

	/** 看台宽高 */
	private int width, heigth;

	/** 圈的半径 */
	private float radius;

	/** 胜负线条Y轴的位置 */
	private float y1, y2, y3;
	
	/** "胜,平,负"文字的宽度 */
	private float textWidth;

	public MatchCharView(Context context) {
		super(context);
	}

	public MatchCharView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Only this XML constructor switches to a software layer; views built with the other
			// two constructors keep their default layer type.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	public MatchCharView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (changed) {
			// Size and radius change only when the layout bounds change, so they stay 0 until the
			// first layout.
			width = getWidth();
			heigth = getHeight();
			
			radius = AppTools.dip2px(9);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(0xffffffff);
		drawDashLine(canvas);
		drawBall(canvas);
	}
	
	/***
	 * 
	 * 得到"胜负平"文字的坐标点以及绘制 *，并且绘制虚线
	 * 
	 */
	private void drawDashLine(Canvas canvas) {
		// 高度是3 / 1显示不出来，所以，要控制文字和虚线的位置
		float per = heigth / 3;
		// heigth / 3 is integer division, and each row sits in the middle of its third: a height
		// of 100 gives per 33 and rows at 16.5, 49.5 and 82.5.
		y1 = per / 2;
		y2 = y1 + per;
		y3 = y2 + per;

		Paint pText = new Paint();
		pText.setAntiAlias(true);
		pText.setTextSize(AppTools.sp2px(13));

		textWidth = pText.measureText("胜");
		
		// 绘制胜平负分隔线
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Paint.Style.STROKE);
		p.setColor(AppApplication.getApp().getResources()
				.getColor(R.color.data_analyse_bg));
		p.setStrokeWidth(3f);// 尺寸
		// Dashes and gaps are 8 px each, and the pattern is shifted by 1 px.
		PathEffect effect = new DashPathEffect(new float[] { 8, 8, 8, 8 }, 1);
		p.setPathEffect(effect);// 设置样式
		
		// 胜平负分隔线
		canvas.drawLine(textWidth + leftRightPandding, y1, width, y1, p);
		canvas.drawLine(textWidth + leftRightPandding, y2, width, y2, p);
		canvas.drawLine(textWidth + leftRightPandding, y3, width, y3, p);
		// 文字
		pText.setColor(getResources().getColor(R.color.charSheng));
		Paint.FontMetricsInt fm = pText.getFontMetricsInt();
		// Moves the baseline so the glyph box is centred on the row line: ascent -12 and descent 3
		// give (3 + 12) / 2 = 7 in integer arithmetic, so the baseline lands at y1 + 4.
		float Y1 = y1 - fm.descent + (fm.descent - fm.ascent) / 2;
		canvas.drawText("胜", 0, Y1, pText);

		pText.setColor(getResources().getColor(R.color.charPing));
		Y1 = y2 - fm.descent + (fm.descent - fm.ascent) / 2;
		canvas.drawText("平", 0, Y1, pText);

		pText.setColor(getResources().getColor(R.color.charFu));
		Y1 = y3 - fm.descent + (fm.descent - fm.ascent) / 2;
		canvas.drawText("负", 0, Y1, pText);
	}
	
	/***
	 * 
	 * 绘制折线和小球
	 */
	private void drawBall(Canvas canvas) {

		// 小球之间的距离
		float per = (width - leftRightPandding * 2 - textWidth)
				/ listData.size();
		// 第一个球的X坐标
		float ballCenterX1 = per / 2 + leftRightPandding + textWidth;

		// Each entry gets an equal slot of width per after the padding and the label column, and
		// ballCenterX1 is the middle of the first slot. Width 320, padding 10, textWidth 20 and
		// four entries give per 70 and centres at 65, 135, 205 and 275. With an empty list the
		// float division gives infinity, but both loops are skipped.
		Paint paintBrokenLine = new Paint();

		Paint paintText = new Paint();

		Paint paintBall = new Paint();

		paintBrokenLine.setStyle(Paint.Style.STROKE);
		paintBrokenLine.setColor(AppApplication.getApp().getResources()
				.getColor(R.color.dc));
		paintBrokenLine.setStrokeWidth(1f);
		paintBrokenLine.setAntiAlias(true);

		paintBall.setStyle(Paint.Style.FILL);
		paintBall.setStrokeWidth(1f);
		paintBall.setAntiAlias(true);

		Path path = new Path();
		// Every entry must contain a comma: the part after it picks the row through getYValue, and
		// the part before it is the score text.
		for (int i = 0; i < listData.size(); i++) {
			float x = ballCenterX1 + i * per;
			
			if (i == 0) {
				path.moveTo(x, getYValue(listData.get(i).split(",")[1]));
			} else {
				path.lineTo(x, getYValue(listData.get(i).split(",")[1]));
			}
		}

		// The line is stroked before any ball is drawn, so the balls cover its joints.
		canvas.drawPath(path, paintBrokenLine);

		// 数字
		paintText.setStyle(Paint.Style.FILL);
		paintText.setStrokeWidth(1f);
		paintText.setColor(0xffffffff);
		paintText.setTextSize(AppTools.sp2px(10));
		paintText.setAntiAlias(true);

		for (int i = 0; i < listData.size(); i++) {
			float x = ballCenterX1 + i * per;
			
			paintBall.setColor(getBallColor(listData.get(i).split(",")[1]));
			
			// 小球
			canvas.drawCircle(x, getYValue(listData.get(i).split(",")[1]), radius,
					paintBall);

			String text = listData.get(i).split(",")[0];

			// 取字符串的宽度，高度
			float textWidth = paintText.measureText(text);
			Paint.FontMetricsInt fm = paintText.getFontMetricsInt();
			float textY = getYValue(listData.get(i).split(",")[1]) - fm.descent
					+ (fm.descent - fm.ascent) / 2;

			canvas.drawText(text, x - textWidth / 2, textY, paintText);
		}
	}

	/**
	 * 根据type取对应的Y轴坐标 type,3：胜；1：平；0：负
	 * */
	private float getYValue(String str) {
		// "3" maps to the top row, "1" to the middle row, and any other string, "0" included, to
		// the bottom row.
		if (str.equalsIgnoreCase("3")) {
			return y1;
		} else if (str.equalsIgnoreCase("1")) {
			return y2;
		} else {
			return y3;
		}
	}

	/**
	 * 获取小球的颜色； type,3：胜；1：平；0：负
	 * */
	private int getBallColor(String str) {
		// Uses the same three-way split as getYValue, so a ball's colour always matches the label
		// colour of its row.
		if (str.equalsIgnoreCase("3")) {
			return getResources().getColor(R.color.charSheng);
		} else if (str.equalsIgnoreCase("1")) {
			return getResources().getColor(R.color.charPing);
		} else {
			return getResources().getColor(R.color.charFu);
		}
	}

	/** 设置走势图数据 格式为，比分：type,比分；例：2:0,3(代表比分为2:0,为胜)type,3：胜；1：平；其他：负 */
	public void setListData(List<String> listData) {
		// The caller's list object itself is kept, so later changes to it appear on the next
		// redraw.
		this.listData = listData;
		invalidate();
	}
}
