/*
 * Edits the border settings of area 1 in the currently selected program and saves each change
 * right away. The view is built first. Then the area's current border is read into the toggles and
 * labels, the static handler is installed, and the toggle listeners are attached. The three rows
 * open popup activities. Values sent back to the static handler, as well as toggle changes, update
 * the shared border object, call JsonDeal.BeanToJsonSave, and sometimes send a message to
 * MainActivity.handler so playback refreshes.
 */
package com.velnofen.led.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.activity.MainActivity;
import com.velnofen.led.bean.json.date.AreaArray;
import com.velnofen.led.bean.json.date.waterEdging;
import com.velnofen.led.bean.json.programDescribe;
import com.velnofen.led.model.FrameTypeModel;
import com.velnofen.led.util.JsonDeal;
import com.velnofen.led.view.Pop_Date_Border_Direction;
import com.velnofen.led.view.Pop_Date_Border_Spd;
import com.velnofen.led.view.Pop_Date_Border_Type;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.util.List;

public class Fragment_EditTime_2 extends Fragment implements View.OnClickListener {
	View rootView;
	ToggleButton tb_switch;
	ToggleButton tb_flicker;
	RelativeLayout border_type;
	RelativeLayout border_direction;
	RelativeLayout border_spd;
	TextView tv_border_type;
	TextView tv_border_direction;
	TextView tv_border_spd;
	Intent i;

	/**
	 * Static, so whatever posts border choices reaches the most recently created instance; each
	 * onCreateView replaces it.
	 */
	public static Handler handler;
	List<FrameTypeModel> frametypelist;
	/**
	 * The AreaArray at index 1 of the current program, set in initData.
	 */
	Object object;
	/**
	 * Border bean of that area. The listeners and the handler edit it in place, and the save call
	 * persists it.
	 */
	waterEdging we;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.fragment_edit_time_area_layout,
				container, false);
		// initView must run first, because the later steps use the views it looks up; initData
		// must run before any toggle or handler message, because it sets object and we.
		initView();
		initData();
		initHandler();
		initListener();
		return rootView;
	}

	private void initListener() {
		//边框开关
		tb_switch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				((AreaArray) object).getWaterEdging().setWidth(on?200:0);
				JsonDeal.BeanToJsonSave(getActivity());
				if (MainActivity.handler != null) {
					// 发送更新播放数据
					MainActivity.handler.obtainMessage(4).sendToTarget();
				}
			}
		});
		
		//闪烁开关
		tb_flicker.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				((AreaArray) object).getWaterEdging().setFlicker(on);
				JsonDeal.BeanToJsonSave(getActivity());
			}
		});
	}

	@SuppressLint("NewApi")
	private void initData() {

		// Called from onCreateView on the UI thread, where runOnUiThread runs the block at once,
		// so object and we are set before onCreateView returns.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// 1、获得窗口1
				object = ((programDescribe) MyApplication.ps.getProgramDescribe()
						.get(MyApplication.currentProgramIndex)).getAreaArray()
						.get(1);
				we = ((AreaArray) object).getWaterEdging();

				if (we.getWidth()>0) {
					tb_switch.setToggleOn();
				}else{
					tb_switch.setToggleOff();
				}

				Bitmap bitmap = BitmapFactory.decodeFile(we
						.getPictureDownContent());
				BitmapDrawable ob = new BitmapDrawable(getActivity()
						.getResources(), bitmap);

				// The border type is shown as the picture from the "down" file path, not as text.
				tv_border_type.setBackground(ob);
				tv_border_direction
						.setText(String.valueOf(we.getMode()));

				tv_border_spd.setText(String.valueOf(we
						.getSpeed()));
				if (we.getFlicker()) {
					tb_flicker.setToggleOn();
				} else {
					tb_flicker.setToggleOff();
				}
			}
		});
	}

	private void initView() {
		border_type = (RelativeLayout) rootView.findViewById(R.id.border_type);
		border_direction = (RelativeLayout) rootView
				.findViewById(R.id.border_direction);
		border_spd = (RelativeLayout) rootView.findViewById(R.id.border_spd);
		border_type.setOnClickListener(this);
		border_direction.setOnClickListener(this);
		border_spd.setOnClickListener(this);

		tb_switch = (ToggleButton) rootView.findViewById(R.id.tb_switch);
		tb_flicker = (ToggleButton) rootView.findViewById(R.id.tb_flicker);

		tv_border_type = (TextView) rootView
				.findViewById(R.id.tv_border_type);
		tv_border_direction = (TextView) rootView
				.findViewById(R.id.tv_border_direction);
		tv_border_spd = (TextView) rootView
				.findViewById(R.id.tv_border_spd);
	}
	
	@Override
	public void onClick(View v) {

		// Each row opens its own popup activity; the choice is expected to come back through the
		// static handler.
		switch (v.getId()) {
		case R.id.border_type:
			i = new Intent(getActivity(), Pop_Date_Border_Type.class);
			startActivity(i);
			break;
		case R.id.border_direction:
			i = new Intent(getActivity(), Pop_Date_Border_Direction.class);
			startActivity(i);
			break;
		case R.id.border_spd:
			i = new Intent(getActivity(), Pop_Date_Border_Spd.class);
			startActivity(i);
			break;
		}

	}

	private void initHandler() {
		handler = new Handler() {

			@SuppressLint("NewApi")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				// what 0 carries the border mode. It is stored as the string form of obj.
				case 0:
					if (msg.obj != null) {
						tv_border_direction
								.setText(String.valueOf(msg.obj));
						we.setMode(String.valueOf(msg.obj));
						JsonDeal.BeanToJsonSave(getActivity());
					}
					break;
				case 1: // 速度选择
					if (msg.obj != null) {
						tv_border_spd.setText(String.valueOf(msg.obj));
						// obj's string form must parse as an integer; otherwise Integer.valueOf
						// throws NumberFormatException before anything is saved.
						we.setSpeed(Integer
								.valueOf(String.valueOf(msg.obj)));
						JsonDeal.BeanToJsonSave(getActivity());
					}
					break;
				case -1: // 窗口1:边框选择
					if (msg.obj != null) {
						String bitmapurl = String.valueOf(msg.obj);
						// A path to a missing file leaves the bean untouched and only changes the
						// label.
						if (new File(bitmapurl).exists()) {
							Bitmap bitmap = BitmapFactory
									.decodeFile(bitmapurl);
							BitmapDrawable ob = new BitmapDrawable(
									getActivity().getResources(), bitmap);

							tv_border_type.setBackground(ob);
							we.setPictureDownContent(bitmapurl);
							// The other three edge pictures are taken from the down path:
							// "/b/frame_down.png" becomes "/b/frame_up.png", "frame_left.png" and
							// "frame_right.png". Every "down" in the whole path is replaced.
							we.setPictureUpContent(bitmapurl.replace("down",
									"up"));
							we.setPictureLeftContent(bitmapurl.replace("down",
									"left"));
							we.setPictureRightContent(bitmapurl.replace("down",
									"right"));

							JsonDeal.BeanToJsonSave(getActivity());

							System.out.println("///border exist");
							// 发送更新播放数据
							if (MainActivity.handler != null) {
								// Message 13 tells MainActivity that the border pictures have
								// changed.
								MainActivity.handler.obtainMessage(13)
										.sendToTarget();
							}
						} else {
							tv_border_type.setText("frame not exist");
							System.out.println("///border not exist");
						}
					}
					break;

				}
				super.handleMessage(msg);
			}
		};

	}

}
