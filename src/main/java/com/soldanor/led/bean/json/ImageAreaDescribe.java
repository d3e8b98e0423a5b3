/*
 * Bean holding an image area's list of picture fuses and a stored picture total.
 */
package com.soldanor.led.bean.json;

import java.util.ArrayList;
import java.util.List;

public class ImageAreaDescribe {
    List<PictureFuse> pictureFuseArray = new ArrayList<>();
    /**
     * Kept apart from the list; setting the list does not change it.
     */
    int pictureTotal = 0;

    public List<PictureFuse> getPictureFuseArray() {
        return pictureFuseArray;
    }

    public void setPictureFuseArray(List<PictureFuse> pictureFuseArray) {
        this.pictureFuseArray = pictureFuseArray;
    }

    public int getPictureTotal() {
        return pictureTotal;
    }

    public void setPictureTotal(int pictureTotal) {
        this.pictureTotal = pictureTotal;
    }
}
