/*
 * Lets the user rename the LED controller's Wi-Fi network and change its password. It prefills the
 * fields when the phone is on a matching network and checks the input on the button click. It then
 * sends everything to the card over a socket on a background thread. The sequence is: the
 * CardInfo.checkK handshake, the password uploaded as a "CCF" type-4 file, then save-content,
 * open-screen and set-wifi-config frames. Each send waits for its matching reply before the next
 * one goes out. On success the password is stored in App.pref under the new SSID, which is the key
 * initData reads to prefill next time.
 */
package com.soldanor.led.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.soldanor.led.R;
import com.soldanor.led.app.App;
import com.soldanor.led.jni.AppJNI;
import com.soldanor.led.jni.nativeobj.PROTOCOLAIMDATA;
import com.soldanor.led.jni.nativeobj.SENDIDEOLOGY;
import com.soldanor.led.model.CardInfo;
import com.soldanor.led.util.SendUtil;
import com.soldanor.led.util.StrUtil;
import com.soldanor.led.util.Utils;
import com.soldanor.led.util.log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import me.drakeet.support.toast.ToastCompat;

public class WifiSetActivity extends BaseActivity implements View.OnClickListener {
	
	Button ok;
	EditText name;
	EditText password;
	
	/**
	 * Device-side file name under which the password payload in setSsidPwd is uploaded.
	 */
	public static final String WIFI_FILE_NAME = "wifi.txt";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_set);
		name = findViewById(R.id.et_wifi_name);
		password = findViewById(R.id.et_wifi_pass);
		ok = findViewById(R.id.btn_sure);
		ok.setOnClickListener(this);
		initData();
	}

	/**
	 * Prefills only when Utils.isSsidSoldanor accepts the current SSID; the password comes from
	 * preferences keyed by that SSID, with a fixed default when none was saved.
	 */
	private void initData() {
		String ssid = Utils.getSSid();
		if (Utils.isSsidSoldanor(ssid)) {
			name.setText(Utils.getSsidSoldanorName());
			password.setText(App.pref.getString(ssid, "12345678"));
		} else {
			ToastCompat.makeText(this, R.string.plsfindwifi,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void setSsidPwd(String ssid, String pwd) {
		// Runs on a new thread because Android forbids socket I/O on the main thread; every UI
		// update from here goes back through runOnUiThread.
		new Thread(() -> {
			try (Socket socket = new Socket()) {
				SendUtil.connect(socket);
				try (OutputStream outputStream = socket.getOutputStream();
						InputStream inputStream = socket.getInputStream()) {
					
					// The frames are sent only when checkK returns true; otherwise the user sees
					// the failure toast and nothing is saved to preferences.
					if (CardInfo.checkK(inputStream, outputStream, null)) {
						byte[] p = pwd.getBytes(StandardCharsets.US_ASCII);
						int len = p.length;
	
						// file header: "CCF", type 4, little-endian payload length
						byte[] buffer = new byte[8 + len];
						buffer[0] = 'C';
						buffer[1] = 'C';
						buffer[2] = 'F';
						buffer[3] = 0x04;
						// Length is split low byte first; for a 10-byte password bytes 4 to 7 are
						// 0x0A, 0x00, 0x00, 0x00.
						buffer[4] = (byte) (len & 0xff);
						buffer[5] = (byte) ((len & 0xff00) >> 8);
						buffer[6] = (byte) ((len & 0xff0000) >> 16);
						buffer[7] = (byte) ((len & 0xff000000) >> 24);
						
						System.arraycopy(p, 0, buffer, 8, len);
						
						SendUtil.sendMsg(outputStream, SendUtil.buildFileMsg(AppJNI.ProtocolType.CONTENT_FILE_SET,
								WIFI_FILE_NAME, buffer, 0, buffer.length, 0).array());
						SendUtil.recvMsg(inputStream, AppJNI.ProtocolType.CONTENT_FILE_SET, true);
						
						// One SENDIDEOLOGY is reused for all three frames, with only CommandType
						// changing and WifiCfg added last. A fresh PROTOCOLAIMDATA is created for
						// each frame so Buf and Length describe only that frame.
						AppJNI appJni = new AppJNI();
						SENDIDEOLOGY sendInfo = new SENDIDEOLOGY();
						sendInfo.AimAddress = 1;
						sendInfo.SrcAddress = 0;
						sendInfo.FrameNumber = 0;
						sendInfo.CommandType = AppJNI.CmdType.SAVE_PROGRAM_CONTENT.value;
						PROTOCOLAIMDATA aim = new PROTOCOLAIMDATA();
						appJni.SendFrameContent(sendInfo, aim);
						SendUtil.sendMsg(outputStream, aim.Buf, 0, aim.Length);
						SendUtil.recvMsg(inputStream, AppJNI.ProtocolType.CONTENT_SAVE, true);
						
						sendInfo.CommandType = AppJNI.CmdType.OPEN_SCREEN.value;
						aim = new PROTOCOLAIMDATA();
						appJni.SendFrameContent(sendInfo, aim);
						SendUtil.sendMsg(outputStream, aim.Buf, 0, aim.Length);
						SendUtil.recvMsg(inputStream, AppJNI.ProtocolType.DISPLAY_SET, true);
						
						sendInfo.CommandType = AppJNI.CmdType.SET_WIFI_CONFIG.value;
						// Password goes in twice, as the value and its confirmation, so both
						// fields always match.
						sendInfo.WifiCfg.Name = ssid;
						sendInfo.WifiCfg.Password = pwd;
						sendInfo.WifiCfg.PwConfim = pwd;
						aim = new PROTOCOLAIMDATA();
						appJni.SendFrameContent(sendInfo, aim);
						SendUtil.sendMsg(outputStream, aim.Buf, 0, aim.Length);
						SendUtil.recvMsg(inputStream, AppJNI.ProtocolType.WIFI_SET, true);
						
					} else {
						runOnUiThread(() -> {
							ToastCompat.makeText(WifiSetActivity.this,
									R.string.set_wifi_failed,
									Toast.LENGTH_SHORT).show();
						});
						return;
					}
					
					
				}
			} catch (Exception e) {
				log.e(e);
				runOnUiThread(() -> {
					ToastCompat.makeText(WifiSetActivity.this,
							R.string.set_wifi_failed, Toast.LENGTH_SHORT)
							.show();
				});
				return;
			}
			// Reached only after every frame got its reply; the password is stored under the
			// prefixed SSID actually sent to the card.
			runOnUiThread(() -> {
				App.pref.edit().putString(ssid, pwd).apply();
				ToastCompat.makeText(WifiSetActivity.this,
						R.string.set_wifi_ok, Toast.LENGTH_SHORT).show();
			});
		}).start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_sure) {
			String ssid = name.getText().toString();
			// Name must be 4 to 8 characters that StrUtil.isEnLetterOrDigit accepts, checked
			// before the prefix is added.
			if (ssid.length() < 4 || ssid.length() > 8 || !StrUtil.isEnLetterOrDigit(ssid)) {
				ToastCompat.makeText(WifiSetActivity.this,
						R.string.resetwifinameerr, Toast.LENGTH_LONG).show();
				return;
			}
			String pwd = password.getText().toString();
			if (!StrUtil.isWifiPassword(pwd)) {
				ToastCompat.makeText(WifiSetActivity.this,
						R.string.resetwifipasserr, Toast.LENGTH_LONG).show();
				return;
			}
			// The card receives the name with a "KLX_" prefix, so input "ROOM12" becomes
			// "KLX_ROOM12".
			setSsidPwd("KLX_"+ssid, pwd);
		}
	}
}
