/*
 * Lets the user choose images for the video from the device's images, one folder at a time.
 * onCreate scans storage through MyApplication.loadData, fills the folder list with the sorted
 * folder names and checks the first one. It then builds a three-column FolderAdapter grid that is
 * refreshed whenever MyApplication.selectedFolderName changes. The adapter's onSelect callback and
 * every onResume redraw the "N selected" count from MyApplication's shared selection. Done returns
 * RESULT_OK when MyApplication.isFromPreview is set, and otherwise starts a new
 * VideoPreviewActivity.
 */
package com.ralviria.xxvideos.movievideomaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.helper.MyApplication;

import java.util.ArrayList;

import obvevex.ChristmasPhotoVideoMaker.BaseActivity;
import obvevex.ChristmasPhotoVideoMaker.FolderAdapter;
import obvevex.ChristmasPhotoVideoMaker.ItemSelectListener;

/**
 * Lists the folders of the device's images and the chosen folder's images. A tap adds an image to
 * the selection; with one or more selected, Done opens the preview, or returns to the preview that opened this screen.
 */
public class ImageSelectionActivity extends BaseActivity implements View.OnClickListener, ItemSelectListener<Object> {
    private MyApplication app = MyApplication.getInstance();
    private FolderAdapter adapter;
    private TextView tvImageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selection);
        tvImageCount = (TextView) findViewById(R.id.tvImageCount);
        findViewById(R.id.icBack).setOnClickListener(this);
        findViewById(R.id.icDone).setOnClickListener(this);

        // Rescans external storage on every creation, so the folders reflect the device as it is
        // now; the scan runs on the main thread.
        app.loadData();
        final ArrayList<String> folders = app.getFolderNames();
        ListView lvFolders = (ListView) findViewById(R.id.lvFolders);
        // The adapter is backed by the same sorted list that the click handler indexes into, so a
        // row position maps directly to a folder name.
        lvFolders.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, folders));
        lvFolders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked folder becomes the shared selection, and the grid is told to redraw
                // for it.
                MyApplication.selectedFolderName = folders.get(position);
                adapter.notifyDataSetChanged();
            }
        });
        // With no images found the list is empty, and selectedFolderName keeps whatever it held
        // before.
        if (!folders.isEmpty()) {
            MyApplication.selectedFolderName = folders.get(0);
            lvFolders.setItemChecked(0, true);
        }

        // The adapter is assigned here, after the folder is chosen; the click handler above only
        // uses it on a later tap, by which time it is set.
        adapter = new FolderAdapter(this);
        adapter.setListener(this);
        RecyclerView rvImages = (RecyclerView) findViewById(R.id.rvImages);
        rvImages.setLayoutManager(new GridLayoutManager(this, 3));
        rvImages.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An editor may have changed the selection meanwhile.
        adapter.notifyDataSetChanged();
        showCount();
    }

    @Override
    public void onSelect(View view, Object item) {
        showCount();
    }

    private void showCount() {
        // This is the size of the list, so an image that stands in the selection twice counts
        // twice.
        tvImageCount.setText(app.getSelectedImages().size() + " selected");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icBack:
                finish();
                break;
            case R.id.icDone:
                // Done with an empty selection only shows a toast, and the screen stays open.
                if (app.getSelectedImages().isEmpty()) {
                    Toast.makeText(this, "Select at least one image", Toast.LENGTH_SHORT).show();
                } else if (MyApplication.isFromPreview) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // On a fresh start this screen stays on the back stack behind the new preview.
                    startActivity(new Intent(this, VideoPreviewActivity.class));
                }
                break;
        }
    }
}
