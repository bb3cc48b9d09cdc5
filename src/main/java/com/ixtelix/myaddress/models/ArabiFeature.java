package com.ixtelix.myaddress.models;

/**
 * One feature row, held as an AboutItem is: a drawable id for img, string ids for title and des.
 */
public class ArabiFeature extends AboutItem {

    public ArabiFeature(int img, int title, int des) {
        super(img, title, des);
    }

    public int getImg() {
        return getThumb();
    }
}
