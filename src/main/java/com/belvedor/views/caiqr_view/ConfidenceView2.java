/*
 * Draws a circular progress ring for one probability, with the whole number and a percent sign
 * centred inside and a fixed caption below. The full ring is painted first in R.color.dc, then an
 * arc in the progress colour starts at the top and sweeps the probability's share of 360 degrees.
 * init() sets the sizes and a starting value of 90. setProbability and setDefaultColor change the
 * state and call invalidate(), so onDraw repaints with the new values.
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
 * 圆形进度条，显示预测概率
 * 
 */
public class ConfidenceView2 extends View {

	/**
	 * 进度的颜色
	 */
	private int roundProgressColor;
	/**
	 * 文字的颜色
	 */
	private int textColor;
	/**
	 * 文字的大小
	 */
	private float textSize;
	/**
	 * 数字的大小
	 */
	private float textNumberSize;
	/**
	 * 百分号的大小
	 */
	private float textPercentSize;
	/**
	 * 外圆与内圆的差值
	 */
	private float roundWidth;
	/**
	 * 圆环的颜色
	 */
	private int roundColor;
	
	/**
	 * 概率
	 */
	private float probability;
	/**
	 * 默认颜色
	 */
	private int defaultColor;
	/**
	 * paint draws the ring, arc, number and caption, and is reconfigured between them; paint2
	 * draws only the percent sign, so that sign keeps its own smaller text size.
	 */
	private Paint paint;
	private Paint paint2;
	/**
	 * Kept in step with probability by setProbability as the integer part of that value.
	 */
	private String textNumber;
	/**
	 * 预测概率
	 */
	private final String TEXTCONTENT = "预测概率";

	public ConfidenceView2(Context context) {
		super(context);
		// defaultColor must be set before init(), because init copies it into the progress and
		// text colours.
		defaultColor = getResources().getColor(R.color.confidence);
		init();
	}

	public ConfidenceView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultColor = getResources().getColor(R.color.confidence);
		init();
	}

	public ConfidenceView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		defaultColor = getResources().getColor(R.color.confidence);
		init();
	}

	private void init() {
		paint = new Paint();
		paint2 = new Paint();
		roundWidth = AppTools.dip2px(2);
		roundColor = getResources().getColor(R.color.dc);
		roundProgressColor = defaultColor;
		textColor = defaultColor;
		textNumberSize = AppTools.sp2px(17);
		textPercentSize = AppTools.sp2px(12);
		textSize = AppTools.sp2px(6);

		probability = 90;
		textNumber = "90";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The same value is used as both the x and y of the centre, so the ring is sized by the
		// width alone.
		int centre = getWidth() / 2; // 获取圆心的x坐标
		// Half the stroke is subtracted so the stroke stays inside the view: a width of 100px with
		// a 4px stroke gives a radius of 48, and the stroke then spans 46 to 50.
		float radius = centre - roundWidth / 2; // 圆环的半径

		// 画环形
		paint.setColor(roundColor); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿
		canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

		paint.setColor(roundProgressColor); // 设置进度的颜色

		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
		// Angle 270 is the top of the circle, and the sweep runs clockwise: a probability of 25
		// gives a 90 degree arc.
		canvas.drawArc(oval, 270, probability / 100 * 360, false, paint); // 根据进度画圆弧

		// 第一个文字
		paint.setStyle(Paint.Style.FILL);
		// The ring left the paint in stroke style, so it is switched back to a solid fill with no
		// stroke before text is drawn.
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textNumberSize); // 设置字体大小
		float textNumberLength = paint.measureText(textNumber); // 测量字体长度
		// 第二个文字
		paint2.setStrokeWidth(0);
		paint2.setColor(textColor);
		paint2.setTextSize(textPercentSize); // 设置字体大小
		float textPercentLength = paint2.measureText("%"); // 测量字体长度

		// The number and the percent sign are centred as one block: the number starts half their
		// combined width left of centre, and the sign starts where the number ends. The baseline
		// is at half the height.
		canvas.drawText(textNumber, centre - (textNumberLength + textPercentLength) / 2, getHeight() * 0.5f, paint); // 画出数字
		canvas.drawText("%", centre - (textNumberLength + textPercentLength) / 2 + textNumberLength,
				getHeight() * 0.5f, paint2);

		// The caption uses the same paint in its own colour and size, centred on its baseline at
		// three quarters of the height.
		paint.setColor(getResources().getColor(R.color.text999));
		paint.setTextSize(textSize);
		canvas.drawText(TEXTCONTENT, centre - paint.measureText(TEXTCONTENT) / 2, getHeight() * 0.75f, paint);
	}

	/**
	 * 设置概率
	 * 
	 * @param probability
	 */
	public void setProbability(float probability) {
		this.probability = probability;
		// The cast truncates the value, so 66.8 shows as "66" while the arc still uses 66.8.
		this.textNumber = "" + (int) probability;
		invalidate();
	}

	/**
	 * 设置默认颜色
	 * 
	 * @param defaultColor
	 */
	public void setDefaultColor(int defaultColor) {
		// Recolours both the progress arc and the number; the background ring and the caption keep
		// their own colours.
		this.defaultColor = defaultColor;
		this.roundProgressColor = defaultColor;
		this.textColor = defaultColor;
		invalidate();
	}
}
