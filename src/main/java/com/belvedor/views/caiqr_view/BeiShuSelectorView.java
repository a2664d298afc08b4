/*
 * Draws a three-segment selector: a gradient bar and a draggable thumb labelled with a risk level.
 * It reports the chosen multiplier from beiShuArray. onDraw recomputes all geometry from the
 * current width on each pass and records the thumb's hit area. onTouchEvent reads that area on
 * press, lets a pressed thumb follow the finger, and on release snaps to the nearest segment
 * centre. The snap is animated by startAnimation, which moves currentX and redraws, while the
 * callback is told the new multiplier at once. setCallBackData must be called before the first
 * release that makes a selection.
 */
package com.belvedor.views.caiqr_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belvedor.R;
import com.belvedor.app_base.AppApplication;
import com.belvedor.tools.apptools.AppTools;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 文件描述：倍数选择器
 * =======================================================================
 */
public class BeiShuSelectorView extends View {
    private Paint paint = new Paint();

    //滑动
    private Paint paintRect = new Paint();

    private Paint paintGap = new Paint();

    //滑块
    float radius = AppTools.dip2px(20);

    /**
     * Multiplier for each segment, left to right; the left segment reports index 0.
     */
    int[] beiShuArray = new int[]{1, 2, 3};
    /**
     * Last selected multiplier; the attribute constructor sets it to the first entry, and each
     * snapping release updates it.
     */
    int currentBeiShu;

    //滑块上的文字
    private String text = "稳健型";

    //滑块位置
    float currentX;
    float currentY;

    //4点位置 定义的是红线的位置
    float x1;
    float x2;
    float x3;
    float x4;

    //可滑动时每段的间隔
    float per;

    //按下以及抬起判断 500ms 内要抬起才执行点击
    private long mDownTime;

    //按下的位置 是否按在圆圈里
    boolean isDownCircle = false;

    //点击板块各自的位置
    float gox1;
    float gox2;
    float gox3;


    /**
     * Gradient stops for the bar, spread evenly because no positions are passed. They are resolved
     * from the application's resources when the class is first loaded, so the app instance must
     * exist by then.
     */
    private static final int[] SECTION_COLORS = {AppApplication.getApp().getResources().getColor(R.color.jianbian1),
            AppApplication.getApp().getResources().getColor(R.color.jianbian2),
            AppApplication.getApp().getResources().getColor(R.color.jianbian3),
            AppApplication.getApp().getResources().getColor(R.color.jianbian4)};

    /**
     * Sizes in pixels, converted from dp in the attribute constructor: 1dp here, 5dp bar height,
     * 2dp gap width.
     */
    private float roundWidth;

    private float rectHeight;

    private float gapSize;

    private int roundColor;

    public BeiShuSelectorView(Context context) {
        super(context);
    }

    /**
     * Used when inflated from a layout; converts the sizes and starts on the first multiplier,
     * which matches the initial label.
     */
    public BeiShuSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        roundWidth = AppTools.dip2px(1);
        rectHeight = AppTools.dip2px(5);
        gapSize = AppTools.dip2px(2);
        roundColor = getResources().getColor(R.color.rank_color);
        currentBeiShu = beiShuArray[0];
    }

    public CallBackData callBackData;

    public void setCallBackData(CallBackData callBackData) {
        this.callBackData = callBackData;
    }

    /**
     * Recomputes the layout from the current width on each pass, so a size change needs no extra
     * handling.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //滑动的线
        paintRect.setColor(roundColor);
        paintRect.setStyle(Paint.Style.FILL);
        paintRect.setStrokeWidth(3);
        paintRect.setAntiAlias(true);

        //滑动的圆
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setAntiAlias(true);  // 消除锯齿

        currentY = getHeight() / 2;

        // The int width is divided before widening to float: a width of 999 gives per 333.0,
        // segment borders at 333, 666 and 999, and centres at 166.5, 499.5 and 832.5.
        per = (getRight() - getLeft()) / 3;
        x1 = 0;
        x2 = x1 + per;
        x3 = x2 + per;
        x4 = x3 + per;

        // Segment centres are the snap targets; gox1 equals per / 2 because x1 is 0.
        gox1 = x1 + per / 2;
        gox2 = x2 + per / 2;
        gox3 = x3 + per / 2;

        //画一个线性渐变
        LinearGradient shader = new LinearGradient(x1, getHeight() / 2 - rectHeight / 2, x4, getHeight() / 2 + rectHeight / 2, SECTION_COLORS, null, Shader.TileMode.MIRROR);
        paintRect.setShader(shader);
        // The gradient and the bar share the same bounds, so the four colours run from the left
        // edge to x4.
        RectF rectF = new RectF(x1, getHeight() / 2 - rectHeight / 2, x4, getHeight() / 2 + rectHeight / 2);

        canvas.drawRoundRect(rectF, 5, 5, paintRect);

        //画间隔线
        paintGap.setColor(Color.WHITE);
        paintGap.setStyle(Paint.Style.FILL);
        paintGap.setStrokeWidth(3);
        paintGap.setAntiAlias(true);
        // White strips, gapSize wide and the full view height, mark the borders between segments
        // at x2 and x3.
        canvas.drawRect(x2 - gapSize / 2, 0, x2 + gapSize / 2, getHeight(), paintGap);//实心矩形
        canvas.drawRect(x3 - gapSize / 2, 0, x3 + gapSize / 2, getHeight(), paintGap);//实心矩形


        // Keeps the thumb at or beyond the first centre; this also places it there on the first
        // draw, while currentX is still 0.
        if (!(currentX > (per / 2))) {
            currentX = per / 2;
        }
        Drawable drawableThumb = this.getResources().getDrawable(R.drawable.thumb);
        // The thumb is one segment wide and radius tall, centred on currentX.
        Rect rect = new Rect((int) (currentX - per / 2), (int) (getHeight() / 2 - radius / 2), (int) (currentX + per / 2), (int) (getHeight() / 2 + radius / 2));
        drawableThumb.setBounds(rect);
        drawableThumb.draw(canvas);

        Paint paintText = new Paint();
        paintText.setColor(getResources().getColor(R.color.rank_color));
        paintText.setTextSize(AppTools.sp2px(12));
        paintText.setAntiAlias(true);// 设置画笔的锯齿效果
        Paint.FontMetricsInt fm = paintText.getFontMetricsInt();
        // Centres the text vertically: ascent is negative, so adding (descent - ascent) / 2 and
        // subtracting descent moves the baseline to where the glyphs' middle sits on the view's
        // midline.
        float pointY = getHeight() / 2 - fm.descent + (fm.descent - fm.ascent) / 2;
        float textWidth = paintText.measureText(text);
        canvas.drawText(text, currentX - textWidth / 2, pointY, paintText);
        // The drag hit area covers the thumb, one segment wide and centered on currentX, over the
        // full height.
        rangeX_left = currentX - per / 2;
        rangeX_right = currentX + per / 2;

        rangeY_top = 0;
        rangeY_bottom = getHeight();
    }

    // 屏幕的范围 区域
    float rangeX_left;
    float rangeX_right;

    float rangeY_top;
    float rangeY_bottom;

    /**
     * Claims every gesture from the parent and always returns true, so this view receives the
     * whole press, move and release sequence.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press inside the thumb's hit area enables dragging; a press elsewhere starts
                // the 500 ms tap timer instead.
                final float downX = event.getX();
                final float downY = event.getY();
                //按在圆上面就移动 否则不能移动
                if (downX >= rangeX_left && downX <= rangeX_right && downY >= rangeY_top && downY <= rangeY_bottom) {
                    isDownCircle = true;
                } else {
                    isDownCircle = false;
                    mDownTime = System.currentTimeMillis();
                }
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                double goX;
                // Picks the nearest centre: the second check overrides the first once upX passes
                // the midpoint of gox2 and gox3. With centres 166.5, 499.5 and 832.5 and upX 700,
                // the distances 533.5, 200.5 and 132.5 select the third segment.
                if (isDownCircle) {
                    double toX1 = Math.abs(gox1 - upX);
                    double toX2 = Math.abs(gox2 - upX);
                    double toX3 = Math.abs(gox3 - upX);
                    goX = gox1;
                    currentBeiShu = beiShuArray[0];
                    text = "稳健型";
                    if (toX2 < toX1) {
                        goX = gox2;
                        currentBeiShu = beiShuArray[1];
                        text = "低风险";
                    }
                    if (toX3 < toX2) {
                        goX = gox3;
                        currentBeiShu = beiShuArray[2];
                        text = "高风险";
                    }
                    startAnimation((float) goX);
                    // The callback fires right away, before the 150 ms animation finishes, with
                    // the multiplier already updated.
                    callBackData.getBeiShuSelectData(currentBeiShu);
                } else {
                    // A tap off the thumb snaps only if released within 500 ms of the press; the
                    // same nearest-centre choice follows.
                    if ((System.currentTimeMillis() - mDownTime) < 500) {
                        mDownTime = System.currentTimeMillis();
                        double toX1 = Math.abs(gox1 - upX);
                        double toX2 = Math.abs(gox2 - upX);
                        double toX3 = Math.abs(gox3 - upX);
                        goX = gox1;
                        text = "稳健型";
                        currentBeiShu = beiShuArray[0];
                        if (toX2 < toX1) {
                            goX = gox2;
                            currentBeiShu = beiShuArray[1];
                            text = "低风险";
                        }
                        if (toX3 < toX2) {
                            goX = gox3;
                            currentBeiShu = beiShuArray[2];
                            text = "高风险";
                        }
                        startAnimation((float) goX);
                        callBackData.getBeiShuSelectData(currentBeiShu);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging is clamped between the first and last centres; the label and multiplier
                // change only on release.
                if (isDownCircle) {
                    if (event.getX() <= gox1) {
                        currentX = per / 2;
                    } else if (event.getX() >= gox3) {
                        currentX = (gox3);
                    } else {
                        currentX = (event.getX());
                    }
                    invalidate();
                }
                break;
        }
        return true;//一定要消化这个事件
    }

    /**
     * Animates currentX from its present value to end over 150 ms and redraws on every frame, so
     * onDraw also moves the hit area along.
     */
    private void startAnimation(float end) {
        ValueAnimator anim = ValueAnimator.ofFloat(currentX, end);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentX = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        anim.setDuration(150);
        anim.start();
    }

    /**
     * Receives the multiplier chosen on release, which is one of the values in beiShuArray.
     */
    public interface CallBackData {
        /**
         * 倍数选择数据
         *
         * @param currentBeiShu
         */
        void getBeiShuSelectData(int currentBeiShu);
    }
}
