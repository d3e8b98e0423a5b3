/*
 * Edits a date/time display area of the current program: it shows the area's date, week and time
 * settings, offers a row of font sizes, and opens other screens to change each setting or the
 * colour. A static Handler lets other code post label text (what -1, 0, 1) or a colour index (what
 * 2), after which MainActivity's handler is sent message 13. When the size or colour changes,
 * resetDateBmp redraws glyph bitmap files at the area's current size and colour and saves the JSON
 * model. Every step finds the area from MyApplication.currentProgramIndex and
 * MainActivity.current_areaname. Deleting the area makes the first remaining area current and
 * sends message 19.
 */
package com.velnofen.led.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.activity.ChangeTextColorActivity;
import com.velnofen.led.activity.Fragment_EditTime_1_DateActivity;
import com.velnofen.led.activity.Fragment_EditTime_1_TimeActivity;
import com.velnofen.led.activity.Fragment_EditTime_1_WeekActivity;
import com.velnofen.led.activity.MainActivity;
import com.velnofen.led.adapter.TimeFontsizeListAdapter;
import com.velnofen.led.bean.json.date.AreaArray;
import com.velnofen.led.bean.json.programDescribe;
import com.velnofen.led.util.BitmapEx;
import com.velnofen.led.util.BitmapUtil;
import com.velnofen.led.util.JsonDeal;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class Fragment_EditTime_1 extends Fragment implements OnClickListener{
	View rootview;
	
	TextView tv_zi,tv_huang,tv_chi,tv_qing,tv_lv,tv_lan,tv_cheng,tv_hidden;
	
	TextView tv_date,tv_week,tv_time;
	Intent i;
	RelativeLayout rl_date,rl_week,rl_time,rl_fontsize,rl_fontcolor;
	/**
	 * Static so other components can post to it without a reference to this fragment; it stays
	 * null until initHandler runs and is replaced by a new instance each time a view is created.
	 */
	public static Handler handler=null;

	HorizontalScrollView hsv;
	TextView tv_fontcolor;
	LinearLayout layout;
	RelativeLayout layout_bar;
	ListView lv;
	/**
	 * The area found by the last lookup. The handler, resetDateBmp, initData and the font-size
	 * tasks all read and overwrite this one field, and they cast it to the date AreaArray.
	 */
	Object object;
	Button btn_del;

	CheckBox checkbox_format_ymd,checkbox_format_week,checkbox_format_hourmin;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootview=inflater.inflate(R.layout.fragment_edit_time_clock_layout, container, false);
		layout_bar=(RelativeLayout) rootview.findViewById(R.id.layout_bar);
		// Order matters: initView must fill the view fields before initData and initListener use
		// them, and the handler is installed only once those views exist.
		initView();
		initData();
		initListener();
		initHandler();
		return rootview;
	}
	
	private void initListener() {
		rl_date.setOnClickListener(this);
		rl_week.setOnClickListener(this);
		rl_time.setOnClickListener(this);
		rl_fontsize.setOnClickListener(this);
		rl_fontcolor.setOnClickListener(this);
		btn_del.setOnClickListener(this);

	}
	private void initHandler() {
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				// Message codes -1, 0 and 1 carry the new date, week and time label in msg.obj;
				// each is shown as text and then announced to MainActivity with code 13.
				case -1:
					tv_date.setText(String.valueOf(msg.obj));
					if(MainActivity.handler!=null){
						MainActivity.handler.obtainMessage(13).sendToTarget();
					}
					break;
				case 0:
					tv_week.setText(String.valueOf(msg.obj));
					if(MainActivity.handler!=null){
						MainActivity.handler.obtainMessage(13).sendToTarget();
					}
					break;
				case 1:
					tv_time.setText(String.valueOf(msg.obj));
					if(MainActivity.handler!=null){
						MainActivity.handler.obtainMessage(13).sendToTarget();
					}
					break;
				// msg.obj holds an index into MyApplication.corlorlist, read by way of its string
				// form. For example, obj 3 picks the fourth colour string, which Color.parseColor
				// turns into an int. A non-numeric obj throws NumberFormatException.
				case 2:
					tv_fontcolor.setBackgroundColor(Color.parseColor(MyApplication.corlorlist.get(Integer.valueOf(String.valueOf(msg.obj)))));

					object=((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getAreaArray().get(JsonDeal.GetIndexByName(MainActivity.current_areaname));
					((AreaArray) object).setExtra_fontcolor(Color.parseColor(MyApplication.corlorlist.get(Integer.valueOf(String.valueOf(msg.obj)))));
					JsonDeal.BeanToJsonSave(getActivity());
					// Glyph files are redrawn in the new colour and the model is saved before
					// MainActivity is told, so the message comes after the files are written.
					resetDateBmp();

					if(MainActivity.handler!=null){
						MainActivity.handler.obtainMessage(13).sendToTarget();
					}

					break;
				}

				// Codes other than -1 to 2 change nothing here.
				super.handleMessage(msg);
			}


		};
	}
	/**
	 * Measures "W" in the monospace face at the area's font size and uses its width w as the cell
	 * unit. CJK glyphs get 2w by 2w cells and ASCII glyphs get w by 2w cells. For example, if "W"
	 * measures 10 px, the picture and font height become 20 and the font width 10. The cells are
	 * then drawn into GB-n and ASCII-n files under MyApplication.asciipath.
	 */
	private void resetDateBmp() {	
		object=((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getAreaArray().get(JsonDeal.GetIndexByName(MainActivity.current_areaname));

		// The character position sets the file number: GB-n holds the nth character of this
		// string. Its 15 characters include 日 twice, so GB-3 and GB-9 get the same glyph.
		String gbstr="年月日时分秒星期日一二三四五六";
		int textcolor=((AreaArray) object).getExtra_fontcolor();
		Paint pp=new Paint();
		pp.setTypeface(Typeface.MONOSPACE);
		pp.setTextAlign(Paint.Align.CENTER);
		// The stored font size is used directly as the paint's text size in pixels.
		int textsize_px=((AreaArray) object).getExtra_fontsize();
		pp.setTextSize(textsize_px);

		Rect r = new Rect();
		String testString="W";
		pp.getTextBounds(testString, 0, testString.length(), r);
		int textWidth=r.width();
		Log.v("textwidth", textWidth+"");
		((AreaArray) object).getAreaDescribe().setPictureheight(textWidth*2);
		((AreaArray) object).getAreaDescribe().setPicturewidth(textWidth*2);
		((AreaArray) object).getAreaDescribe().setFontheight(textWidth*2);
		((AreaArray) object).getAreaDescribe().setFontwidth(textWidth);

		Log.v("textwidth", textWidth+""+((AreaArray) object).getAreaDescribe().getPicturewidth());
		//汉字
		for(int i=0;i<gbstr.length();i++){

			Paint paint=new Paint();
			paint.setTypeface(Typeface.MONOSPACE);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(textsize_px);
			TextView tv=new TextView(getActivity());
			tv.setWidth(textWidth*2);
			tv.setHeight(textWidth*2);
			// The file number is one-based, so the first character of gbstr goes to GB-1.bmp.
			String bmppath=MyApplication.asciipath+"GB-"+(i+1)+".bmp";

			// A write failure is only printed, and the loop goes on to the next character, so the
			// other glyph files are still produced.
			try {
				BitmapEx bmpEx =new BitmapEx(new BitmapUtil().convertDateToBitmap(tv, textWidth*2,textWidth*2,textsize_px,String.valueOf(gbstr.charAt(i)),textcolor));
				bmpEx.saveAsBMP(new FileOutputStream(bmppath));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	
		//ascii  
		for(int i=0;i<128;i++){
			// Each code from 0 to 127 is drawn as a one-character string, control codes included,
			// into ASCII-(code+1).bmp. For example, 'A' (65) is written to ASCII-66.bmp.
			Paint paint=new Paint();
			paint.setTypeface(Typeface.MONOSPACE);
			paint.setTextSize(textsize_px);
			TextView tv=new TextView(getActivity());
			tv.setWidth(textWidth);
			tv.setHeight(textWidth*2);

			String bmppath=MyApplication.asciipath+"ASCII-"+(i+1)+".bmp";

			try {
				BitmapEx bmpEx =new BitmapEx(new BitmapUtil().convertDateToBitmap(tv, textWidth*1,textWidth*2,textsize_px,String.valueOf((char)i),textcolor));
				bmpEx.saveAsBMP(new FileOutputStream(bmppath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getAreaArray().set(JsonDeal.GetIndexByName(MainActivity.current_areaname),object);
		// The area is stored back at its index before saving, so the new picture and font
		// dimensions are written to the JSON model.
		JsonDeal.BeanToJsonSave(getActivity());
	}

	private void initView() {
		System.out.println("///init Fragment_EditTime_1");
		tv_date=(TextView) rootview.findViewById(R.id.tv_date);
		tv_week=(TextView) rootview.findViewById(R.id.tv_week);
		tv_time=(TextView) rootview.findViewById(R.id.tv_time);
		rl_date=(RelativeLayout) rootview.findViewById(R.id.layout_date);
		rl_week=(RelativeLayout) rootview.findViewById(R.id.layout_week);
		rl_time=(RelativeLayout) rootview.findViewById(R.id.layout_time);
		rl_fontsize=(RelativeLayout) rootview.findViewById(R.id.layout_fontsize);
		rl_fontcolor=(RelativeLayout) rootview.findViewById(R.id.layout_fontcolor);
		hsv= (HorizontalScrollView) rootview.findViewById(R.id.horizontalScrollView1);
		tv_fontcolor=(TextView) rootview.findViewById(R.id.tv_fontcolor);
		layout=(LinearLayout) hsv.findViewById(R.id.layout);
		btn_del=(Button) rootview.findViewById(R.id.btn_del);
		tv_hidden=(TextView) rootview.findViewById(R.id.tv_hidden);

	}



	private List<String> fontfamily_list;

	/**
	 * ListViewAdapter
	 */
	private TimeFontsizeListAdapter mAdapter;
	/**
	 * onCreateView runs on the UI thread, so runOnUiThread runs this block at once, before
	 * onCreateView returns.
	 */
	private void initData() {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Resources resources = getActivity().getResources(); 
				Configuration config = resources.getConfiguration(); 
				resources.getDisplayMetrics();

				object=((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getAreaArray().get(JsonDeal.GetIndexByName(MainActivity.current_areaname));

				// Labels are filled only when the current area is a date AreaArray. Otherwise they
				// keep the text set in the layout.
				if(object instanceof com.velnofen.led.bean.json.date.AreaArray){
					if(((AreaArray) object).getAreaDescribe().showDate){
						tv_date.setText(((AreaArray) object).getAreaDescribe().getDateStyle());	
					}else{
						// The Chinese label is used for every locale except English ones.
						if (config.locale == Locale.SIMPLIFIED_CHINESE) 						{
							//中文 
							tv_date.setText("不显示");	

						} else if (config.locale != null && Locale.ENGLISH.getLanguage().equals(config.locale.getLanguage())) 						{
							//英文 
							tv_date.setText("None");	

						} else 						{
							//其他 
							tv_date.setText("不显示");	

						}
					}
				}
				if(object instanceof com.velnofen.led.bean.json.date.AreaArray){
					if(((AreaArray) object).getAreaDescribe().showWeek){
						// Unlike the date label's language check, this matches by reference to the
						// Locale constants. A locale such as en_US therefore takes the final
						// branch and shows the Chinese labels. A week style other than "chinese"
						// or "english" leaves the label as it was.
						if (config.locale == Locale.SIMPLIFIED_CHINESE) 						{
							//中文 
							if(((AreaArray) object).getAreaDescribe().getWeekStyle().equals("chinese")){
								tv_week.setText("中文");
							}else if(((AreaArray) object).getAreaDescribe().getWeekStyle().equals("english")){
								tv_week.setText("英文缩写");
							}
						} else if (config.locale == Locale.ENGLISH) 						{
							//英文 
							if(((AreaArray) object).getAreaDescribe().getWeekStyle().equals("chinese")){
								tv_week.setText("chinese");
							}else if(((AreaArray) object).getAreaDescribe().getWeekStyle().equals("english")){
								tv_week.setText("english");
							}
						} else 						{
							//其他 
							if(((AreaArray) object).getAreaDescribe().getWeekStyle().equals("chinese")){
								tv_week.setText("中文");
							}else if(((AreaArray) object).getAreaDescribe().getWeekStyle().equals("english")){
								tv_week.setText("英文缩写");
							}
						}	
					}else{
						if (config.locale == Locale.SIMPLIFIED_CHINESE) 						{
							//中文 
							tv_week.setText("不显示");	

						} else if (config.locale == Locale.ENGLISH) 						{
							//英文 
							tv_week.setText("None");	

						} else 						{
							//其他 
							tv_week.setText("不显示");	

						}
					}
				}
				if(object instanceof com.velnofen.led.bean.json.date.AreaArray){
					if(((AreaArray) object).getAreaDescribe().showTime){
						tv_time.setText(((AreaArray) object).getAreaDescribe().getTimeStyle());	
					}else{
						// The time label uses the same reference comparison as the week label.
						if (config.locale == Locale.SIMPLIFIED_CHINESE) 						{
							//中文 
							tv_time.setText("不显示");	

						} else if (config.locale == Locale.ENGLISH) 						{
							//英文 
							tv_time.setText("None");	

						} else 						{
							//其他 
							tv_time.setText("不显示");	

						}
					}
				}

				// Builds one entry for each even size from 4 to 72, which is 35 entries. The entry
				// equal to the area's stored font size is coloured red.
				for(int i=4;i<73;i++){
					if(i%2==0){
						// The size is copied to a final local so that the click task below can
						// capture it.
						final int j=i;
						TextView tv=new TextView(getActivity());

						tv.setText(String.valueOf(i));
						tv.setPadding(10, 0, 60 , 0);
						tv.setGravity(Gravity.CENTER);
						tv.setTextSize(16);
						tv.setTextColor(getResources().getColor(R.color.dark_gray));
						layout.addView(tv);
						if(((AreaArray) object).getExtra_fontsize()==i){
							tv.setTextColor(Color.RED);
						}
						tv.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(final View v) {
								// onPreExecute shows the progress bar. doInBackground stores the
								// chosen size, redraws every glyph file, saves, and sends
								// MainActivity code -1 with "update txt". onPostExecute then moves
								// the red highlight to the tapped entry and hides the bar.
								new AsyncTask<Void, Void, Void>(){

									@Override
									protected void onPreExecute() {
										layout_bar.setVisibility(View.VISIBLE);
										super.onPreExecute();
									}

									@Override
									protected Void doInBackground(Void... params) {
										((AreaArray) object).setExtra_fontsize(j);
										((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getAreaArray().set(JsonDeal.GetIndexByName(MainActivity.current_areaname),object);
										resetDateBmp();
										JsonDeal.BeanToJsonSave(getActivity());
										if(MainActivity.handler!=null){
											MainActivity.handler.obtainMessage(-1,"update txt").sendToTarget();
										}

										return null;
									}

									@Override
									protected void onPostExecute(
											Void aVoid) {
										// Only the loop above adds children to this layout, so
										// every child is a size TextView. All are reset to grey
										// before the tapped one is marked.
										for(int k=0;k<layout.getChildCount();k++){
											TextView tv1=(TextView) layout.getChildAt(k);
											tv1.setTextColor(getResources().getColor(R.color.dark_gray));	
										}
										((TextView) v).setTextColor(Color.RED);

										layout_bar.setVisibility(View.INVISIBLE);
										super.onPostExecute(aVoid);
									}

								}.execute();
							}
						});
					}
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	@Override
	public void onClick(View v) {
		// The date, week, time and colour rows each open their own screen. The colour screen gets
		// tag "time", so it knows which kind of area is being edited. The font-size row has no
		// case here, because sizes are picked from the horizontal row.
		switch(v.getId()){
		case R.id.layout_date:
			i=new Intent(getActivity(), Fragment_EditTime_1_DateActivity.class);
			startActivity(i);
			break;
		case R.id.layout_week:
			i=new Intent(getActivity(), Fragment_EditTime_1_WeekActivity.class);
			startActivity(i);
			break;
		case R.id.layout_time:
			i=new Intent(getActivity(), Fragment_EditTime_1_TimeActivity.class);
			startActivity(i);
			break;
		case R.id.layout_fontcolor:
			i=new Intent(getActivity(), ChangeTextColorActivity.class);
			i.putExtra("tag", "time");
			startActivity(i);
			break;
		case R.id.btn_del:

			// The confirmation dialog appears only while JsonDeal reports at least one area.
			if(JsonDeal.GetAreaNumbers()>0){
				// 创建对话框
				final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("");
				builder.setMessage(getResources().getString(R.string.suredelete));
				builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {						
						// The area is removed only when MainActivity.handler exists. Otherwise
						// nothing changes and a toast is shown.
						if(MainActivity.handler!=null){
							//主程序删掉一个区域
							((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getAreaArray().remove(JsonDeal.GetIndexByName(MainActivity.current_areaname));
							// If areas remain, the first one becomes current, and its name is read
							// according to whether it is a text, date or clock area. If none
							// remain, current_areaname keeps the deleted area's name.
							if(((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getAreaArray().size()>0){
								
								if(((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getAreaArray().get(0) instanceof com.velnofen.led.bean.json.text.AreaArray){
									MainActivity.current_areaname=((com.velnofen.led.bean.json.text.AreaArray) ((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getAreaArray().get(0)).getName();
								}else if(((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getAreaArray().get(0) instanceof com.velnofen.led.bean.json.date.AreaArray){
									MainActivity.current_areaname=((com.velnofen.led.bean.json.date.AreaArray) ((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getAreaArray().get(0)).getName();
								}else if(((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getAreaArray().get(0) instanceof com.velnofen.led.bean.json.clock.AreaArray){
									MainActivity.current_areaname=((com.velnofen.led.bean.json.clock.AreaArray) ((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getAreaArray().get(0)).getName();
								}
								
							}
							JsonDeal.BeanToJsonSave(getActivity());
							// Code 19 is sent only after the model without the deleted area has
							// been saved.
							MainActivity.handler.obtainMessage(19).sendToTarget();
							Log.v("delete", "currentname="+MainActivity.current_areaname);
						}else{
							Toast.makeText(getActivity(), "at least one section ", Toast.LENGTH_SHORT).show();
						}
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
				// The dialog cannot be dismissed by back or an outside tap, so the user must
				// choose OK or Cancel.
				builder.setCancelable(false);
				builder.create().show();
			}
			break;
		}
	}

}
