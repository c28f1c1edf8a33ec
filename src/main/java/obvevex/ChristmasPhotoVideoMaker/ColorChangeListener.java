package obvevex.ChristmasPhotoVideoMaker;

/**
 * Told of the colour picked in a LineColorPicker, as ARGB.
 */
public interface ColorChangeListener {
    void onColorChanged(int color);
}
