/*
 * Renders the preview's frames on a background thread from a snapshot of the selected images.
 * onStartCommand records the newest startId, copies the selection and runs createImages on a new
 * thread. createImages fits each image into a videoWidth x videoHeight bitmap and draws the
 * theme's transition into one reused frame bitmap. It writes each frame as a numbered JPEG and
 * posts the path to the main thread for MyApplication.videoImages. A later start makes every older
 * run quit at its next frame and drop its pending paths, and stopSelf(startId) stops the service
 * only when no newer start has arrived.
 */
package com.ralviria.xxvideos.movievideomaker.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ralviria.xxvideos.movievideomaker.helper.MyApplication;
import com.ralviria.xxvideos.movievideomaker.model.ImageData;
import com.ralviria.xxvideos.movievideomaker.themes.THEMES;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import obvevex.ChristmasPhotoVideoMaker.FileUtils;

/**
 * Makes the preview's frames: the transition of the theme named by the extra "selected_theme"
 * between each two consecutive selected images, saved into the theme's folder and added to
 * MyApplication.videoImages in play order. Stops itself when done.
 */
public class ImageCreatorService extends Service {
    /** Frames from one image to the next: the image itself, then its transition. */
    public static final int FRAMES_PER_IMAGE = 5;

    /**
     * A main-thread handler: list updates and stopSelf run on the thread where the preview reads
     * videoImages.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written on the main thread in onStartCommand and read by the worker threads; volatile makes
     * a newer start visible to them at once.
     */
    private volatile int lastStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        lastStartId = startId;
        final THEMES theme = THEMES.valueOf(intent.getStringExtra("selected_theme"));
        // Copied so the worker iterates a fixed list even if the user edits the selection
        // meanwhile; the ImageData objects themselves are shared.
        final ArrayList<ImageData> images = new ArrayList<>(MyApplication.getInstance().getSelectedImages());
        new Thread() {
            @Override
            public void run() {
                createImages(theme, images, startId);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopSelf(startId);
                    }
                });
            }
        }.start();
        return START_NOT_STICKY;
    }

    private void createImages(THEMES theme, ArrayList<ImageData> images, final int startId) {
        File folder = FileUtils.getThemeFolder(theme.toString());
        // One frame bitmap is reused for every frame; each transition of the two themes redraws
        // the whole bitmap before it is saved.
        Bitmap frame = Bitmap.createBitmap(MyApplication.videoWidth, MyApplication.videoHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        // to holds the next image ahead of time, so each image is loaded once and becomes from on
        // the next pass.
        Bitmap to = images.isEmpty() ? null : loadImage(images.get(0).imagePath);
        int index = 0;
        for (int i = 0; i < images.size(); i++) {
            Bitmap from = to;
            boolean last = i == images.size() - 1;
            // The last image has no successor and is paired with itself, so it gets a single
            // frame: three images give 5 + 5 + 1 = 11 frames, frame0000 to frame0010.
            to = last ? from : loadImage(images.get(i + 1).imagePath);
            for (int f = 0; f < (last ? 1 : FRAMES_PER_IMAGE); f++) {
                // A newer start makes the frames again, so this one stops.
                if (startId != lastStartId) {
                    return;
                }
                // Progress steps through 0, 0.2, 0.4, 0.6 and 0.8. f never reaches 5, so the next
                // image's full view comes as the first frame of its own pass, at progress 0.
                theme.drawTransition(canvas, from, to, f / (float) FRAMES_PER_IMAGE);
                // The index runs over the whole video, so the zero-padded names sort in play order
                // up to frame9999.
                final String path = new File(folder, String.format(Locale.US, "frame%04d.jpg", index)).getAbsolutePath();
                try {
                    FileOutputStream out = new FileOutputStream(path);
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                } catch (Exception e) {
                    // A write failure ends this run; frames already posted stay in the list.
                    return;
                }
                // Captured for each frame, because the runnable runs later, after index has moved
                // on.
                final int position = index++;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A list cleared since then is being made again: it takes no stale frame.
                        if (startId == lastStartId && MyApplication.videoImages.size() == position) {
                            MyApplication.videoImages.add(path);
                        }
                    }
                });
            }
            // from and to are the same object only on the last image; otherwise from is no longer
            // needed once its transition is written.
            if (from != to) {
                from.recycle();
            }
        }
    }

    /** The image fitted into the video size, centred on black. */
    private Bitmap loadImage(String path) {
        // A fresh bitmap for each image, black where the fitted picture leaves bars.
        Bitmap image = Bitmap.createBitmap(MyApplication.videoWidth, MyApplication.videoHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.BLACK);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only pass reads the size without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        // A 4000x3000 photo for 480x480 gives min(4000/480, 3000/480) = min(8, 6) = 6, so the
        // decoder reduces it before the final fit; an image smaller than the frame gets 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / image.getWidth(), options.outHeight / image.getHeight()));
        options.inJustDecodeBounds = false;
        // A file that cannot be decoded leaves the image plain black.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            // CENTER keeps the aspect ratio and centres the picture: a 4:3 image in 480x480 fills
            // the width at 360 px high, with 60 px bars above and below.
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, image.getWidth(), image.getHeight()), Matrix.ScaleToFit.CENTER);
            canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            bitmap.recycle();
        }
        return image;
    }
}
