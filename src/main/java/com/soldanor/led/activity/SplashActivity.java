/*
 * Runs a splash screen that must finish two jobs before opening MainActivity: first-run or update
 * asset extraction (InitTask, which sets initEnd) and an optional ad slideshow (which sets adEnd).
 * On API 23 and later, init only starts once the runtime permissions are granted; earlier versions
 * call it directly. end() is called from the AsyncTask, the OkHttp callbacks and the slider
 * listener, and does nothing until both flags are true. The ad path moves from getAdid to
 * getAdIndex, parseAdIndex and showAd, and each failure along it sets adEnd so startup is never
 * blocked.
 */
package com.soldanor.led.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.soldanor.led.R;
import com.soldanor.led.app.App;
import com.soldanor.led.util.FileUtil;
import com.soldanor.led.util.StreamUtilKt;
import com.soldanor.led.util.ZipUtilKt;
import com.soldanor.led.util.log;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.drakeet.support.toast.ToastCompat;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SplashActivity extends BaseActivity
{
	
	/**
	 * The remote ad index for an id is built as adRemoteDir + adid + separator +
	 * adRemoteIndexName.
	 */
	static final String adidUrl = "http://203.0.113.10:8080/ad/id";
	static final String adRemoteDir = "http://downloads.example/ad/";
	static final String adRemoteIndexName = "index.json";

	OkHttpClient httpClient;

	/**
	 * Both flags start false and are set from different threads; end() checks that both are true
	 * before it moves on.
	 */
	boolean initEnd = false;
	boolean adEnd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(R.style.SplashTheme);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		if (Build.VERSION.SDK_INT >= 23)
			dynamicRequestPermission();
		else
			init();
	}

	/**
	 * init sets adEnd itself, so startup waits only on InitTask's onPostExecute.
	 */
	private void init()
	{
		App.obj.initExtData();
		new InitTask().execute(this);

		adEnd = true;
		end();
	}

	/**
	 * If the activity was opened with ACTION_VIEW, the viewed file is copied into ldeModulesDir
	 * under its own name before MainActivity starts. For example, a path ending in P10.json is
	 * saved as P10.json, and SCREEN_MODEL is set from FileUtil.withoutExtension of that name.
	 */
	void end()
	{
		if (!initEnd || !adEnd)
			return;

		runOnUiThread(() ->
		{
			Intent outIntent = getIntent();
			Intent intent = new Intent(this, MainActivity.class);

			if (outIntent != null)
			{
				String action = outIntent.getAction();
				if (action != null && action.equals(Intent.ACTION_VIEW))
				{
					Uri uri = outIntent.getData();
					if (uri != null)
					{
						File file = new File(uri.getPath());
						String filename = file.getName();

						try (InputStream inputStream = getContentResolver().openInputStream(uri);
								FileOutputStream outputStream = new FileOutputStream(App.ldeModulesDir + filename))
						{
							StreamUtilKt.copyStream(inputStream, outputStream);
							// SCREEN_MODEL and the toast are reached only after the copy succeeds;
							// on an exception MainActivity still starts, just without the extra.
							intent.putExtra("SCREEN_MODEL", FileUtil.withoutExtension(filename));

							ToastCompat.makeText(this, R.string.import_screen_para_ok, Toast.LENGTH_SHORT).show();
						}
						catch (Exception e)
						{
							log.e(e);
						}
					}
				}
			}

			startActivity(intent);
			finish();
		});
	}

	/**
	 * Uses the id cached in preferences if one exists. Otherwise it fetches one, stores it, and
	 * then loads the index. A network error, an HTTP error or an empty id ends the ad phase.
	 */
	void getAdid()
	{
		final String preadid = App.pref.getString("adid", null);
		if (preadid == null)
		{
			final Request request = new Request.Builder().url(adidUrl).build();
			getHttpClient().newCall(request).enqueue(new Callback()
			{
				@Override
				public void onFailure(Call call, IOException e)
				{
					log.i("get adid failed");
					adEnd = true;
					end();
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException
				{
					try (ResponseBody body = response.body())
					{
						if (!response.isSuccessful())
						{
							log.i("get adid response failed");
							adEnd = true;
							end();
							return;
						}

						final AdidRsp adidRsp = new Gson().fromJson(body.string(), AdidRsp.class);
						if (adidRsp == null || adidRsp.id == null || adidRsp.id.isEmpty())
						{
							log.i("get adid json failed");
							adEnd = true;
							end();
							return;
						}

						// The id is saved before the index is loaded, so later launches skip this
						// request.
						App.pref.edit().putString("adid", adidRsp.id).apply();
						getAdIndex(adidRsp.id);
					}
				}
			});
		}
		else
			getAdIndex(preadid);
	}

	String getAdLocalDir()
	{
		return App.extDataDir + "ad/";
	}

	/**
	 * For example, adid "abc" gives extDataDir + "ad/abc.json".
	 */
	String getAdLocalIndexPath(String adid)
	{
		return getAdLocalDir() + adid + ".json";
	}

	/**
	 * Reads the locally cached index. A missing file, a parse error or an empty splashs list ends
	 * the ad phase without showing anything.
	 */
	void parseAdIndex(String adid)
	{
		final String path = getAdLocalIndexPath(adid);
		try (FileReader reader = new FileReader(path))
		{
			final AdIndex adIndex = new Gson().fromJson(reader, AdIndex.class);
			if (adIndex == null || adIndex.splashs == null || adIndex.splashs.isEmpty())
			{
				adEnd = true;
				end();
				return;
			}

			showAd(adid, adIndex.splashs);
		}
		catch (Exception e)
		{
			adEnd = true;
			end();
		}
	}

	String getRemoteDir(String adid)
	{
		return adRemoteDir + adid + File.separator;
	}

	/**
	 * Downloads the index and overwrites the cached copy before parsing it. If the download fails,
	 * it parses whatever copy was cached on an earlier launch.
	 */
	void getAdIndex(String adid)
	{
		final Request request = new Request.Builder().url(getRemoteDir(adid) + adRemoteIndexName).build();
		getHttpClient().newCall(request).enqueue(new Callback()
		{
			@Override
			public void onFailure(Call call, IOException e)
			{
				log.i("get adindex failed");
				parseAdIndex(adid);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException
			{
				try (ResponseBody body = response.body())
				{
					if (!response.isSuccessful())
					{
						log.i("get adindex response failed");
						parseAdIndex(adid);
						return;
					}

					// The ad directory may not exist yet on the first download, so it is created
					// before the index file is opened.
					new File(getAdLocalDir()).mkdirs();
					try (FileOutputStream writer = new FileOutputStream(getAdLocalIndexPath(adid)))
					{
						writer.write(body.bytes());
					}
					catch (Exception e)
					{
						log.e(e);
						adEnd = true;
						end();
						return;
					}

					parseAdIndex(adid);
				}
			}
		});
	}

	/**
	 * Runs on the UI thread because the OkHttp callbacks that call it run on a background thread.
	 */
	void showAd(String adid, List<String> splashs)
	{
		runOnUiThread(() ->
		{
			final SliderAdapter adapter = new SliderAdapter(adid, splashs);
			final SliderView sliderView = findViewById(R.id.imageSlider);
			sliderView.setVisibility(View.VISIBLE);
			sliderView.setSliderAdapter(adapter);
			sliderView.setIndicatorAnimation(IndicatorAnimations.SWAP); //set indicator animation
			sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
			// The slider advances every 2 seconds.
			sliderView.setScrollTimeInSec(2); //set scroll delay in seconds
			sliderView.startAutoCycle();
			// the ad ends once the slider cycles back to the first page
			sliderView.setCurrentPageListener(position ->
			{
				if (position == 0)
				{
					sliderView.setVisibility(View.INVISIBLE);
					// The listener is removed before end() so that later page changes cannot call
					// it again.
					sliderView.setCurrentPageListener(null);
					adEnd = true;
					end();
				}
			});
		});

	}

	/**
	 * Created lazily and reused for every request, with a 2-second connect timeout.
	 */
	OkHttpClient getHttpClient()
	{
		if (httpClient == null)
		{
			httpClient = new OkHttpClient.Builder()
					.connectTimeout(2, TimeUnit.SECONDS)
					.build();
		}

		return httpClient;
	}

	static class AdIndex
	{
		List<String> splashs;
	}

	static class AdidRsp
	{
		String id;
	}

	/**
	 * The activity is held only through a WeakReference, so a destroyed activity is not kept
	 * alive; onPostExecute skips end() if it has been collected.
	 */
	private static class InitTask extends AsyncTask<SplashActivity, Void, Void>
	{
		WeakReference<SplashActivity> weakRefActivity;

		@Override
		protected Void doInBackground(SplashActivity... params)
		{
			SplashActivity activity = params[0];
			weakRefActivity = new WeakReference<>(activity);

			try
			{
				// On update, the borders directory is rebuilt from the bundled zip.
				if (App.isUpdate())
				{
					// borders
					FileUtil.initDir(App.bordersDir);
					ZipUtilKt.unzipAsset("borders.zip", App.bordersDir, null);

					// screen model json
					if (App.previousVersionCode < 1912171500)
						FileUtil.initDir(App.ldeModulesDir);
					else
					{
						FileUtil.mkdirs(App.ldeModulesDir);
						File[] files = new File(App.ldeModulesDir).
								listFiles((dir, name) -> name.toLowerCase().endsWith(".json"));
						for (File file : files)
							file.delete();
					}
					ZipUtilKt.unzipAsset("screen_paras.zip", App.ldeModulesDir, null);
				}
				else
					Thread.sleep(1000);
			}
			catch (Exception e)
			{
				log.e(e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			if (weakRefActivity == null)
				return;

			SplashActivity activity = weakRefActivity.get();
			if (activity == null)
				return;

			activity.initEnd = true;
			activity.end();
		}
	}

	public class SliderAdapter extends SliderViewAdapter<SliderAdapter.ViewHolder>
	{
		String adid;
		List<String> splashs;

		public SliderAdapter(String adid, List<String> splashs)
		{
			this.adid = adid;
			this.splashs = splashs;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent)
		{
			View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_item_layout, null);
			return new ViewHolder(inflate);
		}

		/**
		 * Entries that new URL rejects as absolute are treated as relative names. For example,
		 * "a.jpg" has no protocol, so it loads from getRemoteDir(adid) + "a.jpg".
		 */
		@Override
		public void onBindViewHolder(ViewHolder viewHolder, final int position)
		{
			String uri = splashs.get(position);
			try
			{
				uri = new URL(uri).toExternalForm();
			}
			catch (Exception e)
			{
				// not an absolute URL, resolve against the remote ad directory
				uri = getRemoteDir(adid) + uri;
			}

			Glide.with(viewHolder.view).load(uri).into(viewHolder.image);
		}

		@Override
		public int getCount()
		{
			// A null list counts as zero pages.
			return splashs == null ? 0 : splashs.size();
		}

		class ViewHolder extends SliderViewAdapter.ViewHolder
		{
			View view;
			ImageView image;
			TextView text;

			public ViewHolder(View itemView)
			{
				super(itemView);
				image = itemView.findViewById(com.velnofen.led.R.id.image);
				text = itemView.findViewById(com.velnofen.led.R.id.text);

				view = itemView;
			}
		}
	}

	/**
	 * The meta-data value dynamicPermissionCount says how many of the first requestedPermissions
	 * entries to check. If all are already granted, init runs at once; otherwise they are
	 * requested with request code 0.
	 */
	private void dynamicRequestPermission()
	{
		try
		{
			List<String> requestList = new ArrayList<>();
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
			int permissionTotalCount = getPackageManager()
					.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
					.metaData.getInt("dynamicPermissionCount");
			for (int index = 0; index < permissionTotalCount; index++)
			{
				if (checkSelfPermission(packageInfo.requestedPermissions[index]) != PackageManager.PERMISSION_GRANTED)
					requestList.add(packageInfo.requestedPermissions[index]);
			}

			if (requestList.isEmpty())
				init();
			else
				requestPermissions(requestList.toArray(new String[requestList.size()]), 0);
		}
		catch (Exception e)
		{
			log.e(e);
		}
	}

	private void permissionDenied()
	{
		ToastCompat.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
		finish();

		log.e("permissionDenied");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case 0: // dynamicRequestPermission
				// An empty grantResults counts as a denial, just like any single non-granted
				// result; either way the activity finishes without calling init.
				if (grantResults.length == 0)
				{
					permissionDenied();
					return;
				}

				for (int result : grantResults)
				{
					if (result != PackageManager.PERMISSION_GRANTED)
					{
						permissionDenied();
						return;
					}
				}

				init();
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
}
