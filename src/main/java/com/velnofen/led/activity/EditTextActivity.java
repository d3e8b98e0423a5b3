/*
 * Lets the user edit the text and styling of one area of the current program, working on the
 * AreaArray stored in MyApplication.ps for the current program index and
 * MainActivity.current_areaname. Taps on this screen change that object directly; picker screens
 * send changes back as messages to the public static handler, whose what code selects the change.
 * After most changes equal() writes the object back into the area list and MainActivity.handler is
 * told to refresh. The data is written to JSON when a font size is picked or OK is tapped; the
 * size list, initData and resetTextStyle all read that one shared object.
 */
package com.velnofen.led.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.bean.json.programDescribe;
import com.velnofen.led.bean.json.text.AreaArray;
import com.velnofen.led.util.JsonDeal;
import com.velnofen.led.util.Update;

import java.io.File;

public class EditTextActivity extends FragmentActivity implements
		OnClickListener {
	/**
	 * Public and static so picker activities can post changes here; it holds the handler of the
	 * newest instance that ran initListener, and is null once that instance is destroyed.
	 */
	public static Handler handler;
	/**
	 * This instance's own handler, so onDestroy can tell whether the static field still points at
	 * it.
	 */
	private Handler ownHandler;
	EditText et_content;
	Button btn_fontfamily, btn_left, btn_middle, btn_right;
	TextView tv_bold, tv_italic, tv_underline;
	TextView tv_color, tv_bg, tv_cancel, tv_ok, tv_cancle;
	HorizontalScrollView hsv, vertical_hsv;
	LinearLayout layout;
	private int screenWidth;
	/**
	 * The AreaArray being edited, looked up by program index and area name; each handler case and
	 * click changes it in place.
	 */
	Object object;
	View rootView;
	LinearLayout vertical_layout;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because the window features are fixed once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_text);
		// initView fills the views and the object that initData reads, and initListener publishes
		// the handler only after both have run, so no message arrives before the views exist.
		initView();
		initData();
		initListener();

	}

	@Override
	protected void onDestroy() {
		// Pending messages are dropped so none reaches this destroyed screen's views.
		if (ownHandler != null) {
			ownHandler.removeCallbacksAndMessages(null);
			// A newer instance may already have replaced the static handler; clearing it only when
			// it is still ours keeps that newer one reachable.
			if (handler == ownHandler) {
				handler = null;
			}
			ownHandler = null;
		}
		super.onDestroy();
	}

	protected void initView() {
		et_content = (EditText) findViewById(R.id.et_content);
		et_content.setOnClickListener(this);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);
		tv_color = (TextView) findViewById(R.id.tv_color);
		tv_color.setOnClickListener(this);
		tv_bg = (TextView) findViewById(R.id.tv_bg);
		tv_bg.setOnClickListener(this);
		tv_bold = (TextView) findViewById(R.id.tv_bold);
		tv_bold.setOnClickListener(this);
		tv_italic = (TextView) findViewById(R.id.tv_italic);
		tv_italic.setOnClickListener(this);
		tv_underline = (TextView) findViewById(R.id.tv_underline);
		tv_underline.setOnClickListener(this);
		tv_italic = (TextView) findViewById(R.id.tv_italic);
		tv_underline = (TextView) findViewById(R.id.tv_underline);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_middle = (Button) findViewById(R.id.btn_middle);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_left.setOnClickListener(this);
		btn_middle.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_fontfamily = (Button) findViewById(R.id.btn_fontfamily);
		btn_fontfamily.setOnClickListener(this);

		hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		layout = (LinearLayout) hsv.findViewById(R.id.layout);

		vertical_hsv = (HorizontalScrollView) findViewById(R.id.hsv_vertical);
		vertical_layout = (LinearLayout) vertical_hsv.findViewById(R.id.layout_vertical);
		
		// The area index comes from JsonDeal.GetIndexByName for the current area name, so the font
		// size loop below needs this object before initData runs.
		object=((programDescribe) MyApplication.ps.getProgramDescribe()
				.get(MyApplication.currentProgramIndex)).getAreaArray()
				.get(JsonDeal.GetIndexByName(MainActivity.current_areaname));
		
		// font size picker: even sizes from 6 to 200
		for (int i = 6; i < 201; i++) {
			if (i%2==0) {
				// Copy of i for the click listener; for example the entry labelled 24 stores and
				// applies 24 when tapped.
				final int j=i;
				TextView tv = new TextView(this);
				tv.setText(String.valueOf(i));
				tv.setPadding(10, 0, 60, 0);
				tv.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
				tv.setTextSize(16);
				tv.setTextColor(getResources().getColor(R.color.dark_gray));
				layout.addView(tv);
				// Marks the stored size in red; if it is odd or outside 6 to 200, no entry is
				// marked.
				if (((AreaArray) object).getExtra_fontsize()==i) {
					tv.setTextColor(Color.RED);
				}
				
				tv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Every child of layout is one size label, so greying them all and
						// reddening the tapped one keeps exactly one marked.
						for (int k = 0; k < layout.getChildCount(); k++) {
							((TextView) layout.getChildAt(k)).setTextColor(getResources().getColor(R.color.dark_gray));
						}
						((TextView)v).setTextColor(Color.RED);
						((AreaArray) object).setExtra_fontsize(j);
						((programDescribe) MyApplication.ps.getProgramDescribe()
						.get(MyApplication.currentProgramIndex)).getAreaArray()
						.set(JsonDeal.GetIndexByName(MainActivity.current_areaname),object);
						// The chosen size is saved at once, unlike the other style changes, which
						// wait for OK.
						JsonDeal.BeanToJsonSave(EditTextActivity.this);
						et_content.setTextSize(j);
						if (MainActivity.handler!=null) {
							MainActivity.handler.obtainMessage(-1,"update txt").sendToTarget();
						}						
					}
				});
			}
		}
	}

	public void initData() {
		// Reads the object again, so this method shows what is stored in the list when it runs.
		object=((programDescribe) MyApplication.ps.getProgramDescribe()
				.get(MyApplication.currentProgramIndex)).getAreaArray()
				.get(JsonDeal.GetIndexByName(MainActivity.current_areaname));
		et_content.setText(((AreaArray) object).getExtra_text());
		et_content
				.setTextColor(((AreaArray) object).getExtra_fontcolor());
		tv_color.setTextColor(((AreaArray) object)
				.getExtra_fontcolor());
		et_content
				.setBackgroundColor(((AreaArray) object).getExtra_fontbgcolor());
		tv_bg.setTextColor(((AreaArray) object).getExtra_fontcolor());
		et_content.setTextSize(((AreaArray) object).getExtra_fontsize());
		tv_bg.setBackgroundColor(((AreaArray) object).getExtra_fontbgcolor());
		String temp_typefacepath=((AreaArray) object).getExtra_fontfamily();
		
		// The family is stored as the font file's path. Without a family, or when that file is
		// absent, the default face is used. The stored style is kept either way.
		if (temp_typefacepath!=null) {
			if (new File(temp_typefacepath).exists()) {
				Typeface tf = Typeface.createFromFile(temp_typefacepath);
				et_content.setTypeface(tf, ((AreaArray) object).getExtra_fontstyle());
			} else {
				et_content.setTypeface(Typeface.DEFAULT, ((AreaArray) object).getExtra_fontstyle());
			}				
		}else {
			et_content.setTypeface(Typeface.DEFAULT, ((AreaArray) object).getExtra_fontstyle());
		}
		// resetTextStyle then sets the typeface again from the bold and italic flags, so those
		// flags, not the stored font style, decide the final style.
		resetTextStyle();
	}

	protected void initListener() {

		// Protocol for posted messages: -1 sets a font size, 0 reapplies the stored size, 1 sets a
		// font family by name, 2 sets a text color, 3 sets alignment, and both 4 and 5 set a
		// background color.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -1:
					// msg.obj must print as a decimal integer, or Integer.valueOf throws.
					int fontsize = Integer.valueOf(String.valueOf(msg.obj));
					Update.UpdateFont(et_content, fontsize, EditTextActivity.this);
					if (MainActivity.handler!=null) {
						MainActivity.handler.obtainMessage(-1).sendToTarget();
					}
					break;
				case 0:
					// Unlike -1, this reapplies the size already stored in the object.
					et_content.setTextSize(((AreaArray) object).getExtra_fontsize());
					if (MainActivity.handler!=null) {
						MainActivity.handler.obtainMessage(-1).sendToTarget();
					}
					break;
				case 1:
					String fontfamilyname = String.valueOf(msg.obj);
					// The family name becomes a file path; for a name such as ST the path is
					// fontpath followed by ST.TTF, and it is stored even if no such file exists.
					String typefacepath = MyApplication.fontpath
							+ fontfamilyname + ".TTF";				
					((AreaArray) object).setExtra_fontfamily(typefacepath);					
					if (new File(typefacepath).exists()) {
						Typeface tf = Typeface.createFromFile(typefacepath);
						 // Only the face changes; the current bold or italic style is carried
						 // over.
						 et_content.setTypeface(tf, et_content.getTypeface().getStyle());
					} else {
						 et_content.setTypeface(Typeface.DEFAULT, et_content.getTypeface().getStyle());
					}	
					equal();
					if (MainActivity.handler!=null) {
						MainActivity.handler.obtainMessage(-1).sendToTarget();
					}
					// The first match wins, so a path that contains both HT and ST is labelled HT.
					if (typefacepath.contains("Default")) {
						btn_fontfamily.setText("Default");
					} else if (typefacepath.contains("HT")) {
						btn_fontfamily.setText("HT");
					} else if (typefacepath.contains("ST")) {
						btn_fontfamily.setText("ST");
					} else if (typefacepath.contains("KT")) {
						btn_fontfamily.setText("KT");
					}				
					break;
				case 2:
					// msg.obj is an index into MyApplication.corlorlist; for example "3" takes the
					// fourth entry, which Color.parseColor must accept, or it throws
					// IllegalArgumentException.
					tv_color.setTextColor(Color.parseColor(MyApplication.corlorlist
							.get(Integer.valueOf(String.valueOf(msg.obj)))));
					et_content
							.setTextColor(Color
									.parseColor(MyApplication.corlorlist.get(Integer
											.valueOf(String.valueOf(msg.obj)))));
					((AreaArray) object)
							.setExtra_fontcolor(Color
									.parseColor(MyApplication.corlorlist.get(Integer
											.valueOf(String.valueOf(msg.obj)))));
					equal();
					if (MainActivity.handler!=null) {
						MainActivity.handler.obtainMessage(-1).sendToTarget();
					}
					break;
				case 3:
					if (String.valueOf(msg.obj).equals("left")) {
						et_content.setGravity(Gravity.LEFT);
					} else if (String.valueOf(msg.obj).equals("middle")) {
						et_content.setGravity(Gravity.CENTER_HORIZONTAL);
					} else if (String.valueOf(msg.obj).equals("right")) {
						et_content.setGravity(Gravity.RIGHT);
					}
					if (MainActivity.handler!=null) {
						// Alignment is passed on as what 5 with the same string, and is not
						// written to the object here.
						MainActivity.handler.obtainMessage(5,msg.obj).sendToTarget();
					}
					break;
				case 4:
					// Cases 4 and 5 run the same steps: the preview button, the edit box and the
					// stored background color all take the chosen entry.
					et_content.setBackgroundColor(Color
							.parseColor(MyApplication.corlorlist.get(Integer
									.valueOf(String.valueOf(msg.obj)))));
					tv_bg.setBackgroundColor(Color
							.parseColor(MyApplication.corlorlist.get(Integer
									.valueOf(String.valueOf(msg.obj)))));
					((AreaArray) object)
							.setExtra_fontbgcolor(Color
									.parseColor(MyApplication.corlorlist.get(Integer
											.valueOf(String.valueOf(msg.obj)))));
					equal();
					if (MainActivity.handler!=null) {
						MainActivity.handler.obtainMessage(-1).sendToTarget();
					}
					break;
				case 5:
					tv_bg.setBackgroundColor(Color
							.parseColor(MyApplication.corlorlist.get(Integer
									.valueOf(String.valueOf(msg.obj)))));
					et_content.setBackgroundColor(Color
							.parseColor(MyApplication.corlorlist.get(Integer
									.valueOf(String.valueOf(msg.obj)))));
					((AreaArray) object)
							.setExtra_fontbgcolor(Color
									.parseColor(MyApplication.corlorlist.get(Integer
											.valueOf(String.valueOf(msg.obj)))));
					equal();
					if (MainActivity.handler!=null) {
						MainActivity.handler.obtainMessage(-1).sendToTarget();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		// Recorded so onDestroy can compare it with the static field.
		ownHandler = handler;

	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.cancel:// 取消
			finish();
			break;
		case R.id.tv_cancel:// 取消
			finish();
			break;
		case R.id.tv_ok:
			((AreaArray) object).setExtra_text(et_content.getText().toString());
			equal();
			JsonDeal.BeanToJsonSave(EditTextActivity.this);
			// The refresh message carries the new text, and the screen closes only inside this
			// check.
			if (MainActivity.handler != null) {
				MainActivity.handler.obtainMessage(-1,
						et_content.getText().toString()).sendToTarget();
				finish();
			}
			break;

		case R.id.et_content:
			onContentClick();
			break;
		case R.id.tv_color:
			i = new Intent(this, ChangeTextColorActivity.class);
			i.putExtra("tag", "word");
			startActivity(i);
			break;
		case R.id.tv_bg:
			i = new Intent(this, ChangeTextBgColorActivity.class);
			startActivity(i);
			break;
		case R.id.btn_left:
			((AreaArray) object).setExtra_marginstyle("left");
			equal();
			resetTextStyle();
			break;
		case R.id.btn_middle:
			((AreaArray) object).setExtra_marginstyle("center");
			equal();
			resetTextStyle();
			break;
		case R.id.btn_right:
			((AreaArray) object).setExtra_marginstyle("right");
			equal();
			resetTextStyle();
			break;
		// 字体粗
		case R.id.tv_bold:
			// The flags hold 0 or 1; any nonzero value is treated as set, so the next tap stores
			// 0.
			if (((AreaArray) object).getExtra_font_bold() == 0) {
				((AreaArray) object).setExtra_font_bold(1);
				equal();
				resetTextStyle();
			} else {
				((AreaArray) object).setExtra_font_bold(0);
				equal();
				resetTextStyle();
			}
			break;
		case R.id.tv_italic:
			if (((AreaArray) object).getExtra_font_italic() == 0) {
				((AreaArray) object).setExtra_font_italic(1);
				equal();
				resetTextStyle();
			} else {
				((AreaArray) object).setExtra_font_italic(0);
				equal();
				resetTextStyle();
			}
			break;
		case R.id.tv_underline:
			if (((AreaArray) object).getExtra_font_underline() == 0) {
				((AreaArray) object).setExtra_font_underline(1);
				equal();
				resetTextStyle();
			} else {
				((AreaArray) object).setExtra_font_underline(0);
				equal();
				resetTextStyle();
			}
			break;
		case R.id.btn_fontfamily:
			// The chosen family comes back as a message with what 1 to the static handler.
			i = new Intent(this, ChangeTextFontFamilyActivity.class);
			startActivity(i);
			break;

		}
	}

	/**
	 * Rebuilds the edit box look from the object's flags: bold and italic choose one of four
	 * styles, underline sets the paint flag, the alignment word sets gravity, the family path sets
	 * the button label, and the vertical offset becomes the top padding; the toggle labels turn
	 * red when their flag is on. For example bold 1 and italic 0 gives Typeface.BOLD, a red bold
	 * label and a black italic label. It only reads the object, so it never needs equal().
	 */
	private void resetTextStyle() {
		if (((AreaArray) object).getExtra_font_bold() == 0) {
			tv_bold.setTextColor(Color.BLACK);
			if (((AreaArray) object).getExtra_font_italic() == 0) {
				// With neither flag set, the normal default face comes first, so the loaded file
				// below inherits a normal style.
				et_content.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
					try {
						if (new File(
								((AreaArray) object).getExtra_fontfamily())
								.exists()) {
							Typeface tf = Typeface.createFromFile(((AreaArray) object)
									.getExtra_fontfamily());
							et_content.setTypeface(tf, et_content.getTypeface()
									.getStyle());
						} else {
							et_content.setTypeface(Typeface.DEFAULT);
						}
					} catch (Exception e) {
						et_content.setTypeface(Typeface.DEFAULT);
					}
				tv_italic.setTextColor(Color.BLACK);
				Log.v("fontfamily", "0");
			} else {
				try {
					if (new File(((AreaArray) object).getExtra_fontfamily())
							.exists()) {
						Typeface tf = Typeface.createFromFile(((AreaArray) object)
								.getExtra_fontfamily());
						et_content.setTypeface(tf, Typeface.ITALIC);
					} else {
						// With no font file, the current face is kept and only the style changes.
						et_content.setTypeface(et_content.getTypeface(),
								Typeface.ITALIC);
					}
				} catch (Exception e) {
					et_content.setTypeface(et_content.getTypeface(),
							Typeface.ITALIC);
				}
				tv_italic.setTextColor(Color.RED);
				Log.v("fontfamily", "1");
			}
		} else {
			tv_bold.setTextColor(Color.RED);
			if (((AreaArray) object).getExtra_font_italic() == 0) {
				try {
					if (new File(((AreaArray) object).getExtra_fontfamily())
							.exists()) {
						Typeface tf = Typeface.createFromFile(((AreaArray) object)
								.getExtra_fontfamily());
						et_content.setTypeface(tf, Typeface.BOLD);
					} else {
						et_content.setTypeface(et_content.getTypeface(),
								Typeface.BOLD);
					}
				} catch (Exception e) {
					et_content.setTypeface(et_content.getTypeface(),
							Typeface.BOLD);
				}
				tv_italic.setTextColor(Color.BLACK);
				Log.v("fontfamily", "2");
			} else {
				try {
					if (new File(((AreaArray) object).getExtra_fontfamily())
							.exists()) {
						Typeface tf = Typeface.createFromFile(((AreaArray) object)
								.getExtra_fontfamily());
						et_content
								.setTypeface(tf, Typeface.BOLD | Typeface.ITALIC);
					} else {
						et_content.setTypeface(et_content.getTypeface(),
								Typeface.BOLD | Typeface.ITALIC);
					}
				} catch (Exception e) {
					et_content.setTypeface(et_content.getTypeface(),
							Typeface.BOLD | Typeface.ITALIC);
				}
				tv_italic.setTextColor(Color.RED);
				Log.v("fontfamily", "3");
			}
		}

		// The underline is a paint flag, not part of the typeface, so it is set apart from the
		// style choice.
		if (((AreaArray) object).getExtra_font_underline() == 0) {
			et_content.getPaint().setUnderlineText(false);
			tv_underline.setTextColor(Color.BLACK);
			Log.v("fontfamily", "4");
		} else {
			// Only the underline flag is changed; the other paint flags are kept.
			et_content.getPaint().setUnderlineText(true);
			tv_underline.setTextColor(Color.RED);
			Log.v("fontfamily", "5");
		}
		// 居左
		if (((AreaArray) object).getExtra_marginstyle().equals("left")) {
			et_content.setGravity(Gravity.LEFT);
		} else if (((AreaArray) object).getExtra_marginstyle().equals("center")) {
			et_content.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		}
		// An alignment word other than left, center or right leaves the gravity as it was.
		if (((AreaArray) object).getExtra_marginstyle().equals("right")) {
			et_content.setGravity(Gravity.RIGHT);
		}

		// A null family path throws on contains, and the catch then labels the button Default.
		try {
			// 选择完字体对字体预览按钮文本更改
			if (((AreaArray) object).getExtra_fontfamily().contains("Default")) {
				btn_fontfamily.setText("Default");
			} else if (((AreaArray) object).getExtra_fontfamily().contains("HT")) {
				btn_fontfamily.setText("HT");
			} else if (((AreaArray) object).getExtra_fontfamily().contains("ST")) {
				btn_fontfamily.setText("ST");
			} else if (((AreaArray) object).getExtra_fontfamily().contains("KT")) {
				btn_fontfamily.setText("KT");
			}
		} catch (Exception e) {
			btn_fontfamily.setText("Default");
		}
		// Only the top padding follows the stored vertical offset; the other sides are set to
		// zero.
		et_content.setPadding(0, ((AreaArray) object).getExtra_offset_vertical(), 0, 0);
	}

	private void onContentClick() {

	}
	/**
	 * Stores the object back into the area list at the slot for the current area name, so the list
	 * holds the edited object whenever it is saved.
	 */
	private void equal() {
		((programDescribe) MyApplication.ps.getProgramDescribe()
		.get(MyApplication.currentProgramIndex)).getAreaArray()
		.set(JsonDeal.GetIndexByName(MainActivity.current_areaname),object);
	}

}
