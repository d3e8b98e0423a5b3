/*
 * Lets the user set a program's fixed play length in hours, minutes and seconds. initData splits
 * the current program's stored length in seconds across three pickers and the matching labels, and
 * each picker change rewrites its own label. The confirm button reads the labels back into
 * seconds, installs a new fixLength PlayControl on the current program, saves and closes.
 */
package com.soldanor.led.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soldanor.led.R;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.PlayControl;
import com.soldanor.led.util.DataUtils;

import net.simonvt.numberpicker.NumberPicker;

public class TimeLongActivity extends BaseActivity implements View.OnClickListener,
		NumberPicker.OnValueChangeListener, NumberPicker.OnScrollListener,
		NumberPicker.Formatter {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timelong);
		initView();
		initData();
	}

	TextView tv_hour, tv_minute, tv_sec;
	NumberPicker hourPicker, minutePicker, secondPicker;
	Button btn_sure;

	private void initView() {
		tv_hour = findViewById(R.id.tv_hour_value);
		tv_minute = findViewById(R.id.tv_minute_value);
		tv_sec = findViewById(R.id.tv_sec_value);

		hourPicker = findViewById(R.id.hourpicker);
		minutePicker = findViewById(R.id.minuteicker);
		secondPicker = findViewById(R.id.secondpicker);

		hourPicker.setFormatter(this);
		hourPicker.setOnValueChangedListener(this);
		hourPicker.setOnScrollListener(this);
		// Hours range from 0 to 100; minutes and seconds range from 0 to 59.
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

		btn_sure = findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
	}

	private void initData() {
		try {
			int timelong = MainActivity.obj.currentProgram().getPlayControl().getTimeLong();
			// For example, 3725 s gives h = 1, m = (3725 − 3600) / 60 = 2 and s = 125 − 120 = 5.
			int h = timelong / 3600;
			int m = (timelong - (h * 3600)) / 60;
			int s = (timelong - (h * 3600)) - (m * 60);
			tv_hour.setText("" + h);
			tv_minute.setText("" + m);
			tv_sec.setText("" + s);

			hourPicker.setValue(h);
			minutePicker.setValue(m);
			secondPicker.setValue(s);
		} catch (Exception e) {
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
			case R.id.btn_sure: {
				// A new control object replaces the program's existing one rather than editing it.
				PlayControl control = new PlayControl();
				control.setTimeMode("fixLength");
				// The total is read from the labels, not the pickers; for example, labels 1, 2 and
				// 5 give 3600 + 120 + 5 = 3725.
				control.setTimeLong(DataUtils.parserInt(tv_hour.getText()
						.toString())
						* 3600
						+ DataUtils.parserInt(tv_minute.getText().toString())
						* 60
						+ DataUtils.parserInt(tv_sec.getText().toString()));
				MainActivity.obj.currentProgram().setPlayControl(control);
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
		if (picker == hourPicker) {
			tv_hour.setText("" + newVal);
		} else if (picker == minutePicker) {
			tv_minute.setText("" + newVal);
		} else if (picker == secondPicker) {
			tv_sec.setText("" + newVal);
		}
	}

}
