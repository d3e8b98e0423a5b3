/*
 * Builds the command frames for the LED screen and starts sending them. On creation it clears
 * earlier split files, records the current time in the display config and saves the JSON, then
 * send() asks the native layer for frames for each command type in a fixed order. Each frame's
 * bytes go into a numbered .yuv file, and the names are collected in yuvlist. A worker thread then
 * hands that list and the static handler to SendUtil.tcpsocket. The handler finishes the activity
 * when it receives message -1 or 4.
 */
package com.velnofen.led.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.bean.json.DisplayTime;
import com.velnofen.led.jni.AppJNI;
import com.velnofen.led.jni.nativeobj.PROTOCOLAIMDATA;
import com.velnofen.led.jni.nativeobj.SENDIDEOLOGY;
import com.velnofen.led.util.FileUtil;
import com.velnofen.led.util.JsonDeal;
import com.velnofen.led.util.SendUtil;
import com.velnofen.led.util.StringUtil;
import com.velnofen.led.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Send extends FragmentActivity implements View.OnClickListener {

	
	Button btn_close, btn_open, btn_send;
	SENDIDEOLOGY _send;
	PROTOCOLAIMDATA _aimdata;
 	public static Handler handler;
	Thread thread;
	public List<String> yuvlist;// yuv文件拆分后列表
	 
	Calendar calendar;
	int year, month, day;
	int hour, minute, sec;
	int week,kk=0;
	 
	public static   byte[] temp = null;
	private RandomAccessFile file_test;
	public static int retry = 0;
	public int[] arrayOfInt;
	public static int totalframes =0;
	int sleep = 50;
	
	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send);

		// 删除已拆分文件
		FileUtil.delAllFile(MyApplication.splitedpath);
		// 其他初始化
		yuvlist = new ArrayList<String>();
		 
		// Static, so it keeps its value across activity instances and has to be reset on each new
		// send.
		retry = 0;

		// 指令协议类型
		arrayOfInt = new int[] { 3, 12, 13, 10, 9, 6, 2, 7, 14, 8, 1 };

		// 获取时间
		Date dt = new Date();
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based (January is 0), so send() adds one before passing the
		// month on.
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		sec = calendar.get(Calendar.SECOND);
		week = calendar.get(Calendar.DAY_OF_WEEK);
		// 设置显示时间
		DisplayTime t = new DisplayTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		t.setDate(formatter.format(dt));
		t.setWeek(StringUtil.getweek(String.valueOf(week)));

		SimpleDateFormat formatter1 = new SimpleDateFormat("HH:mm:ss");
		t.setTime(formatter1.format(dt));
		// The current time is stored in the config before the JSON is saved, so the saved file
		// carries this send's time.
		MyApplication.ps.getDisplayConfig().setCurrentTime(t);

		// 保存json文件到SD当前时间
		JsonDeal.BeanToJsonSave(Send.this);

		_aimdata = new PROTOCOLAIMDATA();

		// The handler is assigned before send() runs, so the worker thread started there never
		// receives a null handler.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 发送完毕
				case -1:
					if(thread!=null)
					{
						thread.interrupt();
						thread = null;

					}
					finish();
					break; 
				case 4:
					if (PreSend.handler != null) {
						PreSend.handler.obtainMessage(4).sendToTarget();
					}
					finish();
					break;
				}
				super.handleMessage(msg);
			}
		};

		send();

	}
 

	/**
	 * 剪切byte[]，取前j个字节
	 * 
	 * @param b
	 * @param j
	 * @return
	 */
	public static byte[] cutOutByte(byte[] b, int j) {
		// Copies the first j bytes of b into a new array; for example, a 10-byte b with j = 4
		// gives 4 bytes. It returns null when b is empty or j is 0, and it throws if j exceeds
		// b.length.
		byte[] b1 = null;
		if (b.length != 0 && j != 0) {
			b1 = new byte[j];
			for (int i = 0; i < j; i++) {
				b1[i] = b[i];
			} 
		}
		return b1;
	}

	/**
	 * 生成待发送指令
	 */
	private void send() {
		AppJNI appjni = new AppJNI();
	 
		// 输出文件保存路径
		String filepath = Environment.getExternalStorageDirectory()+ "/com.velnofen.led/.out/";
		_send = new SENDIDEOLOGY();
		_send.FileDirectory = filepath;
		_send.AimAddress = 1;
		_send.SrcAddress = 0;
		_send.FrameNumber = 0;

		_send.AdjustTime.Year = year;
		_send.AdjustTime.Month = month + 1;
		_send.AdjustTime.Day = day;
		_send.AdjustTime.Hour = hour;
		_send.AdjustTime.Min = minute;
		_send.AdjustTime.Sec = sec;
		_send.AdjustTime.Week = Utils.getweek(week);

		Log.v("senddata", year + " " + (month + 1) + " " + day + " " + hour
				+ " " + minute + " " + sec + " " + _send.AdjustTime.Week);         

		 
		int q = 0 ;
		// 循环制检
		for (int j = 0; j < arrayOfInt.length; j++) {
			
			_send.CommandType = arrayOfInt[j];
			
			// Unbounded frame loop for one command. It stops on ret -1, -2 or -3 without writing a
			// file, or after writing a frame whose ret is not 0.
			for (int k = 0;; k++) {
				_send.FrameNumber = k;
				
				PROTOCOLAIMDATA aimdata = appjni.SendFrameContent(_send, _aimdata);
				
				int ret = aimdata.ret;
				
				Log.v("ret", "ret="+String.valueOf(ret));
				if (ret==-1 || ret==-2 || ret==-3) {
					break;
				}
				
				// File names follow q. For example, if command A returns ret 0, 0, 1, it writes
				// 0.yuv, 1.yuv and 2.yuv, and the q++ after the loop makes the next command start
				// at 3.yuv. A command whose first call returns -1 writes nothing but still uses up
				// one index.
				String filename = null;
				try {
					filename = String.valueOf(q) + ".yuv";
					File file = new File(
							Environment.getExternalStorageDirectory()+ "/com.velnofen.led/.splitedfile/", filename);
					// A "rw" RandomAccessFile does not truncate, so the old file is deleted first
					// to avoid stale trailing bytes.
					if (file.exists()) {
						file.delete();
					}
					file_test = new RandomAccessFile(file, "rw");
				} catch (Exception e) {
					Log.v("System.out", e.toString());
				}

				try {
					System.out.println("aimdata.buf="+aimdata.Length+ "  arrayOfInt.index=" + j +" cmd.type="+ arrayOfInt[j]);
					// file_test stays null when the open failed. Throwing here skips the write, so
					// the name is not added to yuvlist.
					if (file_test == null) {
						throw new IOException("frame file not opened");
					}
					file_test.write(cutOutByte(aimdata.Buf, aimdata.Length));
					file_test.close();
					if (filename != null) {
						yuvlist.add(filename);
					}

				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Nulling file_test after every frame keeps a failed open in the next
					// iteration from reusing the previous stream.
					if (file_test != null) {
						try {
							file_test.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						file_test = null;
					}
				}

				Log.v("aimdata.ret", String.valueOf(ret));
				if (ret == 0) {
				q++; // 拆分文件数量累计
				}else{
					break;
				}

			}
			 
			q++;
		}
		// Only files that were actually written are counted, so gaps in the file numbering do not
		// affect this total.
		totalframes = yuvlist.size();
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {					
					// Any exception ends the worker silently, without a message to the handler.
					SendUtil.tcpsocket(yuvlist,handler);
				} catch (Exception e) {
				}

			}
		});
		thread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
 
 
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (MainActivity.handler != null) {
				MainActivity.handler.obtainMessage(39).sendToTarget();
			}

			if (PreSend.handler != null) {
				PreSend.handler.obtainMessage(4).sendToTarget();
			}

			finish();
		}

		// Returns false for every key, the back key included, after the notifications and
		// finish().
		return false;

	}

}
