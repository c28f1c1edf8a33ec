/*
 * Keeps the state that the screens and ImageCreatorService share, partly in static fields and
 * partly in the single Application object reached through getInstance. loadData walks external
 * storage recursively and groups image files by the name of their parent folder; getFolderNames
 * and getImagesByFolder read that map. The selection is one ordered list in which an image may
 * appear more than once. addSelectedImage and removeSelectedImage keep each ImageData's
 * selectedCount in step with those entries. The theme is also saved to preferences through
 * AppConfig.
 */
package com.ralviria.xxvideos.movievideomaker.helper;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.ralviria.xxvideos.movievideomaker.model.ImageData;
import com.ralviria.xxvideos.movievideomaker.themes.THEMES;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import obvevex.ChristmasPhotoVideoMaker.AppConfig;
import obvevex.ChristmasPhotoVideoMaker.MediaInfo;

/**
 * Holds the state that every screen shares: the device's images by folder, the selected images,
 * the theme and the frames made for the preview.
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static MyApplication instance;

    public static THEMES selectedTheme = THEMES.Shine;
    public static ArrayList<MediaInfo> mediaList = new ArrayList<>();
    public static boolean isEditMode = false;
    /**
     * True while ImageSelectionActivity was opened from the preview's Add button;
     * VideoPreviewActivity.onActivityResult resets it.
     */
    public static boolean isFromPreview = false;
    public static String selectedFolderName = "";
    /**
     * The frame size in pixels that ImageCreatorService uses for every fitted image and frame.
     */
    public static int videoWidth = 480;
    public static int videoHeight = 480;
    /** Frame files made by ImageCreatorService, in play order. */
    public static ArrayList<String> videoImages = new ArrayList<>();

    /**
     * Maps a folder name to its images, keyed by the bare name only, so two folders called Camera
     * in different places share one entry.
     */
    private final HashMap<String, ArrayList<ImageData>> allAlbum = new HashMap<>();
    /**
     * The play order of the video; getSelectedImages returns this list itself, so callers change
     * it in place.
     */
    private final ArrayList<ImageData> selectedImages = new ArrayList<>();
    private MediaInfo mediaInfo;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }

    public void addSelectedImage(ImageData imageData) {
        // Every add counts, including another add of the same ImageData.
        imageData.selectedCount++;
        selectedImages.add(imageData);
    }

    public void removeSelectedImage(int position) {
        // A position out of range is ignored, and no count changes.
        if (position >= 0 && position < selectedImages.size()) {
            ImageData imageData = selectedImages.remove(position);
            imageData.selectedCount--;
        }
    }

    public void setSelectedImage(int position, ImageData imageData) {
        // Replaces the entry without changing either image's selectedCount; a position outside the
        // list makes ArrayList.set throw IndexOutOfBoundsException.
        selectedImages.set(position, imageData);
    }

    /**
     * Finds the images on external storage, grouped by the name of the folder that holds them.
     * Hidden folders (the app's own temp folders among them) are left out.
     */
    public void loadData() {
        // Cleared first, so a rescan drops images deleted since the last scan.
        allAlbum.clear();
        findImages(Environment.getExternalStorageDirectory());
    }

    private void findImages(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable path or one that is not a directory, and such
        // paths are skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lower-cased once, so the extension test matches .JPG and .Png alike.
            String name = file.getName().toLowerCase();
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                findImages(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                ImageData imageData = new ImageData();
                imageData.imagePath = file.getAbsolutePath();
                // Grouped by the immediate parent's name only.
                imageData.folderName = dir.getName();
                if (!allAlbum.containsKey(imageData.folderName)) {
                    allAlbum.put(imageData.folderName, new ArrayList<ImageData>());
                }
                allAlbum.get(imageData.folderName).add(imageData);
            }
        }
    }

    public ArrayList<String> getFolderNames() {
        ArrayList<String> names = new ArrayList<>(allAlbum.keySet());
        // Sorted by String's natural order, since HashMap key order is not stable; "Camera" comes
        // before "camera".
        Collections.sort(names);
        return names;
    }

    public ArrayList<ImageData> getImagesByFolder(String folderName) {
        ArrayList<ImageData> images = allAlbum.get(folderName);
        // An unknown name yields a new empty list, never null.
        return images != null ? images : new ArrayList<ImageData>();
    }

    public String getSelectedFolder() {
        return selectedFolderName;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public void saveTheme(Context context, String theme) {
        // Stored under "current_theme", the same key that getSavedTheme reads.
        AppConfig.savePreference(context, "current_theme", theme);
    }

    public String getSavedTheme(Context context) {
        return AppConfig.getPreference(context, "current_theme");
    }
}
