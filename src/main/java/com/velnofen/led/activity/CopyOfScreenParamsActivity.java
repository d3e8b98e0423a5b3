/*
 * Edits the LED screen size and colour threshold held in the shared config MyApplication.ps, and
 * reads the screen's SCF and SEF parameter files back from the controller. Each valid edit is
 * written into the config objects, saved with JsonDeal.BeanToJsonSave and announced to
 * MainActivity.handler with message 4. Panel type and the two polarities are picked in other
 * activities, and onResume reloads every field through initData. The static width and height hold
 * the size loaded by the last initData. When the user leaves with a different size, a confirm
 * dialog clears every program and adds one program that covers the whole screen.
 */
package com.velnofen.led.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * 屏参
 */
public class CopyOfScreenParamsActivity extends Activity implements
		View.OnClickListener {
	TextView tv_unit_board_type;
	RelativeLayout layout_unit_board_type;
	TextView tv_data_polarity;
	RelativeLayout layout_data_polarity;
	TextView tv_oe_polarity;
	RelativeLayout oe_polarity;
	ImageView iv_back;
	EditText et_width;
	EditText et_height;
	EditText et_color_threshold;
	RelativeLayout rl_readParams;
	/**
	 * Baseline size from the last initData, compared with the current field text on back to decide
	 * whether the program list must be rebuilt.
	 */
	public static int width;
	public static int height;
	/**
	 * References to the shared config objects, not copies, so each setter call on them changes
	 * MyApplication.ps directly.
	 */
	topLevelConfig tlc;
	ledScreenConfig lsc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_screenparams);
		// initData runs before initListener, so the first setText calls fill the fields without
		// firing the watchers and nothing is saved at creation.
		initView();
		initData();
		initListener();
		other();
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
		// The read-back row is wired here, while the other rows get their click listener in
		// initListener.
		rl_readParams.setOnClickListener(this);
	}

	/**
	 * Also called from onResume; by then the watchers are attached, so each setText below passes
	 * the loaded value through the same validate-and-save path.
	 */
	public void initData() {
		lsc = MyApplication.ps.getLedScreenConfig();
		tlc = MyApplication.ps.topLevelConfig;
		et_width.setText(String.valueOf(lsc.getWidth()));
		et_height.setText(String.valueOf(lsc.getHeight()));
		// Reads the values back from the fields to set the baseline, so width and height match the
		// shown text exactly.
		width = Integer.valueOf(et_width.getText().toString());
		height = Integer.valueOf(et_height.getText().toString());
		et_color_threshold.setText(String.valueOf(tlc.getColorThreshold()));
		// The polarity label shows positive only when the value's string form is "true"; any other
		// value shows negative.
		tv_data_polarity
				.setText(String.valueOf(MyApplication.ps.getLedScreenConfig().dataPolar)
						.equals("true") ? getResources().getString(
						R.string.positive) : getResources().getString(
						R.string.negative));
		tv_oe_polarity
				.setText(String.valueOf(MyApplication.ps.getLedScreenConfig().oePolar)
						.equals("true") ? getResources().getString(
						R.string.positive) : getResources().getString(
						R.string.negative));

		// A non-empty screenName takes priority; otherwise data_panel_type 0 or 1 picks a label,
		// and any other value leaves the previous text.
		if (Strings.isNullOrEmpty(lsc.screenName)) {
			if (lsc.data_panel_type == 0)
				tv_unit_board_type.setText(getResources().getString(
						R.string.paneltype0));
			else if (lsc.data_panel_type == 1)
				tv_unit_board_type.setText(getResources().getString(
						R.string.paneltype1));
		} else {
			tv_unit_board_type.setText(String.valueOf(MyApplication.ps
					.getLedScreenConfig().screenName));
		}
	}

	protected void initListener() {
		iv_back.setOnClickListener(this);
		et_width.setInputType(InputType.TYPE_CLASS_NUMBER);// 设置输入框为数字键盘
		et_height.setInputType(InputType.TYPE_CLASS_NUMBER);// 设置输入框为数字键盘
		layout_unit_board_type.setOnClickListener(this);
		layout_data_polarity.setOnClickListener(this);
		oe_polarity.setOnClickListener(this);

		// afterTextChanged validates on every keystroke: typing 128 passes through 1 (below 8,
		// toast), 12 (saved) and 128 (saved), so short prefixes are stored along the way.
		et_width.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if ("".equals(et_width.getText().toString())){

				}else if (et_width != null && Integer.valueOf(et_width.getText().toString())>=8){
					Integer.valueOf(et_width.getText().toString());

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				
				// An empty field only shows the error toast; the stored width is left unchanged.
				if(et_width.getText()!=null&&!(et_width.getText().toString().equals(""))){
					// Width must be 8 to 9999; a value such as 7 or 10000 shows err_width and is
					// not saved.
					if(Integer.valueOf(et_width.getText().toString())>=8&&Integer.valueOf(et_width.getText().toString())<=9999){
						if (MainActivity.handler != null) {
							MainActivity.handler.obtainMessage(4).sendToTarget();
							}
						// The new width is written into the shared config and the whole config is
						// saved right away, before the user leaves the screen.
						lsc.setWidth(Integer.valueOf(et_width.getText().toString()));
						MyApplication.ps.setLedScreenConfig(lsc);
						JsonDeal.BeanToJsonSave(CopyOfScreenParamsActivity.this);
						
					}else{
						Toast.makeText(CopyOfScreenParamsActivity.this,
								getResources().getString(R.string.err_width), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(CopyOfScreenParamsActivity.this,
							getResources().getString(R.string.err_width), Toast.LENGTH_SHORT).show();
				}
			}

		});
		
		// Same flow as the width watcher, with the height range 8 to 1024 and err_height.
		et_height.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if ("".equals(et_height.getText().toString())){

				}else if (et_height != null && Integer.valueOf(et_height.getText().toString())>=8){
					Integer.valueOf(et_height.getText().toString());

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				
				if(et_height.getText()!=null&&!(et_height.getText().toString().equals(""))){
					if(Integer.valueOf(et_height.getText().toString())>=8&&Integer.valueOf(et_height.getText().toString())<=1024){
						if (MainActivity.handler != null) {
							MainActivity.handler.obtainMessage(4).sendToTarget();
							}
						lsc.setHeight(Integer.valueOf(et_height.getText().toString()));
						MyApplication.ps.setLedScreenConfig(lsc);
						JsonDeal.BeanToJsonSave(CopyOfScreenParamsActivity.this);
						
					}else{
						Toast.makeText(CopyOfScreenParamsActivity.this,
								getResources().getString(R.string.err_height), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(CopyOfScreenParamsActivity.this,
							getResources().getString(R.string.err_height), Toast.LENGTH_SHORT).show();
				}
			}

		});
		
		// The threshold is accepted from 0 to 128 and set on the top-level config, which is where
		// the colour threshold is read in initData.
		et_color_threshold.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A valid value is stored and saved here as well as in afterTextChanged, so each
				// valid keystroke saves twice; only afterTextChanged sends message 4.
				if ("".equals(et_color_threshold.getText().toString())){

				}else if (!et_color_threshold.getText().toString().equals("")&&
						et_color_threshold.getText() != null && Integer.valueOf(et_color_threshold.getText().toString())>=0&&
						Integer.valueOf(et_color_threshold.getText().toString())<=128){
					tlc.setColorThreshold(Integer.valueOf(et_color_threshold.getText().toString()));
					MyApplication.ps.setLedScreenConfig(lsc);
					JsonDeal.BeanToJsonSave(CopyOfScreenParamsActivity.this);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if ("".equals(et_color_threshold.getText().toString())){

				}else if (!et_color_threshold.getText().toString().equals("")){
					// A value above 128, such as 200, shows err_threshold and keeps the previous
					// threshold.
					if(et_color_threshold.getText()!=null&&Integer.valueOf(et_color_threshold.getText().toString())>=0&&Integer.valueOf(et_color_threshold.getText().toString())<=128){
						tlc.setColorThreshold(Integer.valueOf(et_color_threshold.getText().toString()));
						MyApplication.ps.setLedScreenConfig(lsc);
						JsonDeal.BeanToJsonSave(CopyOfScreenParamsActivity.this);
						if (MainActivity.handler != null) {
							MainActivity.handler.obtainMessage(4).sendToTarget();
						}
						
					}else{
						Toast.makeText(CopyOfScreenParamsActivity.this,
								getResources().getString(R.string.err_threshold), Toast.LENGTH_SHORT).show();
					}
					
				}
			}

		});
		
	}

	protected void other() {

	}

	/**
	 * Routes the rows to their picker activities, the back icon to the leave check and the
	 * read-back row to Reset.
	 */
	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.close_value:
			i = new Intent(CopyOfScreenParamsActivity.this,
					ScreenParamsUnitPanelType.class);
			startActivity(i);

			break;
		case R.id.compare_light:
			i = new Intent(CopyOfScreenParamsActivity.this,
					DataPolarActivity.class);
			startActivity(i);

			break;
		case R.id.update_wifi_pwd:
			i = new Intent(CopyOfScreenParamsActivity.this, OEActivity.class);
			startActivity(i);

			break;
		case R.id.back:
			
			// Hides the soft keyboard first so it does not stay over the confirm dialog or the
			// next screen.
			InputMethodManager imm = (InputMethodManager)this.getSystemService("input_method");
			if(imm != null){
			   imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
			   }
			System.out.println("按下了back键   onKeyDown()");
			// An empty size field counts as unchanged.
			if(ScreenParamsActivity.parseOr(et_height.getText().toString(), height)==height&&ScreenParamsActivity.parseOr(et_width.getText().toString(), width)==width){
				finish();
			}else{
				// The dialog has only a positive button; dismissing it in another way leaves the
				// activity open and the programs untouched.
				new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.reset_program))
				.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing before AddProgram makes the new program the only entry, so
						// index 0 in AddProgram refers to it.
						MyApplication.ps.getProgramDescribe().clear();
						AddProgram();
						finish();
					}
					
				})
				.show();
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
	 * Asks for confirmation and, on OK, reads the SCF and SEF files back on a new thread so the
	 * socket work stays off the UI thread.
	 */
	private void Reset() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setMessage(getResources().getString(R.string.sure));
		builder.setPositiveButton(
				getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					// Errors are only printed; the user gets no message on failure, and the cached
					// polarities keep their earlier values.
					public void onClick(DialogInterface dialog, int whichButton) {

						// The SCF read (19) runs before the SEF read (20), off the UI thread. Any
						// exception stops the remaining steps, so the polarities are cached only
						// when both reads succeed.
						new Thread(new Runnable() {
							@Override
							public void run() {
						try {
							getData(19);
							getData(20);
							AppJNI appjni = new AppJNI();
							// Read from AppJNI after both setSefdata calls in getData, and cached
							// so other screens can use the read-back polarities.
							int datapolar = appjni.getParameterData();
							int oepolar = appjni.getParameterOE();
							ACache cache = ACache.get(CopyOfScreenParamsActivity.this);
							cache.put("reset_datapolar", datapolar);
							cache.put("reset_oepolar", oepolar);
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
		// Not cancelable, so only OK or Cancel closes the dialog.
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Sends one read-back command for the given type and writes the reply's payload both to AppJNI
	 * and to the reset files; only 19 (SCF) and 20 (SEF) choose a file.
	 */
	public void getData(int type) throws UnknownHostException, IOException,
			InterruptedException {
		// Lifts StrictMode limits for this thread, the worker that Reset starts, for the network and
		// disk work done here.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// 把指令封装进对象
		SENDIDEOLOGY _send = new SENDIDEOLOGY();
		_send.AimAddress = 1;// 0X01是屏
		_send.SrcAddress = 0;// 0X00是发送端，后面有时间再进行完善
		_send.FrameNumber = 0;// 目前不知道干啥的目前写0
		_send.CommandType = type;// 19回读SCF文件，20回读SEF文件
		AppJNI appjni = new AppJNI();
		PROTOCOLAIMDATA _aimdata = new PROTOCOLAIMDATA();
		// The native call builds the command frame; its first Length bytes of Buf are the bytes to
		// send.
		PROTOCOLAIMDATA aimdata = appjni.SendFrameContent(_send, _aimdata);
		File file = null;
		if (type == 19) {
			file = new File(Environment.getExternalStorageDirectory()
					+ "/com.velnofen.led/scf.yuv");
		} else if (type == 20) {

			file = new File(Environment.getExternalStorageDirectory()
					+ "/com.velnofen.led/sef.yuv");
		}

		// RandomAccessFile in "rw" mode does not truncate, so the old file is deleted first to
		// keep a longer earlier frame from leaving stale bytes at the end.
		if (file.exists()) {
			file.delete();
		}
		RandomAccessFile file_ra = new RandomAccessFile(file, "rw");
		file_ra.write(cutOutByte(aimdata.Buf, aimdata.Length));
		file_ra.close();

		// 连接ip 读取文件

		Socket socket = new Socket("192.168.1.1", 8080);
		// No-delay sends the small command frame at once; the 3000 ms timeout makes a silent
		// controller end read with a SocketTimeoutException, an IOException.
		socket.setTcpNoDelay(true);
		socket.setSoTimeout(3000);
		OutputStream out = socket.getOutputStream();
		InputStream in = socket.getInputStream();

		// The frame is read back from the file just written and sent as one write.
		if (file.exists()) {
			RandomAccessFile file_test = new RandomAccessFile(file, "rw");
			int len = (int) file_test.length();
			byte[] content = new byte[len];
			file_test.readFully(content);
			file_test.close();
			Log.v("value", new String(content));
			out.write(content);
			out.flush();

			// 下边那个byte[]放置返回的信息
			byte byteArray[] = new byte[4096];
			// Only the bytes returned by this single read, at most 4096, are used as the reply.
			int length = in.read(byteArray);
			// A reply of 19 bytes or fewer, or -1 at end of stream, has no payload after the
			// header, so the socket is closed and the read-back fails.
			if (length <= 19) {
				in.close();
				out.close();
				socket.close();
				throw new IOException("Invalid response length: " + length);
			}

			// For a 100-byte reply, cutOutByte gives 100 bytes and cutOutByte19(..., 81) gives the
			// 81 bytes after the 19-byte header.
			appjni.setSefdata(cutOutByte19(cutOutByte(byteArray, length),
					length - 19));

			File file_save = null;
			File file_save_en = null;

			// The same payload is saved under both the screen_en and screen_zh folders.
			if (type == 19) {
				file_save_en = new File(Environment.getExternalStorageDirectory()
						+ "/com.velnofen.led/screen_en/reset.SCF");
				file_save = new File(Environment.getExternalStorageDirectory()
						+ "/com.velnofen.led/screen_zh/reset.SCF");
			} else if (type == 20) {
				file_save_en = new File(Environment.getExternalStorageDirectory()
						+ "/com.velnofen.led/screen_en/reset.SEF");
				file_save = new File(Environment.getExternalStorageDirectory()
						+ "/com.velnofen.led/screen_zh/reset.SEF");
			}
			// Deleted first for the same reason as the command file: "rw" keeps the old length.
			if (file_save.exists()) {
				file_save.delete();
			}
			if (file_save_en.exists()) {
				file_save_en.delete();
			}

			RandomAccessFile file_save_ra = new RandomAccessFile(file_save, "rw");
			file_save_ra.write(cutOutByte19(cutOutByte(byteArray, length),
					length - 19));
			file_save_ra.close();

			RandomAccessFile file_save_ra_en = new RandomAccessFile(file_save_en,
					"rw");
			file_save_ra_en.write(cutOutByte19(cutOutByte(byteArray, length),
					length - 19));
			file_save_ra_en.close();
		}

		in.close();
		out.close();
		socket.close();
	}

	/**
	 * Copies the first sum bytes of cutOut; for {5, 6, 7, 8} and sum 3 it returns {5, 6, 7}. It
	 * returns null for an empty array or sum 0, and throws when sum exceeds the array length.
	 */
	public static byte[] cutOutByte(byte[] cutOut, int sum) {
		byte[] dst = null;
		if (cutOut.length == 0 || sum == 0) {
			return dst;
		}
		dst = new byte[sum];
		for (int i = 0; i < sum; i++) {
			dst[i] = cutOut[i];
		}

		return dst;
	}

	/**
	 * Returns the sum bytes that follow the 19-byte header, or null when the input is empty or sum
	 * is 0. cutOut must hold at least 19 + sum bytes.
	 */
	public static byte[] cutOutByte19(byte[] cutOut, int sum) {
		byte[] dst = null;
		if (cutOut.length == 0 || sum == 0) {
			return dst;
		}
		dst = new byte[sum];
		for (int i = 0; i < sum; i++) {
			dst[i] = cutOut[i + 19];
		}

		return dst;
	}

	@Override
	// 界面置为不活动的时候回调
	protected void onPause() {
		super.onPause();
	}

	@Override
	// 活动转为活动状态的时候回调
	protected void onResume() {
		// Applies the language setting before initData so the labels are re-read in the current
		// language.
		Utils.refreshLanguage(this);
		initData();
		super.onResume();
	}

	/**
	 * Same leave check as the back icon: an unchanged size finishes at once, a changed size asks
	 * before rebuilding the program list.
	 */
	@Override
    public void onBackPressed() { 
		System.out.println("按下了back键   onKeyDown()");
		if(ScreenParamsActivity.parseOr(et_height.getText().toString(), height)==height&&ScreenParamsActivity.parseOr(et_width.getText().toString(), width)==width){
			finish();
		}else{
			new AlertDialog.Builder(this)
			.setMessage(getResources().getString(R.string.reset_program))
			.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MyApplication.ps.getProgramDescribe().clear();
					AddProgram();
					finish();
				}
				
			})
			.show();
		}
	}

	/**
	 * The back key is handled here and not passed to super, so the default back handling does not
	 * also run for it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下的如果是BACK
			System.out.println("按下了back键   onKeyDown()");
			
			if(ScreenParamsActivity.parseOr(et_height.getText().toString(), height)==height&&ScreenParamsActivity.parseOr(et_width.getText().toString(), width)==width){
				finish();
			}else{
				new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.reset_program))
				.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MyApplication.ps.getProgramDescribe().clear();
						AddProgram();
						finish();
					}
					
				})
				.show();
			}
			// Returning false reports the key as not consumed even though the leave check has
			// already run.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 修改屏幕大小 按下返回后 自动为屏幕添加一个prog;
	 */
	private void AddProgram(){
		// Builds the single replacement program after a size change: one program whose first area
		// starts at the origin and spans the new screen size.
		programDescribe pd = new programDescribe();
		pd.setName("prog_0.pcf");
		// The areas come from the sample layout at the current program index, so that sample must
		// hold at least currentProgramIndex + 1 programs with at least one area.
		pd.areaArray = JsonDeal.getSampleAreaArray(CopyOfScreenParamsActivity.this).getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray();
		pd.areaArray.get(0).setCoordX(0);
		pd.areaArray.get(0).setCoordY(0);
		pd.areaArray.get(0).setCoordHeight(MyApplication.ps.ledScreenConfig.getHeight());
		pd.areaArray.get(0).setCoordWidth(MyApplication.ps.ledScreenConfig.getWidth());
		MyApplication.ps.getProgramDescribe().add(pd);
		// Saved before the handlers are told, so any code that reloads the config on these
		// messages sees the new program.
		JsonDeal.BeanToJsonSave(CopyOfScreenParamsActivity.this);
		
		// The new program is the only one, so index 0 is the program just added.
		MyApplication.ps.programDescribe.get(0).setIsselected(false);
		
		if (ProgramEditFragment.handler != null) {
			ProgramEditFragment.handler.obtainMessage(-1).sendToTarget();
		}
		// The number after prog_ in the first program's name, plus one, is sent with message -2;
		// for prog_0.pcf that is 0 + 1 = 1.
		if (MainActivity.handler != null) {
			MainActivity.handler.obtainMessage(
					-2,
					Integer.valueOf(MyApplication.ps.getProgramDescribe()
							.get(0).getName().replace("prog_", "")
							.replace(".pcf", "")) + 1).sendToTarget();
		}
		// Each editor fragment is told only when its handler is set, so fragments that are not
		// open are skipped.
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
