/*
 * Lets the user choose how the current calendar area shows its date. onCreate loads the formats
 * from resources, and tapping a row updates the area taken from MainActivity.obj, saves the
 * screen, sends the row text to CalendarFragment's handler and closes.
 */
package com.soldanor.led.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldanor.led.R;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.date.CalendarArea;
import com.soldanor.led.fragment.CalendarFragment;
import com.soldanor.led.util.log;

import java.util.ArrayList;
import java.util.List;

/**
 * 日期选择界面
 */
public class CalendarDateSelectActivity extends BaseActivity implements
        View.OnClickListener {

	public static Handler handler;
	CalendarArea area;
	private RelativeLayout rl;
	private ListView lv;
	private Adapter adapter;
	private List<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_datetime_editor_layout);
		this.area = MainActivity.obj.currentCalendarArea();
		String[] temp_list=getResources().getStringArray(R.array.time_date_array);
		list=new ArrayList<String>();
		// The resource entry YYYY#MM#DD# is shown with year, month and day markers instead of the
		// # signs; the other entries appear unchanged.
		for(int i=0;i<temp_list.length;i++){
			if(temp_list[i].equals("YYYY#MM#DD#")){
				list.add("YYYY年MM月DD日");
			}else{
				list.add(temp_list[i]);
			}
			
		}
		lv = findViewById(R.id.listview);
		adapter = new Adapter(this, list);
		lv.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		
	}

	public class Adapter extends BaseAdapter {

		private Context mContext;
		private List<String> mList;

		public Adapter(Context context, List<String> data) {
			mContext = context;
			mList = data;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup arg) {
			// A new row is inflated on every call, and its click listener keeps this row's
			// position.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_selector_item, null);
			if(convertView!=null){
				final String str=mList.get(position);
				TextView tv=convertView.findViewById(R.id.str);
				tv.setText(str);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {
						// Rows 0 to 2 store the shown text as the style. Row 3 turns each marker
						// back into #, so YYYY年MM月DD日 is stored as YYYY#MM#DD#. Row 4 hides the
						// date, and row 5 only closes.
						switch (position){
							case 0:
								area.getAreaDescribe().setDateStyle(mList.get(position));
								area.getAreaDescribe().setShowDate(true);
								App.saveScreen();
								break;
							case 1:
								area.getAreaDescribe().setDateStyle(mList.get(position));
								area.getAreaDescribe().setShowDate(true);
								App.saveScreen();
								break;
							case 2:
								area.getAreaDescribe().setDateStyle(mList.get(position));
								area.getAreaDescribe().setShowDate(true);
								App.saveScreen();
								break;
							case 3:
								area.getAreaDescribe().setDateStyle(mList.get(position).replace("年","#")
								.replace("月","#").replace("日","#"));
								area.getAreaDescribe().setShowDate(true);
								App.saveScreen();
								break;
							case 4:
								area.getAreaDescribe().setShowDate(false);
								App.saveScreen();
								break;
							case 5:
								finish();
								break;
							default:
								break;
						}
					} catch (Exception e) {
						// Errors while updating or saving are only logged; the handler message and
						// finish still follow.
						log.e(e);
					}

					// The message has what set to -1 and obj set to the row text, and it is sent
					// for row 4 as well, which turns the date off.
					if ((position != 5)&&(CalendarFragment.handler != null)) {
						CalendarFragment.handler.obtainMessage(-1, mList.get(position)).sendToTarget();
					}
					finish();
				}
			});
			return convertView;
		}

	}

}
