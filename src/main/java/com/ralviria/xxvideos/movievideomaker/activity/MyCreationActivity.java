package com.ralviria.xxvideos.movievideomaker.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import obvevex.ChristmasPhotoVideoMaker.AppUtils;
import obvevex.ChristmasPhotoVideoMaker.BaseActivity;
import obvevex.ChristmasPhotoVideoMaker.CreationAdapter;
import obvevex.ChristmasPhotoVideoMaker.FileUtils;
import obvevex.ChristmasPhotoVideoMaker.FontUtils;

import com.ralviria.xxvideos.movievideomaker.R;

import java.io.File;
import java.util.Collections;

/**
 * Lists the video paths found under FileUtils.appDirectory and hands a tapped one to an external
 * player.
 */
public class MyCreationActivity extends BaseActivity implements CreationAdapter.ItemActionListener {
    private TextView noVideoText;
    private Toolbar toolbar;
    private RecyclerView videoList;

    private void setUpViews() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        TextView textView = (TextView) this.toolbar.findViewById(R.id.toolbar_title);
        textView.setText(getString(R.string.my_creation));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        FontUtils.setFont(this, textView);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyCreationActivity.this.finish();
            }
        });
        this.noVideoText = (TextView) findViewById(R.id.txtNoVideo);
        this.videoList = (RecyclerView) findViewById(R.id.rv_videolist);
        // This must run before the size check below, because that check reads the shared
        // AppUtils.videoPaths that loading fills. While permission is still being requested
        // nothing is loaded, so the list keeps whatever an earlier load left in it until
        // onRequestPermissionsResult sets the views up again.
        loadVideosWithPermission();
        if (AppUtils.videoPaths.size() <= 0) {
            this.noVideoText.setVisibility(View.VISIBLE);
            this.videoList.setVisibility(View.GONE);
        } else {
            Log.e("size", AppUtils.videoPaths.size() + "1.1");
            this.noVideoText.setVisibility(View.GONE);
            this.videoList.setVisibility(View.VISIBLE);
        }
        // Sorting and then reversing leaves the paths in descending string order. The adapter gets
        // this same list object, so the index passed to onAction follows this order.
        Collections.sort(AppUtils.videoPaths);
        Collections.reverse(AppUtils.videoPaths);
        CreationAdapter creationAdapter = new CreationAdapter(this, AppUtils.videoPaths, this);
        this.videoList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        this.videoList.setAdapter(creationAdapter);
    }

    private void loadVideos() {
        // Clearing first keeps repeated loads from appending duplicates to the shared static list.
        AppUtils.videoPaths.clear();
        AppUtils.listVideoFiles(new File(FileUtils.appDirectory.getAbsolutePath()));
    }

    private void loadVideosWithPermission() {
        // Below API 23 storage permission is granted at install, so there is no runtime check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            loadVideos();
        } else if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        } else {
            // Request code 5 is the one handled in onRequestPermissionsResult.
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 5);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_creation);
        AppUtils.loadBannerAd(this, (RelativeLayout) findViewById(R.id.adView_container), AppUtils.bannerAdId);
        setUpViews();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAction(int position) {
        // The hidden method is called by reflection because it is not part of the public SDK.
        // Where it cannot be called, the content URI below still reaches the player.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Allows passing a file:// URI to the external video player
            try {
                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // position indexes AppUtils.videoPaths in the sorted order set up in setUpViews.
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(AppUtils.videoPaths.get(position))), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 5:
                // On denial, the request is repeated with the same code while the permission is
                // still not held and the system would still show its dialog. An interrupted request
                // brings empty arrays.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setUpViews();
                } else if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                        && shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                    requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 5);
                }
                return;
            default:
                return;
        }
    }
}
