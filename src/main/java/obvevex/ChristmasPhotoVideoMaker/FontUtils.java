package obvevex.ChristmasPhotoVideoMaker;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtils {

    /** Sets the app's font, the same asset that FontTextView uses. */
    public static void setFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "NEXA LIGHT.OTF"));
    }
}
