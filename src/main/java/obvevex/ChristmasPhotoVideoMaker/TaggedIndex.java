/*
 * Pairs a string tag with an int index; only the index has a getter.
 */
package obvevex.ChristmasPhotoVideoMaker;

public class TaggedIndex {
    int index;
    String tag;

    public TaggedIndex(String tag, int index) {
        this.tag = tag;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
