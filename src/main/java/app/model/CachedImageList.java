/*
 * Wraps a CachedImage list that stays null until setImages, and getImages returns that same list.
 */
package app.model;

import java.util.ArrayList;

public class CachedImageList {
    private ArrayList<CachedImage> images;

    public ArrayList<CachedImage> getImages() {
        return images;
    }

    public void setImages(ArrayList<CachedImage> images) {
        this.images = images;
    }
}
