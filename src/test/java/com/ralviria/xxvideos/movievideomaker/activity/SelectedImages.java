/*
 * Makes test images: for each colour it writes a solid width-by-height PNG named name plus index
 * into dir, e.g. image0.png and image1.png for two colours, and adds its path to the application's
 * selected images in colour order.
 */
package com.ralviria.xxvideos.movievideomaker.activity;

import android.graphics.Bitmap;

import com.ralviria.xxvideos.movievideomaker.helper.MyApplication;
import com.ralviria.xxvideos.movievideomaker.model.ImageData;

import java.io.File;
import java.io.FileOutputStream;

/** Test images: one solid PNG per colour, each added to the selection as a user's pick would be. */
final class SelectedImages {
    static void select(File dir, String name, int width, int height, int... colors) throws Exception {
        // The directory is made first so that the FileOutputStream below has somewhere to write.
        dir.mkdirs();
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File file = new File(dir, name + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ImageData data = new ImageData();
            data.setImagePath(file.getPath());
            MyApplication.getInstance().addSelectedImage(data);
        }
    }
}
