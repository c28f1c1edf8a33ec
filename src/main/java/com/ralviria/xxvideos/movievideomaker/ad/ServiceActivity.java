/*
 * Shows a full-screen list of promoted apps fetched as JSON, with the first entry as a featured
 * banner behind the install button and the rest in a grid. onCreate wires the views and calls
 * loadApps, which does one of three things: reuses the static moreApps if it is filled, starts an
 * AppListTask when online, or else falls back to the list cached in SharedPreferences. The task
 * downloads off the main thread, then parseApps fills featuredApps and moreApps, caches them and
 * refreshes the grid. A NetworkReceiver, registered in loadApps and removed in onDestroy, calls
 * retryLoad on connectivity changes, and retryLoad schedules another fetch four seconds later if
 * nothing has loaded yet.
 */
package com.ralviria.xxvideos.movievideomaker.ad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import obvevex.ChristmasPhotoVideoMaker.AppConfig;
import obvevex.ChristmasPhotoVideoMaker.AppItem;
import obvevex.ChristmasPhotoVideoMaker.JsonFetcher;
import obvevex.ChristmasPhotoVideoMaker.AppListAdapter;
import com.bumptech.glide.Glide;

import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.activity.StartActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceActivity extends Activity {
	private GridView gridView;
	private TextView installButton;
	private ImageView bannerImage;
	/**
	 * Static, so both lists outlive the activity and are shared by every instance in the process.
	 */
	public static ArrayList<AppItem> moreApps = new ArrayList<AppItem>();
	public static ArrayList<AppItem> featuredApps = new ArrayList<AppItem>();
	private AppListAdapter adapter;
	BroadcastReceiver networkReceiver;
	/**
	 * Set true once a task gets a non-null response; retryLoad fetches only while it is false.
	 */
	boolean dataLoaded = false;
	boolean loadPending = false;
	/**
	 * SharedPreferences key under which parsed lists are cached as JSON and read back when
	 * offline.
	 */
	public static String appListKey = "applistmain";
	/**
	 * JSON field names read by parseApps: the response holds an array under dataKey, and each
	 * element is an object with the other four.
	 */
	static String dataKey = "data";
	static String nameKey = "name";
	static String linkKey = "link";
	static String iconKey = "icon";
	static String installBtnKey = "install_btn";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,	WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash_main);
	
		installButton = (TextView) findViewById(R.id.install);
		bannerImage = (ImageView) findViewById(R.id.img_banner);
		gridView = (GridView) findViewById(R.id.imgGrid);
		installButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The button opens the first featured app. If featuredApps is empty, get(0)
				// throws and the tap does nothing. Offline, a toast asks for a connection.
				if (AppConfig.isNetworkAvailable(ServiceActivity.this)) {
					try {
						Uri marketUri = Uri.parse(featuredApps.get(0).getLink().toString());
						Intent marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);
						startActivity(marketIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else
					Toast.makeText(ServiceActivity.this, "Start Internet Connection..", Toast.LENGTH_SHORT).show();
			}
		});

		loadApps();
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike onBackPressed, this does not call finish, so this activity stays beneath
				// StartActivity.
				startActivity(new Intent(getApplicationContext(), StartActivity.class));
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(networkReceiver);
	}

	private void loadApps() {
		final Context context = this;
		loadPending = true;
		try {
			// A list parsed by an earlier instance is shown again without a network request.
			if (moreApps.size() == 0) {
				try {
					if (AppConfig.isNetworkAvailable(this))
						new AppListTask(AppConfig.serverUrl + AppConfig.splashAppPath,context).execute();

					else { // data is not loaded, network not available
						dataLoaded = false;
						// With nothing cached, Gson returns null for the null string, so nothing
						// is shown; otherwise showSavedApps reads the same key again to build its
						// adapter.
						ArrayList<AppItem> data = loadAppList(this, appListKey);
						if (data != null)
							showSavedApps(this);
					}
				} catch (Exception e) {
				}
			} else
				showMoreApps(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// network broadcast listener, registered until onDestroy
		networkReceiver = new NetworkReceiver();
		// CONNECTIVITY_ACTION is a sticky broadcast, so the receiver gets the current state right
		// after registration, which triggers its first onReceive.
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
	}

	/**
	 * Sets the grid's height to the first item's height times the number of rows, so every row
	 * fits without the grid scrolling; every item is taken to be as tall as the first.
	 */
	public static void adjustGridHeight(GridView myGrid, int cols) {
		ListAdapter gridViewAdapter = myGrid.getAdapter();
		if (gridViewAdapter == null || gridViewAdapter.getCount() == 0) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		int items = gridViewAdapter.getCount();
		int rows = 1;
		View listItem = gridViewAdapter.getView(0, null, myGrid);
		// Passing 0 for both specs means MeasureSpec UNSPECIFIED, so the item reports its natural
		// height.
		listItem.measure(0, 0);
		totalHeight = listItem.getMeasuredHeight();

		// Rows are items / cols rounded up via integer division: 7 items in 3 columns give 7/3 = 2
		// with remainder 1, so 3 rows. With 1 column, as both callers pass, rows equal items, and
		// with items at or below cols rows stays 1.
		if (items > cols) {
			float x = items / cols;
			if (items % cols == 0) {
				x = items / cols;
				rows = (int) x;
			} else {
				x = x + 1;
				rows = (int) x;
			}
		}
		totalHeight *= rows;
		ViewGroup.LayoutParams params = myGrid.getLayoutParams();
		params.height = totalHeight;
		myGrid.setLayoutParams(params);
		System.out.println("CK Height-" + totalHeight);
	}

	void showMoreApps(Context c) {
		adapter = new AppListAdapter(c, moreApps);
		gridView.setAdapter(adapter);
		adjustGridHeight(gridView, 1);
	}

	/**
	 * The cached value is whichever list was saved last under appListKey, which may be
	 * featuredApps or moreApps.
	 */
	void showSavedApps(Context c) {
		ArrayList<AppItem> saved = loadAppList(this, appListKey);
		adapter = new AppListAdapter(c, saved);
		gridView.setAdapter(adapter);
		adjustGridHeight(gridView, 1);
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(getApplicationContext(), StartActivity.class));
		finish();
	}

	/**
	 * Fetches from the url given to the constructor; the execute arguments are ignored.
	 * onPostExecute runs on the main thread, so parseApps can touch views.
	 */
	class AppListTask extends AsyncTask<String, Boolean, JSONObject> {

		String url;
		JSONArray apps = new JSONArray();
		Context context;

		@Override
		protected JSONObject doInBackground(String... args) {
			return fetchJson(args);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			parseApps(json);
		}

		AppListTask(String u, Context c) {
			url = u;
			context = c;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only moreApps is cleared; featuredApps keeps entries from earlier fetches, so get(0)
			// still returns the first one ever added.
			moreApps.clear();
		}

		protected JSONObject fetchJson(String... args) {
			JsonFetcher parser = new JsonFetcher();
			return parser.getJsonFromUrl(url);

		}

		protected void parseApps(JSONObject json) {
			// A null result leaves dataLoaded false, so a later retryLoad can try again.
			if (json != null) {
				dataLoaded = true;

				try {
					apps = json.getJSONArray(dataKey);
					for (int i = 0; i < apps.length(); i++) {
						AppItem currentApp = new AppItem();
						// An entry that lacks one of the keys is skipped, as getString would throw.
						JSONObject jsonObject = apps.getJSONObject(i);
						if (!jsonObject.has(nameKey) || !jsonObject.has(linkKey) || !jsonObject.has(iconKey) || !jsonObject.has(installBtnKey))
							continue;
						String appName = jsonObject.getString(nameKey);
						String appLink = jsonObject.getString(linkKey);
						String icon = jsonObject.getString(iconKey);
						String installBtn = jsonObject.getString(installBtnKey);
						currentApp.setName(appName);
						currentApp.setLink(appLink);
						currentApp.setIcon(icon);
						currentApp.setInstallButton(installBtn);
						// The raw index decides the role, so if element 0 is skipped no featured
						// app is added. Each kept entry rewrites appListKey, so the cache ends as
						// whichever list took the last kept entry; that is moreApps whenever a
						// later element is kept.
						if (i == 0) {
							featuredApps.add(currentApp);
							saveAppList(context, featuredApps, appListKey);
						} else {
							moreApps.add(currentApp);
							saveAppList(context, moreApps, appListKey);
						}	
						
					}
					// An empty list leaves no featured app and no banner.
					if (!featuredApps.isEmpty())
						Glide.with(ServiceActivity.this).load(featuredApps.get(0).getIcon()).into(bannerImage);

					showMoreApps(context);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * When Wi-Fi or mobile is available and AppConfig agrees, onReceive schedules retryLoad and
	 * resets dataLoaded at once. The retry checks four seconds later, so it fetches unless a task
	 * finished in between.
	 */
	public class NetworkReceiver extends BroadcastReceiver {
		boolean firstEvent = true;

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("Network Available ", "Flag No 11");
			if (firstEvent) {
				firstEvent = false;
				loadPending = true;
				Log.d("Network Available ", "Flag No 22");
			}
			
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (wifiInfo.isAvailable() || mobileInfo.isAvailable()) {
				Log.d("Network Available ", "Flag No 1");
				if (AppConfig.isNetworkAvailable(ServiceActivity.this)) {
					Log.d("Network Available ", "Flag No 2");
					retryLoad(context);
					loadPending = false;
					dataLoaded = false;
				}
			}
		}
	}

	/**
	 * new Handler() binds to the calling thread's Looper, and from onReceive that is the main
	 * thread, so the task starts there after 4000 ms. A non-empty moreApps stops repeat fetches
	 * even after the receiver resets dataLoaded.
	 */
	public void retryLoad(final Context context) {
		System.out.println("DD-okok");
		Handler handler = new Handler();
		Runnable r = new Runnable() {
			public void run() {
				// try again, if not loaded yet
				if (!dataLoaded && AppConfig.isNetworkAvailable(ServiceActivity.this)) {
					try {
						if (moreApps.size() == 0) {
							new AppListTask(AppConfig.serverUrl + AppConfig.splashAppPath, context).execute();
						}
					} catch (Exception e) {
					}
				}
			}
		};

		handler.postDelayed(r, 4000);
	}

	/**
	 * Serializes the whole list with Gson and writes it with commit, which writes synchronously on
	 * the caller's thread, the main thread when called from parseApps.
	 */
	void saveAppList(Context mContext, ArrayList<AppItem> list, String loadKey) {
		SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = mSharedPreference.edit();
		Gson gson = new Gson();
		String json = gson.toJson(list);
		editor.putString(loadKey, json);
		editor.commit();
	}

	/**
	 * The TypeToken keeps the generic element type, so Gson rebuilds AppItem objects; with no
	 * stored value the result is null.
	 */
	public static ArrayList<AppItem> loadAppList(Context mContext, String loadKey) {
		SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(mContext);
		Gson gson = new Gson();
		String json = mSharedPreference.getString(loadKey, null);
		Type listType = new TypeToken<ArrayList<AppItem>>() {
		}.getType();
		return gson.fromJson(json, listType);
	}

}
