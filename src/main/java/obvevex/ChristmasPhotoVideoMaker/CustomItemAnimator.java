package obvevex.ChristmasPhotoVideoMaker;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The item animator of the editors' image grids: the support library's default add, remove,
 * move and change animations.
 */
public class CustomItemAnimator extends DefaultItemAnimator {
}
