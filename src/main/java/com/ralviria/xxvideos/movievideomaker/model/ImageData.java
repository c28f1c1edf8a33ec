package com.ralviria.xxvideos.movievideomaker.model;

/**
 * One image of the device or of the selection. viewType 1 is a spacer in an image strip and 2 an
 * image; selectedCount is how often the image stands in the selection.
 */
public class ImageData {
    public String imagePath;
    public String folderName;
    public String imageInfo;
    public int selectedCount;
    private int viewType = 2;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
