/*
 * Shows the splash layout for three seconds, then starts MainActivity and finishes. Before that it
 * checks an ACache flag, and while none is set it renames any existing frame folder and frame.zip
 * to backup names. It adds a launcher shortcut when the launcher's favorites have no row with the
 * app's name. It also schedules ZipExtractorTask runs for the fonts, frame, screen_en, screen_zh
 * and ascii archives at staggered delays. onResume and onPause report to the Umeng MobclickAgent.
 */
package com.velnofen.led.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.cache.ACache;
import com.velnofen.led.jni.AppJNI;
import com.velnofen.led.jni.nativeobj.COORD;
import com.velnofen.led.util.FileUtil;
import com.velnofen.led.util.WriteToSD;
import com.velnofen.led.util.ZipExtractorTask;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class SplashActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		Log.v("klapplication", "splashactivity");
		// 判断是否第一次运行
		ACache mCache = ACache.get(this);
		// The renames run only while no "run" value is cached; the put below stores "1" on every
		// launch.
		if (mCache.getAsString("run") == null) {
			// Old frame data is moved to backframe and backframe.zip rather than deleted.
			File oldframdir = new File(MyApplication.rootpath + "frame");
			if (oldframdir.exists()) {
				oldframdir.renameTo(new File(MyApplication.rootpath
						+ "backframe"));
			}
			File oldframdirzip = new File(MyApplication.rootpath + "frame.zip");
			if (oldframdirzip.exists()) {
				oldframdirzip.renameTo(new File(MyApplication.rootpath
						+ "backframe.zip"));
			}
		}
		mCache.put("run", "1");

		createShortcut();
		other();

		// This is posted after other() has posted its jobs, all on the main looper. Messages due
		// at the same time run in the order they were posted, so the 3000 ms screen_zh and ascii
		// jobs start before this launch runs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(SplashActivity.this,
						MainActivity.class);
				startActivity(intent);
				SplashActivity.this.finish();
			}
		}, 3000);

		initView();
		initData();
		initListener();
	}

	private void createShortcut() {
		// The broadcast is sent only when hasShortcut finds no matching row. The duplicate extra
		// set to false also asks the launcher not to add a second copy, and the shortcut opens
		// SplashActivity as a launcher entry.
		if (!hasShortcut(this)) {
			// 创建快捷方式的Intent
			Intent shortcutIntent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			// 不允许重复创建
			shortcutIntent.putExtra("duplicate", false);
			// 需要现实的名称
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					getString(R.string.app_name));

			// 快捷方式的动作
			Intent action = new Intent(Intent.ACTION_MAIN);
			action.addCategory(Intent.CATEGORY_LAUNCHER);
			action.setClass(SplashActivity.this,SplashActivity.class);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, action);
			// 快捷方式的图标
			shortcutIntent.putExtra(
					Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(SplashActivity.this,
							R.drawable.logo));
			sendBroadcast(shortcutIntent);
		}
	}

	/**
	 * Builds a favorites URI from the authority of the installed provider guarded by the launcher
	 * READ_SETTINGS permission. It then queries for rows whose title equals the trimmed app name.
	 * A null cursor counts as no shortcut; otherwise the cursor is closed before the method
	 * returns whether a first row existed.
	 */
	public boolean hasShortcut(Activity activity) {
		String url = "content://"
				+ getAuthorityFromPermission(activity,
						"com.android.launcher.permission.READ_SETTINGS")
				+ "/favorites?notify=true";
		ContentResolver resolver = activity.getContentResolver();
		Cursor cursor = resolver.query(Uri.parse(url), new String[] { "title",
				"iconResource" }, "title=?",
				new String[] { getString(R.string.app_name).trim() }, null);
		if (cursor != null) {
			boolean found = cursor.moveToFirst();
			cursor.close();
			return found;
		}
		return false;
	}

	/**
	 * Walks each installed package's providers in the order the package manager returns them. It
	 * returns the first authority whose read or write permission equals the given string, and
	 * returns null for a null permission or when nothing matches.
	 */
	private String getAuthorityFromPermission(Context context,
			String permission) {
		if (permission == null)
			return null;
		List<PackageInfo> packInfos = context.getPackageManager()
				.getInstalledPackages(PackageManager.GET_PROVIDERS);
		if (packInfos != null) {
			for (PackageInfo info : packInfos) {
				ProviderInfo[] providers = info.providers;
				if (providers != null) {
					for (ProviderInfo provider : providers) {
						if (permission.equals(provider.readPermission))
							return provider.authority;
						if (permission.equals(provider.writePermission))
							return provider.authority;
					}
				}
			}
		}
		return null;
	}

	private void initJson() {
		AppJNI appjni = new AppJNI();
		final String savepath = Environment.getExternalStorageDirectory()
				+ "/com.velnofen.led/.material";
		final String originpath = Environment.getExternalStorageDirectory()
				+ "/com.velnofen.led/prog_0.bmp";
		File savedir = new File(savepath);
		if (!savedir.exists()) {
			File file = new File(savepath);
			// 创建文件夹
			file.mkdirs();
		}
		new WriteToSD(this, "prog_0.bmp");
		File saveFile = new File(originpath);
		if (!saveFile.exists()) {
			System.out.println("///bmp not found!");
		} 
			COORD headcoord = new COORD();
			headcoord.width = 128;
			headcoord.height = 32;
			System.out.println("///begin split");
			int ii = appjni.SplitBMPFileHorizontal(savepath, originpath,
					"prog_0_", headcoord, 5);
			System.out.println("///end split" + ii);

	}

	protected void initView() {

	}

	public void initData() {

	}

	protected void initListener() {

	}

	/**
	 * Jobs are spread over time: fonts start at once, the material-folder step runs at 500 ms,
	 * frame at 1000 ms, screen_en at 2000 ms, and screen_zh and ascii at 3000 ms.
	 */
	protected void other() {

		// 解压字库文件
		new WriteToSD(this, "ascii.zip");
		new WriteToSD(this, "fonts.zip");
		new WriteToSD(this, "frame.zip");
		new WriteToSD(this, "screen_en.zip");
		new WriteToSD(this, "screen_zh.zip");
		// Each ZipExtractorTask gets a zip path and a target folder inside the same app folder on
		// external storage, with the archive's base name as the folder name.
		final ZipExtractorTask task_fonts = new ZipExtractorTask(
				Environment.getExternalStorageDirectory() + "/com.velnofen.led/"
						+ "fonts.zip", Environment.getExternalStorageDirectory()
						+ "/com.velnofen.led/" + "fonts", this, true);
		task_fonts.execute();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ZipExtractorTask task_frame = new ZipExtractorTask(
						Environment.getExternalStorageDirectory()
								+ "/com.velnofen.led/" + "frame.zip",
						Environment.getExternalStorageDirectory()
								+ "/com.velnofen.led/" + "frame", SplashActivity.this,
						true);
				task_frame.execute();
			}
		}, 1000);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ZipExtractorTask task_frame = new ZipExtractorTask(
						Environment.getExternalStorageDirectory()
								+ "/com.velnofen.led/" + "screen_en.zip",
						Environment.getExternalStorageDirectory()
								+ "/com.velnofen.led/" + "screen_en",
						SplashActivity.this, true);
				task_frame.execute();
			}
		}, 2000);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ZipExtractorTask task_frame = new ZipExtractorTask(
						Environment.getExternalStorageDirectory()
								+ "/com.velnofen.led/" + "screen_zh.zip",
						Environment.getExternalStorageDirectory()
								+ "/com.velnofen.led/" + "screen_zh",
						SplashActivity.this, true);
				task_frame.execute();
			}
		}, 3000);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ZipExtractorTask task_frame = new ZipExtractorTask(
						Environment.getExternalStorageDirectory()
								+ "/com.velnofen.led/" + "ascii.zip",
						Environment.getExternalStorageDirectory()
								+ "/com.velnofen.led/" + "ascii", SplashActivity.this,
						true);
				task_frame.execute();
			}
		}, 3000);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// An existing material folder is removed with FileUtil.delFolder, and a missing
				// one is created with FileUtil.creatSDDir.
				File materialfolder = new File(MyApplication.materialpath);
				if (materialfolder.exists()) {
					FileUtil.delFolder(MyApplication.materialpath);
				} else {
					FileUtil.creatSDDir(MyApplication.materialpath);
				}
			}
		}, 500);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		// This pairs with MobclickAgent.onResume so the session time measured there is closed.
		MobclickAgent.onPause(this);
	}

}
