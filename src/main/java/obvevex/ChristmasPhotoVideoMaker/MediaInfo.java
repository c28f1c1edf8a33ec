/*
 * Holds one media entry's id, title, duration, url and thumbnail in public fields.
 */
package obvevex.ChristmasPhotoVideoMaker;

public class MediaInfo {
    public long id;
    public String title;
    public long duration;
    public String url;
    public String thumbnail;

    public String getUrl() {
        return url;
    }
}
