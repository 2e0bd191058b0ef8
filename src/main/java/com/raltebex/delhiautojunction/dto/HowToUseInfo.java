/*
 * Holds one image resource id as an int, 0 until set.
 */
package com.raltebex.delhiautojunction.dto;

public class HowToUseInfo {

    int imageId;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

}
