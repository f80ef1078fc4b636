package com.android;

/**
 * One grid entry: a bundled background by drawable id, or an image file by its path.
 */
public class ThemeModel {

    private int imageResourceId;
    private String imagePath;

    public int getImageResourceId() {
        return imageResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
