/*
 * Draws a picture that grows from a thumbnail's screen rect to fill this view, or shrinks back
 * into it, and reports which of the two finished. Callers pass the thumbnail's size and screen
 * position through setOriginalInfo before a transform starts. transformIn or transformOut starts a
 * ValueAnimator that moves mProgress, and each frame redraws. onDraw reads mProgress to set the
 * clip rect, the scale and the black backdrop's alpha. While no transform is drawing, the view
 * falls back to ordinary ImageView drawing over a backdrop.
 */
package com.belvedor.views.caiqr_view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that grows from a thumbnail's screen rect to the whole view (transformIn) and
 * shrinks back into it (transformOut), then tells its listener which of the two ended.
 */
public class SmoothImageView extends ImageView {
	public static final int STATE_TRANSFORM_IN = 1;
	public static final int STATE_TRANSFORM_OUT = 2;
	/**
	 * Length of each transform, in milliseconds.
	 */
	private static final long DURATION = 300;

	public interface TransformListener {
		void onTransformComplete(int mode);
	}

	private int mOriginalWidth;
	private int mOriginalHeight;
	private int mOriginalLocationX;
	private int mOriginalLocationY;
	private int mScreenW;
	private int mScreenH;
	/** 0 = the thumbnail's rect, 1 = the whole view. */
	private float mProgress = 1f;
	private boolean mTransforming;
	private ValueAnimator mAnimator;
	private TransformListener mTransformListener;
	private final RectF mRect = new RectF();

	public SmoothImageView(Context context) {
		super(context);
	}

	public SmoothImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScreenW(int screenW) {
		mScreenW = screenW;
	}

	public void setScreenH(int screenH) {
		mScreenH = screenH;
	}

	public void setOriginalInfo(int width, int height, int locationX, int locationY) {
		mOriginalWidth = width;
		mOriginalHeight = height;
		mOriginalLocationX = locationX;
		mOriginalLocationY = locationY;
	}

	public void setOnTransformListener(TransformListener listener) {
		mTransformListener = listener;
	}

	public void transformIn() {
		startTransform(STATE_TRANSFORM_IN, 0f, 1f);
	}

	public void transformOut() {
		// Starts from the current mProgress, so an interrupted transformIn shrinks back from where
		// it stopped rather than jumping to full size.
		startTransform(STATE_TRANSFORM_OUT, mProgress, 0f);
	}

	private void startTransform(final int mode, float from, float to) {
		// Listeners are removed before cancel, because cancel ends the animator. Its end callback
		// would otherwise reset mTransforming and report the replaced mode to the listener.
		if (mAnimator != null) {
			mAnimator.removeAllListeners();
			mAnimator.cancel();
		}
		mTransforming = true;
		mProgress = from;
		mAnimator = ValueAnimator.ofFloat(from, to);
		mAnimator.setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// After transformIn the view draws as a plain image view again.
				mTransforming = mode == STATE_TRANSFORM_OUT;
				invalidate();
				if (mTransformListener != null) {
					mTransformListener.onTransformComplete(mode);
				}
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// The interpolation below divides by the drawable's intrinsic size, so a missing or
		// unsized drawable is drawn plainly.
		if (!mTransforming || drawable == null || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			// Backdrop opacity follows progress: at 0.5, alpha is (int) 127.5 = 127.
			canvas.drawColor(Color.argb((int) (255 * mProgress), 0, 0, 0));
			super.onDraw(canvas);
			return;
		}
		// Before layout gives this view a size, the screen size set by the caller stands in.
		int viewW = getWidth() > 0 ? getWidth() : mScreenW;
		int viewH = getHeight() > 0 ? getHeight() : mScreenH;
		int[] location = new int[2];
		getLocationOnScreen(location);
		// The thumbnail's screen position is made relative to this view, so the rect at progress 0
		// lands on the thumbnail.
		float startLeft = mOriginalLocationX - location[0];
		float startTop = mOriginalLocationY - location[1];
		// The rect moves from the thumbnail to the whole view.
		mRect.set(startLeft + (0 - startLeft) * mProgress,
				startTop + (0 - startTop) * mProgress,
				startLeft + mOriginalWidth + (viewW - startLeft - mOriginalWidth) * mProgress,
				startTop + mOriginalHeight + (viewH - startTop - mOriginalHeight) * mProgress);
		float dw = drawable.getIntrinsicWidth();
		float dh = drawable.getIntrinsicHeight();
		// The thumbnail shows the picture cropped to fill it, the full view shows all of it.
		float cropScale = Math.max(mOriginalWidth / dw, mOriginalHeight / dh);
		float fitScale = Math.min(viewW / dw, viewH / dh);
		float scale = cropScale + (fitScale - cropScale) * mProgress;

		canvas.drawColor(Color.argb((int) (255 * mProgress), 0, 0, 0));
		int saved = canvas.save();
		canvas.clipRect(mRect);
		// Centres the scaled drawable in the current rect; the clip cuts off whatever overflows
		// it.
		canvas.translate(mRect.centerX() - dw * scale / 2, mRect.centerY() - dh * scale / 2);
		canvas.scale(scale, scale);
		// Bounds stay at the intrinsic size because the canvas scale already sizes the picture.
		drawable.setBounds(0, 0, (int) dw, (int) dh);
		drawable.draw(canvas);
		canvas.restoreToCount(saved);
	}
}
