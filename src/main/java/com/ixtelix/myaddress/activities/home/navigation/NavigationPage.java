/*
 * Lists the pages in pager order, with each constant holding its ViewPager2 position. usingIndex
 * maps a position back by linear scan and returns MAP for any unmatched index, for example 7.
 */
package com.ixtelix.myaddress.activities.home.navigation;

public enum NavigationPage {
    MAP(0),
    SEARCH(1),
    VERIFY(2),
    MORE(3)
    ;
    private final int mIndex;
    
    NavigationPage(int index) {
        mIndex = index;
    }
    
    public static NavigationPage usingIndex(int index) {
        for (NavigationPage page : NavigationPage.values()) {
            if (page.mIndex == index) return page;
        }
        return MAP;
    }
    
    public int getIndex() {
        return mIndex;
    }
}
