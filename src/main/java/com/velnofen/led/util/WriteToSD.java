/*
 * Copies one asset file to the same relative path under a fixed directory on external storage. The
 * copy runs in the constructor, and only when no file is there yet. Because presence alone
 * decides, a file that already exists is never refreshed, whatever its contents.
 */
package com.velnofen.led.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 将文件写入sd卡
 * 
 * */
public class WriteToSD {
	String filePath = Environment.getExternalStorageDirectory()+"/com.velnofen.led";
	private Context context;
	public WriteToSD(Context context,String path) {
		this.context = context;
		boolean issexitfile = isExist(path);
		
		if(!issexitfile){
			write(path);
		}
	}

	private void write(String path) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getResources().getAssets().open(path);
			
			File aa =new File(filePath);
			if(!aa.exists()){
				aa.mkdirs();
			}
			
			// path serves both as the asset name and as the target name beneath filePath; only
			// filePath itself is created above.
			fos = new FileOutputStream(filePath + "/"+path);
			Log.v("copypath", filePath + "/"+path);
			byte[] buffer = new byte[512];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				
				fos.write(buffer, 0, count);
			}
			fos.flush();
			fos.close();
			is.close();
			
			System.out.println("///success");
		} catch (IOException e) {
			System.out.println("///suerr"+e.getMessage());
			e.printStackTrace();
			// The output stream is closed and set to null before the delete, so the finally block
			// does not close it a second time.
			closeQuietly(fos);
			fos = null;
			// Remove a partial copy so the next run does not treat it as already present.
			new File(filePath + "/"+path).delete();
		} finally {
			closeQuietly(fos);
			closeQuietly(is);
		}
		
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	private boolean isExist(String path) {
		File aa = new File(filePath + "/"+path);
		if(aa.exists()){
			return true;
		}else{
			return false;
		}
	}
	
	
}
