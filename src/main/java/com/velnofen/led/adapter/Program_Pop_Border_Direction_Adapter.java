/*
 * Lists border direction labels in a popup and, on a tap, writes the matching mode into the water
 * edging of the area currently being edited. The area is found in the current program through
 * MainActivity.current_areaname and JsonDeal.GetIndexByName, updated in place and set back at the
 * same index, after which the popup's handler and Fragment_EditText_2's handler are messaged.
 */
package com.velnofen.led.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.activity.MainActivity;
import com.velnofen.led.fragment.Fragment_EditText_2;
import com.velnofen.led.util.JsonDeal;
import com.velnofen.led.view.Pop_Border_Direction;

import java.util.List;

public class Program_Pop_Border_Direction_Adapter extends BaseAdapter
{
  
    private Context mContext;
    private List<String> mList;

    public Program_Pop_Border_Direction_Adapter(Context pContext, List<String> plist)
    {
        mContext = pContext;
        mList = plist;
        
    }

    public int getCount()
    {
        return mList.size();
    }

    public Object getItem(int position)
    {
        return mList.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call and convertView is not reused, so each row gets its
        // own listener bound to its own position.
        View view = LayoutInflater.from(mContext).inflate(R.layout.upway_item, null);
        if (view != null)
        {
           String value = mList.get(position);
            TextView _tv = (TextView) view.findViewById(R.id.tv_name);
            _tv.setText(value);
            
           
        }
        view.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
            	
            	Object oo =MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(JsonDeal.GetIndexByName(MainActivity. current_areaname));
	        	// The position, not the label text, picks the mode: 0 static, 1 forward, 2
	        	// reversal; any other position keeps static.
	        	String mode = "static";
	        	if(position==0) {
	        		mode = "static";
					}else if(position==1){
						mode = "forward";
	        	}else if(position==2){
	        		mode = "reversal";
	        	}
	        	// Only text and date areas have their edging mode changed; other area types are
	        	// stored back unchanged.
	        	if(oo instanceof com.velnofen.led.bean.json.text.AreaArray){
	        		((com.velnofen.led.bean.json.text.AreaArray) oo).getWaterEdging().setMode(mode);
                }else if(oo instanceof com.velnofen.led.bean.json.date.AreaArray){
                   ((com.velnofen.led.bean.json.date.AreaArray)oo).getWaterEdging().setMode(mode);
                }
	        	
	        	MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().set(JsonDeal.GetIndexByName(MainActivity. current_areaname), oo);
	        	if(Pop_Border_Direction.handler!=null){
					Pop_Border_Direction.handler.obtainMessage(-1).sendToTarget();
 		        }
				if(Fragment_EditText_2.handler!=null){
					// A what value of -0 is plain 0 in Java; the object is the tapped label
					// exactly as it appears in the list.
					Fragment_EditText_2.handler.obtainMessage(-0,mList.get(position)).sendToTarget();
		        }
            }
        });

        return view;
    }
}
