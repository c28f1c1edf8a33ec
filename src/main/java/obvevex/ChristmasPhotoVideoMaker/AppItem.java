package obvevex.ChristmasPhotoVideoMaker;

/**
 * One app of the "more apps" list: its name, store link, icon address and install button text.
 */
public class AppItem {
    private String name;
    private String link;
    private String icon;
    private String installButton;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getInstallButton() {
        return installButton;
    }

    public void setInstallButton(String installButton) {
        this.installButton = installButton;
    }
}
