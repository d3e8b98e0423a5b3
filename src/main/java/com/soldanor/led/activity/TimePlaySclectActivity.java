/*
 * Picks a calendar date and time for either the start or the end of a program's fixDate play
 * window, as chosen by the "tag" intent extra. Six pickers start at the current date and time, and
 * each change is copied into a zero-padded label; a change of year or month also recomputes how
 * many days the day picker allows. Confirm builds date and time strings from the labels, writes
 * them into the current program's PlayControl, posts the combined string to
 * TimerPlayActivity.handler when one exists, saves and finishes.
 */
package com.soldanor.led.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soldanor.led.R;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.PlayControl;

import java.util.Calendar;

import net.simonvt.numberpicker.NumberPicker;

public class TimePlaySclectActivity extends BaseActivity implements
		View.OnClickListener, NumberPicker.OnValueChangeListener,
		NumberPicker.OnScrollListener, NumberPicker.Formatter {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timeplayselect);
		tag = getIntent().getStringExtra("tag");
		tv_title = findViewById(R.id.textView2);
		// A tag of "start" shows the start title; any other value shows the end title.
		if (tag.equals("start")) {
			tv_title.setText(getResources().getString(R.string.the_start_time));
		} else {
			tv_title.setText(getResources().getString(R.string.the_end_of_time));
		}
		initView();
		initData();
	}

	TextView tv_year, tv_month, tv_day, tv_hour, tv_minute, tv_sec;
	TextView tv_title;
	NumberPicker yearPicker, monthPicker, dayPicker, hourPicker, minutePicker,
			secondPicker;
	Button btn_sure;
	String datestr, timestr;
	String tag;

	private void initView() {
		tv_year = findViewById(R.id.tv_year_value);
		tv_month = findViewById(R.id.tv_month_value);
		tv_day = findViewById(R.id.tv_day_value);
		tv_hour = findViewById(R.id.tv_hour_value);
		tv_minute = findViewById(R.id.tv_minute_value);
		tv_sec = findViewById(R.id.tv_sec_value);
		yearPicker = findViewById(R.id.yearpicker);
		monthPicker = findViewById(R.id.monthpicker);
		dayPicker = findViewById(R.id.daypicker);
		hourPicker = findViewById(R.id.hourpicker);
		minutePicker = findViewById(R.id.minuteicker);
		secondPicker = findViewById(R.id.secondpicker);

		yearPicker.setFormatter(this);
		yearPicker.setOnValueChangedListener(this);
		yearPicker.setOnScrollListener(this);
		// Years run from 2015 to 2099, so the unpadded year label is always four digits.
		yearPicker.setMaxValue(2099);
		yearPicker.setMinValue(2015);
		yearPicker.setValue(2016);

		monthPicker.setFormatter(this);
		monthPicker.setOnValueChangedListener(this);
		monthPicker.setOnScrollListener(this);
		monthPicker.setMaxValue(12);
		monthPicker.setMinValue(1);
		monthPicker.setValue(1);

		dayPicker.setFormatter(this);
		dayPicker.setOnValueChangedListener(this);
		dayPicker.setOnScrollListener(this);
		// The day range starts at 1–31 and then follows the chosen month and year.
		dayPicker.setMaxValue(31);
		dayPicker.setMinValue(1);
		dayPicker.setValue(1);

		hourPicker.setFormatter(this);
		hourPicker.setOnValueChangedListener(this);
		hourPicker.setOnScrollListener(this);
		hourPicker.setMaxValue(23);
		hourPicker.setMinValue(0);
		hourPicker.setValue(0);

		minutePicker.setFormatter(this);
		minutePicker.setOnValueChangedListener(this);
		minutePicker.setOnScrollListener(this);
		minutePicker.setMaxValue(59);
		minutePicker.setMinValue(0);
		minutePicker.setValue(0);

		secondPicker.setFormatter(this);
		secondPicker.setOnValueChangedListener(this);
		secondPicker.setOnScrollListener(this);
		secondPicker.setMaxValue(59);
		secondPicker.setMinValue(0);
		secondPicker.setValue(0);
		btn_sure = findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
	}

	private void initData() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added to match the picker's 1–12 range.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int sec = c.get(Calendar.SECOND);
		c.get(Calendar.DAY_OF_WEEK);

		tv_year.setText("" + year);
		tv_month.setText("" + format(month));
		tv_day.setText("" + format(day));
		tv_hour.setText("" + format(hour));
		tv_minute.setText("" + format(minute));
		tv_sec.setText("" + format(sec));

		yearPicker.setValue(year);
		monthPicker.setValue(month);
		dayPicker.setValue(day);
		hourPicker.setValue(hour);
		minutePicker.setValue(minute);
		secondPicker.setValue(sec);
		// This runs after the pickers are set so that the day limit fits the current month.
		updateDayRange();

	}

	/**
	 * Finds the month's length by clearing the calendar and setting day 1 of the picked month,
	 * then reading getActualMaximum. For example, February 2024 gives 29 and February 2023 gives
	 * 28. The month is reduced by one because Calendar months start at 0.
	 */
	private void updateDayRange() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		// A lower maximum also lowers the picked day to it.
		dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
		// The label is re-read from the picker so it shows any day that the new maximum clamped.
		tv_day.setText("" + format(dayPicker.getValue()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure: {
			// For example, labels 2024, 03 and 09 give "2024-03-09", and the time is built the
			// same way as "HH:mm:ss".
			datestr = tv_year.getText().toString() + "-"
					+ tv_month.getText().toString() + "-"
					+ tv_day.getText().toString();
			timestr = tv_hour.getText().toString() + ":"
					+ tv_minute.getText().toString() + ":"
					+ tv_sec.getText().toString();

			// Unlike the fixed-length screen, this edits the program's existing control in place,
			// so the other endpoint it already holds is kept.
			PlayControl control = MainActivity.obj.currentProgram()
					.getPlayControl();
			control.setTimeMode("fixDate");

			// "start" writes the begin time and "end" writes the end time. Any other tag writes
			// neither, though the mode is still set and the screen still saved.
			if (tag.equals("start")) {
				control.getBeginTime().setDate(datestr);
				control.getBeginTime().setTime(timestr);
			} else if (tag.equals("end")) {
				control.getEndTime().setDate(datestr);
				control.getEndTime().setTime(timestr);
			}
			// The message's what is −1 for the start time and 1 for the end time, and its obj is
			// the "date time" string.
			if (TimerPlayActivity.handler != null) {
				if (tag.equals("start")) {
					TimerPlayActivity.handler.obtainMessage(-1,
							(datestr + " " + timestr)).sendToTarget();
				} else if (tag.equals("end")) {
					TimerPlayActivity.handler.obtainMessage(1,
							(datestr + " " + timestr)).sendToTarget();
				}
			}
			App.saveScreen();
			finish();
		}
			break;
		}
	}

	@Override
	public String format(int value) {

		String text = String.valueOf(value);
		if (value < 10)
			text = 0 + text;
		return text;

	}

	@Override
	public void onScrollStateChange(NumberPicker view, int scrollState) {

	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

		// Only year and month changes reach updateDayRange; the other pickers just copy their
		// value into their label.
		if (picker == yearPicker) {
			tv_year.setText("" + newVal);
			updateDayRange();
		} else if (picker == monthPicker) {
			tv_month.setText("" + format(newVal));
			updateDayRange();
		} else if (picker == dayPicker) {
			tv_day.setText("" + format(newVal));
		} else if (picker == hourPicker) {
			tv_hour.setText("" + format(newVal));
		} else if (picker == minutePicker) {
			tv_minute.setText("" + format(newVal));
		} else if (picker == secondPicker) {
			tv_sec.setText("" + format(newVal));
		}
	}

}
