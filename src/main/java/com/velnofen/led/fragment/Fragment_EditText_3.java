/*
 * Lets the user edit the position and size of one display area in the current program held in
 * MyApplication.ps, chosen by matching MainActivity.current_areaname. Each step is written three
 * times, once for each of the text, date and clock AreaArray types, because the code handles them
 * as separate types. findself finds the area and caches it in currentObject and currentid, and the
 * field listeners and move helpers call it again before touching coordinates. Four number fields
 * commit when the keyboard's Done key is pressed, clamped to the LED screen. Six image buttons
 * snap the area against its nearest neighbour or the screen edge, or stretch it to fill the gap.
 * Each change is saved with JsonDeal.BeanToJsonSave, then message 19 goes to MainActivity.handler,
 * and this fragment's own handler refills the fields on messages -1 and 2.
 */
package com.velnofen.led.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.activity.MainActivity;
import com.velnofen.led.bean.json.programDescribe;
import com.velnofen.led.bean.json.text.AreaArray;
import com.velnofen.led.util.JsonDeal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements OnClickListener itself, so a single onClick serves all six position buttons and tells
 * them apart by view id.
 */
public class Fragment_EditText_3 extends Fragment implements View.OnClickListener{

	/**
	 * Inflated layout, set first in onCreateView; initView looks up every child view through it,
	 * so it must exist before initView runs.
	 */
	View rootView;
	
	/**
	 * Static so that other code can post to it. It is reassigned every time onCreateView runs, so
	 * it always points at the latest instance of this fragment until that instance's view is destroyed.
	 */
	public static Handler handler;
	
	/**
	 * Handler of this instance alone, kept apart from the static field so that onDestroyView can
	 * check whether the static still points here before clearing it.
	 */
	private Handler ownHandler;
	
	List<Object> comparedList;
	/**
	 * Area being edited, as last found by findself: one of the three AreaArray types, or null
	 * until a name has matched. It keeps its earlier value when a later search finds no match.
	 */
	Object currentObject;
	/**
	 * Index of currentObject in the current program's area list; the snap methods use it to store
	 * the area back into that list with set.
	 */
	int currentid;
	/**
	 * Input fields for x, y, width and height in screen pixels, as decimal text; each one commits
	 * separately on its own Done action.
	 */
	EditText et_x;
	EditText et_y;
	EditText et_w;
	EditText et_h;
	
	static int temp_top = 0 ;
	static int temp_bottom = 0 ;
	static int temp_left = 0 ;
	static int temp_right = 0 ;
	
	static int temp_horizonal_x = 0;
	static int temp_horizonal_width = 0;
	static int temp_left_right_leftwidth = 0;
	
	
	/**
	 * Four snap buttons and two stretch buttons; they are bound in initView, wired in initListener
	 * and dispatched by id in onClick.
	 */
	ImageView iv_top;
	ImageView iv_bottom;
	ImageView iv_left;
	ImageView iv_right;
	ImageView iv_top_bottom;
	ImageView iv_left_right;
	
	
	/**
	 * Builds the view and fills it from the model. The call order matters: findself must cache the
	 * area before initData copies its coordinates, and initView must bind the fields before
	 * initData and initListener use them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		//初始化
		rootView = inflater.inflate(R.layout.fragment_edit_position_layout, container, false);
		// Logs the name of the area about to be edited under the tag currentname.
		Log.v("currentname", MainActivity.current_areaname);
		findself();
		initView();
		initData();
		initListener();
		initHandler();
		return rootView;
	}

	
	
	
	/**
	 * Scans the current program's area list for the area whose name equals
	 * MainActivity.current_areaname, testing each of the three AreaArray types in turn. The loop
	 * does not stop at a match, so with duplicate names the last one wins. With no match,
	 * currentObject and currentid keep their earlier values. Each element is fetched again through
	 * MyApplication.ps, so the result reflects the list as it is at call time.
	 */
	private void findself() {
		
		for(int i = 0; i < MyApplication.ps.getProgramDescribe().get(
				MyApplication.currentProgramIndex).getAreaArray().size(); i++) {
			{
				// Elements that are none of the three types never match and are passed over.
				if(MyApplication.ps.getProgramDescribe().get(
						MyApplication.currentProgramIndex).getAreaArray().get(i) instanceof com.velnofen.led.bean.json.text.AreaArray) {
					if(((com.velnofen.led.bean.json.text.AreaArray)MyApplication.ps.getProgramDescribe().get(
							MyApplication.currentProgramIndex).getAreaArray().get(i)).getName().equals(MainActivity.current_areaname)) {
						// The cast does not copy, so currentObject refers to the list element
						// itself, and setter calls on it act on that element.
						currentObject = ((com.velnofen.led.bean.json.text.AreaArray)MyApplication.ps.getProgramDescribe().get(
								MyApplication.currentProgramIndex).getAreaArray().get(i));
						// Records the index together with the match, so the two stay paired as
						// long as the list is not reordered between calls.
						currentid = i;
					}
				} else if(MyApplication.ps.getProgramDescribe().get(
						MyApplication.currentProgramIndex).getAreaArray().get(i) instanceof com.velnofen.led.bean.json.date.AreaArray) {
					if(((com.velnofen.led.bean.json.date.AreaArray)MyApplication.ps.getProgramDescribe().get(
							MyApplication.currentProgramIndex).getAreaArray().get(i)).getName().equals(MainActivity.current_areaname)) {
						currentObject = ((com.velnofen.led.bean.json.date.AreaArray)MyApplication.ps.getProgramDescribe().get(
								MyApplication.currentProgramIndex).getAreaArray().get(i));
						currentid = i;
					}
				} else if(MyApplication.ps.getProgramDescribe().get(
						MyApplication.currentProgramIndex).getAreaArray().get(i) instanceof com.velnofen.led.bean.json.clock.AreaArray){
					if(((com.velnofen.led.bean.json.clock.AreaArray)MyApplication.ps.getProgramDescribe().get(
							MyApplication.currentProgramIndex).getAreaArray().get(i)).getName().equals(MainActivity.current_areaname)) {
						currentObject = ((com.velnofen.led.bean.json.clock.AreaArray)MyApplication.ps.getProgramDescribe().get(
								MyApplication.currentProgramIndex).getAreaArray().get(i));
						currentid = i;
					}
				}
			}
		}
		
	}




	/**
	 * Creates the handler that refreshes the four fields and stores it both in the static field
	 * and in ownHandler. The no-argument Handler constructor binds it to the calling thread's
	 * Looper. That is the main thread here, because onCreateView runs there, so its messages may
	 * touch the views.
	 */
	private void initHandler() {
		handler = ownHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				// Message -1 is posted by onClick after a snap. It finds the area again and writes
				// its four coordinates into the fields.
				case -1 : 
					try {
						//如果修改了坐标 
						findself();
						if(currentObject instanceof AreaArray) {
							//值设置为
							et_x.setText(String.valueOf(((AreaArray) currentObject).getCoordX()));
							et_y.setText(String.valueOf(((AreaArray) currentObject).getCoordY()));
							et_w.setText(String.valueOf(((AreaArray) currentObject).getCoordWidth()));
							et_h.setText(String.valueOf(((AreaArray) currentObject).getCoordHeight()));
							// A break inside the if leaves the whole switch, so once a type has
							// matched, the later type checks and the case's own break are skipped.
							break;
						}
						if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray) {
							//值设置为
							et_x.setText(String.valueOf(((com.velnofen.led.bean.json.date.AreaArray) currentObject).getCoordX()));
							et_y.setText(String.valueOf(((com.velnofen.led.bean.json.date.AreaArray) currentObject).getCoordY()));
							et_w.setText(String.valueOf(((com.velnofen.led.bean.json.date.AreaArray) currentObject).getCoordWidth()));
							et_h.setText(String.valueOf(((com.velnofen.led.bean.json.date.AreaArray) currentObject).getCoordHeight()));
							break;
						}
						if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray) {
							//值设置为
							et_x.setText(String.valueOf(((com.velnofen.led.bean.json.clock.AreaArray) currentObject).getCoordX()));
							et_y.setText(String.valueOf(((com.velnofen.led.bean.json.clock.AreaArray) currentObject).getCoordY()));
							et_w.setText(String.valueOf(((com.velnofen.led.bean.json.clock.AreaArray) currentObject).getCoordWidth()));
							et_h.setText(String.valueOf(((com.velnofen.led.bean.json.clock.AreaArray) currentObject).getCoordHeight()));
						}
						
					} catch(Exception e) {
						
					}
				break;
				// Message 2 is posted by each move and stretch method after saving. It finds the
				// area again and refills the fields through initData.
				case 2:
					findself();
					initData();
				break;
				
				}
				
				// Runs after the switch for every message code, handled or not, passing it on to
				// the base Handler.
				super.handleMessage(msg);
			}
		};
	}




	private void initView() {
		et_x = (EditText)rootView.findViewById(R.id.et_x);
		et_y = (EditText)rootView.findViewById(R.id.et_y);
		et_w = (EditText)rootView.findViewById(R.id.et_w);
		et_h = (EditText)rootView.findViewById(R.id.et_h);
		// Makes each keyboard show a Done key; the listeners below act only when the action id is
		// IME_ACTION_DONE.
		et_x.setImeOptions(EditorInfo.IME_ACTION_DONE);
		et_y.setImeOptions(EditorInfo.IME_ACTION_DONE);
		et_w.setImeOptions(EditorInfo.IME_ACTION_DONE);
		et_h.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Commits X. It hides the keyboard, finds the area again, parses the text and keeps the
		// right edge within the screen width. If x plus the area width exceeds the width, x
		// becomes screen width minus area width. Example: on a 128-wide screen with a 40-wide
		// area, typing 100 gives 140 > 128, so x becomes 88 and the field shows 88. Values of zero
		// or less are stored as typed.
		et_x.setOnEditorActionListener(new TextView.OnEditorActionListener(){  
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {      
		        	  // The keyboard is hidden before parsing, so it closes even when the input is
		        	  // then rejected.
		        	  InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
		        	  imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
		        	  try {
		        		  findself();
		        		  if(currentObject instanceof AreaArray) {
		        			  	// Integer.valueOf throws NumberFormatException on empty or
		        			  	// non-numeric text. The catch at the end then skips the setter,
		        			  	// the save and message 19, so the area stays as it was.
		        			  	int et_x_number = Integer.valueOf(et_x.getText().toString());
			        			if(et_x_number + ((AreaArray) currentObject).getCoordWidth() > MyApplication.ps.getLedScreenConfig().width) {
			        				//不在区域内
				        			((AreaArray) currentObject).setCoordX(MyApplication.ps.getLedScreenConfig().width - ((AreaArray)currentObject).coordWidth);
				        			// Rewrites the field so it shows the clamped x rather than the
				        			// number that was typed.
				        			et_x.setText(MyApplication.ps.getLedScreenConfig().width - ((AreaArray)currentObject).coordWidth + "");
			        			} else {
			        				//在区域内
				        			((AreaArray) currentObject).setCoordX(Integer.valueOf(et_x.getText().toString()));
			        			}
							} else if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray) {
								int et_x_number = Integer.valueOf(et_x.getText().toString());
		        			if(et_x_number + ((com.velnofen.led.bean.json.date.AreaArray)currentObject).getCoordWidth() > MyApplication.ps.getLedScreenConfig().width) {
		        				//不在区域内
			        			((com.velnofen.led.bean.json.date.AreaArray) currentObject).setCoordX(MyApplication.ps.getLedScreenConfig().width - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordWidth);
			        			et_x.setText(MyApplication.ps.getLedScreenConfig().width - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordWidth + "");
		        			} else {
		        				//在区域内
			        			((com.velnofen.led.bean.json.date.AreaArray)currentObject).setCoordX(Integer.valueOf(et_x.getText().toString()));
		        			}
		        		  } else if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray) {
		        			  	int et_x_number = Integer.valueOf(et_x.getText().toString());
			        			if(et_x_number + ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).getCoordWidth() > MyApplication.ps.getLedScreenConfig().width) {
				        			//不在区域内
				        			((com.velnofen.led.bean.json.clock.AreaArray) currentObject).setCoordX(MyApplication.ps.getLedScreenConfig().width - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordWidth);
				        			et_x.setText(MyApplication.ps.getLedScreenConfig().width - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordWidth + "");
				        			} else {
				        				//在区域内
					        			((com.velnofen.led.bean.json.clock.AreaArray)currentObject).setCoordX(Integer.valueOf(et_x.getText().toString()));
			        			}
			        		}
						
		        // Saves the whole program set after the change, then posts message 19 to
		        // MainActivity's handler only when that handler is not null.
		        JsonDeal.BeanToJsonSave(getActivity());
		        
		        if(MainActivity.handler != null) {
		        	MainActivity.handler.obtainMessage(19).sendToTarget();
		        }
		        } catch(Exception e) {
		        	
		        }
		              // Returning true marks the Done action as consumed. Any other action returns
		              // false, so the widget's default handling still runs for it.
		              return true;   
		        }   
		        return false;
			}  
		});  
		// Commits Y with the same steps as X, checked against the screen height. Example: on a
		// 32-high screen with a 16-high area, typing 20 gives 36 > 32, so y becomes 16 and the
		// field shows 16.
		et_y.setOnEditorActionListener(new TextView.OnEditorActionListener(){  
			@Override  
			public boolean onEditorAction(TextView v, int actionId,   
	            KeyEvent event) {   
	        if (actionId == EditorInfo.IME_ACTION_DONE) {      
	        	  InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
	        	  imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
	        	  try {
	        	  findself();
	        	  if(currentObject instanceof AreaArray) {
	        		  // A parse failure here jumps to the catch below, skipping both the save and
	        		  // message 19.
	        		  int et_y_number = Integer.valueOf(et_y.getText().toString());	  
		          if(et_y_number + ((AreaArray)currentObject).getCoordHeight() > MyApplication.ps.getLedScreenConfig().height) {
		        		//不在区域内
		        		((AreaArray)currentObject).setCoordY(MyApplication.ps.getLedScreenConfig().height - ((AreaArray)currentObject).coordHeight);
		        		et_y.setText(MyApplication.ps.getLedScreenConfig().height - ((AreaArray)currentObject).coordHeight + "");
		          } else {
		        		//在区域内
		        		((AreaArray) currentObject).setCoordY(Integer.valueOf(et_y.getText().toString()));
		        	} 
	        	  } else if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray) {
	            	int et_y_number = Integer.valueOf(et_y.getText().toString());
		          if(et_y_number + ((com.velnofen.led.bean.json.date.AreaArray)currentObject).getCoordHeight() > MyApplication.ps.getLedScreenConfig().height) {
		        		//不在区域内
		        		((com.velnofen.led.bean.json.date.AreaArray) currentObject).setCoordY(MyApplication.ps.getLedScreenConfig().height - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordHeight);
		        		et_y.setText(MyApplication.ps.getLedScreenConfig().height - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordHeight + "");
		          } else {
		        		//在区域内
		        		((com.velnofen.led.bean.json.date.AreaArray)currentObject).setCoordY(Integer.valueOf(et_y.getText().toString()));
		        	}
	        	  } else if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray) {
	            	int et_y_number = Integer.valueOf(et_y.getText().toString());
		        	  if(et_y_number + ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).getCoordHeight() > MyApplication.ps.getLedScreenConfig().height) {
		        		//不在区域内
		        		((com.velnofen.led.bean.json.clock.AreaArray) currentObject).setCoordY(MyApplication.ps.getLedScreenConfig().height - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordHeight);
		        	  	et_y.setText(MyApplication.ps.getLedScreenConfig().height - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordHeight + "");
		        	  } else {
		        		//在区域内
		        		((com.velnofen.led.bean.json.clock.AreaArray)currentObject).setCoordY(Integer.valueOf(et_y.getText().toString()));
	        	  }
	        	  }
		        	  
	        JsonDeal.BeanToJsonSave(getActivity());
	        if(MainActivity.handler != null) {
	        	MainActivity.handler.obtainMessage(19).sendToTarget();
	        }
	        } catch(Exception e) {
	        	
	        }
	              return true;   
	        }   
	        return false;
		}  
		});
		
		// Commits width. A value below 8 only shows a toast saying the width is at least 8 and
		// saves nothing. A value above the screen width is cut to the screen width, in the field
		// and in the area. Any other value is stored as typed. Example: on a 128-wide screen, 200
		// stores 128, 5 stores nothing and 64 stores 64. This listener leaves x unchanged.
		et_w.setOnEditorActionListener(new TextView.OnEditorActionListener(){  
			@Override  
			public boolean onEditorAction(TextView v, int actionId,   
	            KeyEvent event) {   
	        if (actionId == EditorInfo.IME_ACTION_DONE) {      
	        	  InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
	        	  imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
	              
	        	  try {
	        	  // The outer catch handles only NumberFormatException from this parse. Exceptions
	        	  // from the lookup and save paths are caught by the inner catches.
	        	  if(Integer.valueOf(et_w.getText().toString()) < 8) {
	        	        // After the toast the field keeps the rejected text, and the area keeps
	        	        // its old width.
	        	        Toast.makeText(getActivity(), "宽度最小为8", Toast.LENGTH_LONG).show();  
	        	  } else {
	        		  if(Integer.valueOf(et_w.getText().toString()) > MyApplication.ps.getLedScreenConfig().getWidth()) {
	        	        try {
	        		  // The field is rewritten before findself runs, so the clamped number shows
	        		  // even if the lookup or save that follows throws.
	        		  et_w.setText(MyApplication.ps.getLedScreenConfig().getWidth() + "");
	        		  findself();
	        		  if(currentObject instanceof AreaArray){
	        			  ((AreaArray)currentObject).setCoordWidth(MyApplication.ps.getLedScreenConfig().getWidth());
	        		  } else if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray) {
	        			  ((com.velnofen.led.bean.json.date.AreaArray)currentObject).setCoordWidth(MyApplication.ps.getLedScreenConfig().getWidth());
	        		  } else if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray) {
	        			  ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).setCoordWidth(MyApplication.ps.getLedScreenConfig().getWidth());
	        		  }
	        		  JsonDeal.BeanToJsonSave(getActivity());
	        		  if(MainActivity.handler != null) {
	        		        MainActivity.handler.obtainMessage(19).sendToTarget();
	        	  }
	        	  } catch(Exception e) {
	        		  
	        	  } 
	          } else {
	        	 try {
	        		// Parses the text a second time for the setter; the checks above have already
	        		// shown that it parses.
	        		findself();
	        		if(currentObject instanceof AreaArray){
	          		  ((AreaArray)currentObject).setCoordWidth(Integer.valueOf(et_w.getText().toString()));
	          		  } else if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray) {
			  			  ((com.velnofen.led.bean.json.date.AreaArray)currentObject).setCoordWidth(Integer.valueOf(et_w.getText().toString()));
			  		  } else if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray) {
			  			  ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).setCoordWidth(Integer.valueOf(et_w.getText().toString()));
			  		  }
	          		  JsonDeal.BeanToJsonSave(getActivity());
	          		if(MainActivity.handler != null) {
	          		        MainActivity.handler.obtainMessage(19).sendToTarget();
	          	  }
		        	  } catch(Exception e) {
		        		  
		        	  } 
			      }
	        	  }
	        	  } catch(NumberFormatException e) {
	        	  }
	            return true;   
	        }   
	        return false;
		} 
		});
		
		// Commits height with the same rules as width, checked against the screen height. The
		// toast says the height is at least 8. Example: on a 32-high screen, typing 40 stores 32,
		// typing 5 stores nothing and typing 16 stores 16.
		et_h.setOnEditorActionListener(new TextView.OnEditorActionListener(){  
			@Override  
			public boolean onEditorAction(TextView v, int actionId,   
	            KeyEvent event) {   
	        if (actionId == EditorInfo.IME_ACTION_DONE) {      
	        	  InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
	        	  imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
	        	  try {
	        	  // A value under 8 leaves the area unchanged and skips the save and message 19.
	        	  if(Integer.valueOf(et_h.getText().toString()) < 8) {
	        		  Toast.makeText(getActivity(), "高度最小为8", Toast.LENGTH_LONG).show();  
	        	  } else {
	        		  if(Integer.valueOf(et_h.getText().toString()) > MyApplication.ps.getLedScreenConfig().getHeight()) {
	        	    try {
	        		  // The field shows the screen height before the area's height is set to the
	        		  // same value.
	        		  et_h.setText(MyApplication.ps.getLedScreenConfig().getHeight() + "");
	        		  findself();
	        		  if(currentObject instanceof AreaArray){
	        			  ((AreaArray)currentObject).setCoordHeight(MyApplication.ps.getLedScreenConfig().getHeight());
	        		  } else if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray) {
	        			  ((com.velnofen.led.bean.json.date.AreaArray)currentObject).setCoordHeight(MyApplication.ps.getLedScreenConfig().getHeight());
	        		  } else if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray) {
	        			  ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).setCoordHeight(MyApplication.ps.getLedScreenConfig().getHeight());
	        		  }
	        		  JsonDeal.BeanToJsonSave(getActivity());
	        		  if(MainActivity.handler != null) {
	        		        MainActivity.handler.obtainMessage(19).sendToTarget();
	        	  }
	        	 } catch(Exception e) {
	        	   
	        	 }
	        	  } else {
	        		try {
	        		  findself();
	        		  if(currentObject instanceof AreaArray){
		        		  ((AreaArray)currentObject).setCoordHeight(Integer.valueOf(et_h.getText().toString()));
	        		  } else if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray) {
	        			  ((com.velnofen.led.bean.json.date.AreaArray)currentObject).setCoordHeight(Integer.valueOf(et_h.getText().toString()));
	        		  } else if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray) {
	        			  ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).setCoordHeight(Integer.valueOf(et_h.getText().toString()));
	        		  }
	        		  JsonDeal.BeanToJsonSave(getActivity());
	        		  if(MainActivity.handler != null) {
	        		        MainActivity.handler.obtainMessage(19).sendToTarget();
	        	  }
	        	  } catch(Exception e) {
	        	   
	        	  }
	        		  
	        	  }
	        	  }
	        	  } catch(NumberFormatException e) {
	        	  }
	            return true;   
	        }   
	        return false;
		}  
		});
		
		// The buttons are only bound here; they get this fragment as click listener later, in
		// initListener.
		iv_top = (ImageView)rootView.findViewById(R.id.btn_top);
		iv_bottom = (ImageView)rootView.findViewById(R.id.btn_bottom);
		iv_left = (ImageView)rootView.findViewById(R.id.btn_left);
		iv_right = (ImageView)rootView.findViewById(R.id.btn_right);
		iv_top_bottom = (ImageView)rootView.findViewById(R.id.btn_top_bottom);
		iv_left_right = (ImageView)rootView.findViewById(R.id.btn_left_right);
	}

	/**
	 * Copies the cached area's coordinates into the four fields without calling findself, so
	 * callers run findself first, as onCreateView and message 2 do.
	 */
	private void initData() {
		try {
		// runOnUiThread runs the task at once when already on the main thread, and queues it
		// otherwise. If getActivity() returns null, the NullPointerException is swallowed by the
		// outer catch and the fields keep their text.
		this.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				try {
				// There is no final else, so with currentObject null nothing is written.
				if(currentObject instanceof AreaArray){
					//值设置为
					et_x.setText(String.valueOf(((AreaArray) currentObject).getCoordX()));
					et_y.setText(String.valueOf(((AreaArray) currentObject).getCoordY()));
					et_w.setText(String.valueOf(((AreaArray) currentObject).getCoordWidth()));
					et_h.setText(String.valueOf(((AreaArray) currentObject).getCoordHeight()));
				} else if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray) {
					//值设置为
					et_x.setText(String.valueOf(((com.velnofen.led.bean.json.date.AreaArray) currentObject).getCoordX()));
					et_y.setText(String.valueOf(((com.velnofen.led.bean.json.date.AreaArray) currentObject).getCoordY()));
					et_w.setText(String.valueOf(((com.velnofen.led.bean.json.date.AreaArray) currentObject).getCoordWidth()));
					et_h.setText(String.valueOf(((com.velnofen.led.bean.json.date.AreaArray) currentObject).getCoordHeight()));
				} else if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray) {
					//值设置为
					et_x.setText(String.valueOf(((com.velnofen.led.bean.json.clock.AreaArray) currentObject).getCoordX()));
					et_y.setText(String.valueOf(((com.velnofen.led.bean.json.clock.AreaArray) currentObject).getCoordY()));
					et_w.setText(String.valueOf(((com.velnofen.led.bean.json.clock.AreaArray) currentObject).getCoordWidth()));
					et_h.setText(String.valueOf(((com.velnofen.led.bean.json.clock.AreaArray) currentObject).getCoordHeight()));
				}
				
					} catch(Exception e) {
						
					}
			}
		});
		} catch(Exception e) {
			
		}
	}

	/**
	 * Registers this fragment for all six buttons; onClick separates them by view id.
	 */
	private void initListener() {
		iv_top.setOnClickListener(this);
		iv_bottom.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		iv_top_bottom.setOnClickListener(this);
		iv_left_right.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Cleans up the handler when the view goes away, so that no stale message reaches the fields
	 * of a destroyed view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops any pending -1 or 2 messages for this instance.
		if(ownHandler != null) {
			ownHandler.removeCallbacksAndMessages(null);
		}
		// Clears the static field only when it still holds this instance's handler. A newer
		// instance may have replaced it in its own onCreateView, and that handler must stay.
		if(handler == ownHandler) {
			handler = null;
		}
	}

	/**
	 * Dispatches button clicks by view id. Each snap button runs its move method, which already
	 * posts message 2, then posts -1, so the fields are refilled twice, in that order. The stretch
	 * buttons rely on the message 2 posted by their own method. Any exception thrown inside, such
	 * as a NullPointerException from a cleared static handler, is swallowed.
	 */
	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
			case R.id.btn_left :
				try {
					do_left();
					// Posted through the static field, so the message reaches whichever instance's
					// handler is stored there at that moment.
					handler.obtainMessage(-1).sendToTarget();
				} catch(Exception e) {
					
				}
			break;
			case R.id.btn_right :
				try {
					do_right();
					handler.obtainMessage(-1).sendToTarget();
				} catch(Exception e) {
					
				}
			break;
			case R.id.btn_bottom :
				try {
					do_bottom();
					handler.obtainMessage(-1).sendToTarget();
				} catch(Exception e) {
					
				}
			break;
			case R.id.btn_top :
				try {
					do_top();
					handler.obtainMessage(-1).sendToTarget();
				} catch(Exception e) {
					
				}
			break;
			case R.id.btn_left_right :
				try {
					// No -1 follows here, because scaleLeftRight posts message 2 itself after
					// saving.
					scaleLeftRight();
				} catch(Exception e) {
					
				}
			break;
			case R.id.btn_top_bottom :
				try {
					scaleTopBottom();
				} catch(Exception e) {
					
				}
				break;
			default:
				break;
		
		}
		
	}
	
	/**
	 * Moves the area up. With only one area in the program, y is set to the water-edging height,
	 * so the top sits just inside that border. Otherwise y is reduced by the gap from moveTop, and
	 * a negative gap skips the move. The area is stored back at currentid, the program set is
	 * saved, and messages 2 and 19 are posted.
	 */
	private void do_top() {
		findself();
		// Counts every area in the current program, including the one being edited, so a size of 1
		// means there are no neighbours.
		if(MyApplication.ps.getProgramDescribe().get(
				MyApplication.currentProgramIndex).getAreaArray().size() == 1) {
			//如果移到顶部 ，那么就判断水晶边框 + 0的位置
			if(currentObject instanceof AreaArray){
				((AreaArray)currentObject).setCoordY(MyApplication.ps.getProgramDescribe().get(
						MyApplication.currentProgramIndex).getWaterEdging().getHeight() + 0);
			} else if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray) {
				((com.velnofen.led.bean.json.date.AreaArray)currentObject).setCoordY(MyApplication.ps.getProgramDescribe().get(
						MyApplication.currentProgramIndex).getWaterEdging().getHeight() + 0);
			} else if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray) {
				((com.velnofen.led.bean.json.clock.AreaArray)currentObject).setCoordY(MyApplication.ps.getProgramDescribe().get(
						MyApplication.currentProgramIndex).getWaterEdging().getHeight() + 0);
			}
			// Writes the updated area back at the index findself recorded.
			MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().set(
					currentid,currentObject);
		} else {
			// Example: with current y=20 and two areas above ending at y=12 and y=15, the gaps are
			// 8 and 5. moveTop returns 5, so y becomes 15 and the top meets the nearer bottom
			// edge.
			int t = moveTop();
			if(t >= 0) {
				// findself runs again so that currentObject and currentid match the list as it is
				// now, before the setter changes y.
				findself();
				if(currentObject instanceof AreaArray){
					((AreaArray)currentObject).setCoordY(((AreaArray)currentObject).coordY - t);
				} else if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray) {
					((com.velnofen.led.bean.json.date.AreaArray)currentObject).setCoordY(((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordY - t);
				} else if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray) {
					((com.velnofen.led.bean.json.clock.AreaArray)currentObject).setCoordY(((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordY - t);
				}
				MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().set(
						currentid,currentObject);
			}
		}
		// The save and both messages happen whether or not the area moved.
		JsonDeal.BeanToJsonSave(getActivity());
		handler.obtainMessage(2).sendToTarget();
		if(MainActivity.handler != null) {
		MainActivity.handler.obtainMessage(19).sendToTarget();
		}
	}


	private boolean HasRepeatView() {
		
		return false;
	}




	/**
	 * Moves the area down, mirroring do_top. The single-area case puts the bottom edge the
	 * water-edging height above the screen bottom: on a 32-high screen with a 16-high area and an
	 * edging of 2, y becomes 14. There is no findself at the start, so that branch uses the area
	 * cached by an earlier findself; the other branch refreshes it through moveDown.
	 */
	private void do_bottom() {
		if(MyApplication.ps.getProgramDescribe().get(
				MyApplication.currentProgramIndex).getAreaArray().size() == 1) {
			if(currentObject instanceof AreaArray){
				((AreaArray)currentObject).setCoordY(
						MyApplication.ps.getLedScreenConfig().getHeight() - ((AreaArray)currentObject).getCoordHeight()
						- MyApplication.ps.getProgramDescribe().get(
								MyApplication.currentProgramIndex).getWaterEdging().getHeight());
			} else if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray) {
				((com.velnofen.led.bean.json.date.AreaArray)currentObject).setCoordY(
						MyApplication.ps.getLedScreenConfig().getHeight() - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).getCoordHeight()
						- MyApplication.ps.getProgramDescribe().get(
								MyApplication.currentProgramIndex).getWaterEdging().getHeight());
			} else if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray) {
				((com.velnofen.led.bean.json.clock.AreaArray)currentObject).setCoordY(
						MyApplication.ps.getLedScreenConfig().getHeight() - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).getCoordHeight()
						- MyApplication.ps.getProgramDescribe().get(
								MyApplication.currentProgramIndex).getWaterEdging().getHeight());
			}
			MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().set(
					currentid,currentObject);
		} else {
			// moveDown returns the gap to the nearest area below, or to the screen bottom, and y
			// grows by it. A negative value, from an area already past the bottom, leaves y
			// unchanged.
			int t = moveDown();
			if(t >= 0) {
				findself();
				if(currentObject instanceof AreaArray) {
					((AreaArray)currentObject).setCoordY(((AreaArray)currentObject).coordY + t);
				} else if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray){
					((com.velnofen.led.bean.json.date.AreaArray)currentObject).setCoordY(((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordY + t);	
				} else if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray){
					((com.velnofen.led.bean.json.clock.AreaArray)currentObject).setCoordY(((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordY + t);
				}
				MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().set(
						currentid,currentObject);
			}
		}
		JsonDeal.BeanToJsonSave(getActivity());
		handler.obtainMessage(2).sendToTarget();
		if(MainActivity.handler != null) {
		MainActivity.handler.obtainMessage(19).sendToTarget();
		}
	}



	/**
	 * Moves the area left, mirroring do_top on the x axis. In the single-area case x is set to the
	 * water-edging height, the same value used as the vertical inset. Like do_bottom, it starts
	 * without calling findself.
	 */
	private void do_left() {
		if(MyApplication.ps.getProgramDescribe().get(
				MyApplication.currentProgramIndex).getAreaArray().size() == 1) {
			if(currentObject instanceof AreaArray){
				((AreaArray)currentObject).setCoordX(MyApplication.ps.getProgramDescribe().get(
						MyApplication.currentProgramIndex).getWaterEdging().getHeight() + 0);
			} else if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray) {
				((com.velnofen.led.bean.json.date.AreaArray)currentObject).setCoordX(MyApplication.ps.getProgramDescribe().get(
						MyApplication.currentProgramIndex).getWaterEdging().getHeight() + 0);
			} else if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray) {
				((com.velnofen.led.bean.json.clock.AreaArray)currentObject).setCoordX(MyApplication.ps.getProgramDescribe().get(
						MyApplication.currentProgramIndex).getWaterEdging().getHeight() + 0);
			}
			MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().set(
					currentid,currentObject);
		} else {
			// Example: with current x=50 and areas whose right edges sit at x=30 and x=44, the
			// gaps are 20 and 6. moveLeft returns 6, so x becomes 44.
			int t = moveLeft();
			if(t >= 0) {
				findself();
				if(currentObject instanceof AreaArray){
					((AreaArray)currentObject).setCoordX(((AreaArray)currentObject).coordX - t);
				} else if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray) {
					((com.velnofen.led.bean.json.date.AreaArray)currentObject).setCoordX(((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordX - t);
				} else if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray) {
					((com.velnofen.led.bean.json.clock.AreaArray)currentObject).setCoordX(((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordX - t);
				}
				MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().set(
						currentid,currentObject);
			}
		}
		JsonDeal.BeanToJsonSave(getActivity());
		handler.obtainMessage(2).sendToTarget();
		if(MainActivity.handler != null) {
		MainActivity.handler.obtainMessage(19).sendToTarget();
		}
	}



	/**
	 * Moves the area right. The single-area case puts the right edge the edging value inside the
	 * screen: on a 128-wide screen with a 40-wide area and an edging of 2, x becomes 86. Otherwise
	 * x grows by the gap from moveRight, and a negative gap skips the move.
	 */
	private void do_right() {
		if(MyApplication.ps.getProgramDescribe().get(
				MyApplication.currentProgramIndex).getAreaArray().size() == 1) {
			if(currentObject instanceof AreaArray){
				((AreaArray)currentObject).setCoordX(
						MyApplication.ps.getLedScreenConfig().getWidth() - ((AreaArray)currentObject).getCoordWidth()
						- MyApplication.ps.getProgramDescribe().get(
								MyApplication.currentProgramIndex).getWaterEdging().getHeight());
			} else if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray) {
				((com.velnofen.led.bean.json.date.AreaArray)currentObject).setCoordX(
						MyApplication.ps.getLedScreenConfig().getWidth() - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).getCoordWidth()
						- MyApplication.ps.getProgramDescribe().get(
								MyApplication.currentProgramIndex).getWaterEdging().getHeight());
			} else if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray) {
				((com.velnofen.led.bean.json.clock.AreaArray)currentObject).setCoordX(
						MyApplication.ps.getLedScreenConfig().getWidth() - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).getCoordWidth()
						- MyApplication.ps.getProgramDescribe().get(
								MyApplication.currentProgramIndex).getWaterEdging().getHeight());
			}
			MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().set(
					currentid,currentObject);
		} else {
			// Example: with current x=10, width 40 and another area starting at x=60, the gap is
			// 10, so x becomes 20 and the right edge reaches 60.
			int t = moveRight();
			if(t >= 0) {
				findself();
				if(currentObject instanceof AreaArray) {
					((AreaArray)currentObject).setCoordX(((AreaArray)currentObject).coordX + t);
				} else if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray){
					((com.velnofen.led.bean.json.date.AreaArray)currentObject).setCoordX(((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordX + t);
				} else if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray){
					((com.velnofen.led.bean.json.clock.AreaArray)currentObject).setCoordX(((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordX + t);
				}
				MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().set(
						currentid,currentObject);
			}
		}
		JsonDeal.BeanToJsonSave(getActivity());
		handler.obtainMessage(2).sendToTarget();
		if(MainActivity.handler != null) {
		MainActivity.handler.obtainMessage(19).sendToTarget();
		}
	}

	/**
	 * Returns how far the area can move up. For every area in the program, it computes the current
	 * top minus that area's bottom (y plus height) and keeps only results of zero or more, so only
	 * areas whose bottom is at or above the current top count. The area's own entry gives minus
	 * its height and drops out when the height is positive. Horizontal positions are not compared,
	 * so an area in any column counts.
	 */
	private int moveTop() {
		findself();
		programDescribe pd = MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex);
		// Gaps to the candidate areas above; if it stays empty, nothing is above and the fallback
		// below applies.
		List<Integer> list_t = new ArrayList<>();
		for(int i = 0; i < pd.getAreaArray().size(); i++) {
			// The outer branch picks the current area's type and the inner branch the other area's
			// type; all nine pairs use the same formula.
			if(currentObject instanceof AreaArray) {
				//当前是text的情况
				if(pd.getAreaArray().get(i) instanceof AreaArray &&
						((AreaArray)currentObject).coordY - ((AreaArray)pd.getAreaArray().get(i)).coordY -
						((AreaArray)pd.getAreaArray().get(i)).coordHeight >= 0 ) {
					list_t.add(((AreaArray)currentObject).coordY - ((AreaArray)pd.getAreaArray().get(i)).coordY -
							((AreaArray)pd.getAreaArray().get(i)).coordHeight);
				} else if(pd.getAreaArray().get(i) instanceof com.velnofen.led.bean.json.date.AreaArray &&
						((AreaArray)currentObject).coordY - ((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordY -
						((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordHeight >= 0) {
					list_t.add(((AreaArray)currentObject).coordY - ((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordY -
							((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordHeight);
				} else if(pd.getAreaArray().get(i) instanceof com.velnofen.led.bean.json.clock.AreaArray &&
						((AreaArray)currentObject).coordY - ((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordY -
						((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordHeight >= 0) {
					list_t.add(((AreaArray)currentObject).coordY - ((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordY -
							((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordHeight);
				}
			} else if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray) {
				if(pd.getAreaArray().get(i) instanceof AreaArray &&
						((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordY - ((AreaArray)pd.getAreaArray().get(i)).coordY -
						((AreaArray)pd.getAreaArray().get(i)).coordHeight >= 0) {
					list_t.add(((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordY - ((AreaArray)pd.getAreaArray().get(i)).coordY -
							((AreaArray)pd.getAreaArray().get(i)).coordHeight);
				} else if(pd.getAreaArray().get(i) instanceof com.velnofen.led.bean.json.date.AreaArray &&
						((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordY - ((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordY -
						((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordHeight >= 0) {
					list_t.add(((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordY - ((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordY -
							((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordHeight);
				} else if(pd.getAreaArray().get(i) instanceof com.velnofen.led.bean.json.clock.AreaArray &&
						((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordY - ((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordY -
						((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordHeight >= 0) {
					list_t.add(((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordY - ((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordY -
							((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordHeight);
				}
			} else if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray) {
				if(pd.getAreaArray().get(i) instanceof AreaArray &&
						((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordY - ((AreaArray)pd.getAreaArray().get(i)).coordY -
						((AreaArray)pd.getAreaArray().get(i)).coordHeight >= 0) {
					list_t.add(((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordY - ((AreaArray)pd.getAreaArray().get(i)).coordY -
							((AreaArray)pd.getAreaArray().get(i)).coordHeight);
				} else if(pd.getAreaArray().get(i) instanceof com.velnofen.led.bean.json.date.AreaArray &&
						((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordY - ((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordY -
						((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordHeight >= 0) {
					list_t.add(((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordY - ((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordY -
							((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordHeight);
				} else if(pd.getAreaArray().get(i) instanceof com.velnofen.led.bean.json.clock.AreaArray &&
						((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordY - ((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordY -
						((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordHeight >= 0) {
					list_t.add(((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordY - ((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordY -
							((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordHeight);
				}
			}
		}
		// The variable stays 0 only when no gap was collected and currentObject is none of the
		// three types.
		int Max = 0;
		if(list_t.size() > 0) {
			// Collections.min picks the nearest neighbour. A gap of 0 means the edges already
			// touch, so the move changes nothing. With no candidates, the current y is returned,
			// which moves the top to y = 0.
			Max = Collections.min(list_t);
		}else {
			if(currentObject instanceof AreaArray) {
				Max = ((AreaArray)currentObject).getCoordY();
			} else if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray) {
				Max = ((com.velnofen.led.bean.json.date.AreaArray)currentObject).getCoordY();
			} else if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray) {
				Max = ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).getCoordY();
			}
		}
		return Max;
	}

	/**
	 * Returns how far the area can move down. For each area it computes that area's top minus the
	 * current bottom (y plus height) and keeps results of zero or more, so the area itself, giving
	 * minus its height, drops out when the height is positive. Example: with current y=0, height
	 * 16 and another area at y=20, the gap is 4.
	 */
	private int moveDown() {
		findself();
		programDescribe pd = MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex);
		List<Integer> list_t = new ArrayList<>();
		for(int i = 0; i < pd.getAreaArray().size(); i++) {
			if(currentObject instanceof AreaArray) {
				if(pd.getAreaArray().get(i) instanceof AreaArray &&
						(((AreaArray)pd.getAreaArray().get(i)).coordY - ((AreaArray)currentObject).coordY - ((AreaArray)currentObject).coordHeight) >= 0 ) {
					// The added value subtracts height before y; this is the same sum as in the
					// test above.
					list_t.add(((AreaArray)pd.getAreaArray().get(i)).coordY - ((AreaArray)currentObject).coordHeight - ((AreaArray)currentObject).coordY);
				} else if(pd.getAreaArray().get(i) instanceof com.velnofen.led.bean.json.date.AreaArray
						&& ((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordY - ((AreaArray)currentObject).coordY - ((AreaArray)currentObject).coordHeight >= 0){
					list_t.add(((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordY - ((AreaArray)currentObject).coordHeight - ((AreaArray)currentObject).coordY);
				} else if(pd.getAreaArray().get(i) instanceof com.velnofen.led.bean.json.clock.AreaArray
						&& ((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordY - ((AreaArray)currentObject).coordY - ((AreaArray)currentObject).coordHeight >= 0){
					list_t.add(((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordY - ((AreaArray)currentObject).coordHeight - ((AreaArray)currentObject).coordY);
				}
			}else if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray){
				if(pd.getAreaArray().get(i) instanceof AreaArray 
						&& ((AreaArray)pd.getAreaArray().get(i)).coordY - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordY - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordHeight >= 0 ) {
					list_t.add(((AreaArray)pd.getAreaArray().get(i)).coordY - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordHeight - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordY);
				} else if(pd.getAreaArray().get(i) instanceof com.velnofen.led.bean.json.date.AreaArray
						&& ((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordY - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordY - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordHeight >= 0) {
					list_t.add(((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordY - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordHeight - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordY);
				} else if(pd.getAreaArray().get(i) instanceof com.velnofen.led.bean.json.clock.AreaArray
						&& ((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordY - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordY - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordHeight >= 0){
					list_t.add(((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordY - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordHeight - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordY);
				}
			}else if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray){
				if(pd.getAreaArray().get(i) instanceof AreaArray 
						&& ((AreaArray)pd.getAreaArray().get(i)).coordY - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordY - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordHeight >= 0 ) {
					list_t.add(((AreaArray)pd.getAreaArray().get(i)).coordY - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordHeight - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordY);
				} else if(pd.getAreaArray().get(i) instanceof com.velnofen.led.bean.json.date.AreaArray
						&& ((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordY - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordY - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordHeight >= 0) {
					list_t.add(((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordY - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordHeight - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordY);
				} else if(pd.getAreaArray().get(i) instanceof com.velnofen.led.bean.json.clock.AreaArray
						&& ((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordY - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordY - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordHeight >= 0){
					list_t.add(((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordY - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordHeight - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordY);
				}
			}
		}
		// With no candidates, the result is screen height minus height minus y. For 32, 16 and 0
		// that is 16, which puts the bottom on the screen edge; an area already past the bottom
		// gives a negative value.
		int Max = 0;
		if(list_t.size() > 0) {
			Max = Collections.min(list_t);
		}else {
			if(currentObject instanceof AreaArray){
				Max = MyApplication.ps.getLedScreenConfig().getHeight() - ((AreaArray)currentObject).getCoordHeight() - ((AreaArray)currentObject).getCoordY();	
			} else if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray) {
				Max = MyApplication.ps.getLedScreenConfig().getHeight() - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).getCoordHeight() - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).getCoordY();	
			}else if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray){
				Max = MyApplication.ps.getLedScreenConfig().getHeight() - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).getCoordHeight() - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).getCoordY();	
			}
		}
		return Max;
	}

	/**
	 * Returns how far the area can move left. For each area it computes the current x minus that
	 * area's right edge (x plus width), keeps results of zero or more and returns the smallest.
	 * Vertical positions are not compared. The area's own entry gives minus its width and drops
	 * out when the width is positive.
	 */
	private int moveLeft() {
		findself();
		programDescribe pd = MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex);
		List<Integer> list_t = new ArrayList<>();
		for(int i = 0; i < pd.getAreaArray().size(); i++) {
			if(currentObject instanceof AreaArray){
				if(pd.getAreaArray().get(i) instanceof AreaArray &&
						((AreaArray)currentObject).coordX - ((AreaArray)pd.getAreaArray().get(i)).coordX -
						((AreaArray)pd.getAreaArray().get(i)).coordWidth >= 0) {
					list_t.add(((AreaArray)currentObject).coordX - ((AreaArray)pd.getAreaArray().get(i)).coordX -
							((AreaArray)pd.getAreaArray().get(i)).coordWidth);
				} else if(pd.getAreaArray().get(i) instanceof com.velnofen.led.bean.json.date.AreaArray &&
						((AreaArray)currentObject).coordX - ((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordX -
						((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordWidth >= 0) {
					list_t.add(((AreaArray)currentObject).coordX - ((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordX -
							((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordWidth);
				} else if(pd.getAreaArray().get(i) instanceof com.velnofen.led.bean.json.clock.AreaArray &&
						((AreaArray)currentObject).coordX - ((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordX -
						((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordWidth >= 0) {
					list_t.add(((AreaArray)currentObject).coordX - ((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordX -
							((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordWidth);
				}
			} else if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray) {
				if(pd.getAreaArray().get(i) instanceof AreaArray &&
						((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordX - ((AreaArray)pd.getAreaArray().get(i)).coordX -
						((AreaArray)pd.getAreaArray().get(i)).coordWidth >= 0) {
					list_t.add(((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordX - ((AreaArray)pd.getAreaArray().get(i)).coordX -
							((AreaArray)pd.getAreaArray().get(i)).coordWidth);
				} else if(pd.getAreaArray().get(i) instanceof com.velnofen.led.bean.json.date.AreaArray &&
						((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordX - ((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordX -
						((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordWidth >= 0) {
					list_t.add(((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordX - ((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordX -
							((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordWidth);
				} else if(pd.getAreaArray().get(i) instanceof com.velnofen.led.bean.json.clock.AreaArray &&
						((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordX - ((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordX -
						((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordWidth >= 0) {
					list_t.add(((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordX - ((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordX -
							((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordWidth);
				}
			} else if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray) {
				if(pd.getAreaArray().get(i) instanceof AreaArray &&
						((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordX - ((AreaArray)pd.getAreaArray().get(i)).coordX -
						((AreaArray)pd.getAreaArray().get(i)).coordWidth >= 0) {
					list_t.add(((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordX - ((AreaArray)pd.getAreaArray().get(i)).coordX -
							((AreaArray)pd.getAreaArray().get(i)).coordWidth);
				} else if(pd.getAreaArray().get(i) instanceof com.velnofen.led.bean.json.date.AreaArray &&
						((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordX - ((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordX -
						((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordWidth >= 0) {
					list_t.add(((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordX - ((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordX -
							((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordWidth);
				} else if(pd.getAreaArray().get(i) instanceof com.velnofen.led.bean.json.clock.AreaArray &&
						((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordX - ((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordX -
						((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordWidth >= 0) {
					list_t.add(((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordX - ((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordX -
							((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordWidth);
				}
			}
		}
		// With no candidates, the current x is returned, so do_left brings the area to x = 0.
		int Max = 0;
		if(list_t.size() > 0) {
			Max = Collections.min(list_t);
		}else {
			if(currentObject instanceof AreaArray){
				Max = ((AreaArray)currentObject).getCoordX();
			} else if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray) {
				Max = ((com.velnofen.led.bean.json.date.AreaArray)currentObject).getCoordX();
			} else if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray) {
				Max = ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).getCoordX();
			}
		}
		return Max;
	}

	/**
	 * Returns how far the area can move right: each area's left edge minus the current right edge
	 * (x plus width), kept when zero or more, with the smallest returned. Vertical positions are
	 * not compared.
	 */
	private int moveRight() {
		findself();
		programDescribe pd = MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex);
		List<Integer> list_t = new ArrayList<>();
		for(int i = 0; i < pd.getAreaArray().size(); i++) {
			if(currentObject instanceof AreaArray){
				if(pd.getAreaArray().get(i) instanceof AreaArray 
						&& ((AreaArray)pd.getAreaArray().get(i)).coordX - ((AreaArray)currentObject).coordX - ((AreaArray)currentObject).coordWidth >= 0) {
					list_t.add(((AreaArray)pd.getAreaArray().get(i)).coordX - ((AreaArray)currentObject).coordX - ((AreaArray)currentObject).coordWidth);
				} else if(pd.getAreaArray().get(i) instanceof com.velnofen.led.bean.json.date.AreaArray 
						&& ((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordX - ((AreaArray)currentObject).coordX - ((AreaArray)currentObject).coordWidth >= 0) {
					list_t.add(((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordX - ((AreaArray)currentObject).coordX - ((AreaArray)currentObject).coordWidth);	
				} else if(pd.getAreaArray().get(i) instanceof com.velnofen.led.bean.json.clock.AreaArray
						&& ((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordX - ((AreaArray)currentObject).coordX - ((AreaArray)currentObject).coordWidth >= 0) {
					list_t.add(((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordX - ((AreaArray)currentObject).coordX - ((AreaArray)currentObject).coordWidth);
				}
			} else if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray) {
				if(pd.getAreaArray().get(i) instanceof AreaArray 
						&& ((AreaArray)pd.getAreaArray().get(i)).coordX - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordX - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordWidth >= 0) {
					list_t.add(((AreaArray)pd.getAreaArray().get(i)).coordX - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordX - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordWidth);
				} else if(pd.getAreaArray().get(i) instanceof com.velnofen.led.bean.json.date.AreaArray 
						&& ((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordX - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordX - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordWidth >= 0) {
					list_t.add(((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordX - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordX - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordWidth);	
				} else if(pd.getAreaArray().get(i) instanceof com.velnofen.led.bean.json.clock.AreaArray
						&& ((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordX - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordX - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordWidth >= 0) {
					list_t.add(((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordX - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordX - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordWidth);
				}
			} else if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray) {
				if(pd.getAreaArray().get(i) instanceof AreaArray 
						&& ((AreaArray)pd.getAreaArray().get(i)).coordX - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordX - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordWidth >= 0) {
					list_t.add(((AreaArray)pd.getAreaArray().get(i)).coordX - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordX - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordWidth);
				} else if(pd.getAreaArray().get(i) instanceof com.velnofen.led.bean.json.date.AreaArray 
						&& ((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordX - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordX - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordWidth >= 0) {
					list_t.add(((com.velnofen.led.bean.json.date.AreaArray)pd.getAreaArray().get(i)).coordX - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordX - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordWidth);
				} else if(pd.getAreaArray().get(i) instanceof com.velnofen.led.bean.json.clock.AreaArray
						&& ((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordX - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordX - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordWidth >= 0) {
					list_t.add(((com.velnofen.led.bean.json.clock.AreaArray)pd.getAreaArray().get(i)).coordX - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordX - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordWidth);
				}
			}
		}
		// With no candidates, the result is screen width minus width minus x; for 128, 40 and 10
		// that gives 78, so the right edge would land on the screen edge.
		int Max = 0;
		if(list_t.size() > 0) {
			Max = Collections.min(list_t);
		}else {
			if(currentObject instanceof AreaArray){
				Max = MyApplication.ps.getLedScreenConfig().getWidth() - ((AreaArray)currentObject).getCoordWidth() - ((AreaArray)currentObject).getCoordX();
			} else if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray) {
				Max = MyApplication.ps.getLedScreenConfig().getWidth() - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).getCoordWidth() - ((com.velnofen.led.bean.json.date.AreaArray)currentObject).getCoordX();
			} else if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray) {
				Max = MyApplication.ps.getLedScreenConfig().getWidth() - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).getCoordWidth() - ((com.velnofen.led.bean.json.clock.AreaArray)currentObject).getCoordX();
			}
		}
		return Max;
	}
	
	
	
	/**
	 * Stretches the area sideways to fill the space between its nearest neighbours, or the screen
	 * edges, keeping the water-edging value as a margin on each side. The new x is the left limit
	 * (x minus the left gap) plus the edging. The new width adds both gaps and subtracts twice the
	 * edging. Example: one area on a 128-wide screen with x=10, width 40 and edging 2 gives left
	 * 10 and right 78, so x=2 and width=40+10+78-4=124, ending at 126.
	 */
	private int scaleLeftRight() {
		
		// Both gaps are measured before any setter runs, because changing x first would alter the
		// right gap. Each helper calls findself, so currentObject is fresh when the setters act.
		int left = moveLeft();
		int right = moveRight();
		
		if(currentObject instanceof AreaArray) {
			((AreaArray)currentObject).setCoordX(MyApplication.ps.getProgramDescribe().get(
					MyApplication.currentProgramIndex).getWaterEdging().getHeight() +(((AreaArray)currentObject).coordX - left));
			((AreaArray)currentObject).setCoordWidth(((AreaArray)currentObject).getCoordWidth() + left + right
					- (MyApplication.ps.getProgramDescribe().get(
							MyApplication.currentProgramIndex).getWaterEdging().getHeight()*2));
		} else if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray) {
			((com.velnofen.led.bean.json.date.AreaArray)currentObject).setCoordX(MyApplication.ps.getProgramDescribe().get(
					MyApplication.currentProgramIndex).getWaterEdging().getHeight() +(((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordX - left));
			((com.velnofen.led.bean.json.date.AreaArray)currentObject).setCoordWidth(((com.velnofen.led.bean.json.date.AreaArray)currentObject).getCoordWidth() + left + right
					- (MyApplication.ps.getProgramDescribe().get(
							MyApplication.currentProgramIndex).getWaterEdging().getHeight()*2));	
		} else if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray) {
			((com.velnofen.led.bean.json.clock.AreaArray)currentObject).setCoordX(MyApplication.ps.getProgramDescribe().get(
					MyApplication.currentProgramIndex).getWaterEdging().getHeight() +(((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordX - left));
			((com.velnofen.led.bean.json.clock.AreaArray)currentObject).setCoordWidth(((com.velnofen.led.bean.json.clock.AreaArray)currentObject).getCoordWidth() + left + right
					- (MyApplication.ps.getProgramDescribe().get(
							MyApplication.currentProgramIndex).getWaterEdging().getHeight()*2));
					
		}
		// Saves, then posts message 2 so the fields show the stretched size, and posts message 19
		// to MainActivity when its handler exists.
		JsonDeal.BeanToJsonSave(getActivity());
		handler.obtainMessage(2).sendToTarget();
		if(MainActivity.handler != null) {
		MainActivity.handler.obtainMessage(19).sendToTarget();
		}
		// The returned 0 is not read by onClick.
		return 0;
	}
	
	/**
	 * Vertical counterpart of scaleLeftRight. y becomes the upper limit (y minus the top gap) plus
	 * the edging, and the height grows by both gaps minus twice the edging. Example: one area on a
	 * 32-high screen with y=4, height 16 and edging 1 gives top 4 and down 12, so y=1 and
	 * height=16+4+12-2=30, ending at 31.
	 */
	private int scaleTopBottom() {
		
		// Both gaps are taken before y or height change, since moving y first would shift the
		// lower gap.
		int top = moveTop();
		int down = moveDown();
		if(currentObject instanceof AreaArray) {
			((AreaArray)currentObject).setCoordY(MyApplication.ps.getProgramDescribe().get(
					MyApplication.currentProgramIndex).getWaterEdging().getHeight() +(((AreaArray)currentObject).coordY - top));
			((AreaArray)currentObject).setCoordHeight(((AreaArray)currentObject).getCoordHeight() + top + down
					- (MyApplication.ps.getProgramDescribe().get(
							MyApplication.currentProgramIndex).getWaterEdging().getHeight()*2));
		} else if(currentObject instanceof com.velnofen.led.bean.json.date.AreaArray) {
			((com.velnofen.led.bean.json.date.AreaArray)currentObject).setCoordY(MyApplication.ps.getProgramDescribe().get(
					MyApplication.currentProgramIndex).getWaterEdging().getHeight() +(((com.velnofen.led.bean.json.date.AreaArray)currentObject).coordY - top));
			((com.velnofen.led.bean.json.date.AreaArray)currentObject).setCoordHeight(((com.velnofen.led.bean.json.date.AreaArray)currentObject).getCoordHeight() + top + down
					- (MyApplication.ps.getProgramDescribe().get(
							MyApplication.currentProgramIndex).getWaterEdging().getHeight()*2));
					
		} else if(currentObject instanceof com.velnofen.led.bean.json.clock.AreaArray) {
			((com.velnofen.led.bean.json.clock.AreaArray)currentObject).setCoordY(MyApplication.ps.getProgramDescribe().get(
					MyApplication.currentProgramIndex).getWaterEdging().getHeight() +(((com.velnofen.led.bean.json.clock.AreaArray)currentObject).coordY - top));
			((com.velnofen.led.bean.json.clock.AreaArray)currentObject).setCoordHeight(((com.velnofen.led.bean.json.clock.AreaArray)currentObject).getCoordHeight() + top + down
					- (MyApplication.ps.getProgramDescribe().get(
							MyApplication.currentProgramIndex).getWaterEdging().getHeight()*2));
					
		}
		// Saves, then posts message 2 for a field refresh, and posts message 19 to MainActivity
		// when its handler is not null.
		JsonDeal.BeanToJsonSave(getActivity());
		handler.obtainMessage(2).sendToTarget();
		if(MainActivity.handler != null) {
			MainActivity.handler.obtainMessage(19).sendToTarget();
		}
		// The returned 0 is not read by onClick.
		return 0;
	}
	
}
