/*
 * Lets the user pick one of the amounts in moneyArray by dragging or tapping a round handle along
 * a track with four evenly spaced stops. onDraw recomputes the stops x1–x4 from the width, draws
 * the track, the stop rings and the handle at currentX, and records the handle's hit box.
 * onTouchEvent uses that hit box to start a drag and clamps the handle while it moves. On release
 * it snaps the handle to the nearest stop through startAnimation and reports the amount through
 * CallBackData.
 */
package com.belvedor.views.caiqr_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belvedor.R;
import com.belvedor.tools.apptools.AppTools;
import com.nineoldandroids.animation.ValueAnimator;

public class MoneySelectorView extends View {

	private Paint paint = new Paint();
	private Paint paintRect = new Paint();
	private Paint paintGap = new Paint();
	private Paint paintFill = new Paint();
	
	/**大圈的外半径*/
	float radius = AppTools.dip2px(12);
	/**进度条左右边距*/
	float paddingAll = AppTools.dip2px(2);

	/**小圈*/
	float radius2 = AppTools.dip2px(5);
	/**小圈*/
	private float roundWidth2 = AppTools.dip2px(0.5f);

	float x1;
	float x2;
	float x3;
	float x4;
	float currentX;
	float currentY;

	/**大圈的画笔宽度*/
	private float roundWidth;
	/**导航条高度*/
	private float rectHeight;
	/**导航条颜色*/
	private int roundColor;
	int[] moneyArray = new int[] { 10, 20, 50, 100 };
	int currentMoney;

	/**判断是否按下小球*/
	boolean isDownCircle = false;
	/**小球在屏幕的X轴的范围*/
	float rangeX_left;
	/**小球在屏幕的X轴的范围*/
	float rangeX_right;
	/**小球在屏幕Y轴的范围*/
	float rangeY_top;
	/**小球在屏幕Y轴的范围*/
	float rangeY_bottom;
	/**按下时间，用于判断点击*/
	private long mDownTime;

	public CallBackData callBackData;

	/** 数据回调接口 */
	public interface CallBackData {
		public void getMoneySelectData(int money);
	}

	public void setCallBackData(CallBackData callBackData) {
		this.callBackData = callBackData;
	}

	public MoneySelectorView(Context context) {
		super(context);
	}

	public MoneySelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// These values, the start at the first stop and the start amount of 10 are set only here;
		// the one-argument constructor leaves them at zero.
		roundWidth = AppTools.dip2px(0.5f);
		rectHeight = AppTools.dip2px(5);
		roundColor = getResources().getColor(R.color.rank_color);
		currentX = radius + paddingAll;
		currentMoney = moneyArray[0];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		paintRect.setColor(roundColor);
		paintRect.setStyle(Paint.Style.FILL);
		paintRect.setStrokeWidth(1f);
		paintRect.setAntiAlias(true);
		
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true);
		
		paintFill.setColor(roundColor);
		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setAntiAlias(true);

		currentY = getHeight() / 2;
		// The stops are inset by radius plus padding at each end, with three equal gaps between
		// them: width 300, radius 24 and padding 4 give per 81.33 and stops at 28, 109.33, 190.67
		// and 272.
		float per = (getRight() - getLeft() - paddingAll * 2 - radius * 2) / 3;

		x1 = radius + paddingAll;
		x2 = x1 + per;
		x3 = x2 + per;
		x4 = x3 + per;

		RectF rectF = new RectF(x1, getHeight() / 2 - rectHeight / 2, x4,
				getHeight() / 2 + rectHeight / 2);
		canvas.drawRoundRect(rectF, 5, 5, paintRect);
		
		// Each ring is a stroked circle with a white fill just inside it, which covers the track
		// and leaves the ring hollow; the handle also gets a filled centre dot.
		paintGap.setColor(0xffffffff);
		paintGap.setStyle(Paint.Style.FILL);
		paintGap.setStrokeWidth(0.5f);
		paintGap.setAntiAlias(true);
		
		// 外圈
		canvas.drawCircle(x1, currentY, radius2, paint);
		// 内间隔
		canvas.drawCircle(x1, currentY, radius2 - roundWidth2 / 2, paintGap);

		// 外圈
		canvas.drawCircle(x2, currentY, radius2, paint);
		// 内间隔
		canvas.drawCircle(x2, currentY, radius2 - roundWidth2 / 2, paintGap);

		// 外圈
		canvas.drawCircle(x3, currentY, radius2, paint);
		// 内间隔
		canvas.drawCircle(x3, currentY, radius2 - roundWidth2 / 2, paintGap);

		// 外圈
		canvas.drawCircle(x4, currentY, radius2, paint);
		// 内间隔
		canvas.drawCircle(x4, currentY, radius2 - roundWidth2 / 2, paintGap);

		// 外大圈
		canvas.drawCircle(currentX, currentY, radius, paint);
		// 内间隔
		canvas.drawCircle(currentX, currentY, radius - roundWidth / 2, paintGap);
		// 中心小圆
		canvas.drawCircle(currentX, currentY, radius2, paintFill);

		// The hit box comes from the position just drawn and spans the full height, so a drag can
		// only begin where the handle currently appears.
		rangeX_left = currentX - radius;
		rangeX_right = currentX + radius;
		rangeY_top = 0;
		rangeY_bottom = getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stops the parent from intercepting this gesture, so an enclosing scroll container cannot
		// take it over during a drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float eventX = event.getX();
			float eventY = event.getY();

			if (eventX >= rangeX_left && eventX <= rangeX_right
					&& eventY >= rangeY_top && eventY <= rangeY_bottom) {
				isDownCircle = true;
			} else {
				isDownCircle = false;
				// Only presses outside the handle record a time, which ACTION_UP uses to tell a
				// tap from a long press.
				mDownTime = System.currentTimeMillis();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isDownCircle) {
				if (event.getX() <= x1) {
					currentX = x1;
				} else if (event.getX() >= x4) {
					currentX = x4;
				} else {
					currentX = event.getX();
				}

				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			float upX = event.getX();
			if (isDownCircle) {
				double toX1 = Math.abs(x1 - upX);
				double toX2 = Math.abs(x2 - upX);
				double toX3 = Math.abs(x3 - upX);
				double toX4 = Math.abs(x4 - upX);

				// Distances to evenly spaced stops fall and then rise, so this chain of strict
				// comparisons ends on the nearest stop, and an exact midpoint goes to the lower
				// stop. With the stops above, a release at 170 gives distances 142, 60.67, 20.67
				// and 102, which selects x3 and the amount 50.
				double goX = x1;
				currentMoney = moneyArray[0];
				if (toX2 < toX1) {
					goX = x2;
					currentMoney = moneyArray[1];
				}
				if (toX3 < toX2) {
					goX = x3;
					currentMoney = moneyArray[2];
				}
				if (toX4 < toX3) {
					goX = x4;
					currentMoney = moneyArray[3];
				}

				startAnimation((float) goX);
				// The amount is reported at once, before the 150 ms animation ends, and a listener
				// must already be set.
				callBackData.getMoneySelectData(currentMoney);
			} else if (System.currentTimeMillis() - mDownTime < 500) {
				mDownTime = System.currentTimeMillis();

				double toX1 = Math.abs(x1 - upX);
				double toX2 = Math.abs(x2 - upX);
				double toX3 = Math.abs(x3 - upX);
				double toX4 = Math.abs(x4 - upX);

				double goX = x1;
				currentMoney = moneyArray[0];
				if (toX2 < toX1) {
					goX = x2;
					currentMoney = moneyArray[1];
				}
				if (toX3 < toX2) {
					goX = x3;
					currentMoney = moneyArray[2];
				}
				if (toX4 < toX3) {
					goX = x4;
					currentMoney = moneyArray[3];
				}

				startAnimation((float) goX);
				callBackData.getMoneySelectData(currentMoney);
			}
			break;
		default:
			break;
		}

		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	/** 执行动画 */
	private void startAnimation(float endX) {
		// Each frame writes the interpolated x into currentX and redraws, which moves the hit box
		// along with the handle.
		ValueAnimator anim = ValueAnimator.ofFloat(currentX, endX);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				currentX = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		anim.setDuration(150);
		anim.start();
	}

}
