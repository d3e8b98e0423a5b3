/*
 * List adapter over the program list of the shared App.screen. Each row shows a 1-based program
 * label, the creation time and an icon marking MainActivity.obj's current program. Row taps and
 * the config button select a program through setCurrent. Delete asks for confirmation, is refused
 * when only one program is left, adjusts the current index, saves the screen and refreshes the
 * list.
 */
package com.soldanor.led.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.soldanor.led.R;
import com.soldanor.led.activity.MainActivity;
import com.soldanor.led.activity.ProgramConfigActivity;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.Program;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

public class ProgramListAdapter extends BaseAdapter {

	private Context context;
	
	public ProgramListAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		// Only getCount guards against a missing screen or list, returning 0 so the list shows no
		// rows.
		if (App.screen != null && App.screen.getProgramDescribe() != null) {
			return App.screen.getProgramDescribe().size();
		}
		return 0;
	}

	@Override
	public Program getItem(int position) {
		return App.screen.getProgramDescribe().get(position);
	}

	@Override
	public long getItemId(int position) {
		if (App.screen.getProgramDescribe() != null) {
			return position;
		}
		return 0;
	}
	
	/**
	 * Selection is owned by MainActivity.obj; this adapter keeps no selected index of its own.
	 */
	public void setCurrent(int pos) {
		MainActivity.obj.openNewProgram(pos);
	}

	/**
	 * Stores itself as the row's tag so a recycled row reuses these lookups instead of calling
	 * findViewById again.
	 */
	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_time;
		TextView tv_delete;
		TextView tv_config;
		public ViewHolder(View convertView) {
			iv_icon = convertView.findViewById(R.id.iv_icon);
			tv_name = convertView.findViewById(R.id.tv_name);
			tv_time = convertView.findViewById(R.id.tv_time);
			tv_delete = convertView.findViewById(R.id.tv_delete);
			tv_config = convertView.findViewById(R.id.tv_programset);
			convertView.setTag(this);
		}
		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder;
		if(view == null) {
			view = View.inflate(context, R.layout.program_list_selecteditem, null);
			viewHolder = new ViewHolder(view);
		}else{
			viewHolder = (ViewHolder)view.getTag();
		}
		
		Program p = getItem(position);
		// Reference comparison, so the icon shows only for the very Program object MainActivity
		// holds as current.
		if (p == MainActivity.obj.currentProgram()) {
			viewHolder.iv_icon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_icon.setVisibility(View.INVISIBLE);
		}
		
		// Label comes from list position, not stored data, so after a deletion later rows
		// renumber: position 0 shows "<programname> 1".
		viewHolder.tv_name.setText(context.getResources().getString(R.string.programname) + " " + (position + 1));
		// createTime is in seconds and is scaled to milliseconds. The pattern has no zero padding,
		// so 02:05:09 prints as 2:5:9.
		viewHolder.tv_time.setText(new SimpleDateFormat("yyyy-M-d H:m:s").format(new Date(p.getCreateTime() * 1000L)));
		// Listeners are set again on every bind so a recycled row's lambdas capture its current
		// position rather than an old one.
		viewHolder.tv_delete.setOnClickListener(l -> {
			if (App.screen.getProgramDescribe().size() > 1) {
				new AlertDialog.Builder(context).setMessage(R.string.suredelete)
				.setPositiveButton(R.string.yes, (d, t) -> {
					List<Program> plist = App.screen.getProgramDescribe();
					plist.remove(position);
					int current = MainActivity.obj.currentProgramIndex;
					// A program before the current one moves it down by one. The index is then
					// kept in range: deleting the last of 3 programs while it is current gives 1.
					if (position < current) current--;
					if (current >= plist.size()) {
						current = plist.size() - 1;
					}
					setCurrent(current);
					// Saved only after the current index is fixed up, then the list redraws to
					// renumber rows and move the marker icon.
					App.saveScreen();
					ProgramListAdapter.this.notifyDataSetChanged();
				}).setNegativeButton(R.string.no, (d, t) -> {} ).show();
			} else {
				ToastCompat.makeText(context, context.getResources().getString(R.string.atleastoneprogram), Toast.LENGTH_SHORT).show();
			}
		});
		viewHolder.tv_config.setOnClickListener(l -> {
			setCurrent(position);
			context.startActivity(new Intent(context, ProgramConfigActivity.class));
		});
		view.setOnClickListener(l -> {
			setCurrent(position);
		});
		return view;
	}

}
