/*
 * Immutable holder of three resource ids for one More row: an icon drawable, a title string and a
 * description string.
 */
package com.ixtelix.myaddress.fragments.tabs.more;

public class More {

    private final int thumb;
    private final int title;
    private final int des;

    public More(int thumb, int title, int des) {
        this.thumb = thumb;
        this.title = title;
        this.des = des;
    }

    public int getDes() {
        return des;
    }

    public int getThumb() {
        return thumb;
    }

    public int getTitle() {
        return title;
    }

}
