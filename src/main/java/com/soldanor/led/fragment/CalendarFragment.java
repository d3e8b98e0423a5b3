/*
 * Shows and edits the date, week, time, font size, font colour and single-line settings of the
 * calendar area currently selected in MainActivity.obj. Each control looks up the current
 * CalendarArea again when it fires and does nothing if there is none. Otherwise it writes the new
 * value into that area, persists the whole screen through App.saveScreen and asks MainActivity.obj
 * to redraw the area. The date, week and time rows open separate selection activities, and the
 * static handler accepts messages that relabel one of those rows and redraw. onResume reloads
 * every control from the area, so the labels and seek bar follow whichever area is current.
 */
package com.soldanor.led.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.fragment.app.Fragment;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.soldanor.led.R;
import com.soldanor.led.activity.CalendarDateSelectActivity;
import com.soldanor.led.activity.CalendarTimeSelectActivity;
import com.soldanor.led.activity.CalendarWeekSelectActivity;
import com.soldanor.led.activity.MainActivity;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.date.CalendarArea;
import com.soldanor.led.util.Utils;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class CalendarFragment extends Fragment implements View.OnClickListener{

	View rootview;

	RelativeLayout rl_date;
	RelativeLayout rl_week;
	RelativeLayout rl_time;
	RelativeLayout rl_fontsize;
	RelativeLayout rl_fontcolor;
	TextView tv_date;
	TextView tv_week;
	TextView tv_time;
    TextView tv_fontcolor;
	IndicatorSeekBar fontSize;
	ImageView fontSizeInc;
	ImageView fontSizeDec;
	CheckBox singleLine;
	
	/**
	 * Public and static, so it can be reached without a reference to this fragment; every
	 * onCreateView replaces it, so messages update the labels of the newest view.
	 */
	public static Handler handler;
	/**
	 * Values of Message.what understood by the handler; each message carries the new label text in
	 * obj.
	 */
	public static final int MSG_DATE_CHANGED = -1;
	public static final int MSG_WEEK_CHANGED = 0;
	public static final int MSG_TIME_CHANGED = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootview = inflater.inflate(R.layout.calendar_para_layout, container, false);
		
		tv_date = rootview.findViewById(R.id.tv_date);
		tv_week = rootview.findViewById(R.id.tv_week);
		tv_time = rootview.findViewById(R.id.tv_time);
		rl_date = rootview.findViewById(R.id.layout_date);
		rl_week = rootview.findViewById(R.id.layout_week);
		rl_time = rootview.findViewById(R.id.layout_time);
		rl_fontsize = rootview.findViewById(R.id.layout_fontsize);
		rl_fontcolor = rootview.findViewById(R.id.layout_fontcolor);
        tv_fontcolor = rootview.findViewById(R.id.tv_fontcolor);
        tv_fontcolor.setOnClickListener(v -> {
        	CalendarArea c = MainActivity.obj.currentCalendarArea();
        	if(c == null) return;
            // The picker opens seeded with the area's current font colour.
            Utils.showColorPicker(getActivity(), c.extra_fontcolor, new ColorPickerDialogListener() {
                @Override
                public void onColorSelected(int dialogId, @ColorInt int color) {
                	// The current area is looked up again on selection because the dialog stays
                	// open while the selection may change or be cleared.
                	CalendarArea c = MainActivity.obj.currentCalendarArea();
                	if(c == null) return;
                    tv_fontcolor.setBackgroundColor(color);
                    c.setExtra_fontcolor(color);
                    save();
                    MainActivity.obj.updateAreaViewContent(c);
                }

                @Override
                public void onDialogDismissed(int dialogId) {

                }
            });
        });
		fontSize = rootview.findViewById(com.velnofen.led.R.id.font_size);
		fontSizeInc = rootview.findViewById(com.velnofen.led.R.id.font_size_increase);
		// Moves the seek bar one step up from the stored size, e.g. a size of 12 sets progress 13;
		// this handler itself does not write the area.
		fontSizeInc.setOnClickListener(v -> {
			CalendarArea c = MainActivity.obj.currentCalendarArea();
        	if(c == null) return;
			fontSize.setProgress(c.getExtra_fontsize() + 1);
		});
		fontSizeDec = rootview.findViewById(com.velnofen.led.R.id.font_size_decrease);
		// Same as the increase button but one step down, e.g. a size of 12 sets progress 11.
		fontSizeDec.setOnClickListener(v -> {
			CalendarArea c = MainActivity.obj.currentCalendarArea();
        	if(c == null) return;
			fontSize.setProgress(c.getExtra_fontsize() - 1);
		});
		rl_date.setOnClickListener(this);
		rl_week.setOnClickListener(this);
		rl_time.setOnClickListener(this);
		rl_fontsize.setOnClickListener(this);
		rl_fontcolor.setOnClickListener(this);

		// The handler is created on the thread running onCreateView, and its handleMessage writes
		// tv_date, tv_week and tv_time, which must already be assigned above.
		initHandler();
		
		singleLine = rootview.findViewById(R.id.singleLine);
		// The flag goes straight into the area's description. Because this listener stays
		// attached, the setChecked call in onResume also runs it whenever the loaded flag differs
		// from the box's state, which saves and redraws once.
		singleLine.setOnCheckedChangeListener((v, isChecked) -> {
			CalendarArea c = MainActivity.obj.currentCalendarArea();
        	if(c == null) return;
        	c.areaDescribe.singleLine = isChecked;
        	save();
			MainActivity.obj.updateAreaViewContent(c);
		});
		
		return rootview;
	}
	
	@SuppressLint("HandlerLeak")
	private void initHandler()
	{
		handler = new Handler(){
			  
		           @Override
		           public void handleMessage(Message msg){
		        	   // Messages that arrive while no calendar area is current are dropped
		        	   // without touching any label.
		        	   CalendarArea c = MainActivity.obj.currentCalendarArea();
		        	   	if(c == null) return;
		        	    
			        	switch (msg.what){
			               case MSG_DATE_CHANGED:
			            	   // String.valueOf turns a null obj into the text "null" instead of
			            	   // throwing.
			            	   tv_date.setText(String.valueOf(msg.obj));
			            	   MainActivity.obj.updateAreaViewContent(c);
			            	   break;
			               case MSG_WEEK_CHANGED:
			            	   tv_week.setText(String.valueOf(msg.obj));
			            	   MainActivity.obj.updateAreaViewContent(c);
			            	   break;
			               case MSG_TIME_CHANGED:
			            	   tv_time.setText(String.valueOf(msg.obj));
			            	   MainActivity.obj.updateAreaViewContent(c);
			            	   break;
		        	   }
			           super.handleMessage(msg);
		           }
			};
	}

	/**
	 * Persists the whole screen only; callers redraw the area separately afterwards.
	 */
	final void save () {
		App.saveScreen();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Returns early when detached or with no current area, leaving the controls showing their
		// previous values.
		if(getActivity() == null) return;
        CalendarArea c = MainActivity.obj.currentCalendarArea();
        if(c == null) return;
		
	    //时间
		if(c.getAreaDescribe().showDate)
		{
	         tv_date.setText(c.getAreaDescribe().getDateStyle());
		}else{
	         // A hidden date is labelled with a fixed entry of the date array instead of a style
	         // string.
	         tv_date.setText(getResources().getStringArray(R.array.time_date_array)[4]);
		}
	
		if(c.getAreaDescribe().showWeek)
		{
	         // Only the styles "chinese" and "english" are mapped; any other style leaves the week
	         // label as it was.
	         if(c.getAreaDescribe().getWeekStyle().equals("chinese")){
	    	     tv_week.setText(getResources().getStringArray(R.array.time_week_array)[1]);
			 }else if(c.getAreaDescribe().getWeekStyle().equals("english")){
	    	     tv_week.setText(getResources().getStringArray(R.array.time_week_array)[0]);
			 }
		}else{
	        tv_week.setText(getResources().getStringArray(R.array.time_week_array)[2]);
	    }
		
		if(c.getAreaDescribe().showTime)
		{
		    tv_time.setText(c.getAreaDescribe().getTimeStyle());
		}else{
		    tv_time.setText(getResources().getStringArray(R.array.time_time_array)[4]);
		}

		// The listener is detached while the stored size is loaded, so loading is not handled as a
		// change, and then a new listener replaces it on each resume.
		fontSize.setOnSeekChangeListener(null);
		fontSize.setProgress(c.getExtra_fontsize());
		fontSize.setOnSeekChangeListener(new OnSeekChangeListener() {
			@Override
			public void onSeeking(SeekParams seekParams) {
				CalendarArea c = MainActivity.obj.currentCalendarArea();
				if(c == null) return;
				// Every progress step during a drag writes the size, saves the screen and redraws,
				// not only the final value.
				c.setExtra_fontsize(seekParams.progress);
				save();
				MainActivity.obj.updateAreaViewContent(c);
			}

			@Override
			public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

			}
		});
		tv_fontcolor.setBackgroundColor(c.getExtra_fontcolor());
		singleLine.setChecked(c.areaDescribe.singleLine);
	}

	@Override
	public void onClick(View v) {
		// Only the date, week and time rows start activities, and each opens its selection screen
		// with no extras.
		switch (v.getId()) {
			case R.id.layout_date:
				startActivity(new Intent(getActivity(),CalendarDateSelectActivity.class));
				break;
			case R.id.layout_week:
				startActivity(new Intent(getActivity(),CalendarWeekSelectActivity.class));
				break;
			case R.id.layout_time:
				startActivity(new Intent(getActivity(),CalendarTimeSelectActivity.class));
				break;
			default:
				break;
		}
	}
}
