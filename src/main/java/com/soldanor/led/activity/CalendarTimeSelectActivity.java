/*
 * Lets the user pick how the current calendar area shows the time. Time-format strings from a
 * resource array become display rows in a ListView. A tap writes the chosen format, or a hide
 * flag, into the area's describe object and saves through App.saveScreen. It then tells
 * CalendarFragment.handler with what 1 and the row text, and closes the screen. A static handler
 * lets other code close this screen by sending what -1, and onDestroy clears that reference only
 * if it still points to this instance.
 */
package com.soldanor.led.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldanor.led.R;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.date.CalendarArea;
import com.soldanor.led.fragment.CalendarFragment;

import java.util.ArrayList;
import java.util.List;

public class CalendarTimeSelectActivity extends BaseActivity implements OnClickListener{
	
	private RelativeLayout rl;
	private ListView lv;
	private List<String> list;
	private Adapter adapter;
	public static Handler handler;
	CalendarArea area;
	/**
	 * Keeps this instance's own handler so onDestroy can tell whether the static field still
	 * belongs to it, because a newer instance may have overwritten it.
	 */
	private Handler ownHandler;
	
	@Override
	protected void onDestroy() {
		if (ownHandler != null) {
			// Removing all callbacks and messages (null token) stops a queued -1 from calling
			// finish on an activity that is already destroyed.
			ownHandler.removeCallbacksAndMessages(null);
			if (handler == ownHandler) {
				handler = null;
			}
			ownHandler = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.calendar_datetime_editor_layout);
		
		
		
		//获取被编辑的calendar对象
		area = MainActivity.obj.currentCalendarArea();
		
		//从资源文件中获取数据
		String[] time_style =  getResources().getStringArray(R.array.time_time_array);
		
	    list = new ArrayList<String>();
		
		// The two '#'-placeholder formats are shown with the Chinese hour, minute and second
		// marks, so "HH#MM#" becomes "HH时MM分"; any other entry is shown unchanged.
		for(int i=0;i<time_style.length;i++){
			
			if(time_style[i].equals("HH#MM#SS#")){
				
				list.add("HH时MM分SS秒");
				
			}else if(time_style[i].equals("HH#MM#")){
				
				list.add("HH时MM分");
			}else{
				
				list.add(time_style[i]);
			}
			
		}
		
		lv = findViewById(R.id.listview);

		adapter = new Adapter(this,list);

		lv.setAdapter(adapter);
		
		// Other screens can close this one by sending what == -1 to the static handler; any other
		// message code is ignored.
		handler = ownHandler = new Handler(){
			
			
			@Override
			public void handleMessage(Message msg){
				
				if(msg.what == -1){
					
					finish();
					
				}
				
				super.handleMessage(msg);
			}
			
		};
	}
	
	
	
	/**
	 * Inflates a fresh row on each call without reusing convertView, and binds a click listener
	 * whose action depends only on the row position.
	 */
	public class Adapter extends BaseAdapter{

		private Context mContext;
		private List<String> mList;

		public Adapter(Context context,List<String> list){

			this.mContext = context;
			this.mList = list;
		}

		@Override
		public int getCount() {

			return mList.size();
		}

		@Override
		public Object getItem(int position) {

			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_selector_item, null);

			if(convertView != null){

				String item = mList.get(position);

				TextView item_et = convertView.findViewById(R.id.str);

				item_et.setText(item);
			}
			
             convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Position 0 or 1 stores the row text unchanged. Position 2 or 3 turns the
					// marks back into '#', so "HH时MM分SS秒" becomes "HH#MM#SS#". Position 4 turns
					// the time display off and 5 only closes. The order of the resource array
					// therefore fixes what each row does.
					switch(position){
					
					   case 0:
						    
						   area.getAreaDescribe().setTimeStyle(mList.get(position));
						   area.getAreaDescribe().setShowTime(true);
						   App.saveScreen();
						     
						   break;
						   
					   case 1:
						   
						   area.getAreaDescribe().setTimeStyle(mList.get(position));
						   area.getAreaDescribe().setShowTime(true);
						   App.saveScreen();
						   
						   break;
						   
					   case 2:
						   
						   area.getAreaDescribe().setTimeStyle(mList.get(position).replace("时","#").replace("分", "#").replace("秒", "#"));
						   area.getAreaDescribe().setShowTime(true);
						   App.saveScreen();
						   
						   break;
						   
					   case 3:
						   
						    area.getAreaDescribe().setTimeStyle(mList.get(position).replace("时","#").replace("分", "#").replace("秒", "#"));
							area.getAreaDescribe().setShowTime(true);
						    App.saveScreen();
							break;
							
					   case 4:
						   
						   area.getAreaDescribe().setShowTime(false);
						   App.saveScreen();
						   break;
						   
					   case 5:
						   
						   finish();
						   
						   break;
						   
					   default:break;
					}
					
					// Every row except 5, including any past 5, reports the tap to
					// CalendarFragment with what 1 and the row text; this is skipped when no
					// fragment handler is set.
					if(position==5){
						
						
					}else{
					   if(CalendarFragment.handler != null){
				
						  CalendarFragment.handler.obtainMessage(1, mList.get(position)).sendToTarget();
					
					      }
					  }
					
					// Ends the screen after any tap, so each selection is applied once.
					finish();
				}
			});

			return convertView;
		}

	}



	/**
	 * Does nothing at activity level; row taps are handled by the listeners set in getView.
	 */
	@Override
	public void onClick(View v) {
		
		
		
	}

}
