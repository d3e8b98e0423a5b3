/*
 * Edits the border settings (the water edging) of the area that MainActivity has selected, inside
 * the current program held by MyApplication.ps. Each lookup takes the program at
 * MyApplication.currentProgramIndex, then the area at the index JsonDeal.GetIndexByName returns
 * for MainActivity.current_areaname, and handles three area kinds: text, date and clock AreaArray.
 * onCreateView finds the views, fills them from the area, then creates the static handler and
 * attaches the toggle listeners. The toggles change the area's WaterEdging, put the area back into
 * the list and save it through JsonDeal.BeanToJsonSave, while other classes post to the static
 * handler to refresh the views or the cached area.
 */
package com.velnofen.led.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.activity.MainActivity;
import com.velnofen.led.bean.json.programDescribe;
import com.velnofen.led.bean.json.text.AreaArray;
import com.velnofen.led.model.FrameTypeModel;
import com.velnofen.led.util.JsonDeal;
import com.velnofen.led.view.Pop_Border_Direction;
import com.velnofen.led.view.Pop_Border_Spd;
import com.velnofen.led.view.Pop_Border_Type;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Locale;

/**
 * Clicks on the three setting rows open popup activities, while the two toggles change the area
 * directly.
 */
public class Fragment_EditText_2 extends Fragment implements View.OnClickListener{

	View rootView;
	RelativeLayout border_type, border_direction, border_spd;
	ToggleButton tb_switch, tb_flicker;
	TextView tv_border_type, tv_border_direction, tv_border_spd;
	/**
	 * Holds the Intent of the last row click; each click replaces it.
	 */
	Intent i;
	/**
	 * Static so other classes can post to it without a reference to this fragment; initHandler
	 * replaces it each time a view is created, so it targets the newest instance.
	 */
	public static Handler handler;
	List<FrameTypeModel> frametypelist;
	/**
	 * Cached area used only by the flicker toggle; initData and message -2 fill it, and it stays
	 * null until one of them succeeds.
	 */
	Object object;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_edit_border_layout,
				container, false);
		Log.v("show2", "show border fragment!");
		// initView must run first because initData writes into the views it finds, and initData
		// runs before initListener, so no listener is attached yet when the first state is shown.
		initView();
		initData();
		initHandler();
		initListener();
		return rootView;
	}

	private void initListener() {
		tb_switch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				try {
					// Looked up again on each toggle instead of reading the cached field, so the
					// switch follows the currently selected area even if message -2 has not
					// arrived.
					Object object = ((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getAreaArray().get(JsonDeal.GetIndexByName(MainActivity.current_areaname));
					if (object instanceof com.velnofen.led.bean.json.text.AreaArray) {
						// Width first becomes the area's coordinate width when on and 0 when off,
						// e.g. coordWidth 128 gives 128; if a border picture path is set, the
						// block below overwrites it with 64 or 0, so the coordinate width is kept
						// only when the path is null or the read fails.
						int coordwidth = ((AreaArray) object).getCoordWidth();
						((AreaArray) object).getWaterEdging().setWidth(on?coordwidth:0);
						try {
							if (((AreaArray) object).getWaterEdging()
									.getPictureDownContent() != null) {
								// A missing file or a picture that cannot be decoded is caught
								// here, and the save at the end still runs.
								FileInputStream fis = new FileInputStream(new File(
										((AreaArray) object).getWaterEdging()
												.getPictureDownContent()));
								Bitmap bitmap = BitmapFactory.decodeStream(fis);
								fis.close();
								// decodeStream returns null for data it cannot decode, and
								// throwing here sends that case to the same catch as a missing
								// file, skipping the height update.
								if (bitmap == null) throw new FileNotFoundException();
								// Height is taken from the picture itself: a picture 8 pixels tall
								// gives height 8 and width 64 when on, and both drop to 0 when
								// off.
								int we_height = bitmap.getHeight();

								if (on) {
									((AreaArray) object)
											.getWaterEdging()
											.setHeight(we_height);
									((AreaArray) object)
											.getWaterEdging().setWidth(64);
								} else {
									((AreaArray) object)
											.getWaterEdging()
											.setHeight(0);
									((AreaArray) object)
											.getWaterEdging().setWidth(0);
								}
								((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getAreaArray()
        						.set(JsonDeal.GetIndexByName(MainActivity.current_areaname), object);
								if (MainActivity.handler != null) {
									// Message 4 reaches MainActivity only when the picture was
									// read and the area written back.
									MainActivity.handler.obtainMessage(4).sendToTarget();
								}
							}
						} catch (FileNotFoundException e) {

							e.printStackTrace();
						}
					} else if (object instanceof com.velnofen.led.bean.json.date.AreaArray) {
						// Same steps as the text branch, applied to a date area.
						int coordwidth = ((com.velnofen.led.bean.json.date.AreaArray) object).getCoordWidth();
						((com.velnofen.led.bean.json.date.AreaArray) object).getWaterEdging().setWidth(on?coordwidth:0);
						try {
							if (((com.velnofen.led.bean.json.date.AreaArray) object).getWaterEdging()
									.getPictureDownContent() != null) {
								// As with text, a missing or undecodable picture lands in the
								// catch below, and the save after the branches still runs.
								FileInputStream fis = new FileInputStream(
										new File(
												((com.velnofen.led.bean.json.date.AreaArray) object)
														.getWaterEdging()
														.getPictureDownContent()));
								Bitmap bitmap = BitmapFactory.decodeStream(fis);
								fis.close();
								if (bitmap == null) throw new FileNotFoundException();
								int we_height = bitmap.getHeight();

								if (on) {
									((com.velnofen.led.bean.json.date.AreaArray) object)
											.getWaterEdging().setHeight(
													we_height);
									((com.velnofen.led.bean.json.date.AreaArray) object)
											.getWaterEdging().setWidth(64);
								} else {
									((com.velnofen.led.bean.json.date.AreaArray) object)
											.getWaterEdging().setHeight(0);
									((com.velnofen.led.bean.json.date.AreaArray) object)
											.getWaterEdging().setWidth(0);
								}
								((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getAreaArray()
        						.set(JsonDeal.GetIndexByName(MainActivity.current_areaname), object);
								if (MainActivity.handler != null) {
									MainActivity.handler.obtainMessage(4).sendToTarget();
								}
							}
						} catch (FileNotFoundException e) {

							e.printStackTrace();
						}	
						
					} else if (object instanceof com.velnofen.led.bean.json.clock.AreaArray) {
						// Same steps again for a clock area, which also asks MainActivity to
						// rebuild its background.
						int coordwidth = ((com.velnofen.led.bean.json.clock.AreaArray) object).getCoordWidth();
						((com.velnofen.led.bean.json.clock.AreaArray) object).getWaterEdging().setWidth(on ? coordwidth : 0);
						try {
							if (((com.velnofen.led.bean.json.clock.AreaArray) object).getWaterEdging()
									.getPictureDownContent() != null) {
								FileInputStream fis = new FileInputStream(
										new File(((com.velnofen.led.bean.json.clock.AreaArray) object)
														.getWaterEdging()
														.getPictureDownContent()));
								Bitmap bitmap = BitmapFactory.decodeStream(fis);
								fis.close();
								if (bitmap == null) throw new FileNotFoundException();
								int we_height = bitmap.getHeight();

								if (on) {
									((com.velnofen.led.bean.json.clock.AreaArray) object).getWaterEdging().setHeight(
													we_height);
									((com.velnofen.led.bean.json.clock.AreaArray) object).getWaterEdging().setWidth(64);
								} else {
									((com.velnofen.led.bean.json.clock.AreaArray) object).getWaterEdging().setHeight(0);
									((com.velnofen.led.bean.json.clock.AreaArray) object).getWaterEdging().setWidth(0);
								}
								((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getAreaArray()
        						.set(JsonDeal.GetIndexByName(MainActivity.current_areaname), object);
								
								if (MainActivity.handler != null) {
									// regenerate the watch background
									MainActivity.handler.obtainMessage(1001).sendToTarget();
									// Sent after 1001 to the same handler, so the background
									// request is handled first.
									MainActivity.handler.obtainMessage(4).sendToTarget();
									Log.v("GenerateWatchBg", "send handler");
								}
							}
						} catch (FileNotFoundException e) {
							// In the clock branch a picture failure is only logged.
							Log.v("GenerateWatchBg", "send handler err" + e.getMessage());
						}
					}

					// Runs whether or not the picture step ran, including after a caught read
					// failure.
					JsonDeal.BeanToJsonSave(getActivity());
				} catch (Exception e) {
					// Any other failure, such as no program at the current index, is printed and
					// skips the save.
					e.printStackTrace();
				}

			}
		});
		
		// Unlike the switch, this uses the cached field. Text, date and clock areas get the flag
		// set, and the object is written back and saved in every case.
		tb_flicker.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				if (object instanceof com.velnofen.led.bean.json.text.AreaArray) {
					((com.velnofen.led.bean.json.text.AreaArray) object).getWaterEdging()
							.setFlicker(on);
				}else if (object instanceof com.velnofen.led.bean.json.date.AreaArray) {
					((com.velnofen.led.bean.json.date.AreaArray) object).getWaterEdging()
							.setFlicker(on);
				}else if (object instanceof com.velnofen.led.bean.json.clock.AreaArray) {
					((com.velnofen.led.bean.json.clock.AreaArray) object).getWaterEdging()
							.setFlicker(on);
				}
				((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getAreaArray()
						.set(JsonDeal.GetIndexByName(MainActivity.current_areaname), object);
				// Saved on every flicker change, and unlike the switch no message is sent to
				// MainActivity.
				JsonDeal.BeanToJsonSave(getActivity());
			}
		});
		
		
	}

	/**
	 * Copies the current area's border settings into the views. runOnUiThread runs the work at
	 * once when called on the UI thread, as from onCreateView and the handler, and posts it
	 * otherwise.
	 */
	@SuppressLint("NewApi")
	private void initData() {
		try {
			// If the fragment has no activity, getActivity() returns null, and the resulting
			// exception is caught by the outer catch with nothing shown or logged.
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Any failure inside, such as a missing program or a view not found, leaves
					// the views as they were and logs nothing.
					try {
						
						Log.v("clock","fragmentEdittext2.initdata.current_areaname="+MainActivity.current_areaname);
					// Replaces the cached area that the flicker toggle later writes back.
					object = ((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getAreaArray().get(JsonDeal.GetIndexByName(MainActivity.current_areaname));
					if (object instanceof com.velnofen.led.bean.json.text.AreaArray) {
						// The switch reflects whether the border has a width: 64 shows on, 0 shows
						// off.
						if (((com.velnofen.led.bean.json.text.AreaArray)object).getWaterEdging().getWidth() > 0) {
							tb_switch.setToggleOn();
						} else {
							tb_switch.setToggleOff();
						}
						// decodeFile returns null when the path is missing or the file cannot be
						// decoded.
						Bitmap bitmap = BitmapFactory
								.decodeFile(((com.velnofen.led.bean.json.text.AreaArray)object)
										.getWaterEdging()
										.getPictureDownContent());
						BitmapDrawable ob = new BitmapDrawable(getActivity()
								.getResources(), bitmap);
						tv_border_type.setBackground(ob);
						Resources resources = getActivity().getResources();
						Configuration config = resources.getConfiguration();
						resources.getDisplayMetrics();
						// Only an English locale shows the stored mode word as is; every other
						// language, Simplified Chinese included, gets static, forward and reversal
						// replaced with Chinese labels, so "forward" is shown as the clockwise
						// label. The date and clock branches do the same.
						if (config.locale == Locale.SIMPLIFIED_CHINESE) {
							tv_border_direction.setText(String
									.valueOf(((com.velnofen.led.bean.json.text.AreaArray)object)
											.getWaterEdging().getMode())
									.replace("static", "静止")
									.replace("forward", "顺时针")
									.replace("reversal", "逆时针"));
						} else if (Locale.ENGLISH.getLanguage().equals(config.locale.getLanguage())) {
							tv_border_direction.setText(String
									.valueOf(((com.velnofen.led.bean.json.text.AreaArray)object)
											.getWaterEdging().getMode()));
						} else {
							tv_border_direction.setText(String
									.valueOf(((com.velnofen.led.bean.json.text.AreaArray)object)
											.getWaterEdging().getMode())
									.replace("static", "静止")
									.replace("forward", "顺时针")
									.replace("reversal", "逆时针"));
						}
						// Speed is shown as the plain string form of the stored value.
						tv_border_spd.setText(String
								.valueOf(((com.velnofen.led.bean.json.text.AreaArray)object)
										.getWaterEdging().getSpeed()));
						if (((com.velnofen.led.bean.json.text.AreaArray)object).getWaterEdging()
								.getFlicker()) {
							tb_flicker.setToggleOn();
						} else {
							tb_flicker.setToggleOff();
						}
					} else if (object instanceof com.velnofen.led.bean.json.date.AreaArray) {
						// Same mapping as the text branch, for a date area.
						if (((com.velnofen.led.bean.json.date.AreaArray)object).getWaterEdging().getWidth() > 0) {
							tb_switch.setToggleOn();
						} else {
							tb_switch.setToggleOff();
						}
						Bitmap bitmap = BitmapFactory
								.decodeFile(((com.velnofen.led.bean.json.date.AreaArray)object)
										.getWaterEdging()
										.getPictureDownContent());
						BitmapDrawable ob = new BitmapDrawable(getActivity()
								.getResources(), bitmap);
						tv_border_type.setBackground(ob);
						Resources resources = getActivity().getResources();
						Configuration config = resources.getConfiguration();
						resources.getDisplayMetrics();
						if (config.locale == Locale.SIMPLIFIED_CHINESE) {
							tv_border_direction.setText(String
									.valueOf(((com.velnofen.led.bean.json.date.AreaArray)object)
											.getWaterEdging().getMode())
									.replace("static", "静止")
									.replace("forward", "顺时针")
									.replace("reversal", "逆时针"));
						} else if (Locale.ENGLISH.getLanguage().equals(config.locale.getLanguage())) {
							tv_border_direction.setText(String
									.valueOf(((com.velnofen.led.bean.json.date.AreaArray)object)
											.getWaterEdging().getMode()));
						} else {
							tv_border_direction.setText(String
									.valueOf(((com.velnofen.led.bean.json.date.AreaArray)object)
											.getWaterEdging().getMode())
									.replace("static", "静止")
									.replace("forward", "顺时针")
									.replace("reversal", "逆时针"));
						}
						tv_border_spd.setText(String
								.valueOf(((com.velnofen.led.bean.json.date.AreaArray)object)
										.getWaterEdging().getSpeed()));
						if (((com.velnofen.led.bean.json.date.AreaArray)object).getWaterEdging()
								.getFlicker()) {
							tb_flicker.setToggleOn();
						} else {
							tb_flicker.setToggleOff();
						}
					
					} else if (object instanceof com.velnofen.led.bean.json.clock.AreaArray) {
						// Same mapping again, for a clock area.
						if (((com.velnofen.led.bean.json.clock.AreaArray)object).getWaterEdging().getWidth() > 0) {
							tb_switch.setToggleOn();
						} else {
							tb_switch.setToggleOff();
						}
						Bitmap bitmap = BitmapFactory
								.decodeFile(((com.velnofen.led.bean.json.clock.AreaArray)object)
										.getWaterEdging()
										.getPictureDownContent());
						BitmapDrawable ob = new BitmapDrawable(getActivity()
								.getResources(), bitmap);
						tv_border_type.setBackground(ob);
						Resources resources = getActivity().getResources();
						Configuration config = resources.getConfiguration();
						resources.getDisplayMetrics();
						if (config.locale == Locale.SIMPLIFIED_CHINESE) {
							tv_border_direction.setText(String
									.valueOf(((com.velnofen.led.bean.json.clock.AreaArray)object)
											.getWaterEdging().getMode())
									.replace("static", "静止")
									.replace("forward", "顺时针")
									.replace("reversal", "逆时针"));
						} else if (Locale.ENGLISH.getLanguage().equals(config.locale.getLanguage())) {
							tv_border_direction.setText(String
									.valueOf(((com.velnofen.led.bean.json.clock.AreaArray)object)
											.getWaterEdging().getMode()));
						} else {
							tv_border_direction.setText(String
									.valueOf(((com.velnofen.led.bean.json.clock.AreaArray)object)
											.getWaterEdging().getMode())
									.replace("static", "静止")
									.replace("forward", "顺时针")
									.replace("reversal", "逆时针"));
						}
						tv_border_spd.setText(String
								.valueOf(((com.velnofen.led.bean.json.clock.AreaArray)object)
										.getWaterEdging().getSpeed()));
						if (((com.velnofen.led.bean.json.clock.AreaArray)object).getWaterEdging()
								.getFlicker()) {
							tb_flicker.setToggleOn();
						} else {
							tb_flicker.setToggleOff();
						}
					}
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e1) {
		
		}
	}

	/**
	 * Finds the views and wires the three rows to onClick; the toggles get their listeners later
	 * in initListener.
	 */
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
		tv_border_type = (TextView) rootView.findViewById(R.id.tv_border_type);
		tv_border_direction = (TextView) rootView
				.findViewById(R.id.tv_border_direction);
		tv_border_spd = (TextView) rootView.findViewById(R.id.tv_border_spd);
	}

	@Override
	public void onClick(View v) {
		// Each row starts its own popup activity, and any other id does nothing.
		switch (v.getId()) {
		case R.id.border_type:
			i = new Intent(getActivity(), Pop_Border_Type.class);
			startActivity(i);
			break;
		case R.id.border_direction:
			i = new Intent(getActivity(), Pop_Border_Direction.class);
			startActivity(i);
			break;
		case R.id.border_spd:
			i = new Intent(getActivity(), Pop_Border_Spd.class);
			startActivity(i);
			break;
		}
	}

	/**
	 * The Handler is created on the thread running onCreateView, so its messages are handled there
	 * and initData runs its work at once.
	 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			@SuppressLint("NewApi")
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Messages -1, 0, 1 and 2 all do the same thing: refresh the views from the area,
				// then send 19 to MainActivity if its handler exists.
				case -1:
					initData();
					if (MainActivity.handler != null) {
						MainActivity.handler.obtainMessage(19).sendToTarget();
					}
					break;
				case 0:
					initData();
					if (MainActivity.handler != null) {
						MainActivity.handler.obtainMessage(19).sendToTarget();
					}
					break;
				case 1:
					initData();
					if (MainActivity.handler != null) {
						MainActivity.handler.obtainMessage(19).sendToTarget();
					}
					break;
				case 2:
					initData();
					if (MainActivity.handler != null) {
						MainActivity.handler.obtainMessage(19).sendToTarget();
					}
					break;
				case -2:
					// Message -2 only refreshes the cached area for the flicker toggle and leaves
					// the views untouched.
					object = ((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getAreaArray().get(JsonDeal.GetIndexByName(MainActivity.current_areaname));
					break;
				}
				// Every message, including unknown codes, is also passed to the base Handler.
				super.handleMessage(msg);
			}
		};
	}
}
