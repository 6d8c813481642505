/*
 * Shows a date-wheel popup and writes the confirmed date back into a TextView. handleRegionCheck
 * builds a DateWheel and a SelectPopWindow, then registers one MyClickListener as both the wheel's
 * finish listener and the popup's confirm listener. The wheel's onChange stores the latest value,
 * and the confirm click copies it into the shared age field, optionally moves a date after today
 * back to today for the callback, and dismisses the popup. The listener's constructor records its
 * popup in popWindow, so dismissPopupWindow closes the most recently built one.
 */
package com.syvero.user.common.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvero.toon.common.ui.view.wheel.DateWheel;
import com.syvero.user.common.interfaces.IWheelDataChangeCallback;

import java.util.Calendar;

/**
 * 时间选择公用View
 */
public class DateWidgetPopupWindow {
    private static final int INDEX_YEAR = 0;
    private static final int INDEX_MONTH = 1;
    private static final int INDEX_DAY = 2;
    private Activity context;
    private SelectPopWindow popWindow;
    /**
     * Last confirmed date. It is kept across calls so a reopened wheel starts from it, and it is
     * what the confirm click shows in the TextView.
     */
    private String age;

    public DateWidgetPopupWindow(Activity context) {
        this.context = context;
    }

    /**
     * 关闭时间选择界面
     */
    public void dismissPopupWindow() {
        if (this.popWindow != null) {
            this.popWindow.dismiss();
        }
    }

    /**
     * With a null callback, the confirm click shows the wheel value exactly as chosen, with no
     * check against today.
     */
    public void handleRegionCheck(View parentView, final TextView showView) {
        handleRegionCheck(parentView, showView, null);
    }

    /**
     * 处理时间选择
     *
     * @param parentView
     * @param showView
     */
    public void handleRegionCheck(View parentView, final TextView showView,
                                  IWheelDataChangeCallback iWheelDataChangeCallback) {
        String showBirthday;
        // A non-empty TextView means a date was confirmed earlier, so age is reused; if age is
        // still null, the no-argument DateWheel constructor is used instead.
        if (showView.getText() != null && !TextUtils.isEmpty(showView.getText().toString())) {
            showBirthday = age;
        } else {
            showBirthday = "1990-06-06";
        }
        DateWheel dwView;
        // Expects three numeric parts separated by "-", because each part goes straight to
        // Integer.parseInt.
        if (!TextUtils.isEmpty(showBirthday) && showBirthday.contains("-")) {
            String[] split = showBirthday.split("-");
            dwView = new DateWheel(context, null, Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
        } else {
            dwView = new DateWheel(context);
        }
        SelectPopWindow pw = new SelectPopWindow(context, parentView,
                dwView.getTimeView());

        // The same listener serves the wheel and the confirm button, so onChange and onClick share
        // one birthday value.
        MyClickListener regionClcikListener = new MyClickListener(pw, showView,
                iWheelDataChangeCallback, dwView);
        dwView.setWheelFinishListener(regionClcikListener);
        pw.setConfirmListener(regionClcikListener);
    }

    /**
     * 时间选择的滚轮及确认点击事件
     */
    class MyClickListener implements DateWheel.OnWheelFinishListener, View.OnClickListener {

        private String birthday;
        private SelectPopWindow pw;
        private TextView showView;
        private IWheelDataChangeCallback iWheelDataChangeCallback;
        private DateWheel dwView;

        public MyClickListener(SelectPopWindow pw, TextView showView,
                               IWheelDataChangeCallback iWheelDataChangeCallback, DateWheel dwView) {
            this.pw = pw;
            // Publishes this popup to the outer class so dismissPopupWindow can reach it.
            popWindow = pw;
            this.showView = showView;
            this.iWheelDataChangeCallback = iWheelDataChangeCallback;
            this.dwView = dwView;
        }


        @Override
        public void onChange(String currentValue) {
            // Until the wheel reports a value, birthday stays null and a confirm click only
            // dismisses.
            birthday = currentValue;
        }

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(birthday)) {
                age = birthday;
                if (iWheelDataChangeCallback != null) {
                    //获取系统的日期
                    //年
                    int year = Calendar.getInstance().get(Calendar.YEAR);
                    //月
                    int mouth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                    //日
                    int day = Calendar.getInstance().get(Calendar.DATE);
                    String currentMouth = "";
                    String currentDay = "";
                    // Case 1 is a wheel year after the current year, which is replaced by today.
                    // With current month 3 and day 5, the callback gets year+"03"+"05" and age
                    // becomes year-03-05.
                    if (Integer.valueOf(dwView.getYear()) - year > 0) {
                        if (mouth < 10) {
                            currentMouth = "0" + mouth;
                        } else {
                            currentMouth = "" + mouth;
                        }
                        if (day < 10) {
                            currentDay = "0" + day;
                        } else {
                            currentDay = "" + day;
                        }
                        iWheelDataChangeCallback.wheelDataChangeCallback(year + currentMouth + currentDay);
                        age = year + "-" + currentMouth + "-" + currentDay;
                    } else if (Integer.valueOf(dwView.getYear()) - year == 0) {
                        // Case 2 is the current year. An earlier month passes the wheel values
                        // through and keeps age as chosen; otherwise the current month is used,
                        // and the day is capped at today.
                        if (Integer.valueOf(dwView.getMonth()) - mouth < 0) {
                            iWheelDataChangeCallback.wheelDataChangeCallback(year + dwView.getMonth() + dwView.getDay());
                        } else {
                            if (mouth < 10) {
                                currentMouth = "0" + mouth;
                            } else {
                                currentMouth = "" + mouth;
                            }
                            if (Integer.valueOf(dwView.getDay()) - day > 0) {
                                if (day < 10) {
                                    currentDay = "0" + day;
                                } else {
                                    currentDay = "" + day;
                                }
                                iWheelDataChangeCallback.wheelDataChangeCallback(year + currentMouth + currentDay);
                                age = year + "-" + currentMouth + "-" + currentDay;
                            } else {
                                iWheelDataChangeCallback.wheelDataChangeCallback(year + currentMouth + dwView.getDay());
                                age = year + "-" + currentMouth + "-" + dwView.getDay();
                            }

                        }
                    } else {
                        // Case 3 is an earlier year, which passes the wheel values unchanged and
                        // leaves age as chosen.
                        iWheelDataChangeCallback.wheelDataChangeCallback(dwView.getYear() + dwView.getMonth() + dwView.getDay());
                    }
                }
                showView.setText(age);
            }
            // The popup closes on every confirm click, whether or not a value was picked.
            pw.dismiss();
        }
    }
}
