/*
 * Hosts a two-page ViewPager2 (speedometer and qibla) with a TabView2 bar, starting on SPEEDO. Tab
 * taps go through AdsManager's checkAndShowAd before navigateToPage is called. navigateToPage
 * blocks overlapping requests, keeps the caller's closure and jumps the pager without animation.
 * onPageSelected then calls didFinishNavigating, which unlocks, stores the page, refreshes the tab
 * images and runs the closure once. The subclass must set a layout with mainViewPager and tabView
 * before calling super.onCreate.
 */
package com.ixtelix.myaddress.activities.home2.navigation;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.ixtelix.myaddress.R;
import com.ixtelix.myaddress.others.ads_manager.AdsManager;
import com.ixtelix.myaddress.views.TabView2;

abstract public class NavigationActivity extends AppCompatActivity implements NavigationDelegate {
    
    private TabView2 tabView;
    private ViewPager2 viewPager;
    private PagerAdapter adapter;
    /**
     * True between a switch request and the pager's onPageSelected; any request in that window is
     * ignored.
     */
    private boolean transitionInProgress = false;
    private NavigationPage currentPage = NavigationPage.SPEEDO;
    /**
     * Holds the pending caller's closure and is cleared to a no-op after running, so a closure
     * never runs twice.
     */
    private Runnable finishNavigatingClosure = () -> {};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
    
    private void initView() {
        setupViewPager();
        setupTabView();
    }
    
    private void setupTabView() {
        tabView = findViewById(R.id.tabView);
        tabView.setTabViewClickListener((page) -> {
            AdsManager.shared(this).checkAndShowAd(this, () -> {
                navigateToPage(page, () -> {});
            });
        });
    }
    
    private void setupViewPager() {
        viewPager = findViewById(R.id.mainViewPager);
        adapter = new PagerAdapter(this);
        viewPager.setAdapter(adapter);
        // With only two pages, this limit keeps both pages alive after creation.
        viewPager.setOffscreenPageLimit(4);
        // Swiping is disabled, so pages move only by setCurrentItem.
        viewPager.setUserInputEnabled(false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                didFinishNavigating(NavigationPage.usingIndex(position));
            }
        });
    }
    
    @Override
    public void navigateToPage(NavigationPage page, Runnable navigationFinishedClosure) {
        // A request dropped here never runs its closure.
        if (transitionInProgress) return;
        if (currentPage == page) {
            // The page is already showing, so the closure runs immediately and no callback is
            // awaited.
            navigationFinishedClosure.run();
            return;
        }
        // Leave and enter hooks run before the pager is moved.
        callWillUnNavigateFunctions(currentPage);
        callWillNavigateFunctions(page);
        transitionInProgress = true;
        finishNavigatingClosure = navigationFinishedClosure;
        viewPager.setCurrentItem(page.getIndex(), false);
    }
    
    private void didFinishNavigating(NavigationPage page) {
        transitionInProgress = false;
        currentPage = page;
        // Tab images follow the position the pager reports.
        tabView.changeTabImg(currentPage.getIndex());
        callDidNavigateFunctions(currentPage);
        finishNavigatingClosure.run();
        finishNavigatingClosure = () -> {};
    }

    private void callDidNavigateFunctions(NavigationPage page) {

    }
    
    private void callWillNavigateFunctions(NavigationPage page) {

    }
    
    private void callWillUnNavigateFunctions(NavigationPage page) {

    }
    
    @Override
    public PagerAdapter getAdapter() {
        return adapter;
    }

    protected NavigationPage getCurrentPage() {
        return currentPage;
    }
    
    @Override
    public TabView2 getTabView() {
        return tabView;
    }
    
}
