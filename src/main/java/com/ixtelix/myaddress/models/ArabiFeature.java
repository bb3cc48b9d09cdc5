package com.ixtelix.myaddress.models;

/**
 * One feature row: a drawable id for img, string ids for title and des.
 */
public class ArabiFeature {
    private final int img;
    private final int title;
    private final int des;

    public ArabiFeature(int img, int title, int des) {
        this.img = img;
        this.title = title;
        this.des = des;
    }

    public int getImg() {
        return img;
    }

    public int getTitle() {
        return title;
    }

    public int getDes() {
        return des;
    }
}
