/*
 * Two-tab version of the tab bar. The layout's tab2 and tab3 buttons become indices 0 and 1, and
 * their click targets report those indices as a NavigationPage from the home2 navigation package.
 * The selected button is tinted with the primary color, and the owner moves the tint by calling
 * changeTabImg.
 */
package com.ixtelix.myaddress.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixtelix.myaddress.R;
import com.ixtelix.myaddress.activities.home2.navigation.NavigationPage;

import java.util.ArrayList;

public class TabView2 extends ConstraintLayout {

    public interface TabViewClickListener{
        void onTabClick(NavigationPage page);
    }

    private int selectedIndex = 0;
    private TabViewClickListener tabViewClickListener;
    private final ArrayList<ImageButton> tabs = new ArrayList<>();

    public TabView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.tab_view2, this);
        initView();
    }

    private void initView() {
        setupTabView();
    }
    private void setupTabView() {
        // List positions, not the view ids, are the indices: tab2 is 0 and tab3 is 1.
        tabs.add(findViewById(R.id.tab2));
        tabs.add(findViewById(R.id.tab3));

        ImageView[] tClicks = new ImageView[2];
        tClicks[0] = findViewById(R.id.tab2Click);
        tClicks[1] = findViewById(R.id.tab3Click);

        for (int i = 0; i < 2; i++) {
            // Each lambda captures its own copy of the index.
            int finalI = i;
            tClicks[i].setOnClickListener(view -> {
                // Clicks before a listener is set are ignored.
                if(tabViewClickListener != null){
                    tabViewClickListener.onTabClick(NavigationPage.usingIndex(finalI));
                }
            });
        }
        tabs.get(selectedIndex).setColorFilter(getContext().getResources().getColor(R.color.primaryColor));
    }

    public void changeTabImg(int selectedIndex){
        // Only 0 and 1 are valid; another index makes tabs.get throw. The old tab's tint is
        // cleared before the new one is tinted.
        if (this.selectedIndex == selectedIndex) return;
        tabs.get(this.selectedIndex).clearColorFilter();
        tabs.get(selectedIndex).setColorFilter(getContext().getResources().getColor(R.color.primaryColor));
        this.selectedIndex = selectedIndex;
    }


    public void setTabViewClickListener(TabViewClickListener tabViewClickListener) {
        this.tabViewClickListener = tabViewClickListener;
    }
}
