/*
 * Lists brightness levels 1 to 20. Tapping a level sends it to SingleProgramSet, stores it in the
 * shared config and saves it through JsonDeal. When Wi‑Fi is available it also encodes a
 * brightness command through native AppJNI and sends the bytes on a background thread; otherwise
 * it shows a toast. The screen then closes either way. Other screens can close it by sending -1 to
 * the static handler, which onDestroy clears only while it still points at this instance.
 */
package com.velnofen.led.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.jni.AppJNI;
import com.velnofen.led.jni.nativeobj.PROTOCOLAIMDATA;
import com.velnofen.led.jni.nativeobj.SENDIDEOLOGY;
import com.velnofen.led.util.JsonDeal;
import com.velnofen.led.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AjustBrightnessActivity extends Activity implements View.OnClickListener{
	private Adapter adapter;
	TextView tv_value;
	ImageView iv_return;
	private List<String> list;
	private ListView lv;
	private RelativeLayout rl;
	public static Handler handler;
	private Handler myHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ajustbrightness);
		tv_value=(TextView)findViewById(R.id.tv_value);
		// The current level comes from MyApplication.ps, which MyApplication.onCreate loads.
		tv_value.setText(String.valueOf(MyApplication.ps.getDisplayConfig().getBright()));
		iv_return=(ImageView)findViewById(R.id.iv_return);
		iv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list=new ArrayList<String>();
		// Adds "1" through "20"; i stops before 21.
		for(int i=1;i<21;i++){
			list.add(String.valueOf(i));
		}
		lv=(ListView)findViewById(R.id.listview);
		adapter=new Adapter(this, list);
		lv.setAdapter(adapter);
		
		// The same Handler is kept in myHandler so onDestroy can tell whether the static field
		// still refers to this instance.
		handler=myHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case -1:
					finish();
					break;
				}
				super.handleMessage(msg);
			};
		};
		
	}

	@Override
	protected void onDestroy() {
		myHandler.removeCallbacksAndMessages(null);
		// Another instance may have replaced the static handler; only this instance's own handler
		// is cleared, so a newer screen stays reachable.
		if(handler==myHandler){
			handler=null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		
	}

	
	/**
	 * Returns a new array holding the first j bytes of b; for example b of 64 bytes with j = 10
	 * gives b[0] to b[9]. It returns null when b is empty or j is 0. A j larger than b.length
	 * throws ArrayIndexOutOfBoundsException, and a negative j throws NegativeArraySizeException.
	 */
	public static  byte[] cutOutByte(byte[] b,int j){
		if(b.length==0||j==0){return null;}
		byte [] bjq=new byte[j];
	    for(int i=0;i<j;i++){
	    	bjq[i]=b[i];
	    }
	    return bjq;
	}
	public class Adapter extends BaseAdapter{
		private Context mContext;
		private List<String> mList;

		public Adapter(Context pContext, List<String> pList) {
			mContext = pContext;
			mList = pList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, without reusing convertView.
			View view = LayoutInflater.from(mContext).inflate(R.layout.upway_item, null);
			if (view != null) {
				String value = mList.get(position);
				TextView _tv = (TextView) view.findViewById(R.id.tv_name);
				_tv.setText(value);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		
					if(SingleProgramSet.handler!=null){
						// Message 1 carries the chosen level as a string in obj.
						SingleProgramSet.handler.obtainMessage(1, mList.get(position)).sendToTarget();
					}
					
					// The row text is parsed back to an int, for example "7" becomes 7, and is
					// saved before the Wi‑Fi check so the stored config changes even when nothing
					// is sent.
					MyApplication.ps.getDisplayConfig().setBright(Integer.valueOf(String.valueOf(mList.get(position))));
					JsonDeal.BeanToJsonSave(mContext);
					if(Utils.CheckWifi(AjustBrightnessActivity.this)){
						AppJNI appjni=new AppJNI(); 
						String filepath=Environment.getExternalStorageDirectory()+"/com.velnofen.led/.out/";
						SENDIDEOLOGY _send=new SENDIDEOLOGY();
						_send.FileDirectory=filepath;
						// Command type 5 together with BrightLevel describes the command to the
						// native encoder; FileDirectory points at the .out folder that
						// MyApplication creates.
						_send.CommandType=5;
						_send.BrightLevel=Integer.valueOf(String.valueOf(mList.get(position)));
						_send.AimAddress=1;
						_send.SrcAddress=0;
						_send.FrameNumber=0;	
						PROTOCOLAIMDATA _aimdata=new PROTOCOLAIMDATA();
						// SendFrameContent returns a PROTOCOLAIMDATA whose Buf and Length hold the
						// encoded frame; only the first Length bytes are sent.
						final PROTOCOLAIMDATA aimdata= appjni.SendFrameContent(_send, _aimdata);
						Log.v("ret",  String.valueOf(aimdata.ret));
						try 	
						{
							// The send runs on a new thread because Android does not allow network
							// I/O on the main thread.
							Thread t =new Thread(new Runnable() { 
							@Override
							public void run() {
							try {
								MinaTcpClientNoReply.send(cutOutByte(aimdata.Buf,aimdata.Length),null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							}
							});
							
							t.start(); 
						}catch (	Exception e)	
						{
							e.printStackTrace();
						}
					}else{
						Toast.makeText(AjustBrightnessActivity.this, getResources().getString(R.string.plsfindwifi), Toast.LENGTH_SHORT).show();
					}
					// The screen closes right after the thread starts, without waiting for the
					// send to finish.
					finish();
					
				}
			});
			return view;
		}
		
	}
}
