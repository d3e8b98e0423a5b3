/*
 * Screen for choosing which kind of area to add: text, time or clock. Each choice sends a message
 * to MainActivity's static handler with its own code, 19 for text, 17 for time and 20 for clock,
 * and then closes. For text and clock the area is first created through JsonDeal and its returned
 * name is stored in MainActivity.current_areaname before the message is sent, so the handler can
 * read it. If MainActivity.handler is null the buttons do nothing and the screen stays open.
 */
package com.velnofen.led.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.util.JsonDeal;

public class AddAreaActivity extends Activity implements View.OnClickListener{
	Button btn_addtxt,btn_addtime,btn_addclock,btn_cancel;
	LinearLayout vodlayout;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_area_activity);
		btn_addtxt=(Button)findViewById(R.id.btn_addtxt);
		btn_addtime=(Button)findViewById(R.id.btn_addtime);
		btn_addclock=(Button)findViewById(R.id.btn_addclock);
		// The clock choice is offered only while MyApplication.showV4 is true.
		if(MyApplication.showV4){
			btn_addclock.setVisibility(View.VISIBLE);
		}else{
			btn_addclock.setVisibility(View.GONE);
		}
		btn_cancel=(Button)findViewById(R.id.btn_cancel);
		btn_addtxt.setOnClickListener(this);
		btn_addtime.setOnClickListener(this);
		btn_addclock.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		vodlayout=(LinearLayout)findViewById(R.id.vodlayout);
		//----------适配键盘--------------
		ViewTreeObserver vto = vodlayout.getViewTreeObserver();
		// Runs on every layout pass of the window and treats a large gap below the visible frame
		// as the soft keyboard being open.
		ViewTreeObserver.OnGlobalLayoutListener l=new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						//获取当前界面可视部分
						vodlayout.getRootView().getWindowVisibleDisplayFrame(r);
						//获取屏幕的高度
						int screenHeight=vodlayout.getRootView().getHeight();
						//此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
						int heightDifference = screenHeight - r.bottom;
						// A gap over 100 px counts as keyboard open. Both branches set the bottom
						// margin to 0 but cast the params to a different parent layout class, so
						// the cast must match vodlayout's actual parent at run time.
						if(heightDifference>100){
							LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) vodlayout.getLayoutParams();
							params.bottomMargin=0;
							vodlayout.setLayoutParams(params);
						}else{
							RelativeLayout.LayoutParams params=(android.widget.RelativeLayout.LayoutParams) vodlayout.getLayoutParams();
							params.bottomMargin=0;
							vodlayout.setLayoutParams(params);
						}
					}
				};
		vto.addOnGlobalLayoutListener(l); 
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_addtxt:
			if(MainActivity.handler!=null){
				// The area name is assigned before message 19 is sent so the handler finds it
				// already set.
				MainActivity.current_areaname=JsonDeal.AddTextArea(this);
				MainActivity.handler.obtainMessage(19).sendToTarget();
				finish();
			}
			break;
		case R.id.btn_addtime:
			if(MainActivity.handler!=null){
				// No area is created here for time; message 17 alone asks MainActivity to handle
				// it.
				MainActivity.handler.obtainMessage(17).sendToTarget();
				finish();
			}
			break;
		case R.id.btn_addclock:
			if(MainActivity.handler!=null){
				MainActivity.current_areaname=JsonDeal.addWatchArea(this);
				MainActivity.handler.obtainMessage(20).sendToTarget();
				finish();
			}
			break;
		}
	}
	


}
