/*
 * Lets the user pick a daily power-on and power-off time and turn both on or off with one switch,
 * keeping them in the shared display configuration reached through MyApplication.ps. onCreate
 * binds the views, then initData copies the stored times and flag onto the screen, and only after
 * that is the toggle listener attached. Each time text opens its own picker fragment, which writes
 * the chosen value back into that text view. The text views are the working copy: the
 * configuration changes only when the switch flips, and set then copies the clock, both texts and
 * the flag into it and saves.
 */
package com.velnofen.led.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.bean.json.DisplayTime;
import com.velnofen.led.bean.json.ShortTime;
import com.velnofen.led.util.JsonDeal;
import com.zcw.togglebutton.ToggleButton;
import com.zcw.togglebutton.ToggleButton.OnToggleChanged;

import java.util.Calendar;

/**
 * 定时开关机
 */
public class TimerPowerActivity extends FragmentActivity implements
		OnClickListener {

	ImageView iv_back;
	TextView tv_poweron_time, tv_poweroff_time;
	Button btn_sure;
	
	ToggleButton tb_switch;
	/**
	 * Public, static and replaced by each initHandler call; its handleMessage has only a default
	 * case, so every message is ignored.
	 */
	public static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.timerpower);
		iv_back = (ImageView) findViewById(R.id.back);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TimerPowerActivity.this.finish();
			}
		});
		tv_poweron_time = (TextView) findViewById(R.id.tv_poweron_time);
		tv_poweroff_time = (TextView) findViewById(R.id.tv_poweroff_time);
		tv_poweron_time.setOnClickListener(this);
		tv_poweroff_time.setOnClickListener(this);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		
		tb_switch = (ToggleButton) findViewById(R.id.tb_switch);
		tb_switch.setClickable(true);
		tb_switch.setEnabled(true);
		
		initData();
		initHandler(this);
		// toggling saves the schedule with the switch state
		tb_switch.setOnToggleChanged(new OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				// The branches differ only in the flag passed to set, and set applies that flag to
				// auto-open and auto-close alike.
				if(on){
					set(true);
					JsonDeal.BeanToJsonSave(TimerPowerActivity.this);
				}else{
					set(false);
					JsonDeal.BeanToJsonSave(TimerPowerActivity.this);
				}
			}

		});
	}
	
	@SuppressLint("HandlerLeak") private void initHandler(Context context) {

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

	}
	
	// shows the stored power-on/off times and switch state
	private void initData(){
		String optime=MyApplication.ps.getDisplayConfig().getOpenScreenTime().getTime().getTime();
		tv_poweron_time.setText(optime);
		
		String cltime=MyApplication.ps.getDisplayConfig().getCloseScreenTime().getTime().getTime();
		tv_poweroff_time.setText(cltime);
		
		// The toggle listener is not attached yet, so showing the stored state here never runs set
		// or saves.
		if(MyApplication.ps.getDisplayConfig().enAutoOpenScreen){
			tb_switch.toggleOn();
		}else{
			tb_switch.toggleOff();
		}
		
	}
	

	// returns the first n bytes of data, or null if data or n is empty
	public static byte[] cutOutByte(byte[] data, int n) {
		// Only n == 0 or an empty array gives null; n above data.length makes the loop throw
		// ArrayIndexOutOfBoundsException, and a negative n fails at allocation. Example: data
		// {1,2,3,4} with n = 2 gives {1,2}.
		if (data.length == 0 || n == 0) {
			return null;
		}
		byte[] temp = new byte[n];
		for (int i = 0; i < n; i++) {
			temp[i] = data[i];
		}
		return temp;
	}

	@Override
	public void onClick(View v) {
		// btn_sure only closes the screen, so a picked time is stored only when the switch is
		// toggled afterwards.
		switch (v.getId()) {
		case R.id.tv_poweron_time:
			// Both pickers use the tag "timePicker" and differ only in the text view that their
			// onTimeSet writes.
			DialogFragment newFragment = new On_TimePickerFragment();
			newFragment.show(getSupportFragmentManager(), "timePicker");
			break;
		case R.id.tv_poweroff_time:
			DialogFragment newFragment2 = new Off_TimePickerFragment();
			newFragment2.show(getSupportFragmentManager(), "timePicker");
			break;
		case R.id.btn_sure:
			this.finish();
			break;
		}
	}
	
	
	// stores current time, power-on/off times and the switch state, then saves
	private void set(boolean bool){
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH); // zero-based
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		int weekday = c.get(Calendar.DAY_OF_WEEK);
		DisplayTime currenttime=new DisplayTime();
		// Date parts are not zero-padded, and the zero-based MONTH is shifted by one: day 5 of the
		// third month ends in "-3-5".
		currenttime.setDate(String.valueOf(c.get(Calendar.YEAR))+"-"+String.valueOf((c.get(Calendar.MONTH))+1)+"-"+String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is stored unchanged.
		currenttime.setWeek(weekday);
		// Only the minute is padded: 9 h 5 min 7 s gives "9:05:7".
		currenttime.setTime(hour+":"+format(minute)+":"+second);
		MyApplication.ps.getDisplayConfig().setCurrentTime(currenttime);
		ShortTime opentime=new ShortTime();
		// The times come from the text views, so a pick not yet saved is stored here.
		opentime.time = tv_poweron_time.getText().toString();
		MyApplication.ps.getDisplayConfig().getOpenScreenTime().setTime(opentime);
		
		ShortTime closetime=new ShortTime();
		closetime.time = tv_poweroff_time.getText().toString();
		MyApplication.ps.getDisplayConfig().getCloseScreenTime().setTime(closetime);
		// One switch drives both flags, while initData reads back only enAutoOpenScreen.
		MyApplication.ps.getDisplayConfig().setEnAutoOpenScreen(bool);
		MyApplication.ps.getDisplayConfig().setEnAutoCloseScreen(bool);
		JsonDeal.BeanToJsonSave(this);
		Toast.makeText(this, getResources().getString(R.string.saveok),0).show();
		
	}
	
	/**
	 * Static, so that the framework can re-create it after a rotation; onTimeSet writes the
	 * hosting activity's text view.
	 */
	public static class On_TimePickerFragment extends DialogFragment implements
			TimePickerDialog.OnTimeSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The picker opens at the current clock time, not at the time shown in the text view.
			final Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			return new TimePickerDialog(getActivity(), this, hour,
					minute, DateFormat.is24HourFormat(getActivity()));
		}

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Log.d("onTimeSet", "hourOfDay: " + hourOfDay + "Minute: " + minute);
			// The cast requires a TimerPowerActivity host; the nested class can reach its
			// package-private text view directly.
			TimerPowerActivity activity = (TimerPowerActivity) getActivity();
			// Seconds are always written as 00: hour 7 and minute 5 give "07:05:00".
			activity.tv_poweron_time.setText(activity.format(hourOfDay) + ":" + activity.format(minute)
					+ ":00");
		}
	}

	public static class Off_TimePickerFragment extends DialogFragment implements
			TimePickerDialog.OnTimeSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			return new TimePickerDialog(getActivity(), this, hour,
					minute, DateFormat.is24HourFormat(getActivity()));
		}

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Log.d("onTimeSet", "hourOfDay: " + hourOfDay + "Minute: " + minute);
			TimerPowerActivity activity = (TimerPowerActivity) getActivity();
			activity.tv_poweroff_time.setText(activity.format(hourOfDay) + ":"
					+ activity.format(minute)
					+ ":00");
		}
	}
	

	/** Prefixes values below 10 with a zero. */
	public String	 format(int x) { 
		// Pads only 0 to 9 to two digits: 7 gives "07", while 12 stays "12".
		String s = "" + x; 
		if (x < 10) s = "0" + s; 
		return s; 
	}

}
