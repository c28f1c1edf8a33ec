package obvevex.ChristmasPhotoVideoMaker;

/**
 * Pairs a StickerView with an index and a selection flag. Only selection can be read and changed
 * through methods.
 */
public class StickerItem {
    StickerView item;
    int index;
    boolean selected;

    private boolean enabled;

    public int getIndex() {
        return index;
    }

    public StickerView getItem() {
        return item;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The argument order is (item, index, selected, enabled).
     */
    public StickerItem(StickerView item, int index, boolean selected, boolean enabled) {
        this.item = item;
        this.selected = selected;
        this.enabled = enabled;
        this.index = index;
    }
}
