/*
 * Backs a swipeable list of the programs held in MyApplication.ps, showing each one's number and a
 * selection mark, and turns taps into changes of that shared state. The adapter keeps no list of
 * its own: every count, item and flag is read from MyApplication.ps.getProgramDescribe() on each
 * call, so the list and the rest of the app work on the same objects. Row and program-set taps
 * mark one program as selected, set MyApplication.currentProgramIndex and
 * MainActivity.current_areaname from that program's first area, and post messages to the static
 * handlers of MainActivity and the three edit-text fragments. The delete action removes a program
 * after confirmation and falls back to program 0.
 */
package com.velnofen.led.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.BaseSwipListAdapter;
import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.activity.MainActivity;
import com.velnofen.led.activity.SingleProgramSet;
import com.velnofen.led.bean.json.programDescribe;
import com.velnofen.led.fragment.Fragment_EditText_1;
import com.velnofen.led.fragment.Fragment_EditText_2;
import com.velnofen.led.fragment.Fragment_EditText_3;
import com.velnofen.led.util.JsonDeal;

public class ProgramListAdapter extends BaseSwipListAdapter {
	private Context _context;
	
	public ProgramListAdapter(Context mainActivity) {
		_context = mainActivity;
	}

	@Override
	public int getCount() {
		// A null program list shows as an empty list rather than failing.
		return MyApplication.ps.getProgramDescribe() != null ? MyApplication.ps.getProgramDescribe().size() : 0;
	}

	@Override
	public programDescribe getItem(int position) {
		// Unlike getCount this has no null check, so it relies on the program list existing
		// whenever the list view asks for a row.
		return MyApplication.ps.getProgramDescribe().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, or 0 while there is no program list.
		return (MyApplication.ps.getProgramDescribe() != null ? position : 0);
	}

	@Override
	public boolean getSwipEnableByPosition(int position) {
		// Every row may be swiped open, including the last remaining program; deleting that one is
		// refused in the delete handler instead.
		return true;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(_context,
					R.layout.program_list_selecteditem, null);
			// The holder stores itself as the view's tag in its constructor, which is why the
			// returned reference can be dropped and getTag below still finds it.
			new ViewHolder(convertView);
		}

		final ViewHolder holder = (ViewHolder) convertView.getTag();
		final programDescribe item = getItem(position);
		// INVISIBLE keeps the icon's space in the layout, so the row does not shift when the
		// selection moves.
		if (MyApplication.ps.getProgramDescribe().get(position).isIsselected()) {
			holder.iv_icon.setVisibility(View.VISIBLE);
		} else {
			holder.iv_icon.setVisibility(View.INVISIBLE);
		}
		// Stripping prog_ and .pcf leaves the number part, shown one-based: prog_2.pcf is shown as
		// the programname string followed by 3. A remainder that is not a whole number makes
		// Integer.valueOf throw.
		final String namestr=item.getName().replace("prog_", "").replace(".pcf", "");

		holder.tv_name.setText(_context.getResources().getString(R.string.programname) + (Integer.valueOf(namestr)+1));
		// Listeners are reattached on every bind, so a recycled row's handlers use the position it
		// now shows, not the one it was inflated for.
		holder.tv_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion needs at least two programs; with one left only a toast is shown, so
				// this button never empties the list.
				if(MyApplication.ps.getProgramDescribe().size()>1){
				new AlertDialog.Builder(_context).setMessage(_context.getResources().getString(R.string.suredelete))
						.setPositiveButton(_context.getResources().getString(R.string.yes),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										
										// The item is fetched by position again at confirm time
										// and removed by object, then the list is redrawn and the
										// shortened list saved as JSON.
										programDescribe pd = MyApplication.ps.getProgramDescribe().get(position);
										MyApplication.ps.getProgramDescribe().remove(pd);
										notifyDataSetChanged();
										JsonDeal.BeanToJsonSave(_context);
										// After any deletion the app moves to program 0, which
										// exists because at least one program remains; the current
										// area name comes from that program's first area.
										MyApplication.currentProgramIndex=0;
										Object oo =MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(0);
										// Only text and date areas supply a name here; for any
										// other area type current_areaname keeps its previous
										// value.
										if(oo instanceof com.velnofen.led.bean.json.text.AreaArray){
											MainActivity.current_areaname = ((com.velnofen.led.bean.json.text.AreaArray) oo).getName();
						                }else if(oo instanceof com.velnofen.led.bean.json.date.AreaArray){
						                	MainActivity. current_areaname=((com.velnofen.led.bean.json.date.AreaArray)oo).getName();
						                }
										
										
										Log.v("delete", "current_areaname="+MainActivity. current_areaname+"---");
										
										// Exactly one program ends up selected: all flags are
										// cleared and program 0 is marked, matching
										// currentProgramIndex.
										for(int i=0;i<MyApplication.ps.getProgramDescribe().size();i++){
											MyApplication.ps.getProgramDescribe().get(i).setIsselected(false);
										}
										MyApplication.ps.getProgramDescribe().get(0).setIsselected(true);
										if(MainActivity.handler!=null){
											// MainActivity receives message -3 with no argument,
											// and only if its handler is set.
											MainActivity.handler.obtainMessage(-3).sendToTarget();
											                 }

									}
								}).setNegativeButton(_context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										
									}
								}).show();
			}else{
				Toast.makeText(_context, _context.getResources().getString(R.string.atleastoneprogram), Toast.LENGTH_SHORT).show();
				}}
		});
		
		// Makes this row's program the selected and current one, messages the other screens, then
		// opens SingleProgramSet.
		holder.tv_programset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				for(int i=0;i<MyApplication.ps.getProgramDescribe().size();i++){
					MyApplication.ps.programDescribe.get(i).setIsselected(false);
				}
				// Clearing every flag first keeps a single selected program; notifyDataSetChanged
				// then redraws the check icons.
				MyApplication.ps.getProgramDescribe().get(position).setIsselected(true);
				notifyDataSetChanged();
				if(MainActivity.handler!=null){
					// currentProgramIndex and the area name change only when MainActivity's
					// handler exists, together with message 3 carrying the one-based number from
					// the file name, e.g. 3 for prog_2.pcf.
					MyApplication.currentProgramIndex= position;
					Object oo =MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(0);
					if(oo instanceof com.velnofen.led.bean.json.text.AreaArray){
						MainActivity.current_areaname = ((com.velnofen.led.bean.json.text.AreaArray) oo).getName();
	                }else if(oo instanceof com.velnofen.led.bean.json.date.AreaArray){
	                	MainActivity. current_areaname=((com.velnofen.led.bean.json.date.AreaArray)oo).getName();
	                }
					 MainActivity.handler.obtainMessage(3,Integer.valueOf(namestr)+1).sendToTarget();
				}
				
				// The Handler binds to the looper of the thread running this click, so the
				// fragments get messages 2, -1 and 2 there 500 ms later, after startActivity below
				// has been called.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if(Fragment_EditText_1.handler!=null)
						Fragment_EditText_1.handler.obtainMessage(2).sendToTarget();
						if(Fragment_EditText_2.handler!=null)
						Fragment_EditText_2.handler.obtainMessage(-1).sendToTarget();
						
						if(Fragment_EditText_3.handler!=null)
						Fragment_EditText_3.handler.obtainMessage(2).sendToTarget();
						
					}
				}, 500);
				
				_context.startActivity(new Intent(_context,SingleProgramSet.class));
				
			}
		});
		// Tapping the name only logs this row's selected flag, once per program in the list, and
		// redraws; it changes no selection.
		holder.tv_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				for(int i=0;i<MyApplication.ps.getProgramDescribe().size();i++){
					System.out.println("///selected="+MyApplication.ps.getProgramDescribe().get(position).isIsselected());
				}
				notifyDataSetChanged();
				
			}
		});

		// An empty listener still makes the icon clickable, so taps on it are consumed there and
		// do not reach the row's click handler.
		holder.iv_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// A tap elsewhere on the row does the same selection, handler messages and delayed
		// fragment updates as the program-set button, but stays on this screen.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for(int i=0;i<MyApplication.ps.getProgramDescribe().size();i++){
					MyApplication.ps.programDescribe.get(i).setIsselected(false);
				}
				MyApplication.ps.getProgramDescribe().get(position).setIsselected(true);
				notifyDataSetChanged();
				if(MainActivity.handler!=null){
					MyApplication.currentProgramIndex= position;
					Object oo =MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(0);
					if(oo instanceof com.velnofen.led.bean.json.text.AreaArray){
						MainActivity.current_areaname = ((com.velnofen.led.bean.json.text.AreaArray) oo).getName();
	                }else if(oo instanceof com.velnofen.led.bean.json.date.AreaArray){
	                	MainActivity. current_areaname=((com.velnofen.led.bean.json.date.AreaArray)oo).getName();
	                }
					 MainActivity.handler.obtainMessage(3,Integer.valueOf(namestr)+1).sendToTarget();
				}
				
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if(Fragment_EditText_1.handler!=null)
						Fragment_EditText_1.handler.obtainMessage(2).sendToTarget();
						if(Fragment_EditText_2.handler!=null)
						Fragment_EditText_2.handler.obtainMessage(-1).sendToTarget();
						
						if(Fragment_EditText_3.handler!=null)
						Fragment_EditText_3.handler.obtainMessage(2).sendToTarget();
						
					}
				}, 500);
				
			}
		});

		return convertView;
	}

	/**
	 * Caches the four child views of a row so getView looks them up only once per inflated row.
	 */
	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		
		TextView tv_delete;
		TextView tv_programset;
		

		public ViewHolder(View view) {
			iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			
			tv_delete = (TextView) view.findViewById(R.id.tv_delete);
			tv_programset = (TextView) view.findViewById(R.id.tv_programset);
			view.setTag(this);
		}
	}

}
