/*
 * Edits the current program's border (waterEdging) and play-control settings held in
 * MyApplication.ps, and saves every change through JsonDeal.BeanToJsonSave. onCreate binds the
 * views, loads their state from the model, then installs the listeners and the static handler.
 * That handler takes messages 0, 1 and -1 carrying a new direction, speed or border picture path.
 * The field we holds the program's border object, and the border switch writes it back. autoscale
 * sizes the border from the picture and pulls text areas inside it. onDestroy clears the handler.
 */
package com.velnofen.led.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.bean.json.programDescribe;
import com.velnofen.led.bean.json.text.AreaArray;
import com.velnofen.led.bean.json.waterEdging;
import com.velnofen.led.bean.orderplay.playControl;
import com.velnofen.led.util.JsonDeal;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 单节目显示设置
 */
public class SingleProgramSet extends Activity implements View.OnClickListener {
	TextView tv_ok;
	ToggleButton tb_switch;
	ToggleButton tb_flicker;

	// 边框属性开关
	RelativeLayout layout_border_type, layout_border_direction, layout_border_spd;
	// 属性等具体参数显示
	TextView tv_border_type, tv_border_direction, tv_border_spd;
	TextView tv_border_playcontrol;
	public static Handler handler;

	waterEdging we;

	Intent i;

	RadioButton rb_order_of_play, rb_fixed_length_play, rb_timing_play;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_time_area_layout);
		initView();
		initData();

		initListener();
		initHandler();

		other();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static handler stops messages from reaching views of a destroyed activity.
		handler = null;
	}

	private void other() {

	}

	private void initListener() {
		layout_border_type.setOnClickListener(this);
		layout_border_direction.setOnClickListener(this);
		layout_border_spd.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		tb_switch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				// Turning the switch on sizes the border and refits the areas. Turning it off
				// zeroes width and height, and a width of 0 is what initData reads as off.
				if (on) {
					autoscale();

				} else {
					// If the picture file is missing here, width and height are still cleared
					// before we is written back and saved below.
					try {
						FileInputStream fis;

						fis = new FileInputStream(
								new File(((programDescribe) MyApplication.ps.getProgramDescribe()
										.get(MyApplication.currentProgramIndex)).getWaterEdging()
										.getPictureUpContent()));
						Bitmap bitmap = BitmapFactory.decodeStream(fis);
						fis.close();
						bitmap.getHeight();

						int width = MyApplication.ps.getLedScreenConfig().getWidth();
						 
						we.setHeight(0);
						we.setWidth(0);
						if (MainActivity.handler != null) {
							MainActivity.handler.obtainMessage(18).sendToTarget();
						}

					} catch (FileNotFoundException e) {
						e.printStackTrace();
						we.setHeight(0);
						we.setWidth(0);
					} catch (IOException e) {
						e.printStackTrace();
						we.setHeight(0);
						we.setWidth(0);
					}
				}
				((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex))
						.setWaterEdging(we);
				// Whichever branch ran, we is stored back into the current program and the JSON is
				// saved.
				JsonDeal.BeanToJsonSave(SingleProgramSet.this);
			}
		});

		// Flicker is written straight to the model's border object, not through we.
		tb_flicker.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex))
						.getWaterEdging().setFlicker(on);
				JsonDeal.BeanToJsonSave(SingleProgramSet.this);

			}
		});
	}

	/**
	 * 边框大小自动适应
	 * 
	 */
	private void autoscale() {

		// Reads the picture named by getPictureUpContent and uses its pixel height as the border
		// thickness. The border width becomes the full screen width. If the file cannot be opened,
		// nothing is changed.
		try {
			FileInputStream fis;

			fis = new FileInputStream(
					new File(((programDescribe) MyApplication.ps.getProgramDescribe()
							.get(MyApplication.currentProgramIndex)).getWaterEdging()
							.getPictureUpContent()));
			Bitmap bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
			int height = bitmap.getHeight();

			int width = MyApplication.ps.getLedScreenConfig().getWidth();
 
			we.setHeight(height);

			we.setWidth(width); 

			List<Object> list = ((programDescribe) MyApplication.ps.getProgramDescribe().get(
					MyApplication.currentProgramIndex)).getAreaArray();

			// Each text area is kept at least the border height away from every screen edge. For
			// example, with a 64-pixel screen width, height 2, X 2 and width 62, the right margin
			// is 0, so the width becomes 64-2-2 = 60. With a 32-pixel screen height, Y 2 and
			// height 30, the bottom is 32 > 30, so the height becomes 28.
			for (int i = 0; i < list.size(); i++) {
				// Only AreaArray entries are adjusted; other area types are left as they are.
				if (list.get(i) instanceof AreaArray) {

					if (((AreaArray) list.get(i)).getCoordX() < height) {
						((AreaArray) list.get(i)).setCoordX(height);
						((AreaArray) list.get(i)).setCoordWidth(((AreaArray) list.get(i)).getCoordWidth() - height
								+ ((AreaArray) list.get(i)).getCoordX());

					}
					if (((AreaArray) list.get(i)).getCoordY() < height) {
						((AreaArray) list.get(i)).setCoordY(height);
						((AreaArray) list.get(i)).setCoordHeight(((AreaArray) list.get(i)).getCoordHeight() - height
								+ ((AreaArray) list.get(i)).getCoordY());

					}

					if (MyApplication.ps.getLedScreenConfig().getWidth() - ((AreaArray) list.get(i)).getCoordX()
							- ((AreaArray) list.get(i)).getCoordWidth() < height) {
						((AreaArray) list.get(i)).setCoordWidth(MyApplication.ps.getLedScreenConfig().getWidth()
								- ((AreaArray) list.get(i)).getCoordX() - height);
						((AreaArray) list.get(i)).setCoordX(((AreaArray) list.get(i)).getCoordX());
					}
					if ((((AreaArray) list.get(i)).getCoordY() + ((AreaArray) list.get(i)).getCoordHeight()) > (MyApplication.ps
							.getLedScreenConfig().getHeight() - height)) {
						((AreaArray) list.get(i)).setCoordHeight(MyApplication.ps.getLedScreenConfig().getHeight()
								- height - ((AreaArray) list.get(i)).getCoordY());
						((AreaArray) list.get(i)).setCoordY(((AreaArray) list.get(i)).getCoordY());
					}

				}

			}
			((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex))
					.setAreaArray(list);
			// After the areas change, message 18 goes to the main screen.
			if (MainActivity.handler != null) {
				MainActivity.handler.obtainMessage(18).sendToTarget();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("NewApi")
	private void initData() {
		// A border width of 0 means the border is off. Any exception, such as a missing border
		// object, also shows the switch as off.
		try {
			if (((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex))
					.getWaterEdging().getWidth() == 0) {
				tb_switch.setToggleOff();
			} else {
				tb_switch.setToggleOn();
			}
		} catch (Exception e) {
			tb_switch.setToggleOff();
		}

		// we falls back to a new object so the toggle handler always has something to write.
		we = ((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getWaterEdging();
		if (we == null) {
			we = new waterEdging();
		}

		try {
			Bitmap bitmap = BitmapFactory.decodeFile(((programDescribe) MyApplication.ps.getProgramDescribe().get(
					MyApplication.currentProgramIndex)).getWaterEdging().pictureDownContent);
			 
			BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap);
			tv_border_type.setBackground(ob);

			{
				Resources resource = getResources();
				Configuration config = resource.getConfiguration();
				// 获得屏幕参数：主要是分辨率，像素等。
				DisplayMetrics dm = resource.getDisplayMetrics();
				// The mode is stored as static, forward or reversal. Simplified Chinese is matched
				// by object identity, English by language code, and every other locale also gets
				// the Chinese words.
				if (config.locale == Locale.SIMPLIFIED_CHINESE) { // 简体中文
					tv_border_direction.setText(((programDescribe) MyApplication.ps.getProgramDescribe().get(
							MyApplication.currentProgramIndex)).getWaterEdging().getMode()
							.replace("static", "静止").replace("forward", "顺时针").replace("reversal", "逆时针"));
				} else if (Locale.ENGLISH.getLanguage().equals(config.locale.getLanguage())) { // 英文
					tv_border_direction.setText(((programDescribe) MyApplication.ps.getProgramDescribe().get(
							MyApplication.currentProgramIndex)).getWaterEdging().getMode());
				} else {
					tv_border_direction.setText(((programDescribe) MyApplication.ps.getProgramDescribe().get(
							MyApplication.currentProgramIndex)).getWaterEdging().getMode()
							.replace("static", "静止").replace("forward", "顺时针").replace("reversal", "逆时针"));
				}

			}
			
			tv_border_spd.setText(String.valueOf(((programDescribe) MyApplication.ps.getProgramDescribe().get(
					MyApplication.currentProgramIndex)).getWaterEdging().getSpeed()));

			if (((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex))
					.getWaterEdging().getFlicker()) {
				tb_flicker.setToggleOn();
			} else {
				tb_flicker.setToggleOff();
			}

			// The three play-control classes are told apart by type, and each supplies its own
			// time mode text.
			Object playObject = ((programDescribe) MyApplication.ps.getProgramDescribe().get(
					MyApplication.currentProgramIndex)).getPlayControl();
			String timemode = "";
			if (playObject instanceof playControl) {
				timemode = ((playControl) playObject).getTimeMode();

			} else if (playObject instanceof com.velnofen.led.bean.fixDatePlaycontrol.playControl) {
				timemode = ((com.velnofen.led.bean.fixDatePlaycontrol.playControl) playObject).getTimeMode();
			} else if (playObject instanceof com.velnofen.led.bean.fixlengthPlaycontrol.playControl) {
				timemode = ((com.velnofen.led.bean.fixlengthPlaycontrol.playControl) playObject).getTimeMode();
			}
			tv_border_playcontrol.setText(timemode);

			// Reloads we after the views are filled. If anything above throws, the remaining views
			// stay unset, but the radio buttons below are still set.
			we = ((programDescribe)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getWaterEdging();
			
			if(we==null)
			{
				we = new waterEdging();
			}
			
		
		} catch (Exception e) {

		}

		// Exactly one radio button is checked, matching the class of the stored play control. If
		// none of the three classes match, none is checked.
		if (((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex))
				.getPlayControl() instanceof playControl) {

			rb_order_of_play.setChecked(true);
			rb_fixed_length_play.setChecked(false);
			rb_timing_play.setChecked(false);
		} else if (((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex))
				.getPlayControl() instanceof com.velnofen.led.bean.fixlengthPlaycontrol.playControl) {

			rb_order_of_play.setChecked(false);
			rb_fixed_length_play.setChecked(true);
			rb_timing_play.setChecked(false);

		} else if (((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex))
				.getPlayControl() instanceof com.velnofen.led.bean.fixDatePlaycontrol.playControl) {

			rb_order_of_play.setChecked(false);
			rb_fixed_length_play.setChecked(false);
			rb_timing_play.setChecked(true);
		}

	}

	private void initView() {
		tv_ok = (TextView) this.findViewById(R.id.tv_ok);

		tb_switch = (ToggleButton) this.findViewById(R.id.tb_switch);
		tb_flicker = (ToggleButton) this.findViewById(R.id.tb_flicker);
		layout_border_type = (RelativeLayout) this.findViewById(R.id.layout_border_type);
		layout_border_direction = (RelativeLayout) this.findViewById(R.id.layout_border_direction);
		layout_border_spd = (RelativeLayout) this.findViewById(R.id.layout_border_spd);

		tv_border_type = (TextView) this.findViewById(R.id.tv_border_type);
		tv_border_direction = (TextView) this.findViewById(R.id.tv_border_direction);
		tv_border_spd = (TextView) this.findViewById(R.id.tv_border_spd);
		tv_border_playcontrol = (TextView) this.findViewById(R.id.tv_border_playcontrol);
		rb_order_of_play = (RadioButton) this.findViewById(R.id.rb_order_of_play);
		rb_order_of_play.setOnClickListener(this);
		rb_fixed_length_play = (RadioButton) this.findViewById(R.id.rb_fixed_length_play);
		rb_fixed_length_play.setOnClickListener(this);
		rb_timing_play = (RadioButton) this.findViewById(R.id.rb_timing_play);
		rb_timing_play.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ok:
			finish();
			break;

		case R.id.layout_border_type:
			i = new Intent(SingleProgramSet.this, SingleProgram_Pop_Border_Type.class);
			startActivity(i);
			break;

		case R.id.layout_border_direction:
			i = new Intent(SingleProgramSet.this, SingleProgram_Pop_Border_Direction.class);
			startActivity(i);
			break;

		case R.id.layout_border_spd:
			i = new Intent(SingleProgramSet.this, SingleProgram_Pop_Border_Spd.class);
			startActivity(i);
			break;

		// Sequential play is applied at once with a fresh playControl. The other two modes open
		// their own screens, and this handler does not change the model for them.
		case R.id.rb_order_of_play:
			rb_fixed_length_play.setChecked(false);
			rb_timing_play.setChecked(false);

			((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex))
					.setPlayControl(new playControl());
			JsonDeal.BeanToJsonSave(SingleProgramSet.this);
			break;
		case R.id.rb_fixed_length_play:
			rb_order_of_play.setChecked(false);
			rb_timing_play.setChecked(false);
			i = new Intent(SingleProgramSet.this, TimeLongActivity.class);
			startActivity(i);
			break;
		case R.id.rb_timing_play:
			rb_order_of_play.setChecked(false);
			rb_fixed_length_play.setChecked(false);
			i = new Intent(SingleProgramSet.this, TimerPlayActivity.class);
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
				case 0:
					// 边框移动方向
					if (msg.obj != null) {

						{
							Resources resource = getResources();
							Configuration config = resource.getConfiguration();
							// 获得屏幕参数：主要是分辨率，像素等。
							DisplayMetrics dm = resource.getDisplayMetrics();
							// Only the display is localised, and only for an exact Simplified
							// Chinese locale. The model below always gets Chinese words mapped
							// back to the English keywords.
							if (config.locale == Locale.SIMPLIFIED_CHINESE) { // 简体中文
								tv_border_direction.setText(String.valueOf(msg.obj).replace("static", "静止")
										.replace("forward", "顺时针").replace("reversal", "逆时针"));
							} else if (config.locale == Locale.ENGLISH) { // 英文
								tv_border_direction.setText(String.valueOf(msg.obj));
							} else {
								tv_border_direction.setText(String.valueOf(msg.obj));
							}

						}

						((programDescribe) MyApplication.ps.getProgramDescribe().get(
								MyApplication.currentProgramIndex)).getWaterEdging().setMode(
								String.valueOf(msg.obj).replace("静止", "static").replace("顺时针", "forward")
										.replace("逆时针", "reversal"));
						JsonDeal.BeanToJsonSave(SingleProgramSet.this);
					}
					break;
				case 1:
					if (msg.obj != null) {
						// Integer.valueOf throws if the text is not a number, which stops the
						// update before it is saved.
						tv_border_spd.setText(String.valueOf(msg.obj));
						((programDescribe) MyApplication.ps.getProgramDescribe().get(
								MyApplication.currentProgramIndex)).getWaterEdging().setSpeed(
								Integer.valueOf(String.valueOf(msg.obj)));
						JsonDeal.BeanToJsonSave(SingleProgramSet.this);
					}
					break;

				case -1:
					if (msg.obj != null) {
						// The border picture is shown as a preview, and its height becomes the
						// border height before saving.
						if (new File(String.valueOf(msg.obj)).exists()) {
							
							Bitmap	bitmap = BitmapFactory.decodeFile(String.valueOf(msg.obj));
							
							BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap);
							 
							
							tv_border_type.setBackground(ob);
					
							((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getWaterEdging().setHeight(ob.getBitmap().getHeight());
	
							
							JsonDeal.BeanToJsonSave(SingleProgramSet.this);
						

							if (MainActivity.handler != null) {
								MainActivity.handler.obtainMessage(11).sendToTarget();
							}
							
							
							// A positive width means the border switch is on, so the areas are
							// refitted. autoscale reads the program's up-content picture, not
							// msg.obj.
							if (we.getWidth() > 0) {
								autoscale(); 
							}
							
							 
						} else {
							tv_border_type.setText("frame not exist");
						}
					}

					break;
				}
				super.handleMessage(msg);
			}
		};

	}
}
