/*
 * Edits the settings of the text area that is currently selected in the current program: entry
 * mode, stay time, speed, vertical offset and text rotation, plus deleting the area. onCreateView
 * binds the views and then runs initData, initHandler and initSwitchRotateText in that order.
 * initData reads the AreaArray that MainActivity.current_areaname selects in MyApplication.ps and
 * fills the labels and the offset strip. The static handler accepts new values, writes them into
 * the same shared program list and saves with JsonDeal.BeanToJsonSave. The rotate toggle
 * re-renders the hidden text view into a BMP file under external storage and tells
 * MainActivity.handler with message -1.
 */
package com.velnofen.led.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.activity.EditTextActivity;
import com.velnofen.led.activity.MainActivity;
import com.velnofen.led.bean.json.text.AreaArray;
import com.velnofen.led.util.BitmapEx;
import com.velnofen.led.util.BitmapUtil;
import com.velnofen.led.util.JsonDeal;
import com.velnofen.led.util.SendUtil;
import com.velnofen.led.view.Hidden_DragScaleView_Text;
import com.velnofen.led.view.Pop;
import com.velnofen.led.view.PopSpd;
import com.velnofen.led.view.PopStaytime;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Fragment_EditText_1 extends Fragment implements View.OnClickListener{
	
	Button btn_edittext;
	Button btn_del;
	HorizontalScrollView vertical_hsv;
	LinearLayout vertical_layout;
	/**
	 * Area bean loaded by initData; the offset labels' listeners and the rotate toggle read and
	 * change this instance rather than looking the area up again.
	 */
	Object object;//对象
	/**
	 * Entry-mode labels, where a label's array index is the enter-mode value stored in the bean
	 * and in its picture fuse entries.
	 */
	String[] Arr;//上屏方式数组
	
	int RESULT_OK = 1;	
	RelativeLayout layout_upscreen;
	RelativeLayout layout_staytime;
	RelativeLayout layout_spd;
	
	TextView tv_upway;//进入
	TextView tv_staytime;//停留
	TextView tv_spd;//速度
	ToggleButton switch_rotatetxt;
	Intent i;
	
	Hidden_DragScaleView_Text hidden_sv_txt;//控件
	/**
	 * Text after GetSplitText has wrapped it for entry modes 4 and 5; it is kept so the same
	 * wrapped text is handed to the hidden view.
	 */
	String newstr= null;//截断字符串
	/**
	 * Size computed by the rotate toggle; the delayed capture reads its width and height, so it
	 * must be set before that runnable runs.
	 */
	RelativeLayout.LayoutParams lp_true = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootview = inflater.inflate(R.layout.fragment_edit_text_layout, container, false);
		
		System.out.println("///init Fragment_EditText_1");
	    
	    btn_edittext = (Button) rootview.findViewById(R.id.btn_edittext);
	    btn_del = (Button) rootview.findViewById(R.id.btn_del);
	    hidden_sv_txt = (Hidden_DragScaleView_Text) rootview.findViewById(R.id.hidden_sv);
	    btn_del.setOnClickListener(this);
	    
	    btn_edittext.setOnClickListener(this);
	    	    
	    vertical_hsv = (HorizontalScrollView) rootview.findViewById(R.id.hsv_vertical);
	    vertical_layout = (LinearLayout) vertical_hsv.findViewById(R.id.layout_vertical);
	    
	    switch_rotatetxt = (ToggleButton) rootview.findViewById(R.id.switch_rotatetxt);
	    	    
	    layout_upscreen = (RelativeLayout) rootview.findViewById(R.id.layout_upscreen);
	    layout_upscreen.setOnClickListener(this);
	    layout_staytime = (RelativeLayout) rootview.findViewById(R.id.layout_staytime);
	    layout_staytime.setOnClickListener(this);
	    layout_spd = (RelativeLayout) rootview.findViewById(R.id.layout_spd);
	    layout_spd.setOnClickListener(this);
	    
	    tv_upway = (TextView) rootview.findViewById(R.id.tv_upway);
	    tv_staytime = (TextView) rootview.findViewById(R.id.tv_staytime);
	    tv_spd = (TextView) rootview.findViewById(R.id.tv_spd);
	    
	    // initData must run after the views above are bound, and initSwitchRotateText needs
	    // switch_rotatetxt and the object loaded by initData.
	    initData();
	    initHandler();	   
	    initSwitchRotateText();	   
		return rootview;
	}
	
	
	
	/**
	 * Refreshes all controls from the shared program state; handler message 2 calls it again after
	 * the area has changed elsewhere.
	 */
	private void initData(){

		// onCreateView already runs on the UI thread, so runOnUiThread runs this body at once
		// rather than queuing it.
		this.getActivity().runOnUiThread(new Runnable(){
			public void run(){
				try{

					Arr = getResources().getStringArray(R.array.up_way_array);
					// The area's index comes from its name; if the entry is not a text AreaArray,
					// the casts below throw and the catch logs it, leaving the views unfilled.
					object = MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(JsonDeal.GetIndexByName(MainActivity.current_areaname));
					// The shown mode is taken from the first picture fuse entry; an empty fuse
					// list or a mode outside Arr throws and skips the rest, including the offset
					// strip.
					tv_upway.setText(Arr[((AreaArray) object).getAreaDescribe().getPictureFuseArray().get(0).getEnterMode()]);
					// Stored delay is five units per displayed second with integer division, e.g.
					// 15 shows "3s" and 17 also shows "3s"; handler case 0 multiplies back by 5.
					tv_staytime.setText(((AreaArray) object).getExtra_delay()/5+"s");
					tv_spd.setText(((AreaArray) object).getExtra_speed()+"");
					if(((AreaArray) object).extra_rotatetxt){
						switch_rotatetxt.setToggleOn();						
					}else{
						switch_rotatetxt.setToggleOff();
					}
										
					// Clearing first keeps a second call from message 2 from appending another
					// copy of the strip.
					vertical_layout.removeAllViews();
					// Builds 201 labels for offsets -100 to 100, so the child at position k stands
					// for offset k - 100.
					for (int i = -100; i < 101; i++) {
						// Final copy of the loop value so each click listener stores its own
						// offset.
						final int j = i;
						final TextView tv = new TextView(getActivity());
						tv.setText(String.valueOf(i));
						tv.setPadding(10, 0, 60, 0);
						tv.setGravity(Gravity.CENTER);
						tv.setTextSize(13);
						tv.setTextColor(getResources().getColor(R.color.dark_gray));
						vertical_layout.addView(tv);				
						
						// Marks the stored offset in red; a stored value outside -100..100 leaves
						// no label marked.
						if(((AreaArray) object).getExtra_offset_vertical() == i){
							tv.setTextColor(Color.RED);					
						}
						
						tv.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								// Resets every label before marking the clicked one, so at most
								// one label is red at a time.
								for (int k = 0; k < vertical_layout.getChildCount(); k++) {
									((TextView) vertical_layout.getChildAt(k)).setTextColor(getResources().getColor(R.color.dark_gray));
								}
								((TextView) v).setTextColor(Color.RED);
								//保存
								((AreaArray) object).setExtra_offset_vertical(j);	
								// Writes the bean back at the current area's index before saving,
								// then tells MainActivity to redraw.
								MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().set(JsonDeal.GetIndexByName(MainActivity.current_areaname), object);
								JsonDeal.BeanToJsonSave(getActivity());														
								//通知state更新
		    				if (MainActivity.handler != null ) {
		    					MainActivity.handler.obtainMessage(-1,"update txt").sendToTarget();
		    				}							
							}
						});
					}				
				}catch (Exception e) {
					Log.e("err", "initData", e);
				}
				
			}

			
		});

	}
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	/**
	 * The three settings rows open their pop-up activities; the values are expected back through
	 * this fragment's static handler, not through an activity result.
	 */
	@Override
	public void onClick(View v) {	
		switch (v.getId()) {
		case R.id.btn_edittext:
			i = new Intent(getActivity(), EditTextActivity.class);
			startActivity(i);
			break;
			
		case R.id.layout_upscreen://上屏方式
			i = new Intent(getActivity(), Pop.class);
			startActivity(i);
			
			break;
		case R.id.layout_staytime://停留时间
			i = new Intent(getActivity(), PopStaytime.class);
			startActivity(i);
			break;
		case R.id.layout_spd://速度
			i = new Intent(getActivity(), PopSpd.class);
			startActivity(i);
			break;
			
		// Deletion is offered only while at least one area exists, and the dialog cannot be
		// dismissed without choosing a button.
		case R.id.btn_del:
			if(JsonDeal.GetAreaNumbers()>0){
				AlertDialog.Builder builder= new AlertDialog.Builder(this.getActivity());
				builder.setTitle("");
				builder.setMessage(getResources().getString(R.string.suredelete));	
				builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {								
						// Without MainActivity.handler, pressing OK changes nothing.
						if(MainActivity.handler !=null){
							// Removes the area found by the current name, then makes the first
							// remaining area current.
							MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().remove(JsonDeal.GetIndexByName(MainActivity.current_areaname));
							// Text, date and clock beans each have their own getName, so the three
							// types are checked one by one; if the list is empty or the first
							// entry is another type, current_areaname keeps its old value.
							if(MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().size()>0){
								if(MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(0) instanceof AreaArray){
									MainActivity.current_areaname = ((AreaArray)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(0)).getName();
								}else if(MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(0) instanceof com.velnofen.led.bean.json.date.AreaArray){
									MainActivity.current_areaname = ((com.velnofen.led.bean.json.date.AreaArray)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(0)).getName();
								}else if(MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(0) instanceof com.velnofen.led.bean.json.clock.AreaArray){
									MainActivity.current_areaname = ((com.velnofen.led.bean.json.clock.AreaArray)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(0)).getName();
								}
							}
							JsonDeal.BeanToJsonSave(getActivity());
							// Message 19 is sent only after the save, so MainActivity sees the
							// list as stored.
							MainActivity.handler.obtainMessage(19).sendToTarget();
							Log.v("delete", "currentname="+MainActivity.current_areaname);
						}
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()  {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
				builder.setCancelable(false);
				builder.create().show();
			}
			break;		
		
		}
		
	}
	
	/**
	 * Static, so it is replaced each time onCreateView runs and it keeps a reference to the newest
	 * fragment instance through the anonymous class.
	 */
	public static Handler handler;
	@SuppressLint("HandlerLeak") private void initHandler() {
		 handler  = new Handler() {
		            @SuppressWarnings("unused")
					@Override
				public void handleMessage(Message msg) {
		            	// Codes: -1 carries an entry-mode label, 0 a stay time such as "3s", 1 a
		            	// speed, 2 asks for a reload, and -2 only looks the area up; a null obj
		            	// leaves the area untouched for -1, 0 and 1.
		            	switch(msg.what){
		            	case -1: {
		            		// Looks the area up fresh by name, so a change of current area since
		            		// initData is honoured here.
		            		Object object = MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(JsonDeal.GetIndexByName(MainActivity.current_areaname));
		            		if(msg.obj != null){
		            			// Finds the label by trimmed text; its index becomes the enter
		            			// mode of the bean and of every picture fuse entry, e.g. a match
		            			// at index 4 stores 4; with no match the label is still shown and
		            			// saved unchanged.
		            			for (int j = 0; j < Arr.length; j++) {
		            				//判断select
			            			if(Arr[j].trim().equals(String.valueOf(msg.obj).trim())){	            				
			            				((AreaArray) object).setExtra_entermode(j);
			            				for (int i = 0; i < ((AreaArray) object).getAreaDescribe().getPictureFuseArray().size(); i++) {
											((AreaArray) object).getAreaDescribe().getPictureFuseArray().get(i).setEnterMode(j);
											Log.v("arr", Arr[j]+":"+String.valueOf(j));
										}
			            				break;
			            			}
		            			}		            			
		    					tv_upway.setText(String.valueOf(msg.obj));
		    					
		    					//保存
		    					MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().set(JsonDeal.GetIndexByName(MainActivity.current_areaname), object);
		    					JsonDeal.BeanToJsonSave(getActivity());		    								    					
		            		}
		            		break;
		            	}
		            		
		            	case 0: {
		            		Object object = MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(JsonDeal.GetIndexByName(MainActivity.current_areaname));
		            		if(msg.obj != null){
		    					tv_staytime.setText(String.valueOf(msg.obj));
		    					//保存
		    					((AreaArray) object).setExtra_delay(Integer.valueOf(String.valueOf(msg.obj).replace("s",""))*5);
		    					
		    					MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().set(JsonDeal.GetIndexByName(MainActivity.current_areaname), object);
		    					JsonDeal.BeanToJsonSave(getActivity());		    					
		            		}
		            		break;
		            	}
		            			
		            	case 1: {
		            		Object object = MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(JsonDeal.GetIndexByName(MainActivity.current_areaname));
		            		if(msg.obj != null){
		    					tv_spd.setText(String.valueOf(msg.obj));
		    					//保存
		    					((AreaArray) object).setExtra_speed(Integer.valueOf(String.valueOf(msg.obj).replace("sec","").replace("s","").replace("秒","")));
		    					
		    					MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().set(JsonDeal.GetIndexByName(MainActivity.current_areaname), object);
		    					JsonDeal.BeanToJsonSave(getActivity());		    					
		            		}
		            		break;
		            	}
		            		
		            	case 2:
		            		initData();		            		
		            		break;
		            		
		            	case -2:
		            		MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(JsonDeal.GetIndexByName(MainActivity.current_areaname));
		    				break;
		            	}
		            	super.handleMessage(msg);
		            }
		        };
		 
	}
	
	
	
	 /**
	  * The toggle stores the flag on the bean in the shared list, then renders using the field
	  * object from initData, and always saves at the end.
	  */
	 private void initSwitchRotateText(){
		 switch_rotatetxt.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
				public void onToggle(boolean on) {
					try{
						if(MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(JsonDeal.GetIndexByName(MainActivity.current_areaname)) instanceof AreaArray){
							((AreaArray)MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(JsonDeal.GetIndexByName(MainActivity.current_areaname))).setExtra_rotatetxt(on);
						}
					}catch (Exception e) {
						// A failed lookup or cast is only logged; the rendering below still runs.
						Log.v("err", e.getMessage());
					}
					
					
					// When object is not a text bean, for example null because initData failed,
					// only MainActivity is notified.
					if(object instanceof AreaArray){
						if(on){//旋转
							// This paint only measures text at the area's font size;
							// setHiddenStyle gives it the same typeface and style as the view so
							// the widths match.
							Paint paint = new Paint();
				    		paint.setTextSize(((AreaArray) object).getExtra_fontsize());
				    		paint.setAntiAlias(false);
				    		paint.setStrokeWidth(1);
				    		paint.setStrokeCap(Paint.Cap.ROUND);						
							
				    		setHiddenStyle(hidden_sv_txt, (AreaArray) object, paint);
				    		
							//已输入文字	
				    		float textWidth = paint.measureText(((AreaArray) object).getExtra_text());				    		
				    		
							//计算行数
							int line_numbers = 0;
				    		// Modes 4 and 5 are the wrap modes: the text is wrapped to the area
				    		// width first and the lines are counted on the wrapped result, e.g.
				    		// "ab\ncd" counts 2.
				    		if(((AreaArray)object).getExtra_entermode() == 4||((AreaArray)object).getExtra_entermode() == 5){									
								newstr = SendUtil.GetSplitText(paint,((AreaArray)object).getExtra_text(),((AreaArray)object).getCoordWidth());
								for (String str : newstr.split("\n")) {
									if(str!=null){
										line_numbers++;
									}
								}
				    		}else{
					    		for (String str : ((AreaArray)object).getExtra_text().split("\n")) {
									if(str!=null){
										line_numbers++;
									}
								}
				    		}
			    		
				    		// The bounds height of the whole text sets the extra line spacing in
				    		// wrap mode below.
				    		Rect r = new Rect();
				    		paint.getTextBounds(((AreaArray)object).getExtra_text(), 0, ((AreaArray)object).getExtra_text().length(), r);
		    		
				    		// Rotated text is laid out with one character per line: the height is
				    		// the line height times the character count, e.g. 20 px × 5 characters
				    		// = 100, and the width comes from the area height because the image is
				    		// turned -90 degrees later.
				    		if(((AreaArray)object).getExtra_entermode() != 4&&((AreaArray)object).getExtra_entermode() != 5){
				    			if(((AreaArray)object).extra_rotatetxt){
									int rt_height = (int) (paint.descent() - paint.ascent());
									rt_height = rt_height*((AreaArray)object).getExtra_text().length();
									lp_true = new RelativeLayout.LayoutParams(((AreaArray)object).getCoordHeight()-((AreaArray)object).getWaterEdging().getHeight()*2, rt_height);									
									hidden_sv_txt.setRotate(true);
				    			}else{
				    				hidden_sv_txt.setRotate(false);	
									// Unrotated text keeps the area width unless the measured text
									// is wider, so long text gets a wider view; both sizes lose
									// twice the edging height.
									if(textWidth < ((AreaArray)object).getCoordWidth()){
										lp_true = new RelativeLayout.LayoutParams(((AreaArray)object).getCoordWidth()-((AreaArray)object).getWaterEdging().getHeight()*2, ((AreaArray)object).getCoordHeight()-((AreaArray)object).getWaterEdging().getHeight()*2);
									}else{
										lp_true = new RelativeLayout.LayoutParams((int) textWidth-((AreaArray)object).getWaterEdging().getHeight()*2, ((AreaArray)object).getCoordHeight()-((AreaArray)object).getWaterEdging().getHeight()*2);
									}
				    			}	
				    		}else{
				    			//换行模式
				    			if(((AreaArray)object).extra_rotatetxt){
				    				int rt_height = (int) (paint.descent() - paint.ascent());
									rt_height = rt_height*((AreaArray)object).getExtra_text().length();				    				
									lp_true = new RelativeLayout.LayoutParams(((AreaArray)object).getCoordWidth()-((AreaArray)object).getWaterEdging().getHeight()*2,rt_height);
				    			}else{
				    				// The wrap-mode height adds half a bounds height per line,
				    				// e.g. area height 16, 3 lines, bounds height 12 and edging 2
				    				// give (int)(48 + 18.0) - 4 = 62.
				    				lp_true = new RelativeLayout.LayoutParams(((AreaArray)object).getCoordWidth()-((AreaArray)object).getWaterEdging().getHeight()*2, (int) (((AreaArray)object).getCoordHeight()*line_numbers+r.height()*line_numbers*0.5)-((AreaArray)object).getWaterEdging().getHeight()*2);
				    			}
				    		}
						
				    		
							// Wrap modes show newstr, so the view breaks lines where the
							// measurement above did.
							if(((AreaArray)object).getExtra_entermode() != 4&&((AreaArray)object).getExtra_entermode() != 5){
								hidden_sv_txt.setTextvalue(((AreaArray)object).getExtra_text());
							}else{
								hidden_sv_txt.setTextvalue(newstr);
							}
							
							hidden_sv_txt.setFontsize(((AreaArray)object).getExtra_fontsize());
							hidden_sv_txt.setFontcolor(((AreaArray)object).getExtra_fontcolor());
							hidden_sv_txt.setFontStyle(((AreaArray)object).getExtra_fontstyle());
							hidden_sv_txt.setFontbgcolor(((AreaArray)object).getExtra_fontbgcolor());
							hidden_sv_txt.setVerticaloffset(((AreaArray)object).getExtra_offset_vertical());
							//字体
							if(((AreaArray)object).getExtra_fontfamily() != null){
								if(new File(((AreaArray)object).getExtra_fontfamily()).exists()){
									hidden_sv_txt.setTypefacepath(Typeface.createFromFile(((AreaArray)object).getExtra_fontfamily()));
								}else{				
									hidden_sv_txt.setTypefacepath(Typeface.DEFAULT);
								}
							}
							
							// The style code adds 1 for bold, 2 for italic and 4 for underline,
							// e.g. bold with underline gives 5; it replaces the style set from
							// getExtra_fontstyle above.
							if(((AreaArray) object).getExtra_font_bold() == 1){
								if(((AreaArray) object).getExtra_font_italic() == 0){
									if(((AreaArray) object).getExtra_font_underline() == 0){
										hidden_sv_txt.setFontStyle(1);//加粗
									}else{
										hidden_sv_txt.setFontStyle(5);//加粗下划线
									}
								}else{
									if(((AreaArray) object).getExtra_font_underline() == 0){
										hidden_sv_txt.setFontStyle(3);//加粗，斜体
									}else{
										hidden_sv_txt.setFontStyle(7);//加粗，斜体，下划线
									}				
								}
							}else{
								if(((AreaArray) object).getExtra_font_italic() == 0){
									if(((AreaArray) object).getExtra_font_underline() == 0){
										hidden_sv_txt.setFontStyle(0);//正常
									}else{
										hidden_sv_txt.setFontStyle(4);//下划线
									}
								}else{		
									if(((AreaArray) object).getExtra_font_underline() == 0){
										hidden_sv_txt.setFontStyle(2);//斜体
									}else{
										hidden_sv_txt.setFontStyle(6);//斜体，下划线
									}
								}
							}
							
							hidden_sv_txt.setAlignstyle(((AreaArray)object).getExtra_marginstyle());
							// Centres the view in its parent with the size computed above.
							lp_true.addRule(RelativeLayout.CENTER_IN_PARENT);
				    		hidden_sv_txt.setLayoutParams(lp_true);
				    		hidden_sv_txt.invalidate();
				    		// One BMP per area, named after the area, in a folder under external
				    		// storage.
				    		final String bmppath = Environment.getExternalStorageDirectory() +"/com.velnofen.led/"+ ((AreaArray)object).getName()+".bmp";
				    		
				    		// Created on the UI thread, so the capture runs on the main looper 200
				    		// ms later, after the layout and invalidate requests above.
				    		new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										BitmapUtil bu = new BitmapUtil();
										try {
											// Draws the view at lp_true's size into a bitmap and
											// writes it as BMP; a failure shows a toast and the
											// steps below still run.
											BitmapEx bmp = new BitmapEx(bu.convertViewToBitmap(hidden_sv_txt,lp_true.width,lp_true.height));
								    		bmp.saveAsBMP(new FileOutputStream(bmppath));								    		
										} catch (Exception e) {
											Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
										}			
										
										// When rotation is on, the saved file is read back, turned
										// -90 degrees and written over the same path.
										if(new File(bmppath).exists()){
											if(((AreaArray)object).extra_rotatetxt){
												BitmapEx tmpbmp = new BitmapEx(BitmapUtil.rotaingImageView(-90, BitmapUtil.getBitmp1(bmppath)));
												tmpbmp.saveAsBMP(new FileOutputStream(bmppath));
											}
										}
										
										if (MainActivity.handler != null) {					
											MainActivity.handler.obtainMessage(-1,"update txt").sendToTarget();
										}
									} catch (IOException e) {
										Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
									}																
								}
			            	}, 200); 
				    		
						}else{//不旋转
			    			if (MainActivity.handler != null) {					
		    					MainActivity.handler.obtainMessage(-1,"update txt").sendToTarget();
		    				}					    				
		    			}
					}else{
		    			if (MainActivity.handler != null) {					
	    					MainActivity.handler.obtainMessage(-1,"update txt").sendToTarget();
	    				}					    				
	    			}
					
	    			//保存
	    			JsonDeal.BeanToJsonSave(getActivity());
				}
			});  
	 } 
	 
	 /**
		 * 进行字体、加粗、斜体、下划线设置
		 * */
	public static void setHiddenStyle(Hidden_DragScaleView_Text sv_textarea,AreaArray aa,Paint textPaint){
		//字体
		if(aa.getExtra_fontfamily() != null && new File(aa.getExtra_fontfamily()).exists()){			
			// The view's typeface changes only when the font file exists; otherwise the view keeps
			// the typeface it had.
			sv_textarea.setTypefacepath(Typeface.createFromFile(aa.getExtra_fontfamily()));
		}
		
		// Same 0–7 code as in the toggle: bold adds 1, italic 2, underline 4.
		int fontstyle;
		//fontstyle
		if(aa.getExtra_font_bold() == 1){
			if(aa.getExtra_font_italic() == 0){
				if(aa.getExtra_font_underline() == 0){
					fontstyle = 1;//加粗
				}else{
					fontstyle = 5;//加粗下划线
				}
			}else{
				if(aa.getExtra_font_underline() == 0){
					fontstyle = 3;//加粗，斜体
				}else{
					fontstyle = 7;//加粗，斜体，下划线
				}				
			}
		}else{
			if(aa.getExtra_font_italic() == 0){
				if(aa.getExtra_font_underline() == 0){
					fontstyle = 0;//正常
				}else{
					fontstyle = 4;//下划线
				}
			}else{		
				if(aa.getExtra_font_underline() == 0){
					fontstyle = 2;//斜体
				}else{
					fontstyle = 6;//斜体，下划线
				}
			}
		}
		
		
		// The paint's typeface is resolved apart from the view's, so the paint gets
		// Typeface.DEFAULT where the view is left alone.
		String temp_typefacepath = aa.getExtra_fontfamily();
    	Typeface typefacepath;
		if (temp_typefacepath != null) {
			// The font family is stored as the font file's path, as for the view above. A missing
			// file or a null family gives Typeface.DEFAULT.
			if (new File(temp_typefacepath).exists()) {
				typefacepath = Typeface.createFromFile(temp_typefacepath);
			} else {
				typefacepath = Typeface.DEFAULT;
			}
		} else {
			typefacepath = Typeface.DEFAULT;
		}
        // setFlags replaces all of the paint's flags with the underline flag alone in the
        // underline cases, while cases 0–3 leave the flags as they were.
        switch (fontstyle) {
        case 0://正常
            textPaint.setTypeface(typefacepath);
            break;
        case 1://加粗
            textPaint.setTypeface(Typeface.create(typefacepath, Typeface.BOLD));
            break;
        case 2://斜体
            textPaint.setTypeface(Typeface.create(typefacepath,Typeface.ITALIC));
            break; 
        case 3://加粗斜体
        	textPaint.setTypeface(Typeface.create(typefacepath, Typeface.BOLD_ITALIC));
            break;
        case 4://下划线
        	textPaint.setTypeface(typefacepath);
        	textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);        	
            break;
        case 5://加粗下划线
            textPaint.setTypeface(Typeface.create(typefacepath, Typeface.BOLD));
            textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            break;
        case 6://斜体 下划线
            textPaint.setTypeface(Typeface.create(typefacepath,Typeface.ITALIC));
            textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            break;
        case 7:
        	textPaint.setTypeface(Typeface.create(typefacepath, Typeface.BOLD_ITALIC));
        	textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            break;
        }
    }
	 
}
