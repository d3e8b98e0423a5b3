/*
 * Edits the clock-face settings of the area currently chosen in the program, with five spinners
 * for the sizes stored in the area's extra_size fields, a color swatch that opens a color picker,
 * and a delete button. The area is found through shared static state: MyApplication.ps,
 * MyApplication.currentProgramIndex and MainActivity.current_areaname must already point at a
 * valid entry. Each accepted change writes the entry back, saves the whole program as JSON through
 * JsonDeal and messages MainActivity.handler. Hand-size changes also rebuild that hand with
 * JsonDeal.GeneratePointer. Other code can post message -1 to the static handler to reload the
 * controls from the stored entry.
 */
package com.velnofen.led.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.activity.MainActivity;
import com.velnofen.led.activity.SelectClockColorActivity;
import com.velnofen.led.bean.json.clock.AreaArray;
import com.velnofen.led.util.JsonDeal;

import java.util.List;

/**
 * The fragment is its own listener for all five spinners and for both clickable views.
 */
public class Fragment_EditWatch_1 extends Fragment implements
		AdapterView.OnItemSelectedListener, View.OnClickListener {
	/**
	 * This is static so other screens can reach it. Each onCreateView replaces it with a handler
	 * for the newest instance, and onDestroyView clears it.
	 */
	public static Handler handler;
	
	/**
	 * Spinners for the 369, totalpoint, hour, min and sec sizes, one per extra_size field.
	 */
	Spinner sp_369, sp_totalpoint, sp_hour, sp_min, sp_sec;
	/**
	 * sp_color is a TextView used as a swatch: its background shows extra_color, and clicking it
	 * opens the color picker.
	 */
	TextView sp_color, tv_totalpoint, tv_369, tv_hour_w, tv_min_w, tv_sec_w;
	ArrayAdapter adapter_369, adapter_totalpoint, adapter_hour, adapter_min,
			adapter_sec, adapter_color;
	List<Integer> list_369, list_totalpoint, list_hour, list_min, list_sec,
			list_color;
	Button btn_del;
	Intent i;
	View rootview;
	/**
	 * Counts every onItemSelected callback since this fragment was created; it is never reset.
	 */
	int check=0;
	/**
	 * The area entry last read from the program, shared by initViewData and onItemSelected.
	 */
	Object object;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: views are found first, then listeners and the handler are attached,
		// and stored values are applied last so the spinners already have adapters.
		super.onCreateView(inflater, container, savedInstanceState);
		System.out.println("///Fragment_EditWatch_1 oncreateview");
		rootview = inflater.inflate(R.layout.fragment_edit_time_watch_layout,
				container, false);
		initView();
		initData();
		initListener();
		initHandler();
        initViewData();
		return rootview;
	}

	/**
	 * This runs after initView, so every view it touches has already been looked up.
	 */
	private void initListener() {
		sp_369.setOnItemSelectedListener(this);
		sp_totalpoint.setOnItemSelectedListener(this);
		sp_hour.setOnItemSelectedListener(this);
		sp_min.setOnItemSelectedListener(this);
		sp_sec.setOnItemSelectedListener(this);
		sp_color.setOnClickListener(this);
		btn_del.setOnClickListener(this);
	}

	private void initViewData() {
		// When called from the UI thread, as onCreateView and the handler are, runOnUiThread runs
		// the block at once rather than queuing it.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The area is looked up by name on every call, so a reload always reflects the
				// current selection. Only clock AreaArray entries fill the controls; other entry
				// types leave them as they are.
				object=MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(JsonDeal.GetIndexByName(MainActivity.current_areaname));
		        if(object instanceof AreaArray){
				 int pos=adapter_369.getPosition(String.valueOf(((AreaArray)object).extra_size_369));
				 sp_369.setSelection(pos, true);
				 Log.v("happen", "initviewdata="+((AreaArray)object).extra_size_369+","+pos);
				 // The hour, min and sec lookups also use adapter_totalpoint. This works because
				 // every adapter is built from the same string array, so a stored size has the
				 // same position in each spinner.
				 pos=adapter_totalpoint.getPosition(String.valueOf(((AreaArray)object).extra_size_totalpoint));
				 sp_totalpoint.setSelection(pos);
				 pos=adapter_totalpoint.getPosition(String.valueOf(((AreaArray)object).extra_size_hour));
				 sp_hour.setSelection(pos);
				 pos=adapter_totalpoint.getPosition(String.valueOf(((AreaArray)object).extra_size_min));
				 sp_min.setSelection(pos);
				 pos=adapter_totalpoint.getPosition(String.valueOf(((AreaArray)object).extra_size_sec));
				 sp_sec.setSelection(pos);
				 sp_color.setBackgroundColor(((AreaArray)object).extra_color);
		        }
			}
		});

	}

	private void initHandler() {
		// A Handler built with no Looper argument binds to the calling thread, which is the UI
		// thread here, so initViewData runs there. Message codes other than -1 are ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case -1:
					initViewData();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	private void initView() {
		sp_369 = (Spinner) rootview.findViewById(R.id.sp_369);
		sp_totalpoint = (Spinner) rootview.findViewById(R.id.sp_totalpoint);
		sp_hour = (Spinner) rootview.findViewById(R.id.sp_hour);
		sp_min = (Spinner) rootview.findViewById(R.id.sp_min);
		sp_sec = (Spinner) rootview.findViewById(R.id.sp_sec);
		sp_color = (TextView) rootview.findViewById(R.id.sp_color);
		// Each spinner gets its own adapter over R.array.spiner2_array. The shared array keeps
		// positions aligned across spinners, which initViewData relies on.
		adapter_369 = ArrayAdapter.createFromResource(getActivity(),
				R.array.spiner2_array, R.layout.custom_spiner_text_item);
		adapter_369
				.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
		adapter_totalpoint = ArrayAdapter.createFromResource(getActivity(),
				R.array.spiner2_array, R.layout.custom_spiner_text_item);
		adapter_totalpoint
				.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
		adapter_hour = ArrayAdapter.createFromResource(getActivity(),
				R.array.spiner2_array, R.layout.custom_spiner_text_item);
		adapter_hour
				.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
		adapter_min = ArrayAdapter.createFromResource(getActivity(),
				R.array.spiner2_array, R.layout.custom_spiner_text_item);
		adapter_min
				.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
		adapter_sec = ArrayAdapter.createFromResource(getActivity(),
				R.array.spiner2_array, R.layout.custom_spiner_text_item);
		adapter_sec
				.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
		adapter_color = ArrayAdapter.createFromResource(getActivity(),
				R.array.spiner2_array, R.layout.custom_spiner_text_item);
		adapter_color
				.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
		sp_369.setAdapter(adapter_369);
		sp_totalpoint.setAdapter(adapter_totalpoint);
		sp_hour.setAdapter(adapter_hour);
		sp_min.setAdapter(adapter_min);
		sp_sec.setAdapter(adapter_sec);
		btn_del = (Button) rootview.findViewById(R.id.btn_del);
	}

	private void initData() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Pending messages are removed before the static field is cleared, so a queued -1 cannot
		// reach initViewData after the views are gone.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_del:
			// The confirm dialog appears only when JsonDeal reports at least one area; otherwise
			// the click does nothing.
			if(JsonDeal.GetAreaNumbers()>0){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setTitle("");
			builder.setMessage(getResources()
					.getString(R.string.suredelete));
			builder.setPositiveButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// If MainActivity.handler is null, nothing is removed and a short
							// toast is shown instead.
							if (MainActivity.handler != null) {
								// The area is removed at the index JsonDeal finds for the current
								// name.
								MyApplication.ps
										.getProgramDescribe()
										.get(MyApplication.currentProgramIndex)
										.getAreaArray()
										.remove(JsonDeal
												.GetIndexByName(MainActivity.current_areaname));
								// When areas remain, the first one becomes current, whether it is
								// a clock or a date AreaArray. When none remain, current_areaname
								// keeps the deleted name.
								if (MyApplication.ps
										.getProgramDescribe()
										.get(MyApplication.currentProgramIndex)
										.getAreaArray().size() > 0) {
									if (MyApplication.ps
											.getProgramDescribe()
											.get(MyApplication.currentProgramIndex)
											.getAreaArray().get(0) instanceof AreaArray) {
										MainActivity.current_areaname = ((AreaArray) MyApplication.ps
												.getProgramDescribe()
												.get(MyApplication.currentProgramIndex)
												.getAreaArray().get(0))
												.getName();
									} else if (MyApplication.ps
											.getProgramDescribe()
											.get(MyApplication.currentProgramIndex)
											.getAreaArray().get(0) instanceof com.velnofen.led.bean.json.date.AreaArray) {
										MainActivity.current_areaname = ((com.velnofen.led.bean.json.date.AreaArray) MyApplication.ps
												.getProgramDescribe()
												.get(MyApplication.currentProgramIndex)
												.getAreaArray().get(0))
												.getName();
									} else if (MyApplication.ps
											.getProgramDescribe()
											.get(MyApplication.currentProgramIndex)
											.getAreaArray().get(0) instanceof AreaArray) {
										MainActivity.current_areaname = ((AreaArray) MyApplication.ps
												.getProgramDescribe()
												.get(MyApplication.currentProgramIndex)
												.getAreaArray().get(0))
												.getName();
									}
								}
								// The change is saved before message 19 is sent, so MainActivity
								// reacts to the data already saved.
								JsonDeal.BeanToJsonSave(getActivity());
								MainActivity.handler.obtainMessage(19)
										.sendToTarget();
								Log.v("delete",
										"currentname="
												+ MainActivity.current_areaname);
							} else
								Toast.makeText(getActivity(),
										"at least one section ",
										Toast.LENGTH_SHORT).show();
						}
					});
			builder.setNegativeButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// Non-cancelable, so the dialog closes only through its OK or Cancel button.
			builder.setCancelable(false);
			builder.create().show();
			}
			break;
		case R.id.sp_color:
			// The picker is started without a request code, so no result comes back to this
			// fragment.
			Intent it = new Intent();
			it.setClass(getActivity(), SelectClockColorActivity.class);
			startActivity(it);
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
        // With five spinners, the first five callbacks are ignored. Changes apply only from the
        // sixth callback on.
        check++;
        Log.v("check",check+"");
		 // The entry is fetched again for each event, so the edit goes to whichever area is
		 // current at that moment.
		 object=MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(JsonDeal.GetIndexByName(MainActivity.current_areaname));
		// skip the selection events fired while the spinners are first set up
		if(check>5){
		if (parent.getId() == R.id.sp_369) {
			Log.v("369.selected", "369,selected");
			// Spinner positions are zero-based and stored sizes start at one. Position 0 stores 1
			// and position 4 stores 5.
			int itemvalue = position + 1;
	        if(object instanceof AreaArray){
				((AreaArray) object).extra_size_369 = itemvalue;
			        // The entry is written back at the index it was read from, then saved. Message
			        // 4 is sent only for clock entries, while message 1001 below is sent whatever
			        // the entry type.
			        MyApplication.ps
					.getProgramDescribe()
					.get(MyApplication.currentProgramIndex).getAreaArray().set(JsonDeal.GetIndexByName(MainActivity.current_areaname),object);
					JsonDeal.BeanToJsonSave(getActivity());
					Log.v("happen", "onItemSelected="+itemvalue);
			        if(MainActivity.handler!=null)  
						MainActivity.handler.obtainMessage(4).sendToTarget();
	        }
	        if(MainActivity.handler!=null)  		
				MainActivity.handler.obtainMessage(1001).sendToTarget();
		} else if (parent.getId() == R.id.sp_totalpoint) {
			int itemvalue = position + 1;
	        if(object instanceof AreaArray){
				((AreaArray) object).extra_size_totalpoint = itemvalue;
			        MyApplication.ps
					.getProgramDescribe()
					.get(MyApplication.currentProgramIndex).getAreaArray().set(JsonDeal.GetIndexByName(MainActivity.current_areaname),object);
					JsonDeal.BeanToJsonSave(getActivity());
			        if(MainActivity.handler!=null)  
						MainActivity.handler.obtainMessage(4).sendToTarget();
	        }
	        if(MainActivity.handler!=null)  	
				MainActivity.handler.obtainMessage(1001).sendToTarget();
		} else if (parent.getId() == R.id.sp_hour) {
			int itemvalue = position + 1;
	        if(object instanceof AreaArray){
				((AreaArray) object).extra_size_hour = itemvalue;
			        MyApplication.ps
					.getProgramDescribe()
					.get(MyApplication.currentProgramIndex).getAreaArray().set(JsonDeal.GetIndexByName(MainActivity.current_areaname),object);
					JsonDeal.BeanToJsonSave(getActivity());
			        if(MainActivity.handler!=null)  
						MainActivity.handler.obtainMessage(4).sendToTarget();
			        // The hand radius is half the smaller side of the area. For example,
			        // coordWidth 64 and coordHeight 32 give clock_r 16, and (int)(16*0.8) gives a
			        // hand length of 12. The new size and the area's extra_color go to
			        // GeneratePointer.
			        int clock_r=0;
			        if (((AreaArray) object).coordWidth > ((AreaArray) object).coordHeight)
							clock_r = ((AreaArray) object).coordHeight / 2;
						else
							clock_r = ((AreaArray) object).coordWidth / 2;
					JsonDeal.GeneratePointer(getActivity(), "hour", (int)(clock_r*0.8), ((AreaArray) object).extra_size_hour, ((AreaArray) object).extra_color);     
	        }
	        if(MainActivity.handler!=null)  
				MainActivity.handler.obtainMessage(1001).sendToTarget();	  
		} else if (parent.getId() == R.id.sp_min) {
			int itemvalue = position + 1;
	        if(object instanceof AreaArray){
				((AreaArray) object).extra_size_min = itemvalue;
			        MyApplication.ps
					.getProgramDescribe()
					.get(MyApplication.currentProgramIndex).getAreaArray().set(JsonDeal.GetIndexByName(MainActivity.current_areaname),object);
					JsonDeal.BeanToJsonSave(getActivity());
			        if(MainActivity.handler!=null)  
						MainActivity.handler.obtainMessage(4).sendToTarget();
			        // Same radius rule as the hour hand, here for the minute hand at its new size.
			        int clock_r=0;
			        if (((AreaArray) object).coordWidth > ((AreaArray) object).coordHeight)
							clock_r = ((AreaArray) object).coordHeight / 2;
						else
							clock_r = ((AreaArray) object).coordWidth / 2;
					JsonDeal.GeneratePointer(getActivity(), "min", (int)(clock_r*0.8), ((AreaArray) object).extra_size_min, ((AreaArray) object).extra_color);
	        }
	        if(MainActivity.handler!=null)  		
				MainActivity.handler.obtainMessage(1001).sendToTarget();
		} else if (parent.getId() == R.id.sp_sec) {
			int itemvalue = position + 1;
	        if(object instanceof AreaArray){
			((AreaArray) object).extra_size_sec = itemvalue;
			         MyApplication.ps
						.getProgramDescribe()
						.get(MyApplication.currentProgramIndex).getAreaArray().set(JsonDeal.GetIndexByName(MainActivity.current_areaname),object);
						JsonDeal.BeanToJsonSave(getActivity());
				        if(MainActivity.handler!=null)  
							MainActivity.handler.obtainMessage(4).sendToTarget();
				        // Same radius rule again, for the second hand.
				        int clock_r=0;
				        if (((AreaArray) object).coordWidth > ((AreaArray) object).coordHeight)
								clock_r = ((AreaArray) object).coordHeight / 2;
							else
								clock_r = ((AreaArray) object).coordWidth / 2;
						JsonDeal.GeneratePointer(getActivity(), "sec", (int)(clock_r*0.8), ((AreaArray) object).extra_size_sec, ((AreaArray) object).extra_color);
	        }
	        if(MainActivity.handler!=null)  
				MainActivity.handler.obtainMessage(1001).sendToTarget();
		}
		}
	}

	/**
	 * Clearing the selection leaves the stored sizes unchanged.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
