/*
 * Builds the time-area editor: it fills option lists for fonts, colours, frame images and frame
 * directions, and wires controls that change a DragScaleView_Time preview and ask it to redraw.
 * newInstance writes the preview view, program id, area id and JSON object into static fields, so
 * every instance and listener works on whatever the latest newInstance call supplied. onCreateView
 * gets the ACache, finds the views, builds the lists and then attaches the listeners, in that
 * order because the listeners use all three. The week and hour-minute checkboxes pull preformatted
 * strings from the cache by program and area id, while the date checkbox only signals
 * MainActivity.
 */
package com.velnofen.led.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnofen.led.R;
import com.velnofen.led.activity.MainActivity;
import com.velnofen.led.adapter.DirectionAdapter;
import com.velnofen.led.adapter.FontColorSelectAdapter;
import com.velnofen.led.adapter.FontSelectAdapter;
import com.velnofen.led.adapter.FontbgColorSelectAdapter;
import com.velnofen.led.adapter.FrameTypeAdapter;
import com.velnofen.led.cache.ACache;
import com.velnofen.led.model.FontColorModel;
import com.velnofen.led.model.FontModel;
import com.velnofen.led.model.FontbgColorModel;
import com.velnofen.led.model.FrameDirectionModel;
import com.velnofen.led.model.FrameTypeModel;
import com.velnofen.led.model.UpWayModel;
import com.velnofen.led.view.DragScaleView_Time;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TimeEditFragment extends Fragment implements View.OnClickListener

{

	/**
	 * Static preview shared by all instances; set only in newInstance, and every listener draws
	 * through it.
	 */
	static DragScaleView_Time _dsv;
	static int _programid = 0;
	static int _type = 0;

	static JSONObject _obj;
	/**
	 * Together with _programid, picks the cache keys the week and hour-minute checkboxes read.
	 */
	static int _areaid = 0;

	public static TimeEditFragment newInstance(int programid, String name,
			int areaid, DragScaleView_Time dsv, JSONObject obj) {
		TimeEditFragment f = new TimeEditFragment();
		Bundle b = new Bundle();
		b.putString("name", name);
		b.putInt("programid", programid);
		b.putInt("areaid", areaid);
		// Each call overwrites the shared statics, so an earlier fragment's listeners start acting
		// on the newest view and ids too.
		_dsv = dsv;
		_programid = programid;
		_obj = obj;
		_areaid = areaid;
		f.setArguments(b);

		return f;
	}

	public TimeEditFragment() {
	}

	public TimeEditFragment(MainActivity launcherActivity) {
		_context = launcherActivity;

	}

	Context _context;
	View rootView;
	// 字体
	List<FontModel> fontlist;
	FontModel fm;
	FontSelectAdapter fontAdapter;
	Spinner sp_font;
	// 字体颜色
	FontColorModel fcm;
	List<FontColorModel> fontcolorlist;
	FontColorSelectAdapter fontcolorAdapter;
	// 字体背景颜色
	List<FontbgColorModel> fontbgcolorlist;
	FontbgColorSelectAdapter fontbgcolorbgAdapter;
	Spinner sp_fontbgcolor;
	// 边框
	List<FrameTypeModel> frametypelist;
	Spinner sp_frametype;
	FrameTypeAdapter frametypeAdapter;
	SeekBar sb_fontsize;
	TextView et_fontsize;
	Button btn_fontstyle_set;
	// 边框显示方式
	Spinner sp_frame_direction;
	DirectionAdapter directionAdapter;
	List<FrameDirectionModel> framedirectionlist;

	// handler
	Handler _handler;
	ACache cache;
	Spinner spinner_format_ymd;
	Spinner sp_format_week;
	Spinner sp_format_hourmin;
	// 时间格式切换
	CheckBox checkbox_format_ymd;
	CheckBox checkbox_format_week;
	CheckBox checkbox_format_hourmin;
	// 文字速度
	RelativeLayout layout_font_screen_spd;
	// 文字竖直方向偏移
	RelativeLayout layout_font_vertical_offset;
	RelativeLayout layout_colorpicker;
	List<UpWayModel> upwaylist;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_edit_time, container,
				false);

		// Fetched before initListener, because the checkbox listeners read from the cache.
		cache = ACache.get(getActivity());
		initView();
		initData();
		// Must run after initView and initData: it attaches to the found views and builds adapters
		// from the lists.
		initListener();
		return rootView;
	}

	private void initView() {
		sp_frametype = (Spinner) rootView.findViewById(R.id.sp_frame_type);
		et_fontsize = (TextView) rootView.findViewById(R.id.et_fontsize);
		sb_fontsize = (SeekBar) rootView.findViewById(R.id.seekbar_fontsize);
		btn_fontstyle_set = (Button) rootView
				.findViewById(R.id.btn_fontstyle_set);
		checkbox_format_ymd = (CheckBox) rootView
				.findViewById(R.id.checkbox_format_ymd);
		checkbox_format_week = (CheckBox) rootView
				.findViewById(R.id.checkbox_format_week);
		checkbox_format_hourmin = (CheckBox) rootView
				.findViewById(R.id.checkbox_format_hourmin);

	}

	private void initData() {
		// 字体
		fontlist = new ArrayList<FontModel>();
		String[] font_arr = getResources().getStringArray(R.array.fontfamily);
		for (int i = 0; i < font_arr.length; i++) {
			fm = new FontModel();
			fm.setFont_name(font_arr[i]);
			fontlist.add(fm);
		}
		// 字体颜色
		fontcolorlist = new ArrayList<FontColorModel>();
		String[] fontcolor_arr = getResources().getStringArray(
				R.array.font_color_array);
		for (int i = 0; i < fontcolor_arr.length; i++) {
			fcm = new FontColorModel();
			fcm.setColor_name(fontcolor_arr[i]);
			fontcolorlist.add(fcm);
		}
		// 边框
		frametypelist = new ArrayList<FrameTypeModel>();
		// Frame images are named by index, so 61 entries give "down_0.bmp" through "down_60.bmp".
		for (int i = 0; i < 61; i++) {
			FrameTypeModel ftm = new FrameTypeModel();
			ftm.setColor_name("down_" + i + ".bmp");
			frametypelist.add(ftm);
		}
		// 边框显示方式
		framedirectionlist = new ArrayList<FrameDirectionModel>();
		String[] direction_arr = getResources().getStringArray(
				R.array.bk_show_type);
		for (int i = 0; i < direction_arr.length; i++) {

			FrameDirectionModel fdm = new FrameDirectionModel();
			fdm.setDirection(direction_arr[i]);
			framedirectionlist.add(fdm);

		}

	}

	public void initListener() {
		frametypeAdapter = new FrameTypeAdapter(getActivity(), frametypelist);
		sp_frametype.setAdapter(frametypeAdapter);

		directionAdapter = new DirectionAdapter(getActivity(),
				framedirectionlist);

		// Clicks go to this fragment's onClick.
		btn_fontstyle_set.setOnClickListener(this);
		sb_fontsize.setOnSeekBarChangeListener(sizechangeListener);
		checkbox_format_ymd
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Both states send the same what=10 message with no payload, so the
						// message itself carries no checked state.
						if (isChecked) {
							if (MainActivity.handler != null) {
								MainActivity.handler
										.obtainMessage(10)
										.sendToTarget();
							}
						} else {
							if (MainActivity.handler != null) {
								MainActivity.handler
										.obtainMessage(10)
										.sendToTarget();
							}
						}
					}
				});
		checkbox_format_week
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {

							// Setting the state the box already has does not re-fire this
							// listener, since CompoundButton notifies only on change.
							checkbox_format_week.setChecked(true);
							// The key joins program and area ids: program 1, area 2 reads
							// "program_1_2_week".
							_dsv.setWeekstr(cache.getAsString("program_"
									+ _programid + "_" + _areaid + "_week"));
							_dsv.invalidate();

						} else {
							checkbox_format_week.setChecked(false);
							// Passing null to the preview drops the week text until the box is
							// checked again.
							_dsv.setWeekstr(null);
							_dsv.invalidate();

						}
					}

				});

		checkbox_format_hourmin
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							checkbox_format_hourmin.setChecked(true);
							// Same pattern with the "_hourmin" suffix, e.g. "program_1_2_hourmin".
							_dsv.setHouminstr(cache.getAsString("program_"
									+ _programid + "_" + _areaid + "_hourmin"));
							_dsv.invalidate();
						} else {
							checkbox_format_hourmin.setChecked(false);
							_dsv.setHouminstr(null);
							_dsv.invalidate();

						}
					}

				});

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	/**
	 * The position indexes fontlist, so any spinner using this listener must list fonts in the
	 * same order. The font file is <external storage>/com.velnofen.led/fonts/<name>.ttf.
	 */
	private AdapterView.OnItemSelectedListener fontListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			String str = fontlist.get(position).getFont_name();
			// The storage directory is a File, and concatenating it uses its path string.
			_dsv.setDatetimetypefacepath(Environment
					.getExternalStorageDirectory()
					+ "/com.velnofen.led/fonts/"
					+ str + ".ttf");
			_dsv.invalidate();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private SeekBar.OnSeekBarChangeListener sizechangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// progress is used as the font size unchanged and fromUser is not checked, so changes
			// made in code also resize and redraw the preview.
			_dsv.setDatetimefontsize(progress);
			_dsv.invalidate();
		}

	};

}
