/*
 * Sets up the home screen. Each time the screen is created or resumed it discards leftover working
 * files and selection state. Storage permission is requested through PermissionHelper, and app
 * data loads only once nothing is missing. Taps open image selection or saved creations, and an
 * interstitial may be shown over the screen just opened. A native ad fills the home layout when it
 * arrives. The network receiver is registered in onResume and unregistered in onPause, so the two
 * must stay paired.
 */
package com.ralviria.xxvideos.movievideomaker.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import obvevex.ChristmasPhotoVideoMaker.AppConfig;
import obvevex.ChristmasPhotoVideoMaker.AppUtils;
import obvevex.ChristmasPhotoVideoMaker.FileUtils;
import obvevex.ChristmasPhotoVideoMaker.NetworkChangeReceiver;
import obvevex.ChristmasPhotoVideoMaker.PermissionHelper;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.ad.ServiceActivity;
import com.ralviria.xxvideos.movievideomaker.helper.MyApplication;
import com.ralviria.xxvideos.movievideomaker.themes.THEMES;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StartActivity extends Activity implements View.OnClickListener {
    /**
     * Created in init and read again in onRequestPermissionsResult, so it must exist before any
     * permission result can arrive.
     */
    PermissionHelper permissionHelper;
    private NetworkChangeReceiver networkReceiver;
    private LinearLayout nativeAdContainer;
    private NativeAd nativeAd;
    private LinearLayout nativeAdView;
    private InterstitialAd interstitialAd;
    /**
     * Reused as a scratch reference for each folder being cleared; after resetData it points at
     * the ".TextTemp" folder.
     */
    private File tempDir;
    private MyApplication myApplication;

    /**
     * Data loads here only when no permission is missing; otherwise loading waits for
     * onRequestPermissionsResult. resetData runs either way, even before permission is granted.
     */
    private void init() {
        this.myApplication = MyApplication.getInstance();
        this.permissionHelper = new PermissionHelper(this);
        if (this.permissionHelper.needsPermission()) {
            this.permissionHelper.requestPermissions();
        } else {
            this.myApplication.loadData();
        }
        resetData();
    }

    /**
     * The app directory is created first if absent, so later writes into it have a parent; then
     * both hidden working folders are emptied.
     */
    private void clearTempFolders() {
        if (!FileUtils.appDirectory.exists()) {
            FileUtils.appDirectory.mkdirs();
        }
        this.tempDir = new File(FileUtils.appDirectory, ".StickerTemp");
        if (this.tempDir.exists()) {
            deleteAllFiles(this.tempDir);
        }
        this.tempDir = new File(FileUtils.appDirectory, ".ImageCreator");
        if (this.tempDir.exists()) {
            deleteAllFiles(this.tempDir);
        }
    }

    /**
     * Only direct children are deleted and the folder itself is kept. File.delete fails on a
     * non-empty subdirectory, so nested folders with contents survive. A null list, as File.list
     * returns on an I/O error, is skipped.
     */
    private void deleteAllFiles(File file) {
        if (file.exists() && file.isDirectory()) {
            String[] list = file.list();
            if (list != null) {
                Log.i("jj", "deleteAllFiles: " + list.length);
                for (String name : list) {
                    new File(file, name).delete();
                }
            }
        }
    }

    /**
     * Runs from init and from every onResume, so returning here from any flow resets the theme to
     * Shine, clears the media list and selected images, turns edit mode off and removes the
     * leftover test1.mp4 and giffile.gif outputs.
     */
    private void resetData() {
        MyApplication.selectedTheme = THEMES.Shine;
        MyApplication.mediaList.clear();
        this.myApplication.getSelectedImages().clear();
        clearTempFolders();
        this.tempDir = new File(FileUtils.appDirectory, ".TextTemp");
        if (this.tempDir.exists()) {
            deleteAllFiles(this.tempDir);
        }
        File file = new File(FileUtils.appDirectory.getAbsolutePath() + "/test1.mp4");
        if (file.exists()) {
            file.delete();
        }
        if (new File(FileUtils.appDirectory.getAbsolutePath(), "giffile.gif").exists()) {
            new File(FileUtils.appDirectory.getAbsolutePath(), "giffile.gif").delete();
        }
        MyApplication.isEditMode = false;
    }

    public void openImageSelection() {

        // The preview flag and media info are cleared so the selection screen starts a new project
        // rather than an edit.
        MyApplication.isFromPreview = false;
        this.myApplication.setMediaInfo(null);
        Intent intent = new Intent(this, ImageSelectionActivity.class);
        startActivityForResult(intent, 23);

        // The ad is shown only when one has finished loading, and it appears over the screen that
        // was just started.
        if (interstitialAd.isLoaded() && interstitialAd != null) {
            interstitialAd.show();
        }
    }

    public void openMyCreation() {

        Intent i = new Intent(StartActivity.this, MyCreationActivity.class);
        // onActivityResult acts only on request code 2, so results returned for code 23 are
        // ignored.
        startActivityForResult(i, 23);

        if (interstitialAd.isLoaded() && interstitialAd != null) {
            interstitialAd.show();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For code 2, RESULT_OK is passed on to this activity's caller and this screen finishes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    setResult(RESULT_OK);
                    finish();
                    return;
                default:
                    return;
            }
        }
    }

    public void onBackPressed() {
        // The native ad is requested into the dialog's container on every back press, so each
        // dialog gets its own ad.
        final Dialog dialog = new Dialog(this);
        // A transparent window, so only the exit layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.exit_layout);

        LinearLayout bannerAdView = (LinearLayout) dialog.findViewById(R.id.native_ad_container);
        AppUtils.showNativeAd(StartActivity.this, bannerAdView, AppUtils.nativeAdId, NativeAdView.Type.HEIGHT_300);

        ((Button) dialog.findViewById(R.id.btn_yes)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // finishAffinity closes this activity and those below it in the same task; the
                    // "ACTION_CLOSE" broadcast reaches any receiver registered for that action.
                    StartActivity.this.finishAffinity();
                    StartActivity.this.sendBroadcast(new Intent("ACTION_CLOSE"));
                    StartActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        ((Button) dialog.findViewById(R.id.btn_no)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancelling only dismisses the dialog, so the user stays on this screen.
                dialog.cancel();
            }
        });
        dialog.show();
    }

    public void onClick(View view) {
        // Ids other than the two handled cases fall through and do nothing.
        switch (view.getId()) {
            case R.id.ll_mycreation:
                openMyCreation();
                return;
            case R.id.ll_start:
                openImageSelection();
                return;
            default:
                return;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main2);

        // The SDK is initialised before AppEventsLogger.activateApp so that activation has a
        // configured SDK to log to.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        loadNativeAd();
        // An interstitial object shows one ad per load, so the reload in onAdClosed keeps a fresh
        // ad ready for the next navigation.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppUtils.interstitialAdId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(int i) {
            }

            public void onAdOpened() {
            }

            public void onAdLeftApplication() {
            }

            public void onAdClosed() {
                StartActivity.this.interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // init runs after ad setup; resetData then runs again in the onResume that follows
        // onCreate, so cleanup happens twice on first launch.
        init();

        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened without a result, so nothing here reacts when that screen closes.
                Intent intent = new Intent(getApplicationContext(), ServiceActivity.class);
                startActivity(intent);
            }
        });


    }


    protected void onPause() {
        super.onPause();
        // Each onResume creates a new receiver, so this field always holds the one that is
        // currently registered.
        unregisterReceiver(this.networkReceiver);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any request code, including share's code 1, triggers the data load once the helper
        // reports nothing missing.
        if (!this.permissionHelper.needsPermission()) {
            this.myApplication.loadData();
        }
        switch (requestCode) {
            case 1:
                // Request code 1 is also the one used by share. A denial is asked again only while
                // the system would still show its dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED || checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                        || !shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {

                    return;
                }
                // Re-asking uses the same code, so a further denial comes back to this case until
                // the permission is held or the system stops showing its dialog.
                requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
                return;
            default:
                return;
        }
    }

    protected void onResume() {
        super.onResume();
        // A new receiver is built on each resume and registered for connectivity changes; onPause
        // unregisters exactly this instance.
        this.networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(this.networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        resetData();
    }

    /**
     * On API 23 and later a missing storage read permission is requested first; with it held, the
     * app's store link is shared through a chooser.
     */
    public void share(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
                // The share is not resumed when the permission arrives, since the result handler
                // only re-asks or returns, so the user has to tap again.
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, AppConfig.appStoreUrl);
        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
    }

    /**
     * Loading is asynchronous and the views are built only in onAdLoaded; on error nothing is
     * added and the container stays empty.
     */
    private void loadNativeAd() {
        this.nativeAd = new NativeAd(this, AppUtils.nativeAdId);
        this.nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            public void onError(Ad ad, AdError adError) {
            }

            public void onAdLoaded(Ad ad) {
                if (StartActivity.this.nativeAd != null) {
                    // Clears any earlier view registration of this ad before new views are
                    // registered against it below.
                    StartActivity.this.nativeAd.unregisterView();
                }
                StartActivity.this.nativeAdContainer = (LinearLayout) StartActivity.this.findViewById(R.id.native_ad_container);
                // Inflated with attachToRoot false so it takes the container's layout params, then
                // added explicitly on the next line.
                StartActivity.this.nativeAdView = (LinearLayout) LayoutInflater.from(StartActivity.this).inflate(R.layout.naive_ad, StartActivity.this.nativeAdContainer, false);
                StartActivity.this.nativeAdContainer.addView(StartActivity.this.nativeAdView);
                ImageView imageView = (ImageView) StartActivity.this.nativeAdView.findViewById(R.id.native_ad_icon);
                TextView titleView = (TextView) StartActivity.this.nativeAdView.findViewById(R.id.native_ad_title);
                MediaView mediaView = (MediaView) StartActivity.this.nativeAdView.findViewById(R.id.native_ad_media);
                TextView socialContextView = (TextView) StartActivity.this.nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView bodyView = (TextView) StartActivity.this.nativeAdView.findViewById(R.id.native_ad_body);
                Button button = (Button) StartActivity.this.nativeAdView.findViewById(R.id.native_ad_call_to_action);
                titleView.setText(StartActivity.this.nativeAd.getAdTitle());
                socialContextView.setText(StartActivity.this.nativeAd.getAdSocialContext());
                bodyView.setText(StartActivity.this.nativeAd.getAdBody());
                button.setText(StartActivity.this.nativeAd.getAdCallToAction());
                NativeAd.downloadAndDisplayImage(StartActivity.this.nativeAd.getAdIcon(), imageView);
                mediaView.setNativeAd(StartActivity.this.nativeAd);
                ((LinearLayout) StartActivity.this.findViewById(R.id.ad_choices_container)).addView(new AdChoicesView(StartActivity.this, StartActivity.this.nativeAd, true));
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(titleView);
                clickableViews.add(button);
                // Registered against the whole container, but only the title and the
                // call-to-action button respond to clicks.
                StartActivity.this.nativeAd.registerViewForInteraction(StartActivity.this.nativeAdContainer, clickableViews);
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        this.nativeAd.loadAd();
    }
}
