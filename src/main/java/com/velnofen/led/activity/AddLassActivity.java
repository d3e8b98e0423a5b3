/*
 * Form for adding an entry with an id and a name to the list stored in ACache under "lass". add()
 * accepts the id only when it has the layout of a standard UUID string: 36 characters in five
 * dash-separated groups of 8, 4, 4, 4 and 12. A valid entry is appended to the cached list, which
 * is created when it is missing or unreadable, and the screen closes. An invalid id instead shows
 * a prompt dialog and keeps the form open.
 */
package com.velnofen.led.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velnofen.led.R;
import com.velnofen.led.bean.LassBean;
import com.velnofen.led.cache.ACache;

import java.util.ArrayList;

public class AddLassActivity extends Activity implements View.OnClickListener{
	Button btn_add,btn_cancel;
	EditText et_id,et_name;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addlass);
		btn_add=findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		btn_cancel=findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		et_id=findViewById(R.id.et_id);
		et_name=findViewById(R.id.et_name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add://添加LASS
			add();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}
	}
	private void showtips(){
	}
	private void add(){
		// Each failing check clears isok; the checks keep running, so all of them are evaluated
		// before deciding.
		boolean isok=true;
		String id=et_id.getText().toString();
		if(id.length()!=36){
			showtips();
			isok=false;
		}
		// Example: "12345678-1234-1234-1234-123456789012" has 36 characters and splits into parts
		// of length 8, 4, 4, 4 and 12, so it passes. Only lengths are checked, so any characters
		// are accepted.
		String[] arr=id.split("-");
		if(arr==null){
			showtips();
			isok=false;
		}
		// The per-part length checks run only when there are exactly five parts, so indexes 0 to 4
		// are always in range.
		if(arr.length!=5){
			showtips();
			isok=false;
		}else{
			if(arr[0].length()!=8){
				showtips();
				isok=false;
			}
			if(arr[1].length()!=4){
				showtips();
				isok=false;
			}
			if(arr[2].length()!=4){
				showtips();
				isok=false;
			}
			if(arr[3].length()!=4){
				showtips();
				isok=false;
			}
			if(arr[4].length()!=12){
				showtips();
				isok=false;
			}
		}
		if(isok){
		String name=et_name.getText().toString();
		ACache mCache=ACache.get(this);
		// Only the id is validated; the name is stored as entered, including an empty one.
		if(et_id.getText()!=null&&et_name.getText()!=null){
			try{
				// The cached object is cast to ArrayList<LassBean>; a failed read or cast goes to
				// the catch block below.
				ArrayList<LassBean> lassList=(ArrayList<LassBean>) mCache.getAsObject("lass");
				if(lassList!=null){
					LassBean lbBean=new LassBean();
					lbBean.setLed_id(id);
					lbBean.setLed_name(name);
					// A new entry starts with an empty heartbeat.
					lbBean.setLed_heartbeat("");
					lassList.add(lbBean);
					// The updated list is written back under "lass" so the cache holds the new
					// entry.
					mCache.put("lass", lassList);
					Log.v("cache", String.valueOf(((ArrayList<LassBean>) mCache.getAsObject("lass")).size()));
				}else{
					ArrayList<LassBean> lassListnew=new ArrayList<LassBean>();
					LassBean lbBean=new LassBean();
					lbBean.setLed_id(id);
					lbBean.setLed_name(name);
					lbBean.setLed_heartbeat("");
					lassListnew.add(lbBean);
					mCache.put("lass", lassListnew);
					Log.v("cache", String.valueOf(((ArrayList<LassBean>) mCache.getAsObject("lass")).size()));
				}
				finish();
			}catch(Exception e){
				ArrayList<LassBean> lassListnew=new ArrayList<LassBean>();
				LassBean lbBean=new LassBean();
				lbBean.setLed_id(id);
				lbBean.setLed_name(name);
				lbBean.setLed_heartbeat("");
				lassListnew.add(lbBean);
				mCache.put("lass", lassListnew);
				Log.v("cache", String.valueOf(((ArrayList<LassBean>) mCache.getAsObject("lass")).size()));
				finish();
			}
			}else{
				Toast.makeText(this, "id与name不能为空!", Toast.LENGTH_SHORT).show();
			}
		}else{
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("");
			builder.setMessage(getResources().getString(R.string.lassprompt));
			builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			// The dialog cannot be dismissed by the back key or an outside tap; both buttons only
			// dismiss it, and the form stays open.
			builder.setCancelable(false);
			builder.create().show();
		}
	}

}
