/*
 * Edits the current program's date-bounded play schedule: a start and an end date-time plus seven
 * weekday toggles. Tapping the start or end label opens TimePlaySclectActivity with tag "start" or
 * "end", and that screen posts the picked text back through the static handler created here (what
 * -1 for start, 1 for end). Each weekday row toggles the visibility of its marker, and visibility
 * is the state read back on confirm. Confirm replaces the program's playControl with a new one in
 * "fixDate" mode, splits both labels at the newline into date and time, writes a seven-character
 * "1"/"0" week mask into both begin and end, saves through JsonDeal and closes.
 */
package com.velnofen.led.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.bean.fixDatePlaycontrol.playControl;
import com.velnofen.led.bean.json.programDescribe;
import com.velnofen.led.util.JsonDeal;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.simonvt.numberpicker.NumberPicker;

public class TimerPlayActivity extends FragmentActivity implements OnClickListener  {
	 ImageView iv_back;
	 Button btn_sure;
	/**
	 * tv_1 to tv_7 are the weekday markers and rl_1 to rl_7 the rows that toggle them; index 0 of
	 * every week mask maps to tv_1.
	 */
	TextView tv_1,tv_2,tv_3,tv_4,tv_5,tv_6,tv_7;
	RelativeLayout rl_1,rl_2,rl_3,rl_4,rl_5,rl_6,rl_7;
    TextView tv_poweron_time,tv_poweroff_time;
    LinearLayout layout_picker;
    TextView tv_hour;
	TextView tv_minute;
	TextView tv_sec;
	NumberPicker hourPicker,minutePicker,secondPicker,dayPicker,monthPicker,yearPicker;
	/**
	 * A static seven-character mask that judge keeps in step with marker visibility, one character
	 * per row.
	 */
	public static String _week="0000000";
	/**
	 * Static so TimePlaySclectActivity can post picked times back here; it is replaced each time
	 * this activity is created.
	 */
	public static Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.timerplay);
		iv_back=(ImageView)this.findViewById(R.id.back);
		iv_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				TimerPlayActivity.this.finish();
			}
			
		});
		btn_sure=(Button)findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		
		tv_poweron_time=(TextView)this.findViewById(R.id.tv_poweron_time);
		tv_poweroff_time=(TextView)this.findViewById(R.id.tv_poweroff_time);
		tv_poweron_time.setOnClickListener(this);
		tv_poweroff_time.setOnClickListener(this);
		tv_1=(TextView)this.findViewById(R.id.tv_1);
		tv_2=(TextView)this.findViewById(R.id.tv_2);
		tv_3=(TextView)this.findViewById(R.id.tv_3);
		tv_4=(TextView)this.findViewById(R.id.tv_4);
		tv_5=(TextView)this.findViewById(R.id.tv_5);
		tv_6=(TextView)this.findViewById(R.id.tv_6);
		tv_7=(TextView)this.findViewById(R.id.tv_7);
		rl_1=(RelativeLayout)this.findViewById(R.id.layout1);
		rl_2=(RelativeLayout)this.findViewById(R.id.layout2);
		rl_3=(RelativeLayout)this.findViewById(R.id.layout3);
		rl_4=(RelativeLayout)this.findViewById(R.id.layout4);
		rl_5=(RelativeLayout)this.findViewById(R.id.layout5);
		rl_6=(RelativeLayout)this.findViewById(R.id.layout6);
		rl_7=(RelativeLayout)this.findViewById(R.id.layout7);
		rl_1.setOnClickListener(this);
		rl_2.setOnClickListener(this);
		rl_3.setOnClickListener(this);
		rl_4.setOnClickListener(this);
		rl_5.setOnClickListener(this);
		rl_6.setOnClickListener(this);
		rl_7.setOnClickListener(this);
		initData();
		// The handler is made after initData, so the labels start from saved or default values and
		// incoming messages overwrite them later.
		initHandler(this);
	}
	@SuppressLint("HandlerLeak")
	private void initHandler(Context context){
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg){
				switch(msg.what)
				{
				case -1:
					tv_poweron_time.setText(String.valueOf(msg.obj));
					break;
				case 1:
					tv_poweroff_time.setText(String.valueOf(msg.obj));
					break;
				default:
				break;	
				}
				super.handleMessage(msg);
			}
		};
	}
	/**
	 * Sets the weekday markers and both time labels from the current program's playControl, with
	 * defaults when data is missing.
	 */
	private void initData()
	{
		try{
		String week_new=((playControl)((programDescribe)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getPlayControl()).getBeginTime().getWeek();
		
		// Characters past the seventh are looked at but match no branch, so they change nothing.
		for(int count=0;count<week_new.length();count++)
		{
			String abs=week_new.substring(count, count+1);
			if(count==0)
			{
				// Only "0" hides a marker; any other character shows it.
				if(abs.equals("0"))
				
				{
				tv_1.setVisibility(View.INVISIBLE);
				}else{
					tv_1.setVisibility(View.VISIBLE);
				}
			} else if(count==1)
			{
				if(abs.equals("0"))
				{
					tv_2.setVisibility(View.INVISIBLE);
				}else{
					tv_2.setVisibility(View.VISIBLE);
				}
			}else if(count==2)
			{
				if(abs.equals("0"))	
				{
					tv_3.setVisibility(View.INVISIBLE);
				}else{
					tv_3.setVisibility(View.VISIBLE);
				}
			}else if(count==3)
			{
				if(abs.equals("0"))	
				{
					tv_4.setVisibility(View.INVISIBLE);
				}else{
					tv_4.setVisibility(View.VISIBLE);
				}
			}else if(count==4)
			{
				if(abs.equals("0"))	
				{
					tv_5.setVisibility(View.INVISIBLE);
				}else{
					tv_5.setVisibility(View.VISIBLE);
				}
			}else if(count==5)
			{
				if(abs.equals("0"))	
				{
					tv_6.setVisibility(View.INVISIBLE);
				}else{
					tv_6.setVisibility(View.VISIBLE);
				}
			}else if(count==6)
			{
				if(abs.equals("0"))	
				{
					tv_7.setVisibility(View.INVISIBLE);
				}else{
					tv_7.setVisibility(View.VISIBLE);
				}
			}
		}
		}catch(Exception e)
		{
			// Any failure while reading the week, such as a null playControl or week, shows all
			// seven days.
			tv_1.setVisibility(View.VISIBLE);
			tv_2.setVisibility(View.VISIBLE);
			tv_3.setVisibility(View.VISIBLE);
			tv_4.setVisibility(View.VISIBLE);
			tv_5.setVisibility(View.VISIBLE);
			tv_6.setVisibility(View.VISIBLE);
			tv_7.setVisibility(View.VISIBLE);
		}
		
		try{
			// A begin date of "0000-00-00" is treated as never set, and the labels get defaults.
			if(((playControl)((programDescribe)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getPlayControl()).getBeginTime().getDate().equals("0000-00-00"))
			{
				Date date = new Date();
				SimpleDateFormat formatdate = new SimpleDateFormat("yyyy-MM-dd");
				String _datestr=formatdate.format(date);
				SimpleDateFormat formattime = new SimpleDateFormat("HH:mm:ss");
				String _timestr=formattime.format(date);
				tv_poweron_time.setText(new StringBuilder().append(_datestr).append("\n").append(_timestr).toString());
				Calendar rightNow = Calendar.getInstance();
				SimpleDateFormat sim=new SimpleDateFormat("yyyy-MM-dd");
				// Calendar rolls into the next month as needed, for example the 15th of a 31-day
				// month becomes the 14th of the next one.
				rightNow.add(Calendar.DAY_OF_MONTH,30);
				String newdate=sim.format(rightNow.getTime());
				System.out.println(newdate);
				// The default end is thirty days after now at the same time of day.
				tv_poweroff_time.setText(new StringBuilder().append(newdate).append("\n").append(_timestr).toString());
			}else{
			// Saved begin and end values are shown as date and time on two lines, the layout the
			// confirm button later splits.
			tv_poweron_time.setText(new StringBuilder().append(((playControl)((programDescribe)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getPlayControl()).getBeginTime().getDate()).append("\n").append(((playControl)((programDescribe)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getPlayControl()).getBeginTime().getTime()).toString());
			tv_poweroff_time.setText(new StringBuilder().append(((playControl)((programDescribe)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getPlayControl()).getEndTime().getDate()).append("\n").append(((playControl)((programDescribe)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getPlayControl()).getEndTime().getTime()).toString());
			}
		}catch(Exception e)
		{
			// Any failure while reading the saved times falls back to the same now and
			// now-plus-thirty-days defaults.
			Date date = new Date();
			SimpleDateFormat formatdate = new SimpleDateFormat("yyyy-MM-dd");
			String _datestr=formatdate.format(date);
			SimpleDateFormat formattime = new SimpleDateFormat("HH:mm:ss");
			String _timestr=formattime.format(date);
			tv_poweron_time.setText(new StringBuilder().append(_datestr).append("\n").append(_timestr).toString());
			Calendar rightNow = Calendar.getInstance();
			SimpleDateFormat sim=new SimpleDateFormat("yyyy-MM-dd");
			rightNow.add(Calendar.DAY_OF_MONTH,30);
			String newdate=sim.format(rightNow.getTime());
			System.out.println(newdate);
			tv_poweroff_time.setText(new StringBuilder().append(newdate).append("\n").append(_timestr).toString());
			
		}
		}
	/**
	 * Returns a new array with the first count bytes of src, for example 3 bytes out of a 5-byte
	 * src; an empty src or a count of 0 gives null.
	 */
	public static byte[] cutOutByte(byte[] src, int count) {
		byte[] res = null;
		if (src.length != 0 && count != 0) {
			res = new byte[count];
			for (int i = 0; i < count; i++) {
				res[i] = src[i];
			}
		}
		return res;
	}
	@Override
	public void onClick(View v) {
		String[] s1;
		String[] s2;
		switch(v.getId())
		{
		case R.id.layout1:
			// Each row passes its marker and its index in the week mask, row 1 being index 0.
			judge(tv_1,0);
			break;
		case R.id.layout2:
			judge(tv_2,1);
			break;
		case R.id.layout3:
			judge(tv_3,2);
			break;
		case R.id.layout4:
			judge(tv_4,3);
			break;
		case R.id.layout5:
			judge(tv_5,4);
			break;
		case R.id.layout6:
			judge(tv_6,5);
			break;
		case R.id.layout7:
			judge(tv_7,6);
			break;
		case R.id.btn_sure:
			  // A fresh playControl replaces the old one, so only the fields written below carry
			  // into the saved model.
			  String weekstr_begin;
			((programDescribe)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).setPlayControl(new playControl());
			((playControl)((programDescribe)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getPlayControl()).setTimeMode("fixDate");
			 // The label must hold date and time separated by a newline; initData and the handler
			 // both write it that way, and s1[0] is the date, s1[1] the time.
			 s1=tv_poweron_time.getText().toString().split("\n");
			 ((playControl)((programDescribe)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getPlayControl()).getBeginTime().setDate(s1[0]);
			 ((playControl)((programDescribe)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getPlayControl()).getBeginTime().setTime(s1[1]);
			 s2=tv_poweroff_time.getText().toString().split("\n");
			 ((playControl)((programDescribe)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getPlayControl()).getEndTime().setDate(s2[0]);
			 ((playControl)((programDescribe)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getPlayControl()).getEndTime().setTime(s2[1]);
			 ((playControl)((programDescribe)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getPlayControl()).setCmpDate(true);
			 ((playControl)((programDescribe)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getPlayControl()).setCmpTime(true);
		
			// The mask follows marker order tv_1 to tv_7, for example only the first and last
			// visible gives "1000001".
			if (tv_1.getVisibility() == View.VISIBLE) {
				weekstr_begin = "1";
			} else {
				weekstr_begin = "0";
			}
			if (tv_2.getVisibility() == View.VISIBLE) {
				weekstr_begin = new StringBuilder().append(weekstr_begin).append("1").toString();
			} else {
				weekstr_begin = new StringBuilder().append(weekstr_begin).append("0").toString();
			}
			if (tv_3.getVisibility() == View.VISIBLE) {
				weekstr_begin = new StringBuilder().append(weekstr_begin)
				.append("1").toString();
			} else {
				weekstr_begin = new StringBuilder().append(weekstr_begin)
				.append("0").toString();
			}
			if (tv_4.getVisibility() == View.VISIBLE) {
				weekstr_begin = new StringBuilder().append(weekstr_begin)
				.append("1").toString();
			} else {
				weekstr_begin = new StringBuilder().append(weekstr_begin)
				.append("0").toString();
			}
			if (tv_5.getVisibility() == View.VISIBLE) {
				weekstr_begin = new StringBuilder().append(weekstr_begin)
				.append("1").toString();
			} else {
				weekstr_begin = new StringBuilder().append(weekstr_begin)
				.append("0").toString();
			}
			if (tv_6.getVisibility() == View.VISIBLE) {
				weekstr_begin = new StringBuilder().append(weekstr_begin)
				.append("1").toString();
			} else {
				weekstr_begin = new StringBuilder().append(weekstr_begin)
				.append("0").toString();
			}
			if (tv_7.getVisibility() == View.VISIBLE) {
				weekstr_begin = new StringBuilder().append(weekstr_begin)
				.append("1").toString();
			} else {
				weekstr_begin = new StringBuilder().append(weekstr_begin)
				.append("0").toString();
			}
		    ((playControl)((programDescribe)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getPlayControl()).getBeginTime().setWeek(weekstr_begin);
		    ((playControl)((programDescribe)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getPlayControl()).getEndTime().setWeek(weekstr_begin);
			// The model is saved before finish so the new schedule is stored when this screen
			// closes.
			JsonDeal.BeanToJsonSave(this);
			this.finish();
			break;
		case R.id.tv_poweron_time:
			// The "start" tag makes the picker write the begin time and post what -1 back to this
			// screen.
			Intent startIntent=new Intent(TimerPlayActivity.this,TimePlaySclectActivity.class);
			startIntent.putExtra("tag", "start");
			startActivity(startIntent);
			break;
		case R.id.tv_poweroff_time:
			Intent endIntent=new Intent(TimerPlayActivity.this,TimePlaySclectActivity.class);
			endIntent.putExtra("tag", "end");
			startActivity(endIntent);
			break;
		}
			
	}
	/**
	 * Flips the marker's visibility and sets the matching character of _week to "1" when shown or
	 * "0" when hidden, for example "0000000" with index 2 turned on becomes "0010000"; index 0 is
	 * handled apart because nothing comes before it.
	 */
	private void judge(TextView tv,int index){
		if(tv.getVisibility()==View.INVISIBLE){
			tv.setVisibility(View.VISIBLE);
			if(index==0){
				_week="1"+_week.substring(index+1,_week.length());
			}else{
			_week=_week.substring(0, index)+"1"+_week.substring(index+1,_week.length());
			}
		}else{
			tv.setVisibility(View.INVISIBLE);
			if(index==0){
				_week="0"+_week.substring(index+1,_week.length());
			}else{
			_week=_week.substring(0, index)+"0"+_week.substring(index+1,_week.length());
			}
		}
		
	}
}
