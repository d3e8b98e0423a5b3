/*
 * Lists the colour strings from MyApplication.corlorlist as solid swatches, like the background
 * picker. The "tag" intent extra chooses who hears about a tap. "word" posts to
 * EditTextActivity.handler and "time" posts to Fragment_EditTime_1.handler, both with what 2 and
 * the row position as obj. For any other tag nothing is sent, and every tap closes the screen.
 */
package com.velnofen.led.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.fragment.Fragment_EditTime_1;

import java.util.List;

public class ChangeTextColorActivity  extends Activity implements View.OnClickListener{
	private ListView lv;
	
	
	private List<String> list;
	private Adapter adapter;
	/**
	 * Read from the launching intent in onCreate and passed into the adapter, where the click
	 * branch uses it.
	 */
	private String tag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.pop);
		
		list=MyApplication.corlorlist;
		// The caller picks the receiver with this extra; the click code checks for the values
		// "word" and "time".
		tag=getIntent().getStringExtra("tag");
		lv = (ListView) findViewById(R.id.listview);
		
		adapter = new Adapter(this,tag);
		lv.setAdapter(adapter);
	}
	public class Adapter extends BaseAdapter
	{
	    private Context mContext;
	    String _color=null;
	    /**
	     * The adapter keeps its own reference to the tag passed in, which shadows the activity's
	     * field of the same name.
	     */
	    private String tag;
	    
	    public Adapter(Context pContext,String tag) 
	    {
	        mContext = pContext;
	        this.tag=tag;
	    }
	 
	    public int getCount() {
	        return list.size();
	    }
	 
	    public Object getItem(int position) {
	        return list.get(position);
	    }
	 
	    public long getItemId(int position) {
	        return position;
	    }
	 
	    @SuppressLint("ViewHolder")
		public View getView(final int position, View convertView, ViewGroup parent)
	    {
	    	ViewHolder holder;
	        View view = LayoutInflater.from(mContext).inflate(R.layout.color_item, null);
	        if (view != null) 
	        {
	        	holder=new ViewHolder();
	        	holder.tv_color=(TextView)view.findViewById(R.id.tv_color);
	        	view.setTag(holder);
	        }else{  
	        	holder=(ViewHolder)view.getTag();  
	        } 
	        String color=list.get(position);
	        this._color=list.get(position);
	        Log.v("color", "_color///"+_color);
	        // Text and background share the colour, so the row shows as a swatch.
	        holder.tv_color.setText("color");
	        // Every entry must be a string Color.parseColor accepts, such as "#00FF00", or it
	        // throws IllegalArgumentException.
	        holder.tv_color.setTextColor(Color.parseColor(_color));
	        holder.tv_color.setBackgroundColor(Color.parseColor(_color));
	    
	        
	        view.setOnClickListener(new View.OnClickListener() 
				{
		 
					public void onClick(View arg0)
					{
						// Trace: with tag "time", tapping the fifth row posts what 2 with obj
						// Integer 4 to Fragment_EditTime_1.handler. With tag "word" the same tap
						// goes to EditTextActivity.handler instead.
						if(tag.equals("word")){
							if(EditTextActivity.handler !=null){
								Log.v("color", "_color"+String.valueOf(position));
								EditTextActivity.handler
								.obtainMessage(2, Integer
										.valueOf(position))
								.sendToTarget();}
								
						}else if(tag.equals("time")){
							if(Fragment_EditTime_1.handler !=null){
								
								Fragment_EditTime_1.handler
								.obtainMessage(2, Integer
										.valueOf(position))
								.sendToTarget();}
						}
						
                          // Runs after either branch, so the screen also closes when the handler
                          // is null or the tag matches neither value.
                          finish();
			
					}
				});
	     
	        return view;
	    }
	 
	} 
	class ViewHolder{
		TextView tv_color;
		
	}
	@Override
	public void onClick(View v) {
		
		
	}
	
	 
}
