/*
 * Lists the colour strings from MyApplication.corlorlist as solid swatches, one per row. Tapping a
 * row posts a message with what 5 and the row position to EditTextActivity.handler, if that
 * handler exists, then closes the screen. The position is sent, not the colour string, so the
 * receiver must index the same list to get the colour.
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

import java.util.List;

public class ChangeTextBgColorActivity  extends Activity implements View.OnClickListener{
	private ListView lv;
	
	
	private List<String> list;
	private Adapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.pop);
		
		// Refers to the same list object as MyApplication.corlorlist, so the row count follows any
		// change made to that list elsewhere.
		list=MyApplication.corlorlist;
		lv = (ListView) findViewById(R.id.listview);
		
		adapter = new Adapter(this);
		lv.setAdapter(adapter);
	}
	public class Adapter extends BaseAdapter
	{
	    private Context mContext;
	    /**
	     * Holds the colour of the row built most recently; each getView call overwrites it.
	     */
	    String _color=null;
	    
	    public Adapter(Context pContext) 
	    {
	        mContext = pContext;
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
	        // The text and the background get the same colour, so the word is hidden and the row
	        // reads as a plain swatch.
	        holder.tv_color.setText("color");
	        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
	        // IllegalArgumentException otherwise, so every list entry must parse; "#FF0000" gives
	        // opaque red.
	        holder.tv_color.setTextColor(Color.parseColor(_color));
	        holder.tv_color.setBackgroundColor(Color.parseColor(_color));
		     view.setOnClickListener(new View.OnClickListener() 
				{
		 
					public void onClick(View arg0)
					{
						// When EditTextActivity has no handler, the tap only closes this screen
						// and nothing is sent.
						if(EditTextActivity.handler !=null){
							Log.v("color", "_color"+String.valueOf(position));
							// For example, tapping the third row sends what 5 with obj Integer 2.
							EditTextActivity.handler
							.obtainMessage(5, Integer
									.valueOf(position))
							.sendToTarget();
						}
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
