/*
 * Lets the user pick a birth date on three wheels (year, month, day) and shows the matching
 * month-day text and constellation icon. The start date comes from the intent_action extra in
 * yyyy-MM-dd form, or today when that extra is empty. Whenever a wheel stops, the listener rereads
 * all three wheels, clamps the day to the month's length and rebuilds the day wheel. It then
 * recomputes the date and constellation. getConstellationIndex also stores starIndex and sets the
 * icon, and the complete button returns the date and starIndex as the result.
 */
package cn.garteno.acg.me.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.AppLog;
import cn.garteno.acg.base.util.ConstellationIcons;
import cn.garteno.acg.common.datepicker.OnWheelScrollListener;
import cn.garteno.acg.common.datepicker.WheelView;
import cn.garteno.acg.common.datepicker.adapter.NumberWheelAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择星座的入口
 */
public class DatePickerActivity extends BaseActivity {
    private LinearLayout dateContainer;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private TextView completeButton;
    private TextView birthdayText;
    private TextView constellationText;
    private String[] constellations;

    /**
     * Set as a side effect of getConstellationIndex and ranges from 0 to 12. It is returned to the
     * caller when the user taps complete.
     */
    private int starIndex;
    private int starResId;
    /**
     * Holds the date in yyyy-MM-dd form, refreshed at start and after each wheel scroll.
     */
    private String selectedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_date_picker);
        initViews();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        setTitleText(R.string.date_picker_title);
        constellations = getResources().getStringArray(R.array.array_constellation);
        dateContainer = (LinearLayout) findViewById(R.id.ll_date_container);
        birthdayText = (TextView) findViewById(R.id.tv_date_picker_birthday);
        constellationText = (TextView) findViewById(R.id.tv_date_picker_constellation);
        completeButton = (TextView) findViewById(R.id.tv_date_picker_complete);
        completeButton.setVisibility(View.VISIBLE);
        dateContainer.addView(createWheelView());
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLog.logDebug("dev_a", "currentStarIndex=" + starIndex);
                Intent intent = new Intent();
                // Both star extras carry the raw starIndex value.
                intent.putExtra("intent_action_date", selectedDate);
                intent.putExtra("intent_action_star", starIndex);
                intent.putExtra("intent_action_star_res", starIndex);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private View createWheelView() {
        int year;
        int month;
        int day;

        Calendar calendar = Calendar.getInstance();
        // Upper bound of the year wheel, so the newest selectable year is the current one.
        int maxYear = calendar.get(Calendar.YEAR);
        String dateString = getIntent().getStringExtra("intent_action");
        if (!TextUtils.isEmpty(dateString)) {
            // These are the values kept if parsing throws; a successful parse overwrites all
            // three.
            month = 0;
            year = 0;
            day = 0;
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = simpleDateFormat.parse(dateString);
                calendar.setTime(date);
                year = calendar.get(Calendar.YEAR);
                // Calendar months are 0-based, so 1 is added to get 1 to 12.
                month = calendar.get(Calendar.MONTH) + 1;
                day = calendar.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
            }
        } else {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        selectedDate = formatDate(year, month, day);
        birthdayText.setText(formatMonthDay(month, day));
        constellationText.setText(constellations[getConstellationIndex(month, day)]);

        View view = LayoutInflater.from(this).inflate(R.layout.wheel_date_picker, null);

        yearWheel = (WheelView) view.findViewById(R.id.date_year);
        // Years run from 1950 to the current year, with item index equal to year minus 1950. For
        // example, 1995 is item 45.
        NumberWheelAdapter numericWheelAdapter = new NumberWheelAdapter(this, 1950, maxYear);
        numericWheelAdapter.setLabel("年");
        yearWheel.setViewAdapter(numericWheelAdapter);
        // Each wheel stays non-cyclic while its start position is set below. Cycling is switched
        // on only at the end.
        yearWheel.setCyclic(false);
        yearWheel.addScrollingListener(wheelListener);

        monthWheel = (WheelView) view.findViewById(R.id.date_month);
        // The %02d format shows months as 01 to 12.
        numericWheelAdapter = new NumberWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter.setLabel("月");
        monthWheel.setViewAdapter(numericWheelAdapter);
        monthWheel.setCyclic(false);
        monthWheel.addScrollingListener(wheelListener);

        dayWheel = (WheelView) view.findViewById(R.id.date_day);
        // The day wheel's length depends on the start year and month. For example, February 2000
        // gives 29 items.
        updateDayWheel(year, month);
        dayWheel.setCyclic(false);
        dayWheel.addScrollingListener(wheelListener);

        yearWheel.setVisibleItems(7); // Number of items
        monthWheel.setVisibleItems(7); // Number of items
        dayWheel.setVisibleItems(7); // Number of items

        // 设置滚到那个一年
        yearWheel.setCurrentItem(year - 1950);
        monthWheel.setCurrentItem(month - 1);
        dayWheel.setCurrentItem(day - 1);

        yearWheel.setCyclic(true);//设置循环状态
        monthWheel.setCyclic(true);
        dayWheel.setCyclic(true);
        return view;
    }

    OnWheelScrollListener wheelListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }
        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Wheel indices map back to values: year is index plus 1950, and month and day are
            // index plus 1.
            int year = yearWheel.getCurrentItem() + 1950;
            int month = monthWheel.getCurrentItem() + 1;
            // Clamps a day that no longer fits. For example, day 31 after switching to April
            // becomes 30; the day wheel is then rebuilt for the new month.
            int day = Math.min(dayWheel.getCurrentItem() + 1, getDaysInMonth(year, month));
            selectedDate = formatDate(year, month, day);
            updateDayWheel(year, month);
            birthdayText.setText(formatMonthDay(month, day));
            constellationText.setText(constellations[getConstellationIndex(month, day)]);
        }};

    private int getDaysInMonth(int year, int month) {
        // A year divisible by 4 counts as leap. For example, 2000 and 2024 give February 29 days.
        boolean isLeapYear = (year % 4) == 0;
        int dayCounts;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                dayCounts = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                dayCounts = 30;
                break;
            case 2:
                dayCounts = isLeapYear ? 29 : 28;
                break;
            default:
                // Any value outside 1 to 12 falls back to 30 days.
                dayCounts = 30;
                break;
        }
        return dayCounts;
    }

    protected String formatMonthDay(int month, int day) {
        StringBuilder builder = new StringBuilder();
        // Pads single digits with a leading zero. For example, (3, 7) gives 03月07日.
        return builder.append(month < 10 ? "0" + month : month)
                .append("月").append(day < 10 ? "0" + day : day)
                .append("日").toString();
    }

    protected String formatDate(int year, int month, int day) {
        StringBuilder builder = new StringBuilder();
        // Builds yyyy-MM-dd. For example, (1995, 3, 7) gives 1995-03-07.
        return builder.append(year < 10 ? "0" + year : year).append("-")
                .append(month < 10 ? "0" + month : month)
                .append("-").append(day < 10 ? "0" + day : day).toString();
    }

    private void updateDayWheel(int year, int month) {
        // A fresh adapter replaces the old one, so the wheel's length follows the month, from 28
        // to 31 items.
        NumberWheelAdapter adapter = new NumberWheelAdapter(this, 1,
                getDaysInMonth(year, month), "%02d");
        adapter.setLabel("日");
        dayWheel.setViewAdapter(adapter);
    }

    private int getConstellationIndex(int month, int day) {
        // Starts at the month number and steps back one when the day falls before that month's
        // boundary in dayArr. For example, March 15 has boundary 21, so the index is 3 - 1 = 2,
        // while March 25 stays 3.
        starIndex = month;
        int[] dayArr = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
        if (day < dayArr[month - 1]) {
            starIndex--;
        }

        updateStarIcon(starIndex);
        // Index 0 (January before the 20th) reads entry 12 of the constellation strings, while
        // starIndex and the icon keep 0. The string array is therefore read at positions 1 to 12.
        return starIndex != 0 ? starIndex : 12;
    }

    private void updateStarIcon(int index) {
        // Indexed by the raw starIndex, so the icon table is read at positions 0 to 12.
        starResId = ConstellationIcons.iconResIds[index];
        Drawable icon = getResources().getDrawable(ConstellationIcons.iconResIds[index]);
        if (icon != null) {
            // Compound drawables need explicit bounds; these come from the drawable's minimum
            // width and height.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            constellationText.setCompoundDrawables(icon, null, null, null);
        }
    }

    @Override
    protected void setStatusBarColor() {
        // Adds nothing beyond the base implementation.
        super.setStatusBarColor();
    }
}
