/*
 * A generic callback handing over a view together with an item of type T.
 */
package obvevex.ChristmasPhotoVideoMaker;

import android.view.View;

public interface ItemSelectListener<T> {
    void onSelect(View view, T item);
}
