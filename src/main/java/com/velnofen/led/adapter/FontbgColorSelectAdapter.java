/*
 * Works the same way as the font colour adapter, but over FontbgColorModel items. It also inflates
 * the same fontcolor_item layout and reads getColor_name for both the label and the swatch choice.
 */
package com.velnofen.led.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnofen.led.R;
import com.velnofen.led.model.FontbgColorModel;

import java.util.List;

public class FontbgColorSelectAdapter extends BaseAdapter{
	private List<FontbgColorModel> mList;
	private Context mContext;
	
	public FontbgColorSelectAdapter(Context mContext,List<FontbgColorModel> list){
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
		// Each row is inflated from scratch with no parent, ignoring convertView.
		View view = LayoutInflater.from(mContext).inflate(R.layout.fontcolor_item, null);
		if(view!=null){
			String value = mList.get(position).getColor_name();
			TextView tvName = view.findViewById(R.id.tv_name);
			TextView tv_color = view.findViewById(R.id.tv_color);
			tvName.setText(value);
			// Only these three name pairs set a swatch colour. For example, "green" gives
			// Color.GREEN, and "blue" leaves the swatch unchanged.
			if(value.equals("红色")||value.equals("red")){
				tv_color.setBackgroundColor(Color.RED);
			}else if(value.equals("绿色")||value.equals("green")){
				tv_color.setBackgroundColor(Color.GREEN);
			}else if(value.equals("黄色")||value.equals("yellow")){
				tv_color.setBackgroundColor(Color.YELLOW);
			}
		}
		return view;
	}

}
