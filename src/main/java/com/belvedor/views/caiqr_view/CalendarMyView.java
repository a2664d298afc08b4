/*
 * Draws one month as a title bar over a seven-column grid of square day cells sized from the
 * screen width, and lets the user pick a day. init parses intentDateStr into year, month and day.
 * It then derives the first weekday, day count, row count and view height, which onMeasure
 * imposes. Each draw rebuilds dayBeanList with the hit rectangles of the days that monthType
 * leaves selectable, and onTouch looks touches up in that list. A pick needs both press and
 * release on selectable cells. The released day becomes selectDateStr and is passed, zero-padded,
 * to callBackDate, which must be set beforehand.
 */
package com.belvedor.views.caiqr_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belvedor.R;
import com.belvedor.beans.CalendarDayBean;
import com.belvedor.tools.apptools.AppTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 文件描述：定制日历选控件
 * =======================================================================
 */
public class CalendarMyView extends View implements View.OnTouchListener {

    /**
     * Values for monthType: START disables days before intentDate_day, END disables days after it,
     * and MIN leaves every day selectable.
     */
    public final static int START = 0;
    public final static int MIN = 1;
    public final static int END = 2;

    /**
     * 日期类型 默认是全可选
     */
    private int monthType = MIN;

    /**
     * 为null时不绘制选中状态
     * 点击返回选中时间
     */
    private String selectDateStr;

    /**
     * 传入的日期
     */
    private String intentDateStr;

    //传入的年 月 日
    private int intentDate_year;
    private int intentDate_month;
    private int intentDate_day;

    /**
     * Today as unpadded year-month-day; each cell's date is compared with it to decide the 今天
     * label.
     */
    private String nowDateStr;

    /**
     * Column of the month's first day, from 0 for Sunday to 6 for Saturday; the cells before it in
     * the first row stay blank.
     */
    int dayofweek;

    //当月的天数
    private int days;

    /**
     * The view width is the full screen width, not the parent's; pre_width serves as both the
     * column width and the row height.
     */
    private int width;
    private int height;
    private int pre_width;

    //选择指定
    private Paint paint_select;

    //日历可操作
    private Paint paint_day_enable;

    //日历不可操作
    private Paint paint_day_not_enable;

    //当前选中 大小20dp
    int radius;

    //标题高度
    int rectangleHeight;

    /**
     * Hit rectangles of the selectable days from the latest draw; the list is empty until the
     * first draw, so earlier touches select nothing.
     */
    private List<CalendarDayBean> dayBeanList = new ArrayList<CalendarDayBean>();

    public CallBackDate callBackDate;

    /**
     * @param context
     * @param attrs
     */
    public CalendarMyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.intentDateStr = getNowDate();
        init();
    }

    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    public CalendarMyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.intentDateStr = getNowDate();
        init();
    }

    /**
     * @param context
     * @param intentDateStr 默认日期 2015-9-9
     * @param monthType     日期类型
     */
    public CalendarMyView(Context context, String intentDateStr, String selectDateStr
            , int monthType) {
        super(context);
        this.intentDateStr = intentDateStr;
        this.selectDateStr = selectDateStr;
        this.monthType = monthType;
        init();
    }

    /**
     * Requires intentDateStr as year-month-day with three numeric parts, or split and parseInt
     * throw. It runs only from the constructors, so later changes to intentDateStr leave the
     * fields derived here unchanged.
     */
    private void init() {
        this.setOnTouchListener(this);
        String[] startDate = intentDateStr.split("-");
        intentDate_year = Integer.parseInt(startDate[0]);
        intentDate_month = Integer.parseInt(startDate[1]);
        intentDate_day = Integer.parseInt(startDate[2]);

        nowDateStr = getNowDate();
        days = getDaysInMonth(intentDate_month, intentDate_year);

        // Weekday of day 1 of the intent month; for example, 2016-4-1 gives 5 (Friday).
        dayofweek = getWeekofday(intentDateStr.split("-")[0]
                + "-" + intentDateStr.split("-")[1] + "-" + 1);

        width = getResources().getDisplayMetrics().widthPixels;
        // Integer division, so a 1080-pixel screen gives 154-pixel cells. Rows come next as
        // ceil((days + dayofweek) / 7): 30 days starting on Friday (5) give 35 / 7 = 5 rows, while
        // 31 days give 36, which needs 6.
        pre_width = width / 7;

        //月份的行数
        int rows = (days + dayofweek) % 7 > 0 ?
                (days + dayofweek) / 7 + 1 : (days + dayofweek) / 7;

        radius = AppTools.dip2px(20);
        rectangleHeight = AppTools.dip2px(30);

        // Height is the rows of square cells plus the title bar; onMeasure and getCalendarHeight
        // both return it.
        height = pre_width * rows + rectangleHeight;

        paint_day_enable = new Paint();
        paint_day_enable.setColor(getResources().getColor(R.color.text333));
        paint_day_enable.setTextSize(AppTools.sp2px(15));
        paint_day_enable.setAntiAlias(true);

        paint_day_not_enable = new Paint();
        paint_day_not_enable.setColor(getResources().getColor(R.color.bbb));
        paint_day_not_enable.setTextSize(AppTools.sp2px(15));
        paint_day_not_enable.setAntiAlias(true);

        paint_select = new Paint();
        paint_select.setColor(getResources().getColor(R.color.rank_color));
        paint_select.setAntiAlias(true);
    }

    /**
     * Ignores the parent's constraints and forces the size computed in init.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        setMeasuredDimension(newWidthMeasureSpec, newHeightMeasureSpec);
        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
    }

    /**
     * Fills white after super.draw, then draws the title and day cells on top, clearing and
     * rebuilding dayBeanList on every pass.
     */
    @Override
    //具体的画图，使用canvas
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawColor(Color.WHITE);

        //标题 如 2015年9月
        Rect targetRect_date = new Rect(0, 0, width, rectangleHeight);
        Paint paint_date = new Paint();
        paint_date.setTextSize(AppTools.sp2px(16));
        String date = intentDate_year + "年" + intentDate_month + "月";

        paint_date.setColor(getResources().getColor(R.color.ef));
        Paint.FontMetricsInt fontMetrics_date = paint_date.getFontMetricsInt();
        // Centres the title text vertically: the free space (rect height minus the line's bottom -
        // top) is halved, then offset by -top, since top is negative.
        int baseline_date = targetRect_date.top + (targetRect_date.bottom - targetRect_date.top -
                fontMetrics_date.bottom + fontMetrics_date.top) / 2 - fontMetrics_date.top;
        paint_date.setTextAlign(Paint.Align.CENTER);
        // The title rect is filled with the ef colour first; the same paint then switches colour
        // for the text.
        canvas.drawRect(targetRect_date, paint_date);
        paint_date.setColor(getResources().getColor(R.color.text666));
        canvas.drawText(date, targetRect_date.centerX(), baseline_date, paint_date);

        //日期的绘制
        boolean startFlag = false;
        int dayNum = 1;
        dayBeanList.clear();
        // Six rows by seven columns fit any month. startFlag turns on at the first day's column in
        // row 0 and stays on, and the dayNum <= days test leaves the trailing cells empty.
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {
                if (j == dayofweek) {
                    startFlag = true;
                }
                if (startFlag && dayNum <= days) {
                    String drawDate = intentDate_year + "-" + intentDate_month + "-" + dayNum;
                    String drawDay = "";
                    // paint_day_enable is shared, so its colour is reset for every cell: today's
                    // colour or the default, then white if the cell is selected.
                    if (drawDate.equals(nowDateStr)) {
                        drawDay = "今天";
                        paint_day_enable.setColor(getResources().getColor(R.color.today));
                    } else {
                        drawDay = dayNum + "";
                        paint_day_enable.setColor(getResources().getColor(R.color.text333));
                    }
                    //是否为选中状态
                    if (selectDateStr != null && selectDateStr.equals(drawDate)) {
                        // The circle is drawn before the text, so the white number sits on top of
                        // it.
                        canvas.drawCircle(getDrawCircleX(j), getDrawCircleY(i), radius,
                                paint_select);
                        paint_day_enable.setColor(Color.WHITE);
                    }

                    float drawWidth = paint_day_enable.measureText(drawDay);
                    // In the baseline, (i + 1) * pre_width - pre_width * i is just pre_width, so
                    // the number is centred in its cell and shifted down by the title height.
                    Paint.FontMetricsInt fontMetrics_enable = paint_day_enable.getFontMetricsInt();
                    // baseline y 坐标
                    int baseline_enable = pre_width * i + ((i + 1) * pre_width - (pre_width * i) -
                            fontMetrics_enable.bottom + fontMetrics_enable.top) / 2 -
                            fontMetrics_enable.top + rectangleHeight;

                    // Only selectable days are added to dayBeanList, so the disabled ones, drawn
                    // with the grey paint, ignore touches. Both limits compare day numbers only,
                    // within the displayed month.
                    if (monthType == END) {
                        //在指定日期之后不可选
                        if (dayNum > intentDate_day) {
                            canvas.drawText(drawDay, getDrawDayX(j, drawWidth),
                                    baseline_enable, paint_day_not_enable);
                        } else {
                            canvas.drawText(drawDay, getDrawDayX(j, drawWidth),
                                    baseline_enable, paint_day_enable);

                            dayBeanList.add(new CalendarDayBean(drawDate, getDayXArray(j),
                                    getDayYArray(i)));
                        }
                        // dayNum advances in every branch, disabled or not, so the numbering keeps
                        // pace with the grid.
                        dayNum++;
                    } else if (monthType == START) {
                        //在指定日期之前不可选
                        if (dayNum < intentDate_day) {
                            canvas.drawText(drawDay, getDrawDayX(j, drawWidth),
                                    baseline_enable, paint_day_not_enable);
                        } else {
                            canvas.drawText(drawDay, getDrawDayX(j, drawWidth),
                                    baseline_enable, paint_day_enable);
                            dayBeanList.add(new CalendarDayBean(drawDate, getDayXArray(j),
                                    getDayYArray(i)));
                        }
                        dayNum++;
                    } else {
                        canvas.drawText(drawDay, getDrawDayX(j, drawWidth),
                                baseline_enable, paint_day_enable);
                        dayBeanList.add(new CalendarDayBean(drawDate, getDayXArray(j),
                                getDayYArray(i)));
                        dayNum++;
                    }
                }
            }
        }

    }

    /**
     * 绘制日的位置 传入的是列 pre_width * 0 + pre_width / 2 - drawWidth / 2
     */
    private float getDrawDayX(int j, float drawWidth) {
        // Centres text of width drawWidth in column j; with pre_width 154, j 2 and width 20, the
        // result is 308 + 77 - 10 = 375.
        return pre_width * j + pre_width / 2 - drawWidth / 2;
    }

    /**
     * 绘制圆 圆心坐标 x
     *
     * @param j
     * @return
     */
    private float getDrawCircleX(int j) {
        return pre_width * j + pre_width / 2;
    }

    /**
     * 绘制圆 圆心坐标 y
     *
     * @param i
     * @return
     */
    private float getDrawCircleY(int i) {
        // Adds rectangleHeight because the grid starts below the title bar.
        return pre_width * i + pre_width / 2 + rectangleHeight;
    }

    /**
     * 选择的天x区间
     *
     * @param j
     * @return
     */
    private int[] getDayXArray(int j) {
        // Column j spans pre_width * j to pre_width * (j + 1); getDayYArray applies the same rule
        // to rows, plus the title offset.
        return new int[]{pre_width * j, (j + 1) * pre_width};
    }

    /**
     * 选择的天y区间
     *
     * @param i
     * @return
     */
    private int[] getDayYArray(int i) {
        return new int[]{pre_width * i + rectangleHeight, (i + 1) * pre_width + rectangleHeight};
    }

    boolean pressedOnDay = false;

    /**
     * The press must land on a selectable day and the release on one too; the released day wins,
     * and releasing off every day cancels. Always returns true, so the rest of the gesture keeps
     * arriving.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float downX = event.getX();
                float downY = event.getY();
                pressedOnDay = selectDayAt(downX, downY);
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                if (pressedOnDay && selectDayAt(upX, upY)) {
                    // Zero-pads month and day, so 2015-9-9 becomes 2015-09-09; selectDateStr
                    // itself keeps the unpadded form used for drawing.
                    String[] date = selectDateStr.split("-");
                    if (date[1].length() < 2) {
                        date[1] = "0" + date[1];
                    }
                    if (date[2].length() < 2) {
                        date[2] = "0" + date[2];
                    }
                    callBackDate.getSelectDate(date[0] + "-" + date[1] + "-" + date[2]);
                    // Redraws so the selection circle moves to the new selectDateStr.
                    invalidate();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Scans in drawing order with inclusive bounds, so a point on a shared edge matches the
     * earlier day. On a hit it also sets selectDateStr.
     */
    public boolean selectDayAt(float x, float y) {
        for (int i = 0; i < dayBeanList.size(); i++) {
            CalendarDayBean calendarDayBean = dayBeanList.get(i);
            if (x >= calendarDayBean.getRangeX()[0] &&
                    x <= calendarDayBean.getRangeX()[1] &&
                    y >= calendarDayBean.getRangeY()[0] &&
                    y <= calendarDayBean.getRangeY()[1]) {
                selectDateStr = calendarDayBean.getDateStr();
                return true;
            }
        }
        return false;
    }

    /**
     * Takes a 1-based month and maps it onto Calendar's 0-based constants; any month outside 1 to
     * 12 throws.
     */
    public static int getDaysInMonth(int month, int year) {
        switch (month - 1) {
            case Calendar.JANUARY:
            case Calendar.MARCH:
            case Calendar.MAY:
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.OCTOBER:
            case Calendar.DECEMBER:
                return 31;
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                return 30;
            case Calendar.FEBRUARY:
                // Gregorian leap rule: 2016 and 2000 give 29, while 1900 gives 28.
                return year % 4 == 0 && year % 100 != 0 || (year % 400 == 0) ? 29 : 28;
            default:
                throw new IllegalArgumentException("Invalid Month");
        }
    }


    /**
     * 根据日期返回星期几 如果事先传入的时候传入的是周日则返回为0
     *
     * @param pTime 2016-4-10
     */
    public static int getWeekofday(String pTime) {
        String Week = "";
        // The pattern also accepts single-digit month and day, such as 2016-4-10.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            // On a parse error c keeps the current time, so today's weekday is returned.
            e.printStackTrace();
        }
        // Maps DAY_OF_WEEK 1 (Sunday) through 7 (Saturday) onto 0 through 6; exactly one branch
        // matches.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            Week += "0";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            Week += "1";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            Week += "2";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            Week += "3";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            Week += "4";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            Week += "5";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            Week += "6";
        }
        return Integer.parseInt(Week);
    }

    public static String getNowDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based; the result is not zero-padded, which matches the cell dates
        // compared in draw.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return year + "-" + month + "-" + day;
    }

    /**
     * Advances intentDateStr by one month and stores it. Calendar clamps the day, so 2015-1-31
     * yields 2015-2-28. The fields derived in init stay as they were.
     */
    public String getNextMonthDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        Date dt = null;
        try {
            dt = sdf.parse(intentDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(dt);
        c.add(Calendar.MONTH, 1);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        intentDateStr = year + "-" + month + "-" + day;
        return year + "-" + month + "-" + day;
    }

    /**
     * Read on each draw, so the new type takes effect at the next redraw.
     */
    public void setMonthType(int monthType) {
        this.monthType = monthType;
    }

    /**
     * Null hides the selection circle; a non-null value must be unpadded year-month-day to match a
     * cell, and it shows at the next redraw.
     */
    public void setSelectDateStr(String selectDateStr) {
        this.selectDateStr = selectDateStr;
    }

    public void setIntentDateStr(String intentDateStr) {
        this.intentDateStr = intentDateStr;
    }

    public void setCallBackDate(CallBackDate callBackDate) {
        this.callBackDate = callBackDate;
    }

    /**
     * Computed in init, so it is available right after construction, before any layout pass.
     */
    public int getCalendarHeight() {
        return height;
    }

    public interface CallBackDate {
        void getSelectDate(String date);
    }
}
