/*
 * Lets the user choose how the current calendar area shows the weekday. Entries of a resource
 * string array are listed as rows. A tap sets the week style to english or chinese with the
 * weekday shown, or turns the weekday off, and saves through App.saveScreen. It then tells
 * CalendarFragment.handler with what 0 and the row text, and closes. Each row's meaning comes from
 * its position, so the resource array order must match the click switch.
 */
package com.soldanor.led.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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

public class CalendarWeekSelectActivity extends BaseActivity implements OnClickListener{
	
	private RelativeLayout rl;
	private ListView lv;
	private List<String> list;
	private Adapter adapter;
	public static Handler handler;
	CalendarArea area;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.calendar_datetime_editor_layout);
		
		//获取被编辑的calendar对象
		area = MainActivity.obj.currentCalendarArea();
		
		//从资源文件中获取数据
		String[] week_style =  getResources().getStringArray(R.array.time_week_array);
		
		// Rows are copied in resource order and left unchanged, since each position maps to a
		// fixed action in the click switch.
		list = new ArrayList<String>();
		
		for(int i=0;i<week_style.length;i++){
			
			list.add(week_style[i]);
		}
		
		lv = findViewById(R.id.listview);

		adapter = new Adapter(this,list);

		lv.setAdapter(adapter);
		
	}
	
	
	
	/**
	 * Inflates a new row for every position without reusing convertView, and attaches a click
	 * listener keyed on that position.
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
					// Position 0 stores "english" and 1 stores "chinese", each with the weekday
					// shown. Position 2 hides the weekday and 3 only closes. Rows past 3 change
					// nothing here but still send the message below.
					switch(position){
					
					   case 0:
						    
						   area.getAreaDescribe().setWeekStyle("english");
						   area.getAreaDescribe().setShowWeek(true);
						   App.saveScreen();
						     
						   break;
						   
					   case 1:
						   
						   area.getAreaDescribe().setWeekStyle("chinese");
						   area.getAreaDescribe().setShowWeek(true);
						   App.saveScreen();
						   
						   break;
	
					   case 2:
						   
						   area.getAreaDescribe().setShowWeek(false);
						   App.saveScreen();						   
						   break;
						   
					   case 3:
						   
						   finish();
						   
						   break;
						   
					   default:break;
					}
					
					// Every row except 3 reports with what 0, distinct from the time screen's what
					// 1, along with the row text; this is skipped when no fragment handler is set.
					if(position==3){
						
						
					}else{
					   if(CalendarFragment.handler != null){
				
						  CalendarFragment.handler.obtainMessage(0, mList.get(position)).sendToTarget();
					
					      }
					  }
					
					// Ends the screen after any tap, so the choice closes the list.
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
