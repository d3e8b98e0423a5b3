/*
 * Lists unit panel types and, on a tap, writes the choice into the shared LED screen
 * configuration, saves it as JSON and messages the ScreenParamsUnitPanelType screen. The
 * ledScreenConfig object is taken from MyApplication.ps once at construction, edited in place on
 * each tap, then set back and saved.
 */
package com.velnofen.led.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.activity.ScreenParamsUnitPanelType;
import com.velnofen.led.bean.json.ledScreenConfig;
import com.velnofen.led.bean.json.topLevelConfig;
import com.velnofen.led.util.JsonDeal;

import java.io.File;
import java.util.List;

public class ScreenParamsUnitPanelType_Adapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;
	ledScreenConfig lsc;
	topLevelConfig tlc;

	public ScreenParamsUnitPanelType_Adapter(Context pContext,
			List<String> planglist) {
		mContext = pContext;
		mList = planglist;
		lsc = MyApplication.ps.getLedScreenConfig();
		tlc = MyApplication.ps.topLevelConfig;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.upway_item,
				null);
		if (view != null) {
			String value = mList.get(position);
			TextView _tv = (TextView) view.findViewById(R.id.tv_name);
			_tv.setText(value);
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				lsc.screenPath = MyApplication.screenpath;
				// By default the tapped label becomes the screen name; the two built-in entries
				// below clear it and set fixed scanMode and baseColor values instead.
				lsc.screenName = mList.get(position);

				// With the reset file present the list starts with an extra entry
				if (new File(Environment.getExternalStorageDirectory()
						+ "/com.velnofen.led/screen_en/0.0-ResetUnitPanelType.SCF")
						.exists()) {
					// Example with the reset file present: position 2 gives an empty name,
					// scanMode 16 and baseColor 2; without the file the same values come from
					// position 1.
					if(position==1||position==2) {
						lsc.screenName = "";
		        		if(position ==1) {
		        			lsc.scanMode = 4;
		        			lsc.baseColor = 1;
		        		}else if(position==2) {
		        			lsc.scanMode = 16;
		        			lsc.baseColor = 2;
		        		}
		        	}
				} else {
					if(position==0||position==1) {
						lsc.screenName = "";
		        		if(position ==0) {
		        			lsc.scanMode = 4;
		        			lsc.baseColor = 1;
		        		}else if(position==1) {
		        			lsc.scanMode = 16;
		        			lsc.baseColor = 2;
		        		}
		        	}
				}
				// The raw list position is stored, so with the reset file present each built-in
				// entry is stored one higher than without it.
				lsc.data_panel_type = position;
				MyApplication.ps.setLedScreenConfig(lsc);
				JsonDeal.BeanToJsonSave(mContext);
				
				if (ScreenParamsUnitPanelType.handler != null) {
					ScreenParamsUnitPanelType.handler.obtainMessage(-1)
							.sendToTarget();
				}

			}
		});

		return view;
	}
}
