/*
 * Shows the programs held in MyApplication.ps as a list and lets the user add, select and delete
 * them, keeping that shared list, its saved JSON and other screens in step. onCreateView wires the
 * buttons, selects the first program through initData and only then registers the static handler,
 * so outside classes can refresh this list only after a view exists. Adding builds a program from
 * the sample area data, saves it with JsonDeal.BeanToJsonSave, makes it the only selected entry
 * and messages MainActivity and the three text-edit fragments. Deleting drops every program whose
 * isselected flag is set and then saves once.
 */
package com.velnofen.led.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.activity.CommonSetActivity;
import com.velnofen.led.activity.MainActivity;
import com.velnofen.led.adapter.ProgramListAdapter;
import com.velnofen.led.bean.json.programDescribe;
import com.velnofen.led.bean.json.waterEdging;
import com.velnofen.led.bean.orderplay.playControl;
import com.velnofen.led.cache.ACache;
import com.velnofen.led.util.JsonDeal;

import org.json.JSONArray;

@SuppressLint("NewApi")
public class ProgramEditFragment extends Fragment implements View.OnClickListener {
	private ListView mListView;
	private Button btn_addp;
	private Button btn_infop;
	private Button btn_deletep;
	private Button btn_deleteall;
	private ProgramListAdapter mAdapter;
	TextView btn_edit;
	/**
	 * Public and static, so the edit mode is shared by every instance and outlives the view; the
	 * edit label flips it and then refreshes the adapter.
	 */
	public static boolean canedit = false;
	Context _context;
	private ACache cache;
	private JSONArray cache_arr;
	/**
	 * Replaced with a new handler by initHandler each time onCreateView runs and null before that,
	 * which is why senders check it for null first.
	 */
	public static Handler handler = null;

	public static ProgramEditFragment newInstance(int position, String name,
			int currentprogram) {
		// Only name and currentprogram go into the arguments, the latter under the key "position";
		// the position parameter is not stored.
		ProgramEditFragment f = new ProgramEditFragment();
		Bundle b = new Bundle();
		b.putString("name", name);
		b.putInt("position", currentprogram);
		f.setArguments(b);

		return f;
	}

	public ProgramEditFragment() {

	}

	public ProgramEditFragment(MainActivity launcherActivity) {
		_context = launcherActivity;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_programedit,
				container, false);
		mListView = (ListView) rootView.findViewById(R.id.listView);
		// The notifyDataSetChanged calls in this class are what make the list redraw after
		// MyApplication.ps changes.
		mAdapter = new ProgramListAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		btn_addp = (Button) rootView.findViewById(R.id.btn_addp);
		btn_infop = (Button) rootView.findViewById(R.id.btn_infop);
		btn_infop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), CommonSetActivity.class));
			}
		});

		// 添加新节目
		btn_addp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddProgram();

			}

		});

		btn_edit = (TextView) rootView.findViewById(R.id.tv_edit);
		btn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The label shows the action the next tap will take, and the flag is set before
				// notifyDataSetChanged so rebuilt rows see the new mode.
				if (canedit) {
					btn_edit.setText("编辑");
					canedit = false;
					mAdapter.notifyDataSetChanged();

				} else {
					btn_edit.setText("完成");
					canedit = true;
					mAdapter.notifyDataSetChanged();

				}
			}

		});

		btn_deletep = (Button) rootView.findViewById(R.id.btn_deletep);
		btn_deletep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog dialog = new AlertDialog.Builder(getActivity())
						.setTitle("删除对话框")// 标题
						.setIcon(R.drawable.ic_launcher)// 图标
						.setMessage("确认删除吗？")// 内容
						.setPositiveButton("确认",// 设置确定按钮
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The size is re-read on each pass because removals shrink
										// the list while it is walked.
										for (int i = 0; i < MyApplication.ps
												.getProgramDescribe().size(); i++) {

											if (MyApplication.ps
													.getProgramDescribe()
													.get(i).isselected) {
												MyApplication.ps
														.getProgramDescribe()
														.remove(i);
												// Stepping back re-checks the slot the removal just
												// filled; for [a,b,c] with b and c selected,
												// removing b at 1 moves c to 1, and i returns to 1
												// so c is removed too.
												i--;

											}

										}
										mAdapter.notifyDataSetChanged();
										// Saving after the loop writes the list once with every
										// deletion applied.
										JsonDeal.BeanToJsonSave(getActivity());
									}

								})
						// 设置取消按钮
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 需要执行代码的则加在这里,否则可以不写
									}
								}).create(); // 创建对话框
				dialog.show();
			}
		});
		// 初始化数据
		initData();
		other();
		// Registered after the adapter exists, since its only action refreshes mAdapter.
		initHandler();
		return rootView;
	}

	/**
	 * Selects the first program only when the program list is not empty.
	 */
	public void initData() {
		// 默认选择第一个节目
		if (MyApplication.ps.getProgramDescribe().size() > 0) {
			MyApplication.ps.getProgramDescribe().get(0).setIsselected(true);
		}
		// Reset to 0 even when the list is empty, in which case index 0 names no program.
		MyApplication.currentProgramIndex = 0;
		mAdapter.notifyDataSetChanged();
	}

	private void AddProgram() {
		Log.v("MyApplication.currentProgramIndex",
				String.valueOf(MyApplication.currentProgramIndex));
		// Adding stops once the list holds exactly 16 programs; a toast is shown instead.
		if (MyApplication.ps.getProgramDescribe().size() != 16) {

			if (MyApplication.ps.getProgramDescribe().size() > 0) {
				// The new number comes from the last entry's name, not the list size: "prog_5.pcf"
				// strips to "5", so the new program is "prog_6.pcf".
				String maxnumstr = MyApplication.ps.getProgramDescribe()
						.get(MyApplication.ps.getProgramDescribe().size() - 1)
						.getName().replace("prog_", "").replace(".pcf", "");
				// The last name must follow the prog_<number>.pcf pattern, otherwise
				// Integer.valueOf throws NumberFormatException.
				int maxnum = Integer.valueOf(maxnumstr);
				programDescribe pd = new programDescribe();
				pd.setName("prog_" + (maxnum + 1) + ".pcf");

				// The area list is taken from the first sample program and its first area is
				// stretched to the full LED screen size.
				pd.areaArray = JsonDeal.getSampleAreaArray(getActivity())
						.getProgramDescribe().get(0).getAreaArray();
				pd.areaArray.get(0).setCoordWidth(
						MyApplication.ps.getLedScreenConfig().getWidth());
				pd.areaArray.get(0).setCoordHeight(
						MyApplication.ps.getLedScreenConfig().getHeight());
				// The sample area name has "p0" swapped for the new number, so with maxnum 5 "p0"
				// becomes "p6"; current_areaname gets the same value.
				pd.areaArray.get(0).setName(
						pd.areaArray
								.get(0)
								.getName()
								.replace("p0", "p" + (maxnum + 1)));
				MainActivity.current_areaname = pd.areaArray.get(0)
						.getName().replace("p0", "p" + (maxnum + 1));
				// New frame edging starts with zero size, speed 10 and no flicker, using
				// down_0.bmp for top and bottom and left_0.bmp for both sides.
				waterEdging pd_we = new waterEdging();
				pd_we.setWidth(0);
				pd_we.setHeight(0);
				pd_we.setSpeed(10);
				pd_we.setFlicker(false);
				pd_we.setPictureDownContent(MyApplication.framepath + "down_0.bmp");
				pd_we.setPictureUpContent(MyApplication.framepath + "down_0.bmp");
				pd_we.setPictureLeftContent(MyApplication.framepath + "left_0.bmp");
				pd_we.setPictureRightContent(MyApplication.framepath + "left_0.bmp");
				pd_we.setMode("forward");
				pd.setWaterEdging(pd_we);
				playControl pc = new playControl();
				pc.setTimeMode("sequence");
				pd.setPlayControl(pc);
				MyApplication.ps.getProgramDescribe().add(pd);

			} else {
				// First program: it is always named prog_0.pcf, and its area is placed at 0,0 and
				// sized to the screen.
				programDescribe pd = new programDescribe();
				pd.setName("prog_0.pcf");
				pd.areaArray = JsonDeal.getSampleAreaArray(getActivity())
						.getProgramDescribe()
						.get(MyApplication.currentProgramIndex).getAreaArray();
				pd.areaArray.get(0).setCoordX(0);
				pd.areaArray.get(0).setCoordY(0);
				pd.areaArray.get(0).setCoordHeight(
						MyApplication.ps.ledScreenConfig.getHeight());
				pd.areaArray.get(0).setCoordWidth(
						MyApplication.ps.ledScreenConfig.getWidth());
				Log.v("addprogram", "newarea.width="
						+ MyApplication.ps.getLedScreenConfig().getWidth()
						+ " newarea.height="
						+ MyApplication.ps.getLedScreenConfig().getHeight());

				MyApplication.ps.getProgramDescribe().add(pd);
			}
			// Saved right after insertion in both branches.
			JsonDeal.BeanToJsonSave(getActivity());

			// 刷新列表
			for (int i = 0; i < MyApplication.ps.getProgramDescribe().size(); i++) {
				// Clearing every flag and then setting the last one leaves the new program as the
				// sole selection; with 6 programs currentProgramIndex becomes 5.
				MyApplication.ps.programDescribe.get(i).setIsselected(false);

			}
			MyApplication.currentProgramIndex = MyApplication.ps.programDescribe
					.size() - 1;

			MyApplication.ps
					.getProgramDescribe()
					.get(MyApplication.ps.programDescribe.size() - 1)
					.setIsselected(true);
			mAdapter.notifyDataSetChanged();

			if (MainActivity.handler != null) {
				// what is -2 and obj is the new program's number plus one: for "prog_6.pcf" that
				// is 7.
				MainActivity.handler
						.obtainMessage(
								-2,
								(Integer.valueOf(MyApplication.ps
										.getProgramDescribe()
										.get(MyApplication.ps.programDescribe
												.size() - 1).getName()
										.replace("prog_", "").replace(".pcf", "")) + 1))
						.sendToTarget();
			}

			// Each text-edit fragment is told only if its handler is registered; codes 2, -1 and 2
			// are sent to them.
			if (Fragment_EditText_1.handler != null) {
				Fragment_EditText_1.handler.obtainMessage(2).sendToTarget();
			}
			if (Fragment_EditText_2.handler != null) {
				Fragment_EditText_2.handler.obtainMessage(-1).sendToTarget();
			}
			if (Fragment_EditText_3.handler != null) {
				Fragment_EditText_3.handler.obtainMessage(2).sendToTarget();
			}

		} else {
			Toast.makeText(getActivity(),
					getActivity().getResources().getString(R.string.maxprogram),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Scales by display density: 90 dp at density 2.0 gives 180 px, truncated to int.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	protected void other() {

		// Describes a two-item swipe menu: a grey "修改" text item and a red item with a delete
		// icon, each 90 dp wide.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(201, 201,
						206)));
				// set item width
				openItem.setWidth(dp2px(90));
				// set item title
				openItem.setTitle("修改");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
						37)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

	}

	private void initHandler() {
		// The no-argument Handler binds to the looper of the thread running onCreateView, so
		// messages are handled on the UI thread.
		handler = new Handler() {
			@Override
			@SuppressLint("NewApi")
			public void handleMessage(Message msg) {

				switch (msg.what) {
				// what -1 only redraws the list from the current shared data; every other code is
				// ignored.
				case -1:
					mAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

}
