/*
 * Offers 61 single-color border frames, down_0.bmp to down_60.bmp in the app's frame/singlecolor
 * folder on external storage, each previewed from its bitmap file. Tapping one fills the current
 * program's waterEdging with the down image path and the up, left and right paths derived from it,
 * sets its width to the screen width, saves JSON and passes the path to SingleProgramSet. The
 * waterEdging object is fetched once in the constructor, so edits go to the program that was
 * current when the adapter was built.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.activity.SingleProgramSet;
import com.velnofen.led.activity.SingleProgram_Pop_Border_Type;
import com.velnofen.led.bean.json.programDescribe;
import com.velnofen.led.bean.json.waterEdging;
import com.velnofen.led.model.FrameTypeModel;
import com.velnofen.led.util.DensityUtil;
import com.velnofen.led.util.JsonDeal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SingleProgram_PopFrameTypeAdapter extends BaseAdapter{
	  private Context mContext;
	    private List<FrameTypeModel> mList;
	    waterEdging we;
	    public SingleProgram_PopFrameTypeAdapter(Context pContext)
	    {
	        mContext = pContext;
	        List<FrameTypeModel> frametypelist = new ArrayList<FrameTypeModel>();
	        for(int i=0;i<61;i++){
	        	FrameTypeModel ftm = new FrameTypeModel();
	        	ftm.setColor_name("down_"+i+".bmp");
	            frametypelist.add(ftm);
	        }
	        mList = frametypelist;
	        we = MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getWaterEdging();
	       
	       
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
	 
	    /**
	     * NewApi is suppressed for View.setBackground, which needs API level 16.
	     */
	    @SuppressLint("NewApi")
		@Override
	    public View getView(final int position, View convertView, ViewGroup parent)
	    {
	        View view = LayoutInflater.from(mContext).inflate(R.layout.frametype_item, null);
	        if (view != null)
	        {
	          mList.get(position).getColor_name();
	            TextView _TextView1 = (TextView) view.findViewById(R.id.tv_name);
	            TextView tv_height = (TextView) view.findViewById(R.id.tv_color);
	          
	            // Only the down images are previewed; the other three directions are derived from
	            // this name on selection.
	            String bitmapurl = Environment.getExternalStorageDirectory() + "/com.velnofen.led/frame/singlecolor/"+mList.get(position).getColor_name();
	            
	            
	        	if(new File(bitmapurl).exists()){
	        		Bitmap bitmap = BitmapFactory.decodeFile(bitmapurl);
		            
		            BitmapDrawable ob = new BitmapDrawable(mContext.getResources(), bitmap);
	           	    	    
		          
		            _TextView1.setBackground(ob);
		            // The preview is 120 dp wide and as many dp tall as the bitmap has pixels, so
		            // a 3-pixel-high frame is drawn 3 dp tall and labelled 3px.
		            RelativeLayout.LayoutParams lp = new  RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 120),DensityUtil.dip2px(mContext, bitmap.getHeight()));
		            lp.addRule(RelativeLayout.CENTER_VERTICAL);  
		            _TextView1.setLayoutParams(lp);
		            tv_height.setText(bitmap.getHeight()+"px");
	            }else{
	            	    // A missing file still yields a row, so the list keeps all 61 entries;
	            	    // that row shows a text notice and no size.
	            	    _TextView1.setText("frame not exist"); 
	            }
	           
	        }
	        view.setOnClickListener(new OnClickListener()
	        {
	            @Override
	            public void onClick(View v) {
	                	// The popup is messaged in every case; the edging is only changed and
	                	// saved when SingleProgramSet's handler is set.
	                	if(SingleProgram_Pop_Border_Type.handler!=null){
	                		SingleProgram_Pop_Border_Type.handler.obtainMessage(-1).sendToTarget();
		                }
	                	if(SingleProgramSet.handler!=null){
	                		String b_down = Environment.getExternalStorageDirectory() + "/com.velnofen.led/frame/singlecolor/"+mList.get(position).getColor_name();
	                		we.setPictureDownContent(b_down);
			                // replace swaps every occurrence of down in the full path, e.g.
			                // .../singlecolor/down_7.bmp gives .../singlecolor/up_7.bmp, and
			                // likewise left_7.bmp and right_7.bmp.
			                we.setPictureUpContent(b_down.replace("down", "up"));
			                we.setPictureLeftContent(b_down.replace("down", "left"));
			                we.setPictureRightContent(b_down.replace("down", "right"));
	                		// The edging width follows the LED screen width in the shared config
	                		// at the time of the tap.
	                		we.setWidth(MyApplication.ps.getLedScreenConfig().getWidth());
	                		MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).setWaterEdging(we);
	                		JsonDeal.BeanToJsonSave(mContext);
	                		// SingleProgramSet receives message -1 with the same down path that
	                		// was stored.
	                		SingleProgramSet.handler.obtainMessage(-1, 
	                				Environment.getExternalStorageDirectory() + "/com.velnofen.led/frame/singlecolor/"+mList.get(position).getColor_name()).sendToTarget();
	                	}
	                
	            }
	        });

	        return view;
	    }
}
