/*
 * Draws a ring split into Sheng, Ping and Fu shares given as percentages, with a three-line legend
 * in the centre. A full ring in the Fu colour is drawn first, then a Sheng arc from the top and a
 * Ping arc right after it, so the uncovered rest of the ring shows as Fu. The legend stacks Sheng,
 * Ping and Fu lines, each with a small coloured square to the left of its text. init() sets the
 * sizes and the starting values 20, 70 and 10, and setForecast replaces them and calls
 * invalidate().
 */
package com.belvedor.views.caiqr_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belvedor.R;
import com.belvedor.tools.apptools.AppTools;

/**
 * 圆形进度条，显示胜 平 负比例
 * 
 */
public class ForecastView extends View {

	/**
	 * 平的占比
	 */
	private float forecastPing;
	/**
	 * 胜的占比
	 */
	private float forecastSheng;
	/**
	 * 负的占比
	 */
	private float forecastFu;
	/**
	 * 文字的大小
	 */
	private float textSize;

	/**
	 * 外圆与内圆的差值
	 */
	private float roundWidth;

	private Paint paint;
	private Paint paint2;
	private Paint paint3;

	/**
	 * 矩形的边长
	 */
	private float side;

	public ForecastView(Context context) {
		super(context);
		init();
	}

	public ForecastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ForecastView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new Paint();
		paint2 = new Paint();
		paint3 = new Paint();

		roundWidth = AppTools.dip2px(15);
		side = AppTools.dip2px(8);
		textSize = AppTools.sp2px(10);

		forecastSheng = 20;
		forecastPing = 70;
		forecastFu = 10;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centre = getWidth() / 2; // 获取圆心的x坐标
		float radius = centre - roundWidth / 2; // 圆环的半径

		// 画负
		paint.setColor(getResources().getColor(R.color.charFu));
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿
		// The Fu share has no arc of its own; any part the Sheng and Ping arcs leave uncovered
		// shows this ring's colour.
		canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

		// 画胜
		paint.setColor(getResources().getColor(R.color.charSheng)); // 设置进度的颜色
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
		canvas.drawArc(oval, 270, forecastSheng / 100 * 360, false, paint); // 根据进度画圆弧
		// 画平
		paint.setColor(getResources().getColor(R.color.charPing)); // 设置进度的颜色
		// The Ping arc starts where Sheng ends: with Sheng 20 and Ping 70, it starts at 270 + 72 =
		// 342 degrees and sweeps 252 degrees, leaving 36 degrees, or 10%, of the Fu colour.
		canvas.drawArc(oval, 270 + 360 * (forecastSheng / 100), forecastPing / 100 * 360, false, paint);

		// 第2个文字
		paint.setStrokeWidth(0);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(textSize); // 设置字体大小
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// The baseline puts the text box's vertical middle at half the height; ascent is negative,
		// so descent - ascent is the full text height. getHeight() / 2 is integer division.
		float BaseY = getHeight() / 2 - fm.descent + (fm.descent - fm.ascent) / 2;
		// RectY is the top of the legend square: one dp below the top of the vertically centred
		// text box.
		float RectY = getHeight() / 2 - (fm.descent - fm.ascent) / 2 + AppTools.dip2px(1);
		String text2 = "平" + (int) forecastPing + "%";
		// The text is shifted right by half a square so that the square and the text together sit
		// about the centre; each square is drawn leftward from X - side to X.
		float X = centre - paint.measureText(text2) / 2 + side / 2;
		// The Ping line still has the Ping colour that was set for its arc.
		canvas.drawText(text2, X, BaseY, paint);
		canvas.drawRect(X - side, RectY, X, RectY + side, paint);

		// Line spacing is one and a half squares: with side at 8dp, the lines are 12dp apart.
		float lianxu = side + side / 2;
		// 第1个文字
		String text1 = "胜" + (int) forecastSheng + "%";
		paint.setColor(getResources().getColor(R.color.charSheng));
		// The Sheng line sits one spacing above the Ping line, and the Fu line one spacing below
		// it.
		canvas.drawText(text1, X, BaseY - lianxu, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(X - side, RectY - lianxu, X, RectY + side - lianxu, paint);

		// 第3个文字
		String text3 = "负" + (int) forecastFu + "%";
		paint.setColor(getResources().getColor(R.color.charFu));
		canvas.drawText(text3, X, BaseY + lianxu, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(X - side, RectY + lianxu, X, RectY + side + lianxu, paint);
	}

	/**
	 * 设置胜平负预测的值
	 * 
	 * @param forecastSheng
	 *            胜的值
	 * @param forecastPing
	 *            平的值
	 * @param forecastFu
	 *            负的值
	 */
	public void setForecast(float forecastSheng, float forecastPing, float forecastFu) {
		// The values are not checked to add up to 100; the ring uses only Sheng and Ping, while Fu
		// appears only in the legend text.
		this.forecastSheng = forecastSheng;
		this.forecastPing = forecastPing;
		this.forecastFu = forecastFu;
		invalidate();
	}

}
