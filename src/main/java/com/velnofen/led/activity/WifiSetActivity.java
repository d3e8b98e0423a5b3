/*
 * Lets the user rename and re-password the wifi network of an LED controller reached over the
 * current connection. initData reads the connected SSID and branches on its prefix: KLX fills the
 * fields from ACache or defaults, while other KL names send a command-16 frame built by AppJNI on
 * a background thread through MemMonClient. On confirm, the name and password are checked by
 * regex, and a KLX connection gets a command-17 frame through MinaTcpWifiClient. Both clients
 * receive the static handler; its message -1 caches the new name and password, and message 1 only
 * shows a toast.
 */
package com.velnofen.led.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.velnofen.led.R;
import com.velnofen.led.cache.ACache;
import com.velnofen.led.jni.AppJNI;
import com.velnofen.led.jni.nativeobj.PROTOCOLAIMDATA;
import com.velnofen.led.jni.nativeobj.SENDIDEOLOGY;
import com.velnofen.led.util.Utils;

import java.io.FileNotFoundException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * wifi settings
 * 
 */
public class WifiSetActivity extends Activity implements OnClickListener {

	ImageView iv_back;
	EditText et_wifi_name, et_wifi_pass;
	Button btn_sure;
	public static Handler handler;
	/**
	 * The connected SSID without quotes, set in initData and tested again in onClick for the KLX
	 * prefix.
	 */
	String wifiId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wifi_set);
		iv_back = (ImageView) findViewById(R.id.back);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WifiSetActivity.this.finish();
			}
		});

		et_wifi_name = (EditText) findViewById(R.id.et_wifi_name);
		et_wifi_pass = (EditText) findViewById(R.id.et_wifi_pass);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);

		initData();
		initHandler(this);
	}
	
		@SuppressLint("HandlerLeak") private void initHandler(Context context) {

			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case -1:
						Log.v("get", "\u66f4\u65b0klx\u7684wifi\u4fe1\u606f\u6210\u529f");
						ACache c = ACache.get(WifiSetActivity.this);
						try {
							// The name is cached with the KLX_ prefix that updateKLX sends, and
							// initData strips it again for display; any cache exception is
							// swallowed, and then no toast appears.
							c.put("klx_name", "KLX_" + et_wifi_name.getText().toString());
							c.put("klx_pass", et_wifi_pass.getText().toString());
							Toast.makeText(WifiSetActivity.this,"update klx success!",0).show();
						} catch (Exception e) {
						}
						break;

					case 1:
						Log.v("get", "\u66f4\u65b0kl\u7684wifi\u4fe1\u606f\u6210\u529f");
						Toast.makeText(WifiSetActivity.this,"update kl success!",0).show();
						break;
					}
					super.handleMessage(msg);
				}
			};

		}

	// fills the fields from the connected network: cached values for KLX, a scan request for KL
	private void initData() {
		 try {
			WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			String p=null;
			int wstate = wm.getWifiState();
				WifiInfo wi = wm.getConnectionInfo();
				// Android may report the SSID wrapped in double quotes, and removing them lets the
				// prefix tests and the KLX_ stripping see the bare name.
				if(wi!=null)p= wi.getSSID().replace("\"", "");
			wifiId = p;
			if(!Utils.CheckWifi(this)){
				Toast.makeText(this, getResources().getString(R.string.plsfindwifi), 0).show();
				return;
			}else if(p.startsWith("KLX")){
				ACache cache = ACache.get(this);
				// A cached password decides whether the cache is used, and a cached "KLX_ab12" is
				// shown as "ab12"; otherwise the name comes from the SSID and the password
				// defaults to "12345678".
				if(cache.get("klx_pass")!=null){
					et_wifi_name.setText(cache.getAsString("klx_name").replace("KLX_", ""));
					et_wifi_pass.setText(cache.getAsString("klx_pass"));
				}else{
					et_wifi_name.setText(wifiId.replace("KLX_", ""));
					et_wifi_pass.setText("12345678");
				}
			}else if(p.startsWith("KL")){
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							AppJNI appjni = new AppJNI();
							String out=Environment.getExternalStorageDirectory()+"/com.velnofen.led/.out/";
							SENDIDEOLOGY sendid = new SENDIDEOLOGY();
							sendid.FileDirectory = out;
							sendid.CommandType = 16;
							sendid.AimAddress = 1;
							sendid.SrcAddress = 0;
							sendid.FrameNumber = 0;
							PROTOCOLAIMDATA aimdata = new PROTOCOLAIMDATA();
							aimdata = appjni.SendFrameContent(sendid, aimdata);
							int ret = aimdata.ret;
							try {
								// Only the first aimdata.Length bytes of Buf are sent, together
								// with the static handler.
								MemMonClient.sendData(cutOutByte(aimdata.Buf, aimdata.Length),handler);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		} catch (FileNotFoundException e) {
			// A FileNotFoundException from the block above gets the same defaults as a missing
			// cached password.
			et_wifi_name.setText(wifiId.replace("KLX_", ""));
			et_wifi_pass.setText("12345678");
		}
	}

	private void updateKL() {
		
	}

	// sends the new wifi name and password to a KLX device
	private void updateKLX() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					AppJNI appjni = new AppJNI();
					SENDIDEOLOGY sendid = new SENDIDEOLOGY();
					// The KLX_ prefix keeps the renamed network on the KLX branch of initData and
					// onClick; the password is sent twice, as Password and as PwConfim.
					sendid.WifiCfg.Name="KLX_"+et_wifi_name.getText().toString();
					sendid.WifiCfg.Password=et_wifi_pass.getText().toString();
					sendid.WifiCfg.PwConfim=et_wifi_pass.getText().toString();
					sendid.CommandType = 17;
					sendid.AimAddress = 1;
					sendid.SrcAddress = 0;
					sendid.FrameNumber = 0;
					PROTOCOLAIMDATA aimdata = new PROTOCOLAIMDATA();
					aimdata = appjni.SendFrameContent(sendid, aimdata);
					int ret = aimdata.ret;
					try {
						System.out.println("\u5ba2\u6237\u7aef\u5f00\u59cb\u53d1\u9001KLX\u66f4\u65b0wifi\u4fe1\u606f");
						 MinaTcpWifiClient.send(cutOutByte(aimdata.Buf, aimdata.Length),handler);
							
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// returns the first n bytes of data, or null if data or n is empty
	public static byte[] cutOutByte(byte[] data, int n) {
		// As in TimerPowerActivity, n must not exceed data.length, and only n == 0 or an empty
		// array yields null.
		if (data.length == 0 || n == 0) {
			return null;
		}
		byte[] temp = new byte[n];
		for (int i = 0; i < n; i++) {
			temp[i] = data[i];
		}
		return temp;
	}

	// name: 4 to 8 letters or digits
	public static boolean checkname(String username) {
		// matches() tests the whole string: "ab12" passes, while "abc", "ab_12" and an empty name
		// fail.
		String regex = "([a-zA-Z0-9]{4,8})";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(username);
		return m.matches();
	}

	// password: exactly 8 letters or digits
	public static boolean checkpass(String pass) {
		// {8,8} means exactly eight: "abcd1234" passes and "abcd123" fails.
		String regex = "([a-zA-Z0-9]{8,8})";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(pass);
		return m.matches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			String nametxt = et_wifi_name.getText().toString();
			// The name is checked before the password, so when both are wrong only the name error
			// shows; toast duration 1 is Toast.LENGTH_LONG.
			if(checkname(nametxt)){
				String passtxt = et_wifi_pass.getText().toString();
				if(checkpass(passtxt)){
					if(wifiId.startsWith("KLX")){
						updateKLX();
					}else{
						updateKL();
					}
				}else{
					Toast.makeText(this, getResources().getString(R.string.resetwifipasserr), 1).show();
				}
			}else{
				Toast.makeText(this, getResources().getString(R.string.resetwifinameerr), 1).show();
			}
			break;

		}
	}

}
