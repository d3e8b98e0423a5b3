/*
 * On process start, records the default display size, creates the working folder tree under
 * external storage and copies the bundled soldanor.json into it on first run. It then counts
 * launches and applies the stored language through ACache, loads the config into the shared static
 * ps through JsonDeal, and fills static lists of frame file names, font families and colours.
 * Activities read these static fields directly, for example MyApplication.ps for brightness and
 * showV4 for the clock button. They are set in Application.onCreate, which Android runs before any
 * activity of the process starts.
 */
package com.velnofen.led;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.velnofen.led.bean.json.PushSend;
import com.velnofen.led.cache.ACache;
import com.velnofen.led.model.FrameTypeModel;
import com.velnofen.led.util.JsonDeal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyApplication extends Application{
	public static  String sdcardpath;
	public static String rootpath;
	public static int phonewidth;
	public static int phoneheight;
	public static String watchpath;
	public static String splitedpath;
	public static String materialpath;
	public static String framepath;
	public static String asciipath;
	public static String fontpath;
	public static String imagepath;
	public static String screenpath;
	public static PushSend ps;
	/**
	 * Starts at 0 and is not changed in this class.
	 */
	public static int currentProgramIndex=0;
	public static String jsonpath;
	/**
	 * Filled in onCreate with 61 entries whose colour names run from down_0.bmp to down_60.bmp.
	 */
	public static List<FrameTypeModel> frametypelist;
	public static List<String> fontfamilylist;
	public static List<String> corlorlist;
	/**
	 * AddAreaActivity reads this flag to decide whether the add-clock button is shown.
	 */
	public static boolean showV4=true;
	@Override
	public void onCreate() {
		super.onCreate();
		WindowManager wm=(WindowManager)this
				.getSystemService(Context.WINDOW_SERVICE);
		Display display=wm.getDefaultDisplay();
		// Width and height are the default display's size in pixels; the width is also logged
		// under the tag "width".
		phonewidth=display.getWidth();
		Log.v("width", String.valueOf(phonewidth));
		phoneheight=display.getHeight();
		sdcardpath=Environment.getExternalStorageDirectory()+"/com.velnofen.led/";
		// mkdirs creates missing parents too, so making .reset also creates sdcardpath itself, and
		// the check that follows then finds it already present.
		if(!new File(sdcardpath+"/.reset").exists()){
			new File(sdcardpath+"/.reset").mkdirs();
		}
		if(!new File(sdcardpath).exists()){
			new File(sdcardpath).mkdirs();
		}
		if(!new File(sdcardpath+"/.project").exists()){
			new File(sdcardpath+"/.project").mkdirs();
		}
		if(!new File(sdcardpath+"/.watch").exists()){
			new File(sdcardpath+"/.watch").mkdirs();
		}
		watchpath=sdcardpath+"/.watch/";
		
		jsonpath=sdcardpath+"/.json/soldanor.json";
		if(!new File(sdcardpath+"/.json").exists()){
			new File(sdcardpath+"/.json").mkdirs();
		}
		// The bundled soldanor.json is copied only when no file exists, so a saved config survives
		// restarts.
		if(!new File(jsonpath).exists()){
			// The streams are declared outside the try so the finally block can close whichever of
			// them was opened.
			InputStream inStream = null;
			FileOutputStream fileOutputStream = null;
			try{
				   inStream = this.getApplicationContext().getResources().getAssets().open("soldanor.json");//取得资源目录kaler.json文件流
				   fileOutputStream = new FileOutputStream(jsonpath);//绑定绝对路径
				  //创建缓冲区来写入拷贝文件
				   byte[] buf = new byte[512];
				   int len;            //本次读入的字节数
				   // read returns -1 at end of stream, so the loop stops there and copies the
				   // asset in chunks of at most 512 bytes.
				   while ((len = inStream.read(buf)) > 0) {
				        fileOutputStream.write(buf, 0, len);   //写入到包的指定路径下
				   }
				   fileOutputStream.flush();
				   fileOutputStream.close();
				   inStream.close();   //关闭输入流
				   System.out.println("///success");
			}catch(IOException e){
				System.out.println("///suerr"+e.getMessage());
				e.printStackTrace();
				// The partly written file is deleted on failure, so the exists check above fails
				// again next launch and the copy is retried rather than a truncated config being
				// kept.
				new File(jsonpath).delete();
			}finally{
				// The streams are closed again here for the failure path; each close has its own
				// try so one failing close does not skip the other.
				try{
					if(fileOutputStream!=null) fileOutputStream.close();
				}catch(IOException e){
				}
				try{
					if(inStream!=null) inStream.close();
				}catch(IOException e){
				}
			}
			
		}
		
		screenpath=sdcardpath+"screen_zh";
		if(!new File(screenpath).exists()){
			new File(screenpath).mkdirs();
		}
		// rootpath is built the same way as sdcardpath, so both name the same folder and the
		// folders below can use either prefix.
		rootpath=Environment.getExternalStorageDirectory()+"/com.velnofen.led/";
		framepath=rootpath+"frame/singlecolor/";
		if(!new File(framepath).exists()){
			new File(framepath).mkdirs();
		}
		fontpath=rootpath+"fonts/";
		if(!new File(fontpath).exists()){
			new File(fontpath).mkdirs();
		}
		imagepath=rootpath+"images/";
		if(!new File(imagepath).exists()){
			new File(imagepath).mkdirs();
		}
		asciipath=rootpath+"ascii/";
		if(!new File(asciipath).exists()){
			new File(asciipath).mkdirs();
		}
		materialpath=rootpath+".material";
		if(!new File(materialpath).exists()){
			new File(materialpath).mkdirs();
		}
		splitedpath=rootpath+".splitedfile";
		if(!new File(splitedpath).exists()){
			new File(splitedpath).mkdirs();
		}
		if(!new File(rootpath+".json").exists()){
			new File(rootpath+".json").mkdirs();
		}
		if(!new File(rootpath+".out").exists()){
			new File(rootpath+".out").mkdirs();
		}
		
		//------------记录运行次数----------------
		ACache mCache=ACache.get(this.getApplicationContext());
		// The launch count is kept as a decimal string and raised by one each start, for example
		// "4" becomes "5"; a stored value that is not a number makes Integer.valueOf throw
		// NumberFormatException.
		if(mCache.getAsString("runtimes")!=null){
			mCache.put("runtimes", String.valueOf(Integer.valueOf(mCache.getAsString("runtimes"))+1));
		}else{
			mCache.put("runtimes", "1");
		}
		//------------语言---------------
		Resources resources = this.getResources();//获得res资源对象
		Configuration config = resources.getConfiguration();//获得设置对象
		DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
		// A stored "0" selects simplified Chinese and "1" English; any other stored value leaves
		// the locale unchanged, and with no stored value the locale is set to Locale.CHINESE.
		if(mCache.getAsString("language")!=null){
			if(mCache.getAsString("language").equals("0")){
				config.locale = Locale.SIMPLIFIED_CHINESE; //简体中文
			}else if(mCache.getAsString("language").equals("1")){
				config.locale = Locale.ENGLISH; //英文
			}
			resources.updateConfiguration(config, dm);
		}else{
			config.locale=Locale.CHINESE;
			resources.updateConfiguration(config, dm);
		}
		// ps is loaded only while it is still null, so the config bean is read once per process
		// and then shared through this static field.
		if(ps==null){
			ps=JsonDeal.JsonToBean(this.getApplicationContext());
			Log.v("klapplication", ps.getLedScreenConfig().getWidth()+","+ps.getLedScreenConfig().getHeight());
		}else{
			Log.v("klapplication", "ps!=null");
		}
		frametypelist=new ArrayList<FrameTypeModel>();
		// Produces 61 models: i = 0 gives "down_0.bmp" and i = 60 gives "down_60.bmp".
		for(int i=0;i<61;i++){
			FrameTypeModel ftm=new FrameTypeModel();
			ftm.setColor_name("down_"+i+".bmp");
			frametypelist.add(ftm);
		}
		fontfamilylist=new ArrayList<String>();
		String fontpath=Environment.getExternalStorageDirectory()+"/com.velnofen.led/fonts/";
		// The resource string arrays are copied into ArrayLists so other code gets them as lists.
		String[] Arr=getResources().getStringArray(R.array.fontfamily);
		for(int i=0;i<Arr.length;i++){
			fontfamilylist.add(Arr[i]);
		}
		corlorlist=new ArrayList<String>();
		String[] corlorArr=getResources().getStringArray(R.array.color_array);
		for(int i=0;i<corlorArr.length;i++){
			corlorlist.add(corlorArr[i]);
		}
	}
	
}
