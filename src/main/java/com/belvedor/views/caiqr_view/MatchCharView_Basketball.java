/*
 * Draws a basketball win/loss chart on white. Two dashed rows sit at a quarter and three quarters
 * of the height, labelled 胜 and 负. Each listData entry is "text,status": status "2" puts a ball on
 * the top row in charSheng color, and anything else puts it on the bottom row in charFu color.
 * Balls are evenly spaced and joined by a polyline, with their text centred in white. onLayout
 * caches the size, drawDashLine fixes the rows and label width that drawBall reads, and
 * setListData swaps the data and redraws.
 */
package com.belvedor.views.caiqr_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.belvedor.R;
import com.belvedor.app_base.AppApplication;
import com.belvedor.tools.apptools.AppTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 晒单分享篮球图表View
 */
public class MatchCharView_Basketball extends View {

    /**
     * Gap between the row labels and the balls; it is also the total left and right margin of the
     * ball area.
     */
    private int leftRightPandding = AppTools.dip2px(8);
    private int width;
    private int heigth;
    private float radius;
    private List<String> listData = new ArrayList<String>();
    private float textWidth;
    private float yTop;
    private float yBottom;

    public MatchCharView_Basketball(Context context) {
        super(context);
    }

    public MatchCharView_Basketball(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A software layer is used only for views built with the attribute constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public MatchCharView_Basketball(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            width = getWidth();
            heigth = getHeight();
            // Size and ball radius are refreshed only when the layout actually changes.
            radius = AppTools.dip2px(9);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        drawDashLine(canvas);
        drawBall(canvas);

    }

    private void drawDashLine(Canvas canvas) {
        // Integer halving: height 201 gives p 100, so yTop is 50 and yBottom 150.
        int p = heigth / 2;
        yTop = p / 2.0F;
        yBottom = yTop + p;
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(AppTools.sp2px(13));
        // drawBall uses this width to offset the balls, so this method must run first in onDraw.
        textWidth = textPaint.measureText("胜");

        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(AppApplication.getApp().getResources().getColor(R.color.data_analyse_bg));
        linePaint.setStrokeWidth(3);

        // Dashes and gaps of 8 px each, shifted by 1 px.
        linePaint.setPathEffect(new DashPathEffect(new float[]{8, 8, 8, 8}, 1));
        canvas.drawLine(textWidth + leftRightPandding, yTop, width, yTop, linePaint);
        canvas.drawLine(textWidth + leftRightPandding, yBottom, width, yBottom, linePaint);
        textPaint.setColor(getResources().getColor(R.color.charSheng));
        FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // The baseline puts the glyph's middle on the row. With ascent -12 and descent 3, it is 50
        // - 3 + 15/2 = 54 for row 50.
        canvas.drawText("胜", 0, yTop - fontMetricsInt.descent + (fontMetricsInt.descent - fontMetricsInt.ascent) / 2, textPaint);

        textPaint.setColor(getResources().getColor(R.color.charFu));
        canvas.drawText("负", 0, yBottom - fontMetricsInt.descent + (fontMetricsInt.descent - fontMetricsInt.ascent) / 2, textPaint);
    }

    private void drawBall(Canvas canvas) {
        // Each entry gets an equal slot and its ball is centred in it. Width 300, padding 16 and
        // label 26 with 4 entries give 60.5 px slots, so the first ball sits at 72.25. An empty
        // list gives an infinite spacing, but both loops then skip.
        float ballSpacing = (width - leftRightPandding * 2 - textWidth) / listData.size();
        float paddingTmp = ballSpacing / 2;
        float firstBallX = leftRightPandding + textWidth + paddingTmp;

        Paint paint_line = new Paint();
        paint_line.setStyle(Style.STROKE);
        paint_line.setColor(AppApplication.getApp().getResources().getColor(R.color.dc));
        paint_line.setStrokeWidth(1);
        paint_line.setAntiAlias(true);

        Paint paint = new Paint();
        paint.setStyle(Style.FILL);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);

        Path path = new Path();
        // Every entry needs a second comma field, or the split index throws. The first point moves
        // the pen and later ones draw segments.
        for (int j = 0; j < listData.size(); j++) {
            float x = firstBallX + j * ballSpacing;
            if (j == 0) {
                path.moveTo(x, getYValue(listData.get(j).split(",")[1]));
            } else {
                path.lineTo(x, getYValue(listData.get(j).split(",")[1]));
            }

        }
        // The line is drawn before the balls, so the balls cover its joints.
        canvas.drawPath(path, paint_line);

        Paint textPaint = new Paint();
        textPaint.setStyle(Style.FILL);
        textPaint.setStrokeWidth(1);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(AppTools.sp2px(10));
        textPaint.setAntiAlias(true);// 去锯齿
        for (int j = 0; j < listData.size(); j++) {
            float x = firstBallX + j * ballSpacing;

            paint.setColor(getBallColor(listData.get(j).split(",")[1]));

            canvas.drawCircle(x, getYValue(listData.get(j).split(",")[1]), radius, paint);

            // The first field is centred horizontally on the ball, using the same vertical
            // centring as the row labels.
            String str = listData.get(j).split(",")[0];
            float fontWidth = textPaint.measureText(str);
            FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            canvas.drawText(str, x - fontWidth / 2, getYValue(listData.get(j).split(",")[1]) - fontMetricsInt.descent + (fontMetricsInt.descent - fontMetricsInt.ascent) / 2, textPaint);

        }
    }

    private float getYValue(String status) {
        // Only "2" maps to the top row; "1", "0" or any other value goes to the bottom.
        return status.equalsIgnoreCase("2") ? yTop : yBottom;
    }

    private int getBallColor(String status) {
        return status.equalsIgnoreCase("2") ? getResources().getColor(R.color.charSheng) : getResources().getColor(R.color.charFu);
    }


    /**
     * Keeps the caller's list itself, so later changes to it show on the next redraw.
     */
    public void setListData(List<String> listData) {
        this.listData = listData;
        invalidate();
    }

}
