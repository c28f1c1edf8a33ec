package obvevex.ChristmasPhotoVideoMaker;

import android.graphics.Bitmap;

public class BitmapUtils {

    /**
     * Returns the bitmap stretched to exactly width x height.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
