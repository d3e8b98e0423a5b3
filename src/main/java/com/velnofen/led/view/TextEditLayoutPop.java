/*
 * A full-screen popup that shows the text-layout editing panel over a translucent background and
 * closes when a tap ends above that panel. The constructor does all the setup in order: it
 * inflates the layout, hooks the vertical-text toggle, installs the touch listener, then applies
 * size, focus, background and animation.
 */
package com.velnofen.led.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velnofen.led.R;
import com.zcw.togglebutton.ToggleButton;

public class TextEditLayoutPop extends PopupWindow implements
		View.OnClickListener {

	private View view;
	private ToggleButton sb_text_vertical;
	private RelativeLayout layout1;

	@SuppressLint("ResourceAsColor") 
	public TextEditLayoutPop(Context mContext, View.OnClickListener itemsOnClick) {

		view = LayoutInflater.from(mContext).inflate(R.layout.fragment_edit_text_layout, null);
		
		sb_text_vertical = view.findViewById(R.id.sb_text_vertical);
		sb_text_vertical.setOnToggleChanged(new ToggleButton.OnToggleChanged(){
			@Override
			public void onToggle(boolean on) {
			}
		});
		// 设置外部可点击
		this.setOutsideTouchable(true);
		// view添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		/* 单击的是范围外，销毁 */
		this.view.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The panel's top edge is read on every touch, so it follows the current layout.
				// If the finger lifts at a y value smaller than that edge, meaning above the
				// panel, the popup is dismissed.
				int height = view.findViewById(R.id.txt_edit_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true claims each touch that reaches the root view, so the gesture
				// keeps delivering events through to ACTION_UP.
				return true;
			}
		});
		this.setContentView(view);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.pop_anim);
	}

	public void onClick(View v) {
		
	}


}
