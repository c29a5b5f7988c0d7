/*
 * Holds one entry of the saved-pages list that ImgUtil.getImagePathFromSD builds: the absolute
 * path and the bare file name, both fixed at construction.
 */
package com.lanrotor.certificate.modle;

/**
 * One saved page: its full path and its file name.
 */
public class ImagePathModle {

    private String imagePath;
    private String imageName;

    public ImagePathModle(String imagePath, String imageName) {
        this.imagePath = imagePath;
        this.imageName = imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageName() {
        return imageName;
    }
}
