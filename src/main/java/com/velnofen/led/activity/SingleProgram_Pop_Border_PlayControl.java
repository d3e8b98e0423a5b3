/*
 * Edits the border settings (the water-edging object) of the program at
 * MyApplication.currentProgramIndex in the shared MyApplication.ps list. initData copies that
 * water-edging object and the program's play-control object into the views. The two toggles write
 * their changes straight back to the bean, and the three rows start separate picker activities.
 * The static handler accepts messages with what -1, 0 or 1, carrying a border picture path, a
 * movement mode or a speed, and updates both the view and the bean. Each change is followed by
 * JsonDeal.BeanToJsonSave, so the saved JSON matches the beans after every edit.
 */
package com.velnofen.led.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.util.JsonDeal;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;

public class SingleProgram_Pop_Border_PlayControl extends Activity implements
		View.OnClickListener {
	RelativeLayout layout_border_type, layout_border_direction,
			layout_border_spd;
	TextView tv_border_type, tv_border_direction, tv_border_spd,
			tv_border_playcontrol;
	ToggleButton tb_switch, tb_flicker;
	/**
	 * Public and static, so code outside this instance can post border updates to it. It is
	 * reassigned in each onCreate, so it refers to the most recently created instance.
	 */
	public static Handler handler;
	Intent i;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_time_area_layout);
		// The views must be found first, because initData and initListener use them straight away.
		initView();
		initData();
		initListener();
		initHandler();
		other();
	}

	private void other() {

	}

	private void initListener() {
		layout_border_type.setOnClickListener(this);
		layout_border_direction.setOnClickListener(this);
		layout_border_spd.setOnClickListener(this);

		// The switch has no flag of its own. Turning it on writes a fixed size of 300 wide by 60
		// high into the water-edging bean, and turning it off writes 0 by 0. initData later treats
		// a width other than 0 as on.
		tb_switch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				if (on) {
					int height = 60;
					int widhth = 300;
					((com.velnofen.led.bean.json.programDescribe) MyApplication.ps
							.getProgramDescribe().get(
									MyApplication.currentProgramIndex))
							.getWaterEdging().setHeight(height);
					((com.velnofen.led.bean.json.programDescribe) MyApplication.ps
							.getProgramDescribe().get(
									MyApplication.currentProgramIndex))
							.getWaterEdging().setWidth(widhth);
					JsonDeal.BeanToJsonSave(SingleProgram_Pop_Border_PlayControl.this);
				} else {
					int height = 0;
					int widhth = 0;
					((com.velnofen.led.bean.json.programDescribe) MyApplication.ps
							.getProgramDescribe().get(
									MyApplication.currentProgramIndex))
							.getWaterEdging().setHeight(height);
					((com.velnofen.led.bean.json.programDescribe) MyApplication.ps
							.getProgramDescribe().get(
									MyApplication.currentProgramIndex))
							.getWaterEdging().setWidth(widhth);
					JsonDeal.BeanToJsonSave(SingleProgram_Pop_Border_PlayControl.this);
				}
			}

		});
		// The flicker state is stored as the toggle's boolean and saved at once.
		tb_flicker.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				((com.velnofen.led.bean.json.programDescribe) MyApplication.ps
						.getProgramDescribe().get(
								MyApplication.currentProgramIndex))
						.getWaterEdging().setFlicker(on);
				JsonDeal.BeanToJsonSave(SingleProgram_Pop_Border_PlayControl.this);
			}
		});
	}

	/**
	 * Reads the current program's beans into the views. The border row's background is decoded
	 * from pictureDownContent, and BitmapFactory.decodeFile returns null when that path is not a
	 * readable image.
	 */
	@SuppressLint("NewApi")
	private void initData() {
		// 开关初化
		if (((com.velnofen.led.bean.json.programDescribe) MyApplication.ps
				.getProgramDescribe().get(MyApplication.currentProgramIndex))
				.getWaterEdging().width != 0) {
			tb_switch.setToggleOn();
		} else {
			tb_switch.setToggleOff();
		}
		// 边框类型与图片显示
		Bitmap bitmap = BitmapFactory
				.decodeFile(((com.velnofen.led.bean.json.programDescribe) MyApplication.ps
						.getProgramDescribe().get(
								MyApplication.currentProgramIndex))
						.getWaterEdging().pictureDownContent);
		BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap);
		tv_border_type.setBackground(ob);
		
		// 边框运动方向初化
		tv_border_direction
				.setText(((com.velnofen.led.bean.json.programDescribe) MyApplication.ps
						.getProgramDescribe().get(
								MyApplication.currentProgramIndex))
						.getWaterEdging().getMode());
		// 边框速度
		tv_border_spd.setText(String
				.valueOf(((com.velnofen.led.bean.json.programDescribe) MyApplication.ps
						.getProgramDescribe().get(
								MyApplication.currentProgramIndex))
						.getWaterEdging().getSpeed()));
		// 边框闪烁开关
		if (((com.velnofen.led.bean.json.programDescribe) MyApplication.ps
				.getProgramDescribe().get(MyApplication.currentProgramIndex))
				.getWaterEdging().flicker) {
			tb_flicker.setToggleOn();
		} else {
			tb_flicker.setToggleOff();
		}
		// 节目播放控制
		Object playObject = ((com.velnofen.led.bean.json.programDescribe) MyApplication.ps
				.getProgramDescribe().get(MyApplication.currentProgramIndex))
				.getPlayControl();
		// The play control is held as an Object and can be any of three playControl classes from
		// different packages. Each class is tested in turn, and any other type, or null, leaves
		// the label unchanged.
		if (playObject instanceof com.velnofen.led.bean.fixDatePlaycontrol.playControl) {
			tv_border_playcontrol
					.setText(((com.velnofen.led.bean.fixDatePlaycontrol.playControl) playObject)
							.getTimeMode());
		} else if (playObject instanceof com.velnofen.led.bean.fixlengthPlaycontrol.playControl) {
			tv_border_playcontrol
					.setText(((com.velnofen.led.bean.fixlengthPlaycontrol.playControl) playObject)
							.getTimeMode());
		} else if (playObject instanceof com.velnofen.led.bean.orderplay.playControl) {
			tv_border_playcontrol
					.setText(((com.velnofen.led.bean.orderplay.playControl) playObject)
							.getTimeMode());
		}
	}

	private void initView() {
		tb_switch = (ToggleButton) findViewById(R.id.tb_switch);
		tb_flicker = (ToggleButton) findViewById(R.id.tb_flicker);
		layout_border_type = (RelativeLayout) findViewById(R.id.layout_border_type);
		layout_border_direction = (RelativeLayout) findViewById(R.id.layout_border_direction);
		layout_border_spd = (RelativeLayout) findViewById(R.id.layout_border_spd);
		tv_border_type = (TextView) findViewById(R.id.tv_border_type);
		tv_border_direction = (TextView) findViewById(R.id.tv_border_direction);
		tv_border_spd = (TextView) findViewById(R.id.tv_border_spd);
		tv_border_playcontrol = (TextView) findViewById(R.id.tv_border_playcontrol);
	}

	/**
	 * Each row only starts its picker activity. In this class the bean changes only through the
	 * toggles and the handler.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_border_type:
			i = new Intent(this, SingleProgram_Pop_Border_Type.class);
			startActivity(i);
			break;
		case R.id.layout_border_direction:
			i = new Intent(this, SingleProgram_Pop_Border_Direction.class);
			startActivity(i);
			break;
		case R.id.layout_border_spd:
			i = new Intent(this, SingleProgram_Pop_Border_Spd.class);
			startActivity(i);

			break;

		default:
			break;
		}

	}

	private void initHandler() {
		// 设置属性handler
		handler = new Handler() {
			@SuppressLint("NewApi")
			public void handleMessage(Message msg) {
				// A what value other than -1, 0 or 1 changes nothing, and a null obj is ignored in
				// every case.
				switch (msg.what) {
				// 图片文件路径
				case -1:
					// what -1 carries the path of the up-edge picture. The down, left and right
					// paths are derived by replacing "up" in it, so /x/up_1.bmp gives
					// /x/down_1.bmp, /x/left_1.bmp and /x/right_1.bmp. Nothing is stored unless
					// the file exists.
					if (msg.obj != null) {
						String bitmapurl = String.valueOf(msg.obj);
						System.out.println("///bitmapurl=" + bitmapurl);
						File file = new File(bitmapurl);
						if (file.exists()) {
							Bitmap bitmap = BitmapFactory
									.decodeFile(bitmapurl);
							BitmapDrawable ob = new BitmapDrawable(
									getResources(), bitmap);
							tv_border_type.setBackground(ob);

							((com.velnofen.led.bean.json.programDescribe) MyApplication.ps
									.getProgramDescribe().get(
											MyApplication.currentProgramIndex))
									.getWaterEdging()
									.setPictureUpContent(bitmapurl);
							((com.velnofen.led.bean.json.programDescribe) MyApplication.ps
									.getProgramDescribe().get(
											MyApplication.currentProgramIndex))
									.getWaterEdging()
									.setPictureDownContent(
											bitmapurl.replace("up", "down"));
							((com.velnofen.led.bean.json.programDescribe) MyApplication.ps
									.getProgramDescribe().get(
											MyApplication.currentProgramIndex))
									.getWaterEdging()
									.setPictureLeftContent(
											bitmapurl.replace("up", "left"));
							((com.velnofen.led.bean.json.programDescribe) MyApplication.ps
									.getProgramDescribe().get(
											MyApplication.currentProgramIndex))
									.getWaterEdging()
									.setPictureRightContent(
											bitmapurl.replace("up", "right"));

							JsonDeal.BeanToJsonSave(SingleProgram_Pop_Border_PlayControl.this);
						} else {
							// A missing file only changes the label; the bean keeps its previous
							// paths and nothing is saved.
							tv_border_type.setText("frame not exist");
						}
					}
					break;
				case 0:
					// what 0 carries the movement mode as text, which is shown and stored as
					// given.
					if (msg.obj != null) {
						tv_border_direction.setText(String.valueOf(msg.obj));
						((com.velnofen.led.bean.json.programDescribe) MyApplication.ps
								.getProgramDescribe().get(
										MyApplication.currentProgramIndex))
								.getWaterEdging()
								.setMode(String.valueOf(msg.obj));
						JsonDeal.BeanToJsonSave(SingleProgram_Pop_Border_PlayControl.this);
					}
					break;
				case 1:
					// what 1 carries the speed. The text is shown first and then parsed with
					// Integer.valueOf, so "8" stores speed 8, while non-numeric text throws
					// NumberFormatException before the bean or the JSON change.
					if (msg.obj != null) {
						tv_border_spd.setText(String.valueOf(msg.obj));
						((com.velnofen.led.bean.json.programDescribe) MyApplication.ps
								.getProgramDescribe().get(
										MyApplication.currentProgramIndex))
								.getWaterEdging()
								.setSpeed(Integer.valueOf(String.valueOf(msg.obj)));
						JsonDeal.BeanToJsonSave(SingleProgram_Pop_Border_PlayControl.this);
					}
					break;

				}
				super.handleMessage(msg);
			}
		};
	}

}
