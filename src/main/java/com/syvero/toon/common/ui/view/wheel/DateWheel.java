package com.syvero.toon.common.ui.view.wheel;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Three wheels (year, month, day) for picking a date. Each change reports the picked date as
 * yyyy-MM-dd to the finish listener; the day wheel follows the length of the picked month.
 */
public class DateWheel {

    public interface OnWheelFinishListener {
        void onChange(String currentValue);
    }

    private static final int START_YEAR = 1900;

    private final LinearLayout mTimeView;
    private final NumberPicker mYear;
    private final NumberPicker mMonth;
    private final NumberPicker mDay;
    private OnWheelFinishListener mListener;

    /** Wheels on today's date. */
    public DateWheel(Activity activity) {
        this(activity, null, Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DATE));
    }

    /**
     * Wheels on the given date, built into timeView (null: a new layout). The year wheel runs
     * from 1900 to ten years after this one.
     */
    public DateWheel(Activity activity, LinearLayout timeView, int year, int month, int day) {
        mTimeView = timeView != null ? timeView : new LinearLayout(activity);
        mTimeView.setOrientation(LinearLayout.HORIZONTAL);
        mYear = picker(activity, START_YEAR, Calendar.getInstance().get(Calendar.YEAR) + 10, year);
        mMonth = picker(activity, 1, 12, month);
        mDay = picker(activity, 1, daysOf(year, month), day);
        NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mDay.setMaxValue(daysOf(mYear.getValue(), mMonth.getValue()));
                if (mListener != null) {
                    mListener.onChange(getYear() + "-" + getMonth() + "-" + getDay());
                }
            }
        };
        mYear.setOnValueChangedListener(change);
        mMonth.setOnValueChangedListener(change);
        mDay.setOnValueChangedListener(change);
    }

    private NumberPicker picker(Activity activity, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
        mTimeView.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static int daysOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public View getTimeView() {
        return mTimeView;
    }

    public void setWheelFinishListener(OnWheelFinishListener listener) {
        mListener = listener;
    }

    /** The picked year, e.g. "1990". */
    public String getYear() {
        return String.valueOf(mYear.getValue());
    }

    /** The picked month, two digits, e.g. "06". */
    public String getMonth() {
        return pad(mMonth.getValue());
    }

    /** The picked day, two digits, e.g. "06". */
    public String getDay() {
        return pad(mDay.getValue());
    }

    private static String pad(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
