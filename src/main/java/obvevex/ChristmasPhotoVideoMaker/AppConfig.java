/*
 * Holds app-wide settings in public static fields, so every caller shares the same values and
 * lists, and offers three static helpers: a connectivity check and a read/write pair for string
 * preferences. Both preference helpers open the same private SharedPreferences file, named by the
 * app_name string resource. A value saved under a key is therefore what getPreference later
 * returns for that key.
 */
package obvevex.ChristmasPhotoVideoMaker;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralviria.xxvideos.movievideomaker.R;

import java.util.ArrayList;

public class AppConfig {

    public static String appVersion = "503";
    public static String appName = "Photo Video Maker With Music";
    public static String promoText = "";
    public static String storeUrlPrefix = "https://play.google.com/store/photovideo/details?id=";

    public static boolean adsEnabled = true;

    public static ArrayList<AppLink> moreAppsList = new ArrayList<>();

    public static String appStoreUrl = "https://play.google.com/store/apps/details?id=com.ralviria.xxvideos.movievideomaker";
    public static String feedbackText = "";
    public static ArrayList<AppLink> exitAppsList = new ArrayList<>();

    public static String serverUrl = "http://appservice.example/dj/service";
    public static String exitAppPath = "/app_link/photo_tool_apps_exit";
    public static String splashAppPath = "/app_link/photo_tool_apps_splash";

    public static ArrayList<AppItem> sponsoredApps = new ArrayList<>();

    /**
     * True only when an active network exists and reports connected; getActiveNetworkInfo gives
     * null when there is no default network, which yields false.
     */
    public static Boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * A null context and a key never saved both yield an empty string.
     */
    public static String getPreference(Context context, String key) {
        return context != null ? context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getString(key, "") : "";
    }

    public static void savePreference(Context context, String key, String value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        // commit writes synchronously, unlike apply, so the value is stored by the time this
        // method returns.
        edit.commit();
    }
}
