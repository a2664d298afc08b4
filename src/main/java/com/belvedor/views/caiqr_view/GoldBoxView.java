/*
 * Shows a treasure box whose light image spins forever at constant speed, one full turn every 3000
 * ms. The animation starts in the constructor, is cancelled when the view leaves the window and
 * starts again when it is reattached.
 */
package com.belvedor.views.caiqr_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvedor.R;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 开宝箱动画
 */
public class GoldBoxView extends LinearLayout {

    private ImageView iv_Light;
    private ObjectAnimator animator;

    public GoldBoxView(Context context) {

        this(context, null);
    }

    public GoldBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_gold_box, this);
        iv_Light = (ImageView) findViewById(R.id.iv_light);
        initAnim();
    }

    private void initAnim() {

        animator = ObjectAnimator
                .ofFloat(iv_Light, "rotation", 0f, 360f);
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        // Starting here, before attachment, means the first onAttachedToWindow sees it running and
        // does not restart it.
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This test stops a second start after the constructor's first one.
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Cancelling stops the endless repeat once the view is off screen. A later start on
            // reattach begins again from 0 degrees.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
