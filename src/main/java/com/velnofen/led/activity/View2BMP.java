/*
 * When button1 is tapped, textView1 is resized to the width BitmapUtil measures for its current
 * text and to a fixed height of 80 pixels.
 */
package com.velnofen.led.activity;

import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.velnofen.led.R;
import com.soldanor.led.util.BitmapUtil;

public class View2BMP extends FragmentActivity implements OnClickListener {

	Button btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view2bmp);
		btn = findViewById(R.id.button1);
		btn.setOnClickListener(this);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
			}
		}, 3000);
		initView();
	}
	private void initView(){
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// The view is looked up on each tap, so the width follows whatever text it holds at
			// that moment.
			TextView tv = findViewById(R.id.textView1);
			
			// width the text view needs for its text
			float len = BitmapUtil.getTextViewLength(tv,tv.getText().toString());
			// LayoutParams take pixels, and the float is truncated, so 123.7 becomes a width of
			// 123.
			LinearLayout.LayoutParams lp = new LayoutParams((int)len, 80);
			
			tv.setLayoutParams(lp);

			break;

		default:
			break;
		}
	}

}
