/*
 * Shows and edits the LED screen settings (width, height, color threshold, data and OE polarity,
 * unit-board type), reading them from MyApplication.ps's ledScreenConfig and topLevelConfig. Text
 * watchers check each field; a valid value is written into the config, saved with
 * JsonDeal.BeanToJsonSave, and MainActivity.handler gets message 4. initData runs in onCreate and
 * again in every onResume, so labels changed by the launched sub-screens appear on return. The
 * read-back action works on a worker thread: getData gathers frames from AppJNI.SendFrameContent
 * into numbered .yuv files, then tcpsocket sends each one over TCP and stores the replies, minus
 * their first 19 bytes, as SCF/SEF parameter files that it also hands to AppJNI. Leaving after a
 * width or height change offers to replace all programs with one full-screen program.
 */
package com.velnofen.led.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.bean.json.ledScreenConfig;
import com.velnofen.led.bean.json.programDescribe;
import com.velnofen.led.bean.json.topLevelConfig;
import com.velnofen.led.cache.ACache;
import com.velnofen.led.fragment.Fragment_EditText_1;
import com.velnofen.led.fragment.Fragment_EditText_2;
import com.velnofen.led.fragment.Fragment_EditText_3;
import com.velnofen.led.fragment.ProgramEditFragment;
import com.velnofen.led.jni.AppJNI;
import com.velnofen.led.jni.nativeobj.PROTOCOLAIMDATA;
import com.velnofen.led.jni.nativeobj.SENDIDEOLOGY;
import com.velnofen.led.util.JsonDeal;
import com.velnofen.led.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class ScreenParamsActivity extends Activity implements View.OnClickListener {
	EditText et_width;
	EditText et_height;
	EditText et_color_threshold;
	TextView tv_unit_board_type;
	TextView tv_data_polarity;
	ledScreenConfig lsc;
	topLevelConfig tlc;
	TextView tv_oe_polarity;
	RelativeLayout layout_unit_board_type;
	RelativeLayout layout_data_polarity;
	RelativeLayout oe_polarity;
	/**
	 * Snapshot of the stored width and height taken by initData. Back navigation compares the edit
	 * fields against these to detect a size change, and each onResume rewrites them.
	 */
	public static int width;
	public static int height;
	ImageView iv_back;
	/**
	 * Assigned in onCreate. Message -1 interrupts the thread that getData starts last, then drops
	 * the reference.
	 */
	public static Handler handler;
	RelativeLayout rl_readParams;
	public static int totalframes = 0;
	static int failure_int = 0;
	Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_screenparams);
		// Command types that getData sends in this order, 19 first and then 20. They are set
		// before any click can reach Reset.
		arrayOfInt = new int[2];
		arrayOfInt[0] = 19;
		arrayOfInt[1] = 20;
		initView();
		initData();
		initListener();
		other();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 取消send
				case -1:
					if (thread != null) {
						thread.interrupt();
						thread = null;
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	protected void initView() {
		et_width = (EditText) findViewById(R.id.et_width);
		et_height = (EditText) findViewById(R.id.et_height);
		et_color_threshold = (EditText) findViewById(R.id.et_color_threshold);
		tv_unit_board_type = (TextView) findViewById(R.id.tv_unit_board_type);
		tv_data_polarity = (TextView) findViewById(R.id.tv_data_polarity);
		tv_oe_polarity = (TextView) findViewById(R.id.tv_oe_polarity);
		iv_back = (ImageView) findViewById(R.id.back);
		layout_unit_board_type = (RelativeLayout) findViewById(R.id.close_value);
		layout_data_polarity = (RelativeLayout) findViewById(R.id.compare_light);
		oe_polarity = (RelativeLayout) findViewById(R.id.update_wifi_pwd);
		rl_readParams = (RelativeLayout) findViewById(R.id.rl_readParams);
		rl_readParams.setOnClickListener(this);
	}

	public void initData() {
		// 将之前设置的值获取到该页面
		lsc = MyApplication.ps.getLedScreenConfig();
		tlc = MyApplication.ps.topLevelConfig;
		// 设置显示的值
		et_width.setText(String.valueOf(lsc.getWidth()));
		et_height.setText(String.valueOf(lsc.getHeight()));
		// Read right after setText, so both hold the stored values. On the first pass no watchers
		// are registered yet. On later passes from onResume, these setText calls do fire the
		// watchers, which save again and notify MainActivity when the value is in range.
		width = Integer.valueOf(et_width.getText().toString());
		height = Integer.valueOf(et_height.getText().toString());
		
		et_color_threshold.setText(String.valueOf(tlc.getColorThreshold()));
		// String.valueOf on the boolean flag gives "true" or "false"; true maps to the positive
		// label and anything else to the negative one.
		tv_data_polarity.setText(String.valueOf(
				MyApplication.ps.getLedScreenConfig().dataPolar).equals("true") ? getResources()
				.getString(R.string.positive) : getResources().getString(
				R.string.negative));
		tv_oe_polarity.setText(String.valueOf(
				MyApplication.ps.getLedScreenConfig().oePolar).equals("true") ? getResources()
				.getString(R.string.positive) : getResources().getString(
				R.string.negative));

		// The file's presence shifts the numbering of data_panel_type. With the file, 1 and 2 map
		// to paneltype0 and paneltype1; without it, 0 and 1 do. Other values leave the label as it
		// was. A non-empty screenName takes priority in both branches.
		if (new File(Environment.getExternalStorageDirectory()
				+ "/com.velnofen.led/screen_en/0.0-ResetUnitPanelType.SCF").exists()) {
			if (Strings.isNullOrEmpty(lsc.screenName)) {
				if (lsc.data_panel_type == 1) {
					tv_unit_board_type.setText(getResources().getString(
							R.string.paneltype0));
				} else if (lsc.data_panel_type == 2) {
					tv_unit_board_type.setText(getResources().getString(
							R.string.paneltype1));
				}
			} else {
				tv_unit_board_type.setText(String.valueOf(MyApplication.ps
						.getLedScreenConfig().screenName));
			}
		} else {
			if (Strings.isNullOrEmpty(lsc.screenName)) {
				if (lsc.data_panel_type == 0) {
					tv_unit_board_type.setText(getResources().getString(
							R.string.paneltype0));
				} else if (lsc.data_panel_type == 1) {
					tv_unit_board_type.setText(getResources().getString(
							R.string.paneltype1));
				}
			} else {
				tv_unit_board_type.setText(String.valueOf(MyApplication.ps
						.getLedScreenConfig().screenName));
			}
		}
	}

	protected void initListener() {
		iv_back.setOnClickListener(this);
		// Only digits can be typed, but the field can still be empty, so the watchers test for ""
		// before parsing.
		et_width.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_height.setInputType(InputType.TYPE_CLASS_NUMBER);
		layout_unit_board_type.setOnClickListener(this);
		layout_data_polarity.setOnClickListener(this);
		oe_polarity.setOnClickListener(this);
		et_width.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!("").equals(et_width.getText().toString()) && et_width!=null&& 
						Integer.valueOf(et_width.getText().toString())>=8 	) {
					int value=Integer.valueOf(et_width.getText().toString());
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Accepts 16 to 9999 and checks after every keystroke. Typing 1, 2, 8 shows the
				// error toast for "1" and "12", then saves at "128". Clearing the field also shows
				// the toast and keeps the last saved width.
				if (et_width.getText() != null
						&& !et_width.getText().toString().equals("")) {
					if (Integer.valueOf(et_width.getText().toString()) >= 16
							&& Integer.valueOf(et_width.getText().toString()) <= 9999) {
						// MainActivity is notified before the new width is stored and saved.
						if (MainActivity.handler != null) {
							MainActivity.handler.obtainMessage(4)
									.sendToTarget();
						}
						lsc.setWidth(Integer.valueOf(et_width.getText()
								.toString()));
						MyApplication.ps.setLedScreenConfig(lsc);
						JsonDeal.BeanToJsonSave(ScreenParamsActivity.this);
					} else {
						Toast.makeText(
								ScreenParamsActivity.this,
								getResources().getString(R.string.err_width),
								0).show();
					}
				} else {
					Toast.makeText(ScreenParamsActivity.this,
							getResources().getString(R.string.err_width), 0)
							.show();
				}

			}
		});
		et_height.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!("").equals(et_height.getText().toString())
						&& et_height != null&& 
						Integer.valueOf(et_height.getText().toString())>=16 ) {
					int value = Integer.valueOf(et_height.getText().toString());
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (et_height.getText() != null
						&& !et_height.getText().toString().equals("")) {
					// Same flow as the width watcher, but the upper bound is 1024. For example,
					// "2048" shows err_height and saves nothing.
					if (Integer.valueOf(et_height.getText().toString()) >= 16
							&& Integer.valueOf(et_height.getText().toString()) <= 1024) {
						if (MainActivity.handler != null) {
							MainActivity.handler.obtainMessage(4)
									.sendToTarget();
						}
						lsc.setHeight(Integer.valueOf(et_height.getText()
								.toString()));
						MyApplication.ps.setLedScreenConfig(lsc);
						JsonDeal.BeanToJsonSave(ScreenParamsActivity.this);
					} else {
						Toast.makeText(
								ScreenParamsActivity.this,
								getResources().getString(R.string.err_height),
								0).show();
					}
				} else {
					Toast.makeText(ScreenParamsActivity.this,
							getResources().getString(R.string.err_height), 0)
							.show();
				}
			}
		});
		et_color_threshold.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Saves any value from 0 to 255 while text is changing. afterTextChanged then
				// saves again, notifies MainActivity and shows the toast only for out-of-range
				// values. An empty field is ignored without a toast.
				if (!("").equals(et_color_threshold.getText().toString())
						&& !et_color_threshold.getText().toString().equals("")
						&& et_color_threshold.getText() != null
						&& Integer.valueOf(et_color_threshold.getText()
								.toString()) >= 0
								&& Integer.valueOf(et_color_threshold.getText()
										.toString()) <= 255) {

					tlc.setColorThreshold(Integer.valueOf(et_color_threshold
							.getText().toString()));
					MyApplication.ps.setLedScreenConfig(lsc);
					JsonDeal.BeanToJsonSave(ScreenParamsActivity.this);

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!("").equals(et_color_threshold.getText().toString())
						&& !et_color_threshold.getText().toString().equals("")
						&& et_color_threshold.getText() != null) {
					if (Integer.valueOf(et_color_threshold.getText().toString()) >= 0
							&& Integer.valueOf(et_color_threshold.getText()
									.toString()) <= 255) {

						tlc.setColorThreshold(Integer.valueOf(et_color_threshold
								.getText().toString()));
						MyApplication.ps.setLedScreenConfig(lsc);
						JsonDeal.BeanToJsonSave(ScreenParamsActivity.this);

						if (MainActivity.handler != null) {
							MainActivity.handler.obtainMessage(4)
									.sendToTarget();
						}
					} else {
						Toast.makeText(
								ScreenParamsActivity.this,
								getResources().getString(R.string.err_threshold),
								0).show();
					}
				}
			}
		});
	}

	protected void other() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_value:
			// Each row opens its own editor screen. When the user returns, onResume reruns
			// initData to show the new value.
			Intent i = new Intent(this, ScreenParamsUnitPanelType.class);
			startActivity(i);
			break;
		case R.id.compare_light:
			i = new Intent(this, DataPolarActivity.class);
			startActivity(i);
			break;
		case R.id.update_wifi_pwd:
			i = new Intent(this, OEActivity.class);
			startActivity(i);
			break;
		case R.id.back:
			// 动态隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), 0);
			}
			System.out.println("按下了back键   onKeyDown()");
			// parseOr falls back to the loaded value, so empty or unparsable text counts as
			// unchanged. Example: loaded height 32, field "64", so the dialog appears; field "",
			// so the activity just finishes.
			if (parseOr(et_height.getText().toString(), height) != height
					|| parseOr(et_width.getText().toString(), width) != width) {

				new AlertDialog.Builder(ScreenParamsActivity.this)
						.setMessage(
								getResources().getString(
										R.string.reset_program))
						.setPositiveButton(
								getResources().getString(R.string.yes),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Only a positive button exists. If the dialog is
										// dismissed another way, the activity stays open and the
										// programs are kept.
										MyApplication.ps.getProgramDescribe()
												.clear();
										AddProgram();
										finish();
									}
								}).show();
			} else {

				finish();
			}

			break;
		case R.id.rl_readParams:
			Reset();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a confirmation that cannot be cancelled by touching outside; only OK or Cancel closes
	 * it. OK runs the read-back on a new thread so the network work stays off the UI thread.
	 */
	private void Reset() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setMessage(getResources().getString(R.string.sure));
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						new Thread(new Runnable() {
							@Override
							public void run() {
						try {
							// The polarity values are read from AppJNI only after getData returns.
							// Any exception from getData skips both the reads and the ACache
							// writes.
							getData(19);
							AppJNI appjni = new AppJNI();
							int datapolar = appjni.getParameterData();
							int oepolar = appjni.getParameterOE();
							ACache cache = ACache.get(ScreenParamsActivity.this);
							cache.put("reset_datapolar", Integer.valueOf(datapolar));
							cache.put("reset_oepolar", Integer.valueOf(oepolar));
							Log.v("polar", datapolar + "---datapolar");
							Log.v("polar", oepolar + "---oepolar");
						} catch (UnknownHostException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
							}
						}).start();

					}
				});

		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Reused for every frame in getData; each frame opens a new file into it.
	 */
	private RandomAccessFile file_test;
	SENDIDEOLOGY _send;
	int kk = 0;
	public List<String> yuvlist;
	public int[] arrayOfInt;

	public void getData(int type) throws UnknownHostException, IOException,
			InterruptedException {

		// getData runs on a worker thread started from a dialog click. Permitting everything stops
		// StrictMode from rejecting the network and disk work done here.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// A new list on each call, so tcpsocket sends only the files written in this run.
		yuvlist = new ArrayList<String>();
		AppJNI appjni = new AppJNI();
		_send = new SENDIDEOLOGY();
		_send.AimAddress = 0x1;
		_send.SrcAddress = 0;
		_send.FrameNumber = 0;

		// q numbers the saved frame files across both command types, k is the frame number per command
		for (int q = 0, j = 0; j < arrayOfInt.length; j++) {
			_send.CommandType = arrayOfInt[j];
			// Loops until ret is nonzero. A ret of -1, -2 or -3 stops before anything is written.
			// A ret of 0 writes the frame and asks for the next one. Any other ret writes this
			// frame and then stops. Example: rets 0, 0, 5 produce three files for this command
			// type.
			for (int i = 0, k = 0; i != -1; k++, q++) {
				PROTOCOLAIMDATA _aimdata = new PROTOCOLAIMDATA();
				_send.FrameNumber = k;

				PROTOCOLAIMDATA aimdata = appjni.SendFrameContent(_send,
						_aimdata);
				i = aimdata.ret;

				Log.v("ret", "ret=" + i);
				if (i == -1 || i == -2 || i == -3) {
					break;
				}
				String filename = null;
				try {

					// Names come from q, not k, so the second command type's files do not
					// overwrite the first one's.
					filename = String.valueOf(q) + ".yuv";
					File file = new File(
							Environment.getExternalStorageDirectory()
									+ "/com.velnofen.led/.reset/" + filename);
					if (file.exists()) {
						file.delete();
					}
					// Creates the .reset directory on first use so the RandomAccessFile can open.
					file.getParentFile().mkdirs();
					file_test = new RandomAccessFile(file, "rw");
				} catch (Exception e) {
					Log.v("System.out", e.toString());
					file_test = null;
				}

				try {
					// A file that failed to open skips both the write and the list entry, so
					// tcpsocket never sees its name.
					if (file_test == null) {
						throw new IOException("frame file not open");
					}
					file_test.write(cutOutByte(aimdata.Buf, aimdata.Length));
					if (filename != null) {
						yuvlist.add(filename);
					}

					file_test.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.v("aimdata.ret", String.valueOf(i));
				if (i != 0) {
					break;
				}
			}
			// Moves q past the last number used. Example: rets 0, 5 write 0.yuv and 1.yuv, so the
			// next command type starts at 2.yuv. If the loop stopped on -1 to -3, that unused
			// number is skipped.
			q++;
		}

		// Runs synchronously on this worker thread. A file's position in the list decides where
		// its reply is stored.
		tcpsocket(yuvlist, handler);

		// Stored in the field so that handler message -1 can interrupt it.
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
			}
		});
		thread.start();
	}

	public static void tcpsocket(List<String> yuvlist, Handler _handler)
			throws UnknownHostException, IOException, InterruptedException {

		// Fixed host and port. The 3000 ms SO_TIMEOUT turns a reply that never arrives into a
		// SocketTimeoutException on read.
		Socket socket = new Socket("192.168.1.1", 8080);
		try {
		socket.setTcpNoDelay(true);
		socket.setSoTimeout(3000);
		OutputStream out = socket.getOutputStream();
		InputStream in = socket.getInputStream();
		AppJNI appjni = new AppJNI();
		// For each file, sends the whole contents, then reads one reply of up to 1024 bytes. Only
		// positions 0 and 1 produce saved files; later entries are still sent, but their replies
		// are dropped.
		for (int i = 0; i < yuvlist.size(); i++) {
			try {
				File file = new File(
						Environment.getExternalStorageDirectory()
								+ "/com.velnofen.led/.reset/" + yuvlist.get(i));
				if (!file.exists()) {
					continue;
				}

				RandomAccessFile file_test = new RandomAccessFile(file, "rw");
				int len = (int) file_test.length();
				byte[] b = new byte[len];
				file_test.readFully(b);
				file_test.close();
				Log.v("value", new String(b));
				out.write(b);
				out.flush();

				byte[] byteArray = new byte[1024];

				// A read of -1 at end of stream is also below 19, so that entry is skipped like a
				// short reply.
				int length = in.read(byteArray);
				if (length < 19) {
					continue;
				}
				File file_save = null;
				if (i == 0)
					file_save = new File(
							Environment.getExternalStorageDirectory()
									+ "/com.velnofen.led/screen_zh/0.0-回读的单元板参数.SCF");
				else if (i == 1)
					file_save = new File(
							Environment.getExternalStorageDirectory()
									+ "/com.velnofen.led/screen_zh/0.0-回读的单元板参数.SEF");
				else
					continue;
				if (file_save.exists()) {
					file_save.delete();
				}
				RandomAccessFile file_save_ra = new RandomAccessFile(file_save,
						"rw");
				// Keeps everything after the 19-byte prefix. Example: a 100-byte reply gives 81
				// bytes, both in the file and in the data passed to AppJNI.
				file_save_ra.write(subBytes(cutOutByte(byteArray, length), 19,
						length - 19));

				if (i == 0)
					appjni.setScfdata(subBytes(cutOutByte(byteArray, length),
							19, length - 19));
				else if (i == 1)
					appjni.setSefdata(subBytes(cutOutByte(byteArray, length),
							19, length - 19));
				file_save_ra.close();

				if (i == 0) {
					// The screen_en copy is the file whose presence makes initData switch to the
					// other panel-type numbering.
					copy(new File(
							Environment.getExternalStorageDirectory()
									+ "/com.velnofen.led/screen_zh/0.0-回读的单元板参数.SCF"),
							new File(
									Environment.getExternalStorageDirectory()
											+ "/com.velnofen.led/screen_en/0.0-ResetUnitPanelType.SCF"));
				} else if (i == 1) {
					copy(new File(
							Environment.getExternalStorageDirectory()
									+ "/com.velnofen.led/screen_zh/0.0-回读的单元板参数.SEF"),
							new File(
									Environment.getExternalStorageDirectory()
											+ "/com.velnofen.led/screen_en/0.0-ResetUnitPanelType.SEF"));
				}
			} catch (SocketTimeoutException e) {

			}
		}
		in.close();
		out.close();
		} finally {
			// Closes the socket even when an exception leaves the loop early.
			socket.close();
		}

		Log.v("failure", failure_int + "");
	}

	/**
	 * Copies count bytes starting at begin. Example: subBytes(b, 19, 81) returns b[19] to b[99].
	 * It throws if begin + count exceeds src.length.
	 */
	public static byte[] subBytes(byte[] src, int begin, int count) {
		byte[] bs = new byte[count];
		for (int i = begin; i < begin + count; i++)
			bs[i - begin] = src[i];
		return bs;
	}

	/**
	 * Streams are closed once the copy ends, whether or not it succeeds.
	 */
	public static void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Returns the first j bytes as a new array. It returns null when b is empty or j is 0, and
	 * throws when j is larger than b.length.
	 */
	public static byte[] cutOutByte(byte[] b, int j) {
		byte[] bjq;

		if (b.length == 0 || j == 0) {
			bjq = null;
		} else {
			bjq = new byte[j];
			for (int i = 0; i < j; i++) {
				bjq[i] = b[i];
			}
		}
		return bjq;
	}

	/**
	 * The result has length j, but indexes below 19 stay zero. Example: j = 25 gives 19 zero bytes
	 * followed by b[19] to b[24].
	 */
	public static byte[] cutOutByte19(byte[] b, int j) {
		byte[] bjq;

		if (b.length == 0 || j == 0) {
			bjq = null;
		} else {
			bjq = new byte[j];
			for (int i = 19; i < j; i++) {
				bjq[i] = b[i];
			}
		}
		return bjq;
	}

	/**
	 * An empty or unreadable size field counts as the loaded value, so back still works.
	 */
	static int parseOr(String text, int fallback) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Applies the language first so the labels that initData sets use the current locale.
		Utils.refreshLanguage(this);
		initData();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		System.out.println("按下了back键   onKeyDown()");
		// Uses the same size-change check and dialog as the back view's click handler.
		if (parseOr(et_height.getText().toString(), height) != height
				|| parseOr(et_width.getText().toString(), width) != width) {

			new AlertDialog.Builder(ScreenParamsActivity.this)
					.setMessage(
							getResources().getString(R.string.reset_program))
					.setPositiveButton(
							getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									MyApplication.ps.getProgramDescribe()
											.clear();
									AddProgram();
									finish();
								}
							}).show();
		} else {

			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through the same size-change check here and returns false; every other
		// key goes to the default handling.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("按下了back键   onKeyDown()");
			if (parseOr(et_height.getText().toString(), height) != height
					|| parseOr(et_width.getText().toString(), width) != width) {

				new AlertDialog.Builder(ScreenParamsActivity.this)
						.setMessage(
								getResources().getString(
										R.string.reset_program))
						.setPositiveButton(
								getResources().getString(R.string.yes),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										MyApplication.ps.getProgramDescribe()
												.clear();
										AddProgram();
										finish();
									}
								}).show();
			} else {

				finish();
			}
			flag = false;
			return flag;

		} else {
			flag = super.onKeyDown(keyCode, event);
			return flag;
		}
	}

	/**
	 * Builds a program from the area array of the sample program at currentProgramIndex. The first
	 * area is set to start at 0,0 and cover the whole screen. The program is added as prog_0.pcf
	 * and saved, then the open screens are notified. The isselected change comes after that save.
	 */
	private void AddProgram() {
		programDescribe pd = new programDescribe();
		pd.setName("prog_0.pcf");
		pd.areaArray = JsonDeal
				.getSampleAreaArray(ScreenParamsActivity.this)
				.getProgramDescribe()
				.get(MyApplication.currentProgramIndex).getAreaArray();
		pd.areaArray.get(0).setCoordX(0);
		pd.areaArray.get(0).setCoordY(0);
		pd.areaArray.get(0).setCoordHeight(
				MyApplication.ps.ledScreenConfig.getHeight());
		pd.areaArray.get(0).setCoordWidth(
				MyApplication.ps.ledScreenConfig.getWidth());
		MyApplication.ps.getProgramDescribe().add(pd);
		JsonDeal.BeanToJsonSave(ScreenParamsActivity.this);
		MyApplication.ps.programDescribe.get(0).setIsselected(false);
		if (ProgramEditFragment.handler != null) {
			ProgramEditFragment.handler.obtainMessage(-1).sendToTarget();
		}
		if (MainActivity.handler != null) {

			// The payload is the number in the first program's name plus one. After the clear, the
			// first program is the one just added, so "prog_0.pcf" gives 1.
			MainActivity.handler.obtainMessage(
					-2,
					Integer.valueOf(Integer.valueOf(MyApplication.ps
							.getProgramDescribe().get(0).getName()
							.replace("prog_", "").replace(".pcf", "")) + 1))
					.sendToTarget();
		}
		if (Fragment_EditText_1.handler != null) {
			Fragment_EditText_1.handler.obtainMessage(2).sendToTarget();
		}
		if (Fragment_EditText_2.handler != null) {
			Fragment_EditText_2.handler.obtainMessage(-1).sendToTarget();
		}
		if (Fragment_EditText_3.handler != null) {
			Fragment_EditText_3.handler.obtainMessage(2).sendToTarget();
		}
	}

}
