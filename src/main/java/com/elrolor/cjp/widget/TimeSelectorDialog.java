/*
 * Lets the user pick a date, hour and minute from three non-cycling wheels in a full-screen popup,
 * and passes the pick as a "year-month-day hour:minute:00" string to a TimeSelectListener. The
 * date wheel starts as twenty day labels around a start instant and grows by ten days whenever the
 * selection comes within five entries of either end. Labels carry no year, so a parallel list
 * keeps each label's year at the same index. show rebuilds everything, and initDateWheel resets
 * the date cursors from startMillis. Because of that, setDate must be called before show for the
 * start date to apply.
 */
package com.elrolor.cjp.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.elrolor.cjp.R;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 时间选择的类
 */

public class TimeSelectorDialog {
    private int year, day;
    private int month;

    /**
     * Date cursors: forwardMillis is the next day to append, and backwardMillis is the earliest
     * day already added.
     */
    private long forwardMillis = System.currentTimeMillis(), backwardMillis = System.currentTimeMillis();
    /**
     * The day the date wheel is built around. It defaults to construction time until setDate
     * replaces it.
     */
    private long startMillis = forwardMillis;
    private List<String> dateLabels;
    /**
     * Parallel to dateLabels: the entry at index n is the year of label n. Every insert into one
     * list must be mirrored in the other.
     */
    private List<Integer> dateYears = new ArrayList<>();

    /**
     * todayCalendar is captured at construction, so the "today" label marks that day even if the
     * dialog is shown later.
     */
    private Calendar
            backwardCalendar = Calendar.getInstance(),
            forwardCalendar = Calendar.getInstance(),
            todayCalendar = Calendar.getInstance();

    /**
     * When true, the minute wheel offers 12 entries in five-minute steps instead of 60 single
     * minutes.
     */
    private boolean
            fiveMinuteStep;
    private PopupWindow popupWindow;
    private View
            dialogView;
    private Context context;
    private CycleWheelView
            dateWheel, hourWheel, minuteWheel;
    private FrameLayout
            selectLayout;
    private Button
            cancelButton, confirmButton;
    private TimeSelectListener listener;

    public interface TimeSelectListener {
        public void time(String time);
    }

    /**
     * Sets both cursors and the anchor to the given date and returns this for chaining. The wheels
     * only see it on the next show.
     */
    public TimeSelectorDialog setDate(Date date) {
        backwardCalendar.setTime(date);
        forwardCalendar.setTime(date);
        forwardMillis = backwardCalendar.getTimeInMillis();
        backwardMillis = backwardCalendar.getTimeInMillis();
        startMillis = backwardCalendar.getTimeInMillis();
        return this;
    }

    public TimeSelectorDialog setListener(TimeSelectListener listener) {
        this.listener = listener;
        return this;

    }

    /**
     * Only stores its arguments; no views exist until show calls createView.
     */
    public TimeSelectorDialog(Context context, boolean fiveMinuteStep) {
        this.fiveMinuteStep = fiveMinuteStep;
        this.context = context;
    }

    /**
     * Inflates a new view each time and fills all three wheels. Every dismissal path closes the
     * popup without calling the listener, except confirm.
     */
    private void createView() {

        dialogView = View.inflate(context, R.layout.view_dialog_time_selector, null);
        dateWheel = (CycleWheelView)dialogView.findViewById(R.id.cwv_date);
        hourWheel = (CycleWheelView)dialogView.findViewById(R.id.cwv_hour);
        minuteWheel = (CycleWheelView)dialogView.findViewById(R.id.cwv_minute);
        dateWheel.setCycleEnable(false);
        hourWheel.setCycleEnable(false);
        minuteWheel.setCycleEnable(false);

        cancelButton = (Button)dialogView.findViewById(R.id.but_tsw_cancel);
        confirmButton = (Button)dialogView.findViewById(R.id.but_tsw_confirm);
        selectLayout = (FrameLayout)dialogView.findViewById(R.id.fl_time_select);
        initDateWheel();
        initHourWheel();
        initMinuteWheel();


        // Tapping the surrounding frame closes the popup like cancel.
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Closes first, then reads the wheels; the views keep their selection after the popup is
        // dismissed.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                String time = hourWheel.getSelectLabel();
                String mins = minuteWheel.getSelectLabel();
                // Uses the same selection index as the label, so the year stays matched to the
                // chosen day.
                year = dateYears.get(dateWheel.getSelection());
                String day = dateLabels.get(dateWheel.getSelection());
                String date = null;

                // The today label is the marker, a space and a weekday, with no month or day
                // markers. It takes the current date instead of being parsed, because the
                // substring calls below would fail on it.
                if (StringUtils.isNotEmpty(day) && day.indexOf("今天") != -1) {
                    Date date1 = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    date = sdf.format(date1);
                } else {
                    // Splits the label at its markers. For month 3 and day 7 the label begins
                    // "03月07日", giving year-03-07 with the year from dateYears.
                    if (StringUtils.isNotEmpty(day))
                        date = year + "-" + day.substring(0, day.indexOf("月")) + "-" + day.substring(day.indexOf("月") + 1, day.indexOf("日"));
                }
                // Drops the unit marker from each wheel label: hour "09时" and minute "05分" give
                // "09:05:00".
                String time_date = date+" "+time.substring(0,time.indexOf("时"))+":"+mins.substring(0,mins.indexOf("分"))+":00";
                // The listener is called without a null check, so setListener must be called
                // before the user can confirm.
                listener.time(time_date);

            }
        });
    }

    /**
     * Starts with empty lists and both cursors on startMillis. It then appends ten days starting
     * at the start day and prepends the ten days before it.
     */
    private void initDateWheel() {
        dateLabels = new ArrayList<>();
        dateYears = new ArrayList<>();
        forwardMillis = startMillis;
        backwardMillis = startMillis;
        forwardCalendar.setTimeInMillis(startMillis);
        backwardCalendar.setTimeInMillis(startMillis);
        addForwardDates();
        addBackwardDates();
        dateWheel.setData(dateLabels, null);
        try {
            dateWheel.setWheelSize(5);
        } catch (CycleWheelView.WheelSizeException e) {
            e.printStackTrace();
        }
        dateWheel.setLabelSelectSize(14f);
        dateWheel.setLabelSize(12f);
        dateWheel.setAlphaGradual(0.7f);
        dateWheel.setCycleEnable(false);
        // Index 10 is the start day, because the ten prepended earlier days occupy indices 0 to 9.
        dateWheel.setSelection(10);//设置默认选中
        dateWheel.setLabelColor(Color.parseColor("#b3b3b3"));
        dateWheel.setLineStyle(Color.parseColor("#e3e3e3"), 1);
        dateWheel.setLabelSelectColor(Color.parseColor("#3399ff"));
        dateWheel.setBackgroundColors(Color.WHITE, Color.WHITE);

        dateWheel.setOnWheelItemSelectedListener(new CycleWheelView.OnWheelItemSelectedListener() {
            @Override
            public void onWheelItemSelected(int i, String s) {
                LogUtils.logDebug("mCycleWheelViewDate", i + "====" + dateWheel.getSelection());
                int labelCount = dateWheel.getLabelCount();
                // Reaching index 5 prepends ten earlier days, which shifts every index up by ten.
                // Setting the selection to i + 10 keeps the same day selected.
                if (i == 5) {
                    addBackwardDates();
                    dateWheel.setData(dateLabels, null);
                    dateWheel.setSelection(i + 10);

                }
                // Reaching five from the end appends ten later days. Appending shifts no index, so
                // the selection is left alone.
                if (i == labelCount - 5) {
                    addForwardDates();
                    dateWheel.setData(dateLabels, null);
                }
            }
        });

    }

    //每次往后追加十天的日期
    private void addForwardDates() {
        // Uses the day under forwardMillis before advancing, so the first call includes the start
        // day itself.
        for (int i = 0; i < 10; i++) {
            month = forwardCalendar.get(Calendar.MONTH) + 1;
            day = forwardCalendar.get(Calendar.DAY_OF_MONTH);
            NumberFormat formatter = new DecimalFormat("00月");
            NumberFormat formatter2 = new DecimalFormat("00日");
            String month_text = formatter.format(month);
            String day_text = formatter2.format(day);
            //循环是从当天开始，如果循环的日期是当天则显示“今天”
            if (todayCalendar.get(Calendar.YEAR) == forwardCalendar.get(Calendar.YEAR) &&
                    todayCalendar.get(Calendar.MONTH) == forwardCalendar.get(Calendar.MONTH) &&
                    todayCalendar.get(Calendar.DAY_OF_MONTH) == forwardCalendar.get(Calendar.DAY_OF_MONTH)) {
                dateLabels.add("今天"+" " + TimeUtil.getWeekdayName(new Date(forwardMillis)));
            } else {
                dateLabels.add(month_text + day_text + TimeUtil.getWeekdayName(new Date(forwardMillis)));
            }
            dateYears.add(forwardCalendar.get(Calendar.YEAR));
            // 86400000 ms is 24 × 60 × 60 × 1000, one day. The calendar is resynced so the next
            // label reads the new day.
            forwardMillis += 86400000;
            forwardCalendar.setTimeInMillis(forwardMillis);
        }
    }

    /**
     * Produces the ten days before the earliest one already present, so repeated calls keep
     * extending further back.
     */
    private void addBackwardDates() {
        List<String> list2 = new ArrayList<>();
        List<Integer> years = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Steps back before formatting, so the start day is never repeated.
            backwardMillis -= 86400000;
            backwardCalendar.setTimeInMillis(backwardMillis);
            month = backwardCalendar.get(Calendar.MONTH) + 1;
            day = backwardCalendar.get(Calendar.DAY_OF_MONTH);
            NumberFormat formatter3 = new DecimalFormat("00月");
            NumberFormat formatter4 = new DecimalFormat("00日");
            String month_text = formatter3.format(month);
            String day_text = formatter4.format(day);
            //循环是往前推十天，如果循环到的日期是当天则显示“今天”
            if(todayCalendar.get(Calendar.YEAR) == backwardCalendar.get(Calendar.YEAR) &&
                    todayCalendar.get(Calendar.MONTH) == backwardCalendar.get(Calendar.MONTH) &&
                    todayCalendar.get(Calendar.DAY_OF_MONTH) == backwardCalendar.get(Calendar.DAY_OF_MONTH)){
                list2.add("今天" +" "+ TimeUtil.getWeekdayName(new Date(backwardMillis)));
            }else{
                list2.add(month_text + day_text + TimeUtil.getWeekdayName(new Date(backwardMillis)));
            }
            years.add(backwardCalendar.get(Calendar.YEAR));

        }
        List<String> list;
        list = new ArrayList<>();
        List<Integer> backwardYears = new ArrayList<>();
        // The loop collected days newest first. Reversing both lists together keeps them ascending
        // and index-aligned.
        for (int i = list2.size() - 1;i>=0; i--) {
            list.add(list2.get(i));
            backwardYears.add(years.get(i));
        }
        // Prepending the block keeps dateLabels in chronological order, with dateYears shifted the
        // same way.
        dateLabels.addAll(0, list);
        dateYears.addAll(0, backwardYears);
    }

    /**
     * Builds 24 labels, 00时 to 23时, so the label index equals the hour.
     */
    private void initHourWheel() {
        List<String> list = new ArrayList<String>();
        NumberFormat formatter3 = new DecimalFormat("00时");
        for (int i = 0; i < 24; i++) {
            list.add(i, formatter3.format(i));
        }
        hourWheel.setData(list, null);
        try {
            hourWheel.setWheelSize(5);
        } catch (CycleWheelView.WheelSizeException e) {
            e.printStackTrace();
        }
        String h = new SimpleDateFormat("HH").format(new Date());
        hourWheel.setLabelSelectSize(14f);
        hourWheel.setLabelSize(12f);
        hourWheel.setAlphaGradual(0.7f);
        hourWheel.setCycleEnable(false);
        // Preselects the current hour; the index equals the hour because the labels start at 00.
        hourWheel.setSelectionDelayed(Integer.valueOf(h));//设置默认选中
        hourWheel.setLabelColor(Color.parseColor("#b3b3b3"));
        hourWheel.setLineStyle(Color.parseColor("#e3e3e3"), 1);
        hourWheel.setLabelSelectColor(Color.parseColor("#3399ff"));
        hourWheel.setBackgroundColors(Color.WHITE, Color.WHITE);
    }

    private void initMinuteWheel() {

        List<String> list1 = new ArrayList<String>();
        NumberFormat formatter4 = new DecimalFormat("00分");
        // In step mode, index i stands for minute i × 5, giving labels 00分 to 55分.
        if (fiveMinuteStep) {
            for (int i = 0; i < 12; i++) {
                list1.add(i, formatter4.format(i * 5));
            }
        } else {
            for (int i = 0; i < 60; i++) {
                list1.add(i, formatter4.format(i));
            }
        }
        minuteWheel.setData(list1, null);
        try {
            minuteWheel.setWheelSize(5);
        } catch (CycleWheelView.WheelSizeException e) {
            e.printStackTrace();
        }
        String m = new SimpleDateFormat("mm").format(new Date());
        minuteWheel.setLabelSelectSize(14f);
        minuteWheel.setLabelSize(12f);
        minuteWheel.setAlphaGradual(0.7f);
        minuteWheel.setCycleEnable(false);
        // In step mode the current minute is divided by five and rounded down: minute 37 selects
        // index 7, which is "35分". Otherwise the index is the minute itself.
        minuteWheel.setSelection(fiveMinuteStep ? Integer.valueOf(m) / 5 : Integer.valueOf(m));//设置默认选中
        minuteWheel.setLabelColor(Color.parseColor("#b3b3b3"));
        minuteWheel.setLineStyle(Color.parseColor("#e3e3e3"), 1);
        minuteWheel.setLabelSelectColor(Color.parseColor("#3399ff"));
        minuteWheel.setBackgroundColors(Color.WHITE, Color.WHITE);
    }

    public void show(View parent) {

        // Each call builds a fresh view and fresh wheel data around the chosen date.
        createView();
        // A full-screen, focusable popup built around the view that createView just made.
        popupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);

        if (popupWindow.isShowing())
            popupWindow.dismiss();
        else
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Does nothing if show was never called or the popup is already closed.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }
}
