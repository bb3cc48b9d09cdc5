/*
 * Contract of the two-page navigation host: switch pages, reach its pager adapter and its TabView2
 * bar.
 */
package com.ixtelix.myaddress.activities.home2.navigation;

import com.ixtelix.myaddress.views.TabView2;

public interface NavigationDelegate {
    void navigateToPage(NavigationPage page, Runnable navigationFinishedClosure);
    PagerAdapter getAdapter();
    TabView2 getTabView();
}
