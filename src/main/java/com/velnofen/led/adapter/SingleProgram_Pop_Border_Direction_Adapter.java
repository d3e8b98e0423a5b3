/*
 * Lists border direction values in a popup, translating them when the locale is simplified
 * Chinese, and hands the tapped value to SingleProgramSet. Unlike the area-level direction adapter
 * it changes no model state itself; it only messages the handlers of the popup and of
 * SingleProgramSet.
 */
package com.velnofen.led.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnofen.led.R;
import com.velnofen.led.activity.SingleProgramSet;
import com.velnofen.led.activity.SingleProgram_Pop_Border_Direction;

import java.util.List;
import java.util.Locale;

public class SingleProgram_Pop_Border_Direction_Adapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList;

	public SingleProgram_Pop_Border_Direction_Adapter(Context pContext,
			List<String> plist) {
		mContext = pContext;
		mList = plist;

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
			Resources resources = mContext.getResources();
			Configuration config = resources.getConfiguration();
			resources.getDisplayMetrics();
			// The text is translated only when config.locale equals simplified Chinese;
			// otherwise the raw value is shown.
			if (Locale.SIMPLIFIED_CHINESE.equals(config.locale)) {
				// The replacements are chained on the raw value, so each of the three keys found
				// in it is swapped; a value containing none of them shows unchanged.
				_tv.setText(value.replace("static", "静止").replace("forward", "顺时针")
						.replace("reversal", "逆时针"));
				} else if (config.locale == Locale.ENGLISH) {
					_tv.setText(value);
				}else {
					_tv.setText(value);
				}

		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The popup handler gets -1 before SingleProgramSet gets the value, and either
				// message is skipped when its handler is null.
				if (SingleProgram_Pop_Border_Direction.handler != null) {
					SingleProgram_Pop_Border_Direction.handler.obtainMessage(-1)
							.sendToTarget();
				}

				if (SingleProgramSet.handler != null) {
					// The untranslated list value is sent rather than the displayed text, so the
					// receiver gets the raw string whatever the locale.
					SingleProgramSet.handler.obtainMessage(
							-0, mList.get(position)).sendToTarget();
				}

			}
		});

		return view;
	}
}
