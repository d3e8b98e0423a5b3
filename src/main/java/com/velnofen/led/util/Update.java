/*
 * Pushes the current program's stored settings into editor views: the date, week and time flags of
 * one area go to a time view, and four border picture paths become backgrounds of four edge views.
 * Both methods read the program at MyApplication.currentProgramIndex from the shared
 * MyApplication.ps, so that index must be valid before either is called. getDrawableBypath turns
 * each picture file into a drawable and yields null for a missing file, so that view keeps its
 * current background.
 */
package com.velnofen.led.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnofen.led.MyApplication;
import com.velnofen.led.bean.json.date.AreaArray;
import com.velnofen.led.bean.json.date.areaDescribe;
import com.velnofen.led.bean.json.programDescribe;
import com.velnofen.led.bean.json.waterEdging;
import com.velnofen.led.view.DragScaleView_Time;

import java.io.File;

@SuppressLint("SimpleDateFormat")
public class Update {

	public static void UpdateFont(EditText edit_showeditorial, int selectposition, Activity activity) {
	}

	public static void UpdateTimeUI(DragScaleView_Time sv_time) {
		programDescribe programdescribe = (programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex);
		// Takes the area at index 1 of the program's area list, so the list needs at least two
		// entries or get throws.
		AreaArray aryear = (AreaArray) programdescribe.getAreaArray().get(1);
		areaDescribe areydescribe = aryear.getAreaDescribe();
		sv_time.setShowdate(areydescribe.isShowDate());
		sv_time.setShowweek(areydescribe.isShowWeek());
		sv_time.setShowtime(areydescribe.isShowTime());
		// Redraw is requested only after all three flags are set, so the view repaints with the
		// new combination.
		sv_time.invalidate();
	}

	/*
	 * 更新信息栏参数
	 */
	@SuppressLint("NewApi")
	public static void UpdateProgramBorder(Context activity, boolean special, final TextView b_left, final TextView b_right, final TextView b_top, final TextView b_right_duijiao) {
		programDescribe programdescribe = (programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex);
		waterEdging inforedging = programdescribe.getWaterEdging();
		// When special is false the views are only made INVISIBLE, so they still take their layout
		// space and keep whatever background they had.
		if (special) {
			b_left.setVisibility(View.VISIBLE);
			b_right.setVisibility(View.VISIBLE);
			b_top.setVisibility(View.VISIBLE);
			b_right_duijiao.setVisibility(View.VISIBLE);
			if(getDrawableBypath(inforedging.getPictureLeftContent(), activity)!=null) {
				b_left.setBackground(getDrawableBypath(inforedging.getPictureLeftContent(), activity));
			}
			if(getDrawableBypath(inforedging.getPictureRightContent(), activity)!=null) {
				b_right.setBackground(getDrawableBypath(inforedging.getPictureRightContent(), activity));
			}
			if(getDrawableBypath(inforedging.getPictureUpContent(), activity)!=null) {
				b_top.setBackground(getDrawableBypath(inforedging.getPictureUpContent(), activity));
			}
			if(getDrawableBypath(inforedging.getPictureDownContent(), activity)!=null) {
				b_right_duijiao.setBackground(getDrawableBypath(inforedging.getPictureDownContent(), activity));
			}
		} else {
			b_left.setVisibility(View.INVISIBLE);
			b_right.setVisibility(View.INVISIBLE);
			b_top.setVisibility(View.INVISIBLE);
			b_right_duijiao.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns null when no file exists at path; otherwise it wraps the decoded bitmap with the
	 * context's resources, so density scaling follows the display.
	 */
	public static Drawable getDrawableBypath(String path, Context context) {
		BitmapDrawable drawable = null;
		File file = new File(path);
		if(file.exists()){
			Bitmap bm = BitmapFactory.decodeFile(path);
    		drawable = new BitmapDrawable(context.getResources(), bm);
		}
		return drawable;
	}
}
