/*
 * Holds shared app state: a static list of video paths filled by a recursive folder scan, and ad
 * unit ids with helpers that add a Google banner or a Facebook native ad to a given layout.
 */
package obvevex.ChristmasPhotoVideoMaker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

/**
 * The saved videos and the ad units shown on the screens.
 */
public class AppUtils {
    /**
     * listVideoFiles appends and never clears, so a repeated scan adds each path again unless the
     * list is cleared first.
     */
    public static ArrayList<String> videoPaths = new ArrayList<>();

    public static String bannerAdId = "banner-ad-unit";
    public static String nativeAdId = "native-ad-unit";
    public static String interstitialAdId = "interstitial-ad-unit";

    /**
     * Adds every video file under the folder, its subfolders included, to videoPaths.
     */
    public static void listVideoFiles(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable folder or a non-folder, which ends this branch of
        // the scan.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lower-cased so VIDEO.MP4 matches as well as video.mp4.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                listVideoFiles(file);
            } else if (name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mkv") || name.endsWith(".webm")) {
                videoPaths.add(file.getAbsolutePath());
            }
        }
    }

    public static void loadBannerAd(Activity activity, RelativeLayout layout, String adUnitId) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(adUnitId);
        // The view is added before the request, so the banner fills its place once the ad arrives.
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void showNativeAd(final Activity activity, final LinearLayout layout, String adUnitId, final NativeAdView.Type type) {
        final NativeAd nativeAd = new NativeAd(activity, adUnitId);
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            public void onError(Ad ad, AdError adError) {
            }

            // The native view is rendered and added only after a successful load; on error nothing
            // is added.
            public void onAdLoaded(Ad ad) {
                layout.addView(NativeAdView.render(activity, nativeAd, type));
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }
}
