/*
 * Shows the language names from a string array resource as a list in a window with no title bar.
 * Tapping a row stores its index in ACache under "language" and sets the resource locale for index
 * 0 or 1. It then closes this screen and relaunches the app's launch activity. The inner adapter
 * reads the activity's list field directly, so onCreate fills the list before setting the adapter.
 */
package com.velnofen.led.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnofen.led.R;
import com.velnofen.led.cache.ACache;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChangeLanguageActivity  extends Activity implements View.OnClickListener{
	private ListView lv;
	private RelativeLayout rl;
	
	/**
	 * The row position indexes this list and is both the stored value and the locale choice, so
	 * the order of language_array must match the position checks in onClick.
	 */
	private List<String> list;
	private Adapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the feature is requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.pop);
		
		String[] arr =getResources().getStringArray(R.array.language_array);
		list=new ArrayList<String>();
		for(int i=0;i<arr.length;i++){
			list.add(arr[i]);}
		
		lv = findViewById(R.id.listview);
		
		adapter = new Adapter(this);
		lv.setAdapter(adapter);
	}
	public class Adapter extends BaseAdapter
	{
	    private Context mContext;
	    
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
	 
	    public View getView(final int position, View convertView, ViewGroup parent)
	    {
	        // The shared row layout also has a colour view, which language rows hide, showing only
	        // the name.
	        View view = LayoutInflater.from(mContext).inflate(R.layout.language_item, null);
	        if (view != null) 
	        {
	            TextView tv_name = view.findViewById(R.id.tv_name);
	            TextView tv_color = view.findViewById(R.id.tv_color);
		    tv_color.setVisibility(View.GONE);
		    String color=list.get(position);
		    
		    tv_name.setText(color);
	        }
	    
	        
	        view.setOnClickListener(new View.OnClickListener() 
				{
		 
					public void onClick(View arg0)
					{
						ACache c =ACache.get(ChangeLanguageActivity.this);
						// Saved as the position text, e.g. "1" for the second row; it is saved for
						// every row, including ones that set no locale below.
						c.put("language", String.valueOf(position));
						Resources resources=getResources();//获得res资源对象  
						Configuration config=resources.getConfiguration();//获得设置对象  
						DisplayMetrics dm=resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。  
						// Only positions 0 and 1 set a locale; any other position leaves the
						// configuration's current locale in place.
						if(position==0){
							//简体中文  
							config.locale=Locale.SIMPLIFIED_CHINESE;  
						}else if(position==1){
							//英文  
							config.locale=Locale.ENGLISH;  
						} 
						// Applies the locale to this process's resources, so strings loaded
						// afterwards come from the matching language.
						resources.updateConfiguration(config, dm); 
						//关闭当前界面
						ChangeLanguageActivity.this.finish();
						
						//重新启动应用以使语言生效
						Intent i = getBaseContext().getPackageManager()
					             .getLaunchIntentForPackage(getBaseContext().getPackageName());
					     // With CLEAR_TOP, activities above the launch activity in the task are
					     // finished, so the screens come back built with the new locale.
					     i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					     startActivity(i);
			
					}
				});
	     
	        return view;
	    }
	 
	} 

	/**
	 * Row taps are handled by the listeners set in getView, not through this method.
	 */
	@Override
	public void onClick(View v) {
		
		
	}

}
