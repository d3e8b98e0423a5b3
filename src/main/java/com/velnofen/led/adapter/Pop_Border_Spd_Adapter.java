/*
 * Lists border speed values given as strings. A click parses the chosen string, stores it as the
 * border speed on the current area of the shared program model, and writes the area back. It then
 * sends message 2 with the string to the text-editing fragment, if that handler is set, and
 * message -1 to the speed popup.
 */
package com.velnofen.led.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.activity.MainActivity;
import com.velnofen.led.bean.json.text.AreaArray;
import com.velnofen.led.fragment.Fragment_EditText_2;
import com.velnofen.led.util.JsonDeal;
import com.velnofen.led.view.Pop_Border_Spd;

import java.util.List;

public class Pop_Border_Spd_Adapter extends BaseAdapter{
	private List<String> mList;
	private Context mContext;
	
	
	public Pop_Border_Spd_Adapter(Context mContext,List<String> list){
		this.mContext = mContext;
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
		// Each row is inflated fresh from upway_item with no parent.
		View view = LayoutInflater.from(mContext).inflate(R.layout.upway_item, null);
		if(view!=null){
			String value = mList.get(position);
			TextView tvName = (TextView)view.findViewById(R.id.tv_name);
			tvName.setText(value);
		}
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The area is found from the program at currentProgramIndex and the index that
				// GetIndexByName returns for the current area name.
				Object area = MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(JsonDeal.GetIndexByName(MainActivity.current_areaname));
				// Only text and date area types get the new speed. Integer.valueOf turns "5" into
				// 5 and throws NumberFormatException for non-numeric entries.
				if(area instanceof AreaArray){
					((AreaArray) area).getWaterEdging().setSpeed(Integer.valueOf(mList.get(position)));
				}
				else if(area instanceof com.velnofen.led.bean.json.date.AreaArray){
					((com.velnofen.led.bean.json.date.AreaArray) area).getWaterEdging().setSpeed(Integer.valueOf(mList.get(position)));
				}
					// The write-back runs for every area type, including ones that had no speed
					// set.
					MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)
					.getAreaArray().set(JsonDeal.GetIndexByName(MainActivity.current_areaname), area);
					
					if(Fragment_EditText_2.handler!=null){
						// The fragment receives the speed as the original string, not the parsed
						// integer.
						Fragment_EditText_2.handler.obtainMessage(2,mList.get(position)).sendToTarget();
					}
					
					
				    if(Pop_Border_Spd.handler!=null){
				    	Pop_Border_Spd.handler.obtainMessage(-1).sendToTarget();
				    }
			}
		});
		return view;
	}

}
