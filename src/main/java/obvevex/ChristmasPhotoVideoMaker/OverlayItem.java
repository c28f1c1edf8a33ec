package obvevex.ChristmasPhotoVideoMaker;

/**
 * Pairs an OverlayLayer with an index and a selection flag. Only selection has a setter.
 */
public class OverlayItem {
    OverlayLayer item;
    int index;
    boolean selected;

    private boolean enabled;

    public int getIndex() {
        return index;
    }

    public OverlayLayer getItem() {
        return item;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The argument order is (item, index, selected, enabled).
     */
    public OverlayItem(OverlayLayer item, int index, boolean selected, boolean enabled) {
        this.item = item;
        this.selected = selected;
        this.enabled = enabled;
        this.index = index;
    }
}
