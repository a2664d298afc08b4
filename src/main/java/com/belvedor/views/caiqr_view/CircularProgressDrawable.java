/*
 * Draws a ring gauge into its bounds: an outline circle, a progress arc, and the value text with
 * an optional name under it. The Builder holds every setting and create copies them into a new
 * drawable; afterwards only progress changes, and setProgress redraws so an animator can move it.
 * One Paint is reused, switching between stroke for the rings and fill for the text.
 */
package com.belvedor.views.caiqr_view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A ring gauge: a full outline ring, an arc over it for the progress (a fraction, 0 to 1, drawn
 * clockwise from the top), and in the middle the value (progress of maxProgress) over the inner
 * name. ObjectAnimator drives it through the "progress" property.
 */
public class CircularProgressDrawable extends Drawable {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcBounds = new RectF();
	private float progress;
	private int ringWidth;
	private int outlineColor;
	private int ringColor;
	private int textColor;
	private int textSize;
	private int maxProgress;
	private String innerName;

	private CircularProgressDrawable(Builder builder) {
		ringWidth = builder.ringWidth;
		outlineColor = builder.outlineColor;
		ringColor = builder.ringColor;
		textColor = builder.textColor;
		textSize = builder.textSize;
		maxProgress = builder.maxProgress;
		innerName = builder.innerName;
	}

	public float getProgress() {
		return progress;
	}

	/**
	 * Any float is accepted and draw scales it as given: 0.75 sweeps 270 degrees and shows 75 when
	 * maxProgress is 100.
	 */
	public void setProgress(float progress) {
		this.progress = progress;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// The gauge fits the smaller side and is centred, so bounds of 200 by 100 give a ring 100
		// across in the middle.
		float size = Math.min(bounds.width(), bounds.height());
		float half = ringWidth / 2f;
		float left = bounds.centerX() - size / 2f + half;
		float top = bounds.centerY() - size / 2f + half;
		// Insetting by half the ring width keeps the stroke, which straddles the oval, inside the
		// square: ringWidth 10 puts the oval 5 in from each edge.
		arcBounds.set(left, top, left + size - ringWidth, top + size - ringWidth);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(outlineColor);
		canvas.drawOval(arcBounds, paint);
		paint.setColor(ringColor);
		// Starting at -90 degrees puts zero at the top, and a positive sweep runs clockwise.
		canvas.drawArc(arcBounds, -90, 360 * progress, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		String value = String.valueOf(Math.round(progress * maxProgress));
		// The value's baseline sits on the centre, so its glyphs rise above it, and the name's
		// baseline falls 1.2 text sizes lower.
		canvas.drawText(value, bounds.centerX(), bounds.centerY(), paint);
		if (innerName != null) {
			canvas.drawText(innerName, bounds.centerX(), bounds.centerY() + textSize * 1.2f, paint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		// Alpha and the colour filter go on the one shared paint, so they change the rings and the
		// text alike.
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	/**
	 * Unset values stay 0 or null: a maxProgress of 0 always shows "0", and a null innerName draws
	 * only the value.
	 */
	public static class Builder {
		private int ringWidth;
		private int outlineColor;
		private int ringColor;
		private int textColor;
		private int textSize;
		private int maxProgress;
		private String innerName;

		public Builder setRingWidth(int ringWidth) {
			this.ringWidth = ringWidth;
			return this;
		}

		public Builder setOutlineColor(int outlineColor) {
			this.outlineColor = outlineColor;
			return this;
		}

		public Builder setRingColor(int ringColor) {
			this.ringColor = ringColor;
			return this;
		}

		public Builder setTextColor(int textColor) {
			this.textColor = textColor;
			return this;
		}

		public Builder setTextSize(int textSize) {
			this.textSize = textSize;
			return this;
		}

		public Builder setMaxProgress(int maxProgress) {
			this.maxProgress = maxProgress;
			return this;
		}

		public Builder setInnerName(String innerName) {
			this.innerName = innerName;
			return this;
		}

		public CircularProgressDrawable create() {
			return new CircularProgressDrawable(this);
		}
	}
}
