package obvevex.ChristmasPhotoVideoMaker;

/**
 * Told of editing changes on the editor screens. Each screen overrides the call it needs.
 */
public abstract class EditStateListener {
    public void onStateChanged() {
    }

    public void onDeselect() {
    }

    public void onEditEnd() {
    }
}
