/*
 * Shows a scrolling run of month calendars between a start date and an end date and returns the
 * tapped date to a caller. actionStart stores the caller's Handler in a static field and passes
 * the dates and title as extras. onCreate fills in missing values, and initMonths builds one
 * CalendarMyView per month. A tap inside the range goes to sendResult, which posts the date once,
 * clears the Handler and closes the screen.
 */
package com.belvedor.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.views.caiqr_view.CalendarMyView;

/**
 * 日期选择: one CalendarMyView per month from the start date to the end date. The picked date
 * (yyyy-MM-dd) goes back to the caller's Handler as msg.obj, with what 0.
 */
public class Calendar_Select_Activity extends BaseBackActivity {

    /**
     * Static so that actionStart can hand it to the new screen without an Intent extra; it holds
     * one caller at a time, and a second actionStart replaces it.
     */
    private static Handler resultHandler;
    private String startDate, endDate, selectDate;

    public static void actionStart(Activity activity, String startDate, String endDate, String selectDate,
                                   String title, Handler handler) {
        resultHandler = handler;
        Intent intent = new Intent(activity, Calendar_Select_Activity.class);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        intent.putExtra("selectDate", selectDate);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_select);
        Intent intent = getIntent();
        selectDate = intent.getStringExtra("selectDate");
        // A missing selected date falls back to today, and that value then also serves as the
        // default range.
        if (TextUtils.isEmpty(selectDate)) {
            selectDate = DateTools.getTodayDate();
        }
        // Without a known range only the selected date's month is shown.
        startDate = TextUtils.isEmpty(intent.getStringExtra("startDate")) ? selectDate : intent.getStringExtra("startDate");
        endDate = TextUtils.isEmpty(intent.getStringExtra("endDate")) ? selectDate : intent.getStringExtra("endDate");
        ((TextView) findViewById(R.id.activity_title)).setText(intent.getStringExtra("title"));
        initMonths((LinearLayout) findViewById(R.id.layoutContent));
    }

    private void initMonths(LinearLayout layoutContent) {
        int[] start = splitDate(startDate);
        int[] end = splitDate(endDate);
        int[] select = splitDate(selectDate);
        // Rebuilt from the parsed numbers, so leading zeros drop: month 03 and day 05 become -3-5.
        String selectStr = select[0] + "-" + select[1] + "-" + select[2];
        int year = start[0], month = start[1];
        // Months are compared as year*12+month so the loop crosses year ends: from month 11 of
        // year Y to month 2 of Y+1 runs Y*12+11 through Y*12+14, giving four calendars. An end
        // before the start adds none.
        while (year * 12 + month <= end[0] * 12 + end[1]) {
            boolean first = year == start[0] && month == start[1];
            boolean last = year == end[0] && month == end[1];
            CalendarMyView calendarView;
            if (last) {
                // The last month greys out the days after the end date; in a one-month range the
                // days before the start date are refused in getSelectDate.
                calendarView = new CalendarMyView(this, year + "-" + month + "-" + end[2], selectStr, CalendarMyView.END);
            } else if (first) {
                calendarView = new CalendarMyView(this, year + "-" + month + "-" + start[2], selectStr, CalendarMyView.START);
            } else {
                // Months between the first and the last start at day 1 and use the MIN mode.
                calendarView = new CalendarMyView(this, year + "-" + month + "-1", selectStr, CalendarMyView.MIN);
            }
            calendarView.setCallBackDate(new CalendarMyView.CallBackDate() {
                @Override
                public void getSelectDate(String date) {
                    // Plain string comparison orders yyyy-MM-dd values only when both sides use
                    // two-digit months and days. A date outside the range is ignored and the
                    // screen stays open.
                    if (date.compareTo(startDate) < 0 || date.compareTo(endDate) > 0) {
                        return;
                    }
                    sendResult(date);
                }
            });
            // Each month gets its own inflated calendar_selector row; attachToRoot is false
            // because the row is added explicitly two lines below.
            LinearLayout monthLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.calendar_selector, layoutContent, false);
            monthLayout.addView(calendarView);
            layoutContent.addView(monthLayout);
            month++;
            // After month 12 the counter rolls over to month 1 of the next year.
            if (month > 12) {
                month = 1;
                year++;
            }
        }
    }

    private void sendResult(String date) {
        if (resultHandler != null) {
            // what is 0 and obj is the date string.
            Message message = resultHandler.obtainMessage(0, date);
            resultHandler.sendMessage(message);
            // Cleared so that only one result is sent per start and the static field no longer
            // holds the caller's Handler.
            resultHandler = null;
        }
        // The screen closes even when no Handler was set.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /** yyyy-MM-dd to {year, month, day} */
    private static int[] splitDate(String date) {
        // A string with fewer than three dash-separated parts throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException; any
        // extra parts are ignored.
        String[] parts = date.split("-");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
    }
}
