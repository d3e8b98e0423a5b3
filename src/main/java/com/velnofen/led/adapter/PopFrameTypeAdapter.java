/*
 * Shows a popup list of 61 frame images, down_0.bmp through down_60.bmp, read from the singlecolor
 * frame folder on external storage. Each row previews the image and its pixel height. A click
 * first sends message -1 to the border popup's handler. When the text-editing fragment's handler
 * is set, the click also writes the chosen image paths and height into the current area of the
 * shared program model and saves it as JSON. It then sends the path to that fragment and message
 * 1001 to MainActivity.
 */
package com.velnofen.led.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.activity.MainActivity;
import com.velnofen.led.bean.json.text.AreaArray;
import com.velnofen.led.fragment.Fragment_EditText_2;
import com.velnofen.led.model.FrameTypeModel;
import com.velnofen.led.util.DensityUtil;
import com.velnofen.led.util.JsonDeal;
import com.velnofen.led.view.Pop_Border_Type;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PopFrameTypeAdapter extends BaseAdapter{
	private List<FrameTypeModel> mList;
	private Context mContext;
	
	/**
	 * Shared across all getView calls and overwritten by each row that finds its file, so it only
	 * ever holds the most recently decoded preview.
	 */
	Bitmap bitmap = null;
	public PopFrameTypeAdapter(Context mContext){
		this.mContext = mContext;
		List<FrameTypeModel> frametypelist = new ArrayList<FrameTypeModel>();
		// With i running from 0 to 60, this yields names "down_0.bmp" through "down_60.bmp", for
		// 61 entries.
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
		// Every call inflates a new row and ignores convertView.
		View view = LayoutInflater.from(mContext).inflate(R.layout.frametype_item, null);
		if(view!=null){
			String value = mList.get(position).getColor_name();
			TextView tvName = (TextView)view.findViewById(R.id.tv_name);
			final TextView tv_height = (TextView)view.findViewById(R.id.tv_color);
			
			/*********
			 * setBackground
			 */
			String bitmapurl = Environment.getExternalStorageDirectory()+"/com.velnofen.led/frame/singlecolor/"+mList.get(position).getColor_name();
			// For position 3 the path is <external
			// storage>/com.velnofen.led/frame/singlecolor/down_3.bmp.
			if (new File(bitmapurl).exists()) {
				bitmap = BitmapFactory.decodeFile(bitmapurl);
				BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), bitmap); 
				tvName.setBackground(bd);  
				
				// Width is fixed at dip2px of 120. Height passes the image's pixel height to
				// dip2px as its argument, and the row is centred vertically in its parent.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 120), DensityUtil.dip2px(mContext, bitmap.getHeight()));
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				tvName.setLayoutParams(lp);
				// The label shows the raw pixel height, for example "4px" for an image 4 pixels
				// tall.
				tv_height.setText(bitmap.getHeight()+"px");
			}
			else{
				tvName.setText("frame not exist");
			}
		}
		// The listener captures position, so each row's click acts on the entry it was built for.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(Pop_Border_Type.handler!=null){
					Pop_Border_Type.handler.obtainMessage(-1).sendToTarget();
				}
				// All model changes, the save and both later messages run only while this
				// fragment's handler is set.
				if(Fragment_EditText_2.handler!=null){
					// Finds the area by taking the program at currentProgramIndex, then the index
					// that GetIndexByName returns for the current area name. It is held as Object
					// because the list can contain text, date or clock area types.
					Object area = MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(JsonDeal.GetIndexByName(MainActivity.current_areaname));
					String c_bitmapurl = Environment.getExternalStorageDirectory()+"/com.velnofen.led/frame/singlecolor/"+mList.get(position).getColor_name();
					// The file is decoded again here rather than reusing the shared bitmap field,
					// which may hold a different row's image.
					if (new File(c_bitmapurl).exists()) {
						Bitmap c_bitmap = BitmapFactory.decodeFile(c_bitmapurl);
						
						// Each branch sets the border height from the image and sets the down
						// content to the full path. Left content comes from replacing "down" with
						// "left" in the path, so down_3.bmp gives left_3.bmp.
						if(area instanceof AreaArray){
							((AreaArray) area).getWaterEdging().setHeight(c_bitmap.getHeight());
							((AreaArray) area).getWaterEdging().setPictureDownContent(c_bitmapurl);
							((AreaArray) area).getWaterEdging().setPictureUpContent(c_bitmapurl.replace("down", "down"));
							((AreaArray) area).getWaterEdging().setPictureLeftContent(c_bitmapurl.replace("down", "left"));
							((AreaArray) area).getWaterEdging().setPictureRightContent(c_bitmapurl.replace("down", "left"));
							// The same object is written back at the same index it was read from.
							MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)
							.getAreaArray().set(JsonDeal.GetIndexByName(MainActivity.current_areaname), area);
						}
						else if(area instanceof com.velnofen.led.bean.json.date.AreaArray){
							((com.velnofen.led.bean.json.date.AreaArray) area).getWaterEdging().setHeight(c_bitmap.getHeight());
							((com.velnofen.led.bean.json.date.AreaArray) area).getWaterEdging().setPictureDownContent(c_bitmapurl);
							((com.velnofen.led.bean.json.date.AreaArray) area).getWaterEdging().setPictureUpContent(c_bitmapurl.replace("down", "down"));
							((com.velnofen.led.bean.json.date.AreaArray)area).getWaterEdging().setPictureLeftContent(c_bitmapurl.replace("down", "left"));
							((com.velnofen.led.bean.json.date.AreaArray)area).getWaterEdging().setPictureRightContent(c_bitmapurl.replace("down", "left"));
							MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)
							.getAreaArray().set(JsonDeal.GetIndexByName(MainActivity.current_areaname), area);
						}
						else if(area instanceof com.velnofen.led.bean.json.clock.AreaArray){
							((com.velnofen.led.bean.json.clock.AreaArray) area).getWaterEdging().setHeight(c_bitmap.getHeight());
							((com.velnofen.led.bean.json.clock.AreaArray) area).getWaterEdging().setPictureDownContent(c_bitmapurl);
							((com.velnofen.led.bean.json.clock.AreaArray) area).getWaterEdging().setPictureUpContent(c_bitmapurl.replace("down", "down"));
							((com.velnofen.led.bean.json.clock.AreaArray)area).getWaterEdging().setPictureLeftContent(c_bitmapurl.replace("down", "left"));
							((com.velnofen.led.bean.json.clock.AreaArray)area).getWaterEdging().setPictureRightContent(c_bitmapurl.replace("down", "left"));
							MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)
							.getAreaArray().set(JsonDeal.GetIndexByName(MainActivity.current_areaname), area);
							Log.v("clockborder", c_bitmap.getHeight()+"");
						}
						Log.v("clockborder", c_bitmap.getHeight()+"1");
						// The save runs whenever the file exists, even if the area matched none of
						// the three types.
						JsonDeal.BeanToJsonSave(mContext);
						Log.v("clockborder", c_bitmap.getHeight()+"2");
						
					}
					
					// The fragment receives message -1 with the full image path, even when the
					// file was missing and nothing was saved.
					Fragment_EditText_2.handler.obtainMessage(-1,Environment.getExternalStorageDirectory()+"/com.velnofen.led/frame/singlecolor/"+mList.get(position).getColor_name()).sendToTarget();
					
					// MainActivity's 1001 message is sent only inside the fragment-handler branch.
					if(MainActivity.handler!=null){
						MainActivity.handler.obtainMessage(1001).sendToTarget();
					}
				}
			}
		});
		
		return view;
	}

}
