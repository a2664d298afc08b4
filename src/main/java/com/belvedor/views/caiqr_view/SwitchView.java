/*
 * Draws a pill-shaped on/off switch: green with the knob at the right when on, grey with it at the
 * left when off. A finger lift becomes a click. Without a listener, a click flips the state
 * directly. With one, the click only asks the listener, which decides whether to call
 * toggleSwitch.
 */
package com.belvedor.views.caiqr_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关按钮: 点击时交给监听器决定(toggleToOn/toggleToOff), 监听器再调用 toggleSwitch 改变状态;
 * 没有监听器时直接切换.
 */
public class SwitchView extends View {

	private static final int COLOR_ON = Color.parseColor("#4CAF50");
	private static final int COLOR_OFF = Color.parseColor("#BDBDBD");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean isOpened;
	private OnStateChangedListener listener;

	public SwitchView(Context context) {
		super(context);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnStateChangedListener {
		void toggleToOn();

		void toggleToOff();
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}

	/** 设置状态, 不通知监听器 */
	public void setState(boolean isOpened) {
		this.isOpened = isOpened;
		invalidate();
	}

	/** 切换到指定状态 */
	public void toggleSwitch(boolean isOpened) {
		setState(isOpened);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Returning true for every action keeps the whole gesture coming here, so the
			// ACTION_UP arrives.
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		// When a listener is set the state stays as it is; it changes only if the listener calls
		// toggleSwitch or setState.
		if (listener == null) {
			toggleSwitch(!isOpened);
		} else if (isOpened) {
			listener.toggleToOff();
		} else {
			listener.toggleToOn();
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		paint.setColor(isOpened ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, w, h);
		// A corner radius of half the height turns the rect into a pill.
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The knob is 2 px smaller than half the height, leaving a rim; its centre sits half a
		// height in from the chosen end.
		float r = h / 2 - 2;
		canvas.drawCircle(isOpened ? w - h / 2 : h / 2, h / 2, r, paint);
	}
}
