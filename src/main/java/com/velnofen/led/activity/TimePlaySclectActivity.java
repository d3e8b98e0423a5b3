/*
 * Lets the user pick one date and time with six number pickers and stores it as the begin or end
 * of the current program's play window. The intent extra "tag" picks the side: "start" writes the
 * begin time and sends message -1, and "end" writes the end time and sends message 1. Each picker
 * change rewrites its label, and datestr and timestr are rebuilt from the labels, so confirming
 * sends and saves exactly what is on screen. On confirm the text goes to TimerPlayActivity's
 * static handler when it is set, and into the shared program list, which JsonDeal then saves
 * before the screen closes.
 */
package com.velnofen.led.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.bean.fixDatePlaycontrol.playControl;
import com.velnofen.led.bean.json.programDescribe;
import com.velnofen.led.util.JsonDeal;

import java.util.Calendar;

import net.simonvt.numberpicker.NumberPicker;

public class TimePlaySclectActivity extends Activity implements View.OnClickListener,NumberPicker.OnValueChangeListener,NumberPicker.OnScrollListener,NumberPicker.Formatter{
	/**
	 * Each label mirrors the picker of the same unit and is the source that datestr and timestr
	 * are built from.
	 */
	TextView tv_year,tv_month,tv_day,tv_hour,tv_minute,tv_sec;
	NumberPicker hourPicker,minutePicker,secondPicker,dayPicker,monthPicker,yearPicker;
    LinearLayout layout_picker;
    Button btn_sure;
    TextView tv_title;
    /**
     * Holds the "tag" intent extra, read once in onCreate and checked again on confirm to choose
     * between begin and end.
     */
    String tag;
    /**
     * datestr is year-month-day joined by "-" and timestr is hour:minute:second, with every part
     * except the year zero-padded to two digits by format.
     */
    String datestr,timestr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_timeplayselect);
		// The tag is read before the views are set up because the title depends on it.
		tag=this.getIntent().getStringExtra("tag");
		tv_title=(TextView)this.findViewById(R.id.textView2);
		// Any tag other than "start" shows the end title.
		if(tag.equals("start"))
		{
			tv_title.setText( getResources().getString(R.string.the_start_time));
		}else{
			tv_title.setText( getResources().getString(R.string.the_end_of_time));
		}
		initView();
		initData();
	}
	/**
	 * Wires every picker to this activity as its formatter, value listener and scroll listener,
	 * then sets its range and a starting value that initData overwrites with the current time.
	 */
	private void initView(){
		tv_year=(TextView) this.findViewById(R.id.tv_year_value);
		tv_month=(TextView) this.findViewById(R.id.tv_month_value);
		tv_day=(TextView) this.findViewById(R.id.tv_day_value);
		tv_hour=(TextView) this.findViewById(R.id.tv_hour_value);
		tv_minute=(TextView) this.findViewById(R.id.tv_minute_value);
		tv_sec=(TextView) this.findViewById(R.id.tv_sec_value);
        yearPicker=(NumberPicker) this.findViewById(R.id.yearpicker);
        monthPicker=(NumberPicker) this.findViewById(R.id.monthpicker);
        dayPicker=(NumberPicker) this.findViewById(R.id.daypicker);
        hourPicker=(NumberPicker) this.findViewById(R.id.hourpicker);
        minutePicker=(NumberPicker) this.findViewById(R.id.minuteicker);
        secondPicker=(NumberPicker) this.findViewById(R.id.secondpicker);
        yearPicker.setFormatter(this);
        yearPicker.setOnValueChangedListener(this);
        yearPicker.setOnScrollListener(this);
        // If the current year is Y, the upper bound is the larger of 2020 and Y+4, so the range
        // always reaches at least four years ahead.
        yearPicker.setMaxValue(Math.max(2020, Calendar.getInstance().get(Calendar.YEAR) + 4));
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
        // The day range starts at 31 and is narrowed only when updateDayMax runs after a year or
        // month change.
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
        btn_sure=(Button)findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
	}
	@SuppressLint("NewApi")
    private void initData(){
        // Fills the labels and pickers from the current clock and builds the first datestr and
        // timestr, so confirming without touching a picker saves the current moment.
        Calendar calendar_today=Calendar.getInstance();
    	int year=calendar_today.get(Calendar.YEAR);
    	// Calendar.MONTH counts from 0, so 1 is added to fit the 1 to 12 range of the month
    	// picker.
    	int month=calendar_today.get(Calendar.MONTH)+1;
    	int day=calendar_today.get(Calendar.DAY_OF_MONTH);
    	int hour=calendar_today.get(Calendar.HOUR_OF_DAY);
    	int minute=calendar_today.get(Calendar.MINUTE);
    	int sec=calendar_today.get(Calendar.SECOND);
    	calendar_today.get(Calendar.DAY_OF_WEEK);
    	tv_year.setText(new StringBuilder().append(year).toString());
    	tv_month.setText(new StringBuilder().append(format(month)).toString());
    	tv_day.setText(new StringBuilder().append(format(day)).toString());
    	tv_hour.setText(new StringBuilder().append(format(hour)).toString());
    	tv_minute.setText(new StringBuilder().append(format(minute)).toString());
    	tv_sec.setText(new StringBuilder().append(format(sec)).toString());
    	yearPicker.setValue(year);
    	monthPicker.setValue(month);
    	dayPicker.setValue(day);
    	hourPicker.setValue(hour);
    	minutePicker.setValue(minute);
    	secondPicker.setValue(sec);
    	// Built from the label text rather than the ints, so the padding applied by format is
    	// kept.
    	datestr=new StringBuilder().append(tv_year.getText().toString()).append("-")
    			.append(tv_month.getText().toString()).append("-")
    			.append(tv_day.getText().toString()).toString();
    	timestr=new StringBuilder().append(tv_hour.getText().toString()).append(":")
    			.append(tv_minute.getText().toString()).append(":")
    			.append(tv_sec.getText().toString()).toString();
    	
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_sure:
			// The program's existing playControl is reused when present, so the side not picked
			// here keeps its saved value; otherwise a fresh one with defaults is used.
			playControl p_control = null;
			// instanceof is also false when getPlayControl returns null, so a missing value falls
			// through to a new playControl.
			if(((programDescribe)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getPlayControl() instanceof playControl)
				p_control = (playControl)((programDescribe)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getPlayControl();
			else
			p_control = new playControl();
			((programDescribe)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).setPlayControl(p_control);
			// The handler is null until TimerPlayActivity has created one; in that case the choice
			// is only saved to the model.
			if(TimerPlayActivity.handler!=null)
			{
				if(tag.equals("start"))
				{
					// Message -1 makes TimerPlayActivity put the text, date and time on two lines,
					// into its start label.
					TimerPlayActivity.handler.obtainMessage(-1,new StringBuilder().append(datestr).append("\n").append(timestr).toString()).sendToTarget();
					
				}else if(tag.equals("end"))
				{
					TimerPlayActivity.handler.obtainMessage(1,new StringBuilder().append(datestr).append("\n").append(timestr).toString()).sendToTarget();
				}
				
			}

			((playControl)((programDescribe)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getPlayControl()).setTimeMode("fixTime");
			// Only "start" and "end" write a time; any other tag still sets the mode and saves.
			if(tag.equals("start"))
			{
				((playControl)((programDescribe)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getPlayControl()).getBeginTime().setDate(datestr);
				((playControl)((programDescribe)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getPlayControl()).getBeginTime().setTime(timestr);
			}else if(tag.equals("end"))
			{
				((playControl)((programDescribe)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getPlayControl()).getEndTime().setDate(datestr);
				((playControl)((programDescribe)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getPlayControl()).getEndTime().setTime(timestr);
			}
			// Saving happens before finish, so the stored JSON already holds the new value when
			// the previous screen resumes.
			JsonDeal.BeanToJsonSave(this);
			this.finish();
			break;
		}
	}
	@Override
	public String format(int value) {
        String tmpStr = String.valueOf(value);
        if (value < 10) {
            tmpStr = "0" + tmpStr;
        }
        return tmpStr;
	}

	@Override
	public void onScrollStateChange(NumberPicker view, int scrollState) {
	}

	/**
	 * Looks up the real month length for the picked year and month, for example 29 for February of
	 * a leap year or 30 for April, and makes it the day picker's maximum.
	 */
	private void updateDayMax(){
		Calendar c=Calendar.getInstance();
		// clear drops the current time fields and day 1 is set, so the lookup depends only on the
		// picked year and month.
		c.clear();
		c.set(yearPicker.getValue(), monthPicker.getValue()-1, 1);
		dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
		// The label is read back from the picker after the new maximum is set, so it shows
		// whatever day the picker holds now.
		tv_day.setText(format(dayPicker.getValue()));
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Updates only the label of the picker that changed; the year label is left unpadded.
		if(picker==yearPicker)
		{
			tv_year.setText(new StringBuilder().append(newVal).toString());
		}else
        if(picker==monthPicker)
		{
			tv_month.setText(new StringBuilder().append(format(newVal)).toString());
		}else
        if(picker==dayPicker)
		{
			tv_day.setText(new StringBuilder().append(format(newVal)).toString());
		}else
        if(picker==hourPicker)
		{
			tv_hour.setText(new StringBuilder().append(format(newVal)).toString());
		}else
        if(picker==minutePicker)
		{
			tv_minute.setText(new StringBuilder().append(format(newVal)).toString());
		}else
        if(picker==secondPicker)
		{
			tv_sec.setText(new StringBuilder().append(format(newVal)).toString());
		}
		// Only a year or month change can alter the month length, so only those two recompute the
		// day range.
		if(picker==yearPicker||picker==monthPicker)
		{
			updateDayMax();
		}
		// Both strings are rebuilt after every change, so they never lag behind the labels.
		datestr=new StringBuilder().append(tv_year.getText().toString()).append("-")
    			.append(tv_month.getText().toString()).append("-")
    			.append(tv_day.getText().toString()).toString();
    	timestr=new StringBuilder().append(tv_hour.getText().toString()).append(":")
    			.append(tv_minute.getText().toString()).append(":")
    			.append(tv_sec.getText().toString()).toString();
	}
}
