/*
 * Lists frame images by file name, loading each one from the app's singlecolor frame folder on
 * external storage. Rows whose file exists show the image as their background. Rows whose file is
 * missing show a text notice instead.
 */
package com.velnofen.led.adapter;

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
import com.soldanor.led.model.FrameTypeModel;

import java.io.File;
import java.util.List;

public class FrameTypeAdapter extends BaseAdapter{
	private List<FrameTypeModel> mList;
	private Context mContext;
	
	
	public FrameTypeAdapter(Context mContext,List<FrameTypeModel> list){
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
		// A new row view is inflated on every call, and convertView is not reused.
		View view = LayoutInflater.from(mContext).inflate(R.layout.frametype_item, null);
		if(view!=null){
			String value = mList.get(position).getColor_name();
			TextView tvName = view.findViewById(R.id.tv_name);
			TextView tvColor = view.findViewById(R.id.tv_color);
			
			/****
			 * setBackground
			 */
			Bitmap b ;
			// For a name of down_3.bmp this gives <external
			// storage>/com.velnofen.led/frame/singlecolor/down_3.bmp.
			String bitmapurl = Environment.getExternalStorageDirectory()+"/com.velnofen.led/frame/singlecolor/"+mList.get(position).getColor_name();
			// Prints the resolved path to standard output for each row as it is built.
			System.out.println("///bitmapurl="+bitmapurl);
			// The file is decoded only when it exists. A missing file for an entry such as
			// "down_7.bmp" just sets the label text, with no background.
			if (new File(bitmapurl).exists()) {
				b = BitmapFactory.decodeFile(bitmapurl);
				@SuppressWarnings("deprecation")
				BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), b); 
				// The decoded image becomes the name view's background, so it stretches to that
				// view's size.
				tvName.setBackground(bd);  
			}
			else{
				tvName.setText("frame not exist");
			}
		}
		return view;
	}

}
