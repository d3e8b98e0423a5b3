/*
 * Lists the font family names from MyApplication.fontfamilylist, showing each name as the row
 * text. Tapping a row posts a message with what 1 and that name string to
 * EditTextActivity.handler, if the handler exists, then closes the screen. Unlike the colour
 * pickers, the receiver gets the text itself rather than a position.
 */
package com.velnofen.led.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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

public class ChangeTextFontFamilyActivity  extends Activity implements View.OnClickListener{
	private ListView lv;
	
	
	private List<String> list;
	private Adapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.pop);
		
		// Shares the list object with MyApplication.fontfamilylist, so the rows follow that list.
		list=MyApplication.fontfamilylist;
		lv = (ListView) findViewById(R.id.listview);
		
		adapter = new Adapter(this);
		lv.setAdapter(adapter);
	}
	public class Adapter extends BaseAdapter
	{
	    private Context mContext;
	    /**
	     * Holds the entry of the row built most recently; in this adapter that entry is a font
	     * family name.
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
	        View view = LayoutInflater.from(mContext).inflate(R.layout.fontfamily_item, null);
	        if (view != null) 
	        {
	        	holder=new ViewHolder();
	        	// In fontfamily_item this view shows the name as ordinary text, not as a swatch.
	        	holder.tv_color=(TextView)view.findViewById(R.id.tv_color);
	        	view.setTag(holder);
	        }else{  
	        	holder=(ViewHolder)view.getTag();  
	        } 
	        	
	        // This local belongs to this row, so the listener below sends the row's own name;
	        // _color gets overwritten as later rows are built.
	        String color=list.get(position);
	        this._color=list.get(position);
	        holder.tv_color.setText(_color);
	        
		     view.setOnClickListener(new View.OnClickListener() 
				{
		 
					public void onClick(View arg0)
					{
						if(EditTextActivity.handler !=null){
							EditTextActivity.handler
							.obtainMessage(1, color)
							.sendToTarget();
						}
						ChangeTextFontFamilyActivity.this.finish();
			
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
