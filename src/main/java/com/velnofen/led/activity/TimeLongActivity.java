/*
 * Lets the user set a fixed play length for the current program in hours, minutes and seconds.
 * Three NumberPickers copy their values into three TextViews. The confirm button reads those
 * TextViews, converts them to total seconds, and stores a new fixLength playControl on the program
 * before saving the JSON and closing. On opening, the stored length is split back into the
 * pickers. If reading it throws, for example because the play control is not the fixed-length type
 * or is null, 0:00:05 is shown instead.
 */
package com.velnofen.led.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.util.JsonDeal;

import net.simonvt.numberpicker.NumberPicker;

public class TimeLongActivity extends Activity implements View.OnClickListener,NumberPicker.OnValueChangeListener,NumberPicker.OnScrollListener,NumberPicker.Formatter {
	NumberPicker hourPicker, minutePicker, secondPicker;
	TextView tv_hour, tv_minute, tv_sec;
	Button btn_sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_timelong);
		initView();
		initData();
	}

	private void initView() {
		tv_hour = (TextView) findViewById(R.id.tv_hour_value);
		tv_minute = (TextView) findViewById(R.id.tv_minute_value);
		tv_sec = (TextView) findViewById(R.id.tv_sec_value);
		hourPicker = (NumberPicker) this.findViewById(R.id.hourpicker);
		minutePicker = (NumberPicker) this.findViewById(R.id.minuteicker);
		secondPicker = (NumberPicker) this.findViewById(R.id.secondpicker);

		hourPicker.setFormatter(this);
		hourPicker.setOnValueChangedListener(this);
		hourPicker.setOnScrollListener(this);
		// Hours run from 0 to 100 and minutes and seconds from 0 to 59, so the largest total is
		// 100*3600 + 59*60 + 59 = 363599 seconds.
		hourPicker.setMaxValue(100);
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
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);

	}

	@SuppressLint("NewApi")
	private void initData() {
		try {
			int total_sec = ((com.velnofen.led.bean.fixlengthPlaycontrol.playControl) ((com.velnofen.led.bean.json.programDescribe) MyApplication.ps
					.getProgramDescribe().get(
							MyApplication.currentProgramIndex))
					.getPlayControl()).getTimeLong();
			// Integer division splits the total. For 3725 seconds, hour is 1, minute is (3725 -
			// 3600) / 60 = 2, and sec is 125 - 120 = 5.
			int hour = total_sec / 3600;
			int minute = (total_sec - hour * 3600) / 60;
			int sec = total_sec - hour * 3600 - minute * 60;
			tv_hour.setText(hour + "");
			tv_minute.setText(minute + "");
			tv_sec.setText(sec + "");
			hourPicker.setValue(hour);
			minutePicker.setValue(minute);
			secondPicker.setValue(sec);
		} catch (Exception e) {
			// The fallback is five seconds. The padded "05" still parses to 5 when confirmed.
			tv_hour.setText("0");
			tv_minute.setText("0");
			tv_sec.setText("05");
			hourPicker.setValue(0);
			minutePicker.setValue(0);
			secondPicker.setValue(5);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			((com.velnofen.led.bean.json.programDescribe) MyApplication.ps
					.getProgramDescribe().get(MyApplication.currentProgramIndex))
					.setPlayControl(new com.velnofen.led.bean.fixlengthPlaycontrol.playControl());
			// The total comes from the TextViews, not the pickers, so onValueChange must keep them
			// in step. For example, 1, 2 and 5 give 3600 + 120 + 5 = 3725.
			int timelong_sec = Integer.valueOf(tv_hour.getText().toString())
					* 3600
					+ Integer.valueOf(tv_minute.getText().toString()) * 60
					+ Integer.valueOf(tv_sec.getText().toString());
			com.velnofen.led.bean.fixlengthPlaycontrol.playControl pc = new com.velnofen.led.bean.fixlengthPlaycontrol.playControl();
			pc.setTimeMode("fixLength");
			pc.setTimeLong(timelong_sec);
			((com.velnofen.led.bean.json.programDescribe) MyApplication.ps
					.getProgramDescribe().get(MyApplication.currentProgramIndex))
					.setPlayControl(pc);
			JsonDeal.BeanToJsonSave(this);
			finish();
			break;

		default:
			break;
		}
	}


	@Override
	public void onScrollStateChange(NumberPicker view, int scrollState) {

	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Each picker is matched by identity, so only one label changes per event, and always with
		// the unpadded number.
		if (picker == hourPicker)
			tv_hour.setText(newVal + "");
		else if (picker == minutePicker)
			tv_minute.setText(newVal + "");
		else if (picker == secondPicker)
			tv_sec.setText(newVal + "");
	}

	@Override
	public String format(int value) {
		String tmpStr = String.valueOf(value);
		if (value < 10) {
			tmpStr = "0" + tmpStr;
		}
		return tmpStr;
	}

}
