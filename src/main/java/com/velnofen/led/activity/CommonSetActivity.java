/*
 * Settings menu screen. It shows the screen parameters from MyApplication.ps.getLedScreenConfig(),
 * a red dot for the readme row, and a toggle whose state lives in ACache under "onoffscreen" as
 * "open" or "close". onCreate runs initView, initData, initListener and other in that order, and
 * onResume runs initData again so the parameter text refreshes after returning from another
 * screen. When Utils.CheckWifi passes, a toggle tap flips the stored value and sends one of two
 * fixed byte strings through MinaTcpClientNoReply on a new thread. Menu rows open other activities
 * through onClick.
 */
package com.velnofen.led.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.cache.ACache;
import com.velnofen.led.util.Utils;
import com.zcw.togglebutton.ToggleButton;

import java.io.FileNotFoundException;

public class CommonSetActivity extends Activity implements View.OnClickListener {

	ImageView iv_return;
	ToggleButton tb_switch;
	SeekBar sb_brightness;
	LinearLayout layout_screen_params;
	LinearLayout layout_language;
	LinearLayout layout_aboutus;
	LinearLayout layout_wifiset;
	LinearLayout layout_timerpower;
	LinearLayout layout_compare_light;
	LinearLayout layout_readme;
	LinearLayout layout_remote, layout_project;
	TextView tv_params, tv_reddot;
	boolean tag = false;
	/**
	 * Set in initView and then read and written by the toggle listener.
	 */
	ACache c;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_menu_right);

		initView();
		initData();
		initListener();
		other();
	}

	protected void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		layout_screen_params = (LinearLayout) findViewById(R.id.layout_params);
		tb_switch = (ToggleButton) findViewById(R.id.tb_switch);
		// Starts on; the cached value read below may switch it off.
		tb_switch.toggleOn();
		tv_params = (TextView) findViewById(R.id.tv_params);
		layout_language = (LinearLayout) findViewById(R.id.add_font);
		layout_aboutus = (LinearLayout) findViewById(R.id.fixed_open_close);
		tv_reddot = (TextView) findViewById(R.id.tv_reddot);
		layout_compare_light = (LinearLayout) findViewById(R.id.compare_light);
		// These rows get their listener here and the rest in initListener; all of them reach
		// onClick.
		layout_compare_light.setOnClickListener(this);
		layout_wifiset = (LinearLayout) findViewById(R.id.update_wifi_pwd);
		layout_wifiset.setOnClickListener(this);
		layout_timerpower = (LinearLayout) findViewById(R.id.close_value);
		layout_timerpower.setOnClickListener(this);
		layout_remote = (LinearLayout) findViewById(R.id.layout_remote);
		layout_remote.setOnClickListener(this);
		layout_project = (LinearLayout) findViewById(R.id.layout_project);
		layout_project.setOnClickListener(this);
		// Both branches make the two rows visible, so they show whatever MyApplication.showV4
		// holds.
		if (MyApplication.showV4) {
			layout_remote.setVisibility(View.VISIBLE);
			layout_project.setVisibility(View.VISIBLE);
		} else {
			layout_remote.setVisibility(View.VISIBLE);
			layout_project.setVisibility(View.VISIBLE);
		}
		// The dot shows when "showred" is absent, equals "true", or cannot be read
		// (FileNotFoundException); any other stored value hides it.
		try {

			if (ACache.get(CommonSetActivity.this).get("showred") != null) {
				if (ACache.get(CommonSetActivity.this).get("showred")
						.equals("true")) {
					tv_reddot.setVisibility(View.VISIBLE);
				} else {
					tv_reddot.setVisibility(View.GONE);
				}
			} else {
				tv_reddot.setVisibility(View.VISIBLE);
			}
		} catch (FileNotFoundException e1) {

			tv_reddot.setVisibility(View.VISIBLE);

		}
		layout_readme = (LinearLayout) findViewById(R.id.layout_readme);
		c = ACache.get(CommonSetActivity.this);
		// "open" turns the toggle on, "close" turns it off, and any other value leaves it on from
		// above. An absent value is written as "open", so later reads find one.
		if (c.getAsString("onoffscreen") != null) {

			if (c.getAsString("onoffscreen").equals("open")) {

				tb_switch.toggleOn();
			} else if (c.getAsString("onoffscreen").equals("close")) {

				tb_switch.toggleOff();
			}
		} else {
			tb_switch.toggleOn();
			c.put("onoffscreen", "open");

		}
		tb_switch.setClickable(true);
		tb_switch.setEnabled(true);
		tb_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.v("tired", "tired");
				// If Utils.CheckWifi fails, the tap changes nothing and sends nothing.
				if (Utils.CheckWifi(CommonSetActivity.this)) {
					if (c.getAsString("onoffscreen") != null) {

						// Trace: stored "open" turns the toggle off, sends the first string and
						// stores "close", so the next tap takes the other branch and stores "open"
						// again.
						if (c.getAsString("onoffscreen").equals("open")) {

							tb_switch.toggleOff();

							try {
								// The send runs on a new thread, so the click returns without
								// waiting; exceptions inside are only printed.
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											MinaTcpClientNoReply.send(
													"KLB0001000000500002S0KLE40"
															.getBytes("UTF-8"),
													null);

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
								// The cache is updated right after the thread starts, without
								// waiting for the send, so the stored state follows the tap rather
								// than the send's outcome.
								c.put("onoffscreen", "close");
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else if (c.getAsString("onoffscreen").equals("close")) {

							tb_switch.toggleOn();

							try {
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											MinaTcpClientNoReply.send(
													"KLB0001000000500002S1KLE41"
															.getBytes("UTF-8"),
													null);

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
								c.put("onoffscreen", "open");
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					} else {

						// Reached when no value can be read; the toggle goes off and nothing is
						// sent or stored.
						tb_switch.toggleOff();
					}
				}

			}
		});

	}

	/**
	 * Builds "width*height/suffix". Without a screen name, the suffix is the paneltype0 text when
	 * data_panel_type is 0 and paneltype1 for any other value; with a name, the suffix is the
	 * name. For example, 64 by 32 named "Door" gives "64*32/Door".
	 */
	public void initData() {

		if (Strings.isNullOrEmpty(MyApplication.ps.getLedScreenConfig().screenName)) {
			// 没有名称
			if (MyApplication.ps.getLedScreenConfig().data_panel_type == 0) {

				tv_params.setText(new StringBuilder().append(
						MyApplication.ps.getLedScreenConfig().getWidth())
						.append("*")
						.append(MyApplication.ps.getLedScreenConfig()
								.getHeight()).append("/")
						.append(getResources().getString(R.string.paneltype0))
						.toString());

			} else {

				tv_params.setText(new StringBuilder().append(
						MyApplication.ps.getLedScreenConfig().getWidth())
						.append("*")
						.append(MyApplication.ps.getLedScreenConfig()
								.getHeight()).append("/")

						.append(getResources().getString(R.string.paneltype1))
						.toString());

			}
		} else {
			// The nested StringBuilder yields the same "width*height/name" shape as the branches
			// above.
			tv_params.setText(new StringBuilder().append(
					MyApplication.ps.getLedScreenConfig().getWidth()).append(
					"*")

			.append(
					new StringBuilder().append(
							MyApplication.ps.getLedScreenConfig().getHeight())

					.append("/")
							.append(MyApplication.ps.getLedScreenConfig()
									.getScreenName())

							.toString()).toString());

		}

	}

	protected void initListener() {

		iv_return.setOnClickListener(this);
		layout_language.setOnClickListener(this);
		layout_screen_params.setOnClickListener(this);
		layout_aboutus.setOnClickListener(this);
		layout_readme.setOnClickListener(this);

	}

	protected void other() {
	}

	protected void onResume() {
		initData();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Row ids do not match what they open (add_font opens the language list, fixed_open_close
		// opens AboutUsActivity), so follow this switch when editing.
		switch (v.getId()) {
		case R.id.close_value:
			Intent i = new Intent(CommonSetActivity.this,
					TimerPowerActivity.class);
			startActivity(i);
			break;
		case R.id.compare_light:
			Intent i1 = new Intent(CommonSetActivity.this,
					AjustBrightnessActivity.class);
			this.startActivity(i1);

			break;
		case R.id.update_wifi_pwd:
			// WifiSetActivity opens only when Utils.CheckWifi passes; otherwise the tap does
			// nothing.
			if (Utils.CheckWifi(CommonSetActivity.this)) {
				Intent i3 = new Intent(CommonSetActivity.this,
						WifiSetActivity.class);
				this.startActivity(i3);
			}

			break;
		case R.id.add_font:
			Intent i4 = new Intent(CommonSetActivity.this,
					ChangeLanguageActivity.class);
			this.startActivity(i4);
			break;
		case R.id.fixed_open_close:
			Intent i5 = new Intent(CommonSetActivity.this,
					AboutUsActivity.class);
			this.startActivity(i5);
			break;
		case R.id.iv_return:
			finish();
			break;
		case R.id.layout_params:
			Intent i6 = new Intent(CommonSetActivity.this,
					ScreenParamsActivity.class);
			startActivity(i6);
			break;
		case R.id.layout_project:
			Intent i7 = new Intent(CommonSetActivity.this,
					ListProjectActivity.class);
			startActivity(i7);
			break;
		case R.id.layout_remote:
			Intent i7r = new Intent(CommonSetActivity.this, LassActivity.class);
			startActivity(i7r);
			break;
		case R.id.layout_readme:
			// Storing "false" keeps the dot hidden on later visits under the rule in initView; the
			// next line hides it now.
			ACache.get(CommonSetActivity.this).put("showred", "false");
			tv_reddot.setVisibility(View.GONE);
			Intent i8 = new Intent(CommonSetActivity.this, ReadMeActivity.class);
			startActivity(i8);
			break;
		default:
			break;
		}
	}

}
