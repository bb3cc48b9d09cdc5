/*
 * Lists the two pages in pager order, each holding its ViewPager2 position. usingIndex finds the
 * matching constant and returns SPEEDO for any other index, for example 5.
 */
package com.ixtelix.myaddress.activities.home2.navigation;

public enum NavigationPage {
    SPEEDO(0),
    QIBLA(1),
    ;
    private final int mIndex;
    
    NavigationPage(int index) {
        mIndex = index;
    }
    
    public static NavigationPage usingIndex(int index) {
        for (NavigationPage page : NavigationPage.values()) {
            if (page.mIndex == index) return page;
        }
        return SPEEDO;
    }
    
    public int getIndex() {
        return mIndex;
    }
}
