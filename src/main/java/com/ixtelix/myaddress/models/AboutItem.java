/*
 * Immutable holder for three int values, thumb, title and des, which are set once in the
 * constructor and read back through getters.
 */
package com.ixtelix.myaddress.models;

public class AboutItem {
    private final int thumb;
    private final int title;
    private final int des;

    public AboutItem(int thumb, int title, int des) {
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
