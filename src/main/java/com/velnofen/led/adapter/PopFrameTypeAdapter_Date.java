/*
 * Offers the same 61 frame images as the text border popup, for the time-editing screen. Each row
 * previews its image from the singlecolor frame folder when the file exists, and otherwise shows a
 * notice. A click only sends messages, with no change to the program model. Message -1 goes to the
 * date border popup's handler, then message -1 carrying the image path goes to the time-editing
 * fragment.
 */
package com.velnofen.led.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnofen.led.R;
import com.velnofen.led.fragment.Fragment_EditTime_2;
import com.velnofen.led.model.FrameTypeModel;
import com.velnofen.led.view.Pop_Date_Border_Type;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PopFrameTypeAdapter_Date extends BaseAdapter{
	private List<FrameTypeModel> mList;
	private Context mContext;
	
	
	public PopFrameTypeAdapter_Date(Context mContext){
		this.mContext = mContext;
		List<FrameTypeModel> frametypelist = new ArrayList<FrameTypeModel>();
		// Builds the names "down_0.bmp" through "down_60.bmp", one per index from 0 to 60.
		for(int i=0;i<61;i++){
			FrameTypeModel ftm = new FrameTypeModel();
			ftm.setColor_name("down_"+ i+".bmp");
			frametypelist.add(ftm);
		}
		this.mList = frametypelist;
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call, and convertView is not reused.
		View view = LayoutInflater.from(mContext).inflate(R.layout.frametype_item, null);
		if(view!=null){
			String value = mList.get(position).getColor_name();
			TextView tvName = (TextView)view.findViewById(R.id.tv_name);
			TextView tv_height = (TextView)view.findViewById(R.id.tv_color);
			
			/*********
			 * setBackground
			 */
			String bitmapurl = Environment.getExternalStorageDirectory()+"/com.velnofen.led/frame/singlecolor/"+mList.get(position).getColor_name();
			if (new File(bitmapurl).exists()) {
				// The decoded image stays local to this row, so rows don't share bitmap state.
				Bitmap bitmap = BitmapFactory.decodeFile(bitmapurl);
				@SuppressWarnings("deprecation")
				BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), bitmap); 
				tvName.setBackground(bd);  
			}
			else{
				tvName.setText("frame not exist");
			}
		}
		// The click captures position, so the path it sends matches the row that was tapped.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(Pop_Date_Border_Type.handler!=null){
					Pop_Date_Border_Type.handler.obtainMessage(-1).sendToTarget();
				}
				if(Fragment_EditTime_2.handler!=null){
					// The path is rebuilt from the folder and the file name, for example
					// …/frame/singlecolor/down_12.bmp. It is sent whether or not that file exists.
					Fragment_EditTime_2.handler.obtainMessage(-1,Environment.getExternalStorageDirectory()+"/com.velnofen.led/frame/singlecolor/"+mList.get(position).getColor_name()).sendToTarget();
					
				}
			}
		});
		
		return view;
	}

}
