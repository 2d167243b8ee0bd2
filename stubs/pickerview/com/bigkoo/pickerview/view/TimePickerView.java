/* Stand-in for Android-PickerView 4.x (not served by any registry): a date picker shown as a
 * dialog at the bottom of the screen. It shows the app's layout (given to the CustomListener) and
 * three wheels for year, month and day within the date range: the first three WheelViews in that
 * layout, or, if the layout has none, a row of three built here under it. Each wheel move gives
 * the picked date to the OnTimeSelectChangeListener. The app's layouts confirm with their own
 * views (they read what the change listener wrote), so the OnTimeSelectListener is only kept. */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView {
    private final Dialog mDialog;
    private final OnTimeSelectListener mTimeSelectListener;
    private final OnTimeSelectChangeListener mTimeSelectChangeListener;
    private final WheelView mYearWheel;
    private final WheelView mMonthWheel;
    private final WheelView mDayWheel;
    private final Calendar mStart;
    private final Calendar mEnd;
    // The picked date: year, month (1-12) and day.
    private int mYear;
    private int mMonth;
    private int mDay;

    public TimePickerView(Context context, int layoutRes, CustomListener customListener,
                          OnTimeSelectListener timeSelectListener, OnTimeSelectChangeListener timeSelectChangeListener,
                          boolean outSideCancelable, Calendar startDate, Calendar endDate) {
        mTimeSelectListener = timeSelectListener;
        mTimeSelectChangeListener = timeSelectChangeListener;
        mStart = startDate != null ? (Calendar) startDate.clone() : date(1900, 1, 1);
        mEnd = endDate != null ? (Calendar) endDate.clone() : date(2100, 12, 31);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        View custom = null;
        if (layoutRes != 0) {
            custom = LayoutInflater.from(context).inflate(layoutRes, content, false);
            content.addView(custom);
        }
        List<WheelView> wheels = new ArrayList<>();
        if (custom != null) {
            findWheels(custom, wheels);
        }
        if (wheels.size() < 3) {
            wheels.clear();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < 3; i++) {
                WheelView wheel = new WheelView(context);
                wheels.add(wheel);
                row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mYearWheel = wheels.get(0);
        mMonthWheel = wheels.get(1);
        mDayWheel = wheels.get(2);
        OnItemSelectedListener onWheelMoved = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                onWheelMoved();
            }
        };
        for (WheelView wheel : wheels.subList(0, 3)) {
            wheel.setCyclic(false);
            wheel.setOnItemSelectedListener(onWheelMoved);
        }
        setDate(null);

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(content);
        mDialog.setCanceledOnTouchOutside(outSideCancelable);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (customListener != null && custom != null) {
            customListener.customLayout(custom);
        }
    }

    private static void findWheels(View view, List<WheelView> wheels) {
        if (view instanceof WheelView) {
            wheels.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findWheels(group.getChildAt(i), wheels);
            }
        }
    }

    private static Calendar date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    /** Turns the wheels to the date (today for null), kept within the range. */
    public void setDate(Calendar date) {
        Calendar c = date != null ? date : Calendar.getInstance();
        select(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    private void onWheelMoved() {
        // Each wheel's index counts from the first item it was given for the date picked before.
        int year = mStart.get(Calendar.YEAR) + mYearWheel.getCurrentItem();
        int month = firstMonth(mYear) + mMonthWheel.getCurrentItem();
        int day = firstDay(mYear, mMonth) + mDayWheel.getCurrentItem();
        select(year, month, day);
        if (mTimeSelectChangeListener != null) {
            mTimeSelectChangeListener.onTimeSelectChanged(date(mYear, mMonth, mDay).getTime());
        }
    }

    /** Keeps the date within the range and sets each wheel's items and position to it. */
    private void select(int year, int month, int day) {
        int startYear = mStart.get(Calendar.YEAR);
        int endYear = mEnd.get(Calendar.YEAR);
        mYear = Math.max(startYear, Math.min(endYear, year));
        mMonth = Math.max(firstMonth(mYear), Math.min(lastMonth(mYear), month));
        mDay = Math.max(firstDay(mYear, mMonth), Math.min(lastDay(mYear, mMonth), day));

        mYearWheel.setAdapter(new NumericWheelAdapter(startYear, endYear));
        mYearWheel.setCurrentItem(mYear - startYear);
        mMonthWheel.setAdapter(new NumericWheelAdapter(firstMonth(mYear), lastMonth(mYear)));
        mMonthWheel.setCurrentItem(mMonth - firstMonth(mYear));
        mDayWheel.setAdapter(new NumericWheelAdapter(firstDay(mYear, mMonth), lastDay(mYear, mMonth)));
        mDayWheel.setCurrentItem(mDay - firstDay(mYear, mMonth));
    }

    private int firstMonth(int year) {
        return year == mStart.get(Calendar.YEAR) ? mStart.get(Calendar.MONTH) + 1 : 1;
    }

    private int lastMonth(int year) {
        return year == mEnd.get(Calendar.YEAR) ? mEnd.get(Calendar.MONTH) + 1 : 12;
    }

    private int firstDay(int year, int month) {
        return year == mStart.get(Calendar.YEAR) && month == mStart.get(Calendar.MONTH) + 1
                ? mStart.get(Calendar.DAY_OF_MONTH) : 1;
    }

    private int lastDay(int year, int month) {
        int last = date(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == mEnd.get(Calendar.YEAR) && month == mEnd.get(Calendar.MONTH) + 1) {
            last = Math.min(last, mEnd.get(Calendar.DAY_OF_MONTH));
        }
        return last;
    }
}
