/*
 * Builds a four-tab bar from an inflated layout. Each tab's click target reports its index as a
 * NavigationPage to a listener, and the selected tab's icon is tinted with the primary color.
 * Clicking does not move the tint; the owner calls changeTabImg with the new index, which moves
 * the tint from the previous tab.
 */
package com.ixtelix.myaddress.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixtelix.myaddress.R;
import com.ixtelix.myaddress.activities.home.navigation.NavigationPage;

import java.util.ArrayList;

public class TabView extends ConstraintLayout {

    public interface TabViewClickListener{
        void onTabClick(NavigationPage page);
    }

    /**
     * Index into tabs of the tinted tab; starts at 0, so the first tab is highlighted on creation.
     */
    private int selectedIndex = 0;
    private TabViewClickListener tabViewClickListener;
    private final ArrayList<ImageButton> tabs = new ArrayList<>();

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.tab_view, this);
        initView();
    }

    private void initView() {
        setupTabView();
    }
    private void setupTabView() {
        tabs.add(findViewById(R.id.tab1));
        tabs.add(findViewById(R.id.tab2));
        tabs.add(findViewById(R.id.tab3));
        tabs.add(findViewById(R.id.tab4));

        // Clicks are taken by separate image views, not by the tab buttons; array position i
        // matches tab i.
        ImageView[] tClicks = new ImageView[4];
        tClicks[0] = findViewById(R.id.tab1Click);
        tClicks[1] = findViewById(R.id.tab2Click);
        tClicks[2] = findViewById(R.id.tab3Click);
        tClicks[3] = findViewById(R.id.tab4Click);

        for (int i = 0; i < 4; i++) {
            // A copy per loop pass so each lambda captures its own index.
            int finalI = i;
            tClicks[i].setOnClickListener(view -> {
                // Clicks made before a listener is set are ignored.
                if(tabViewClickListener != null){
                    tabViewClickListener.onTabClick(NavigationPage.usingIndex(finalI));
                }
            });
        }
        tabs.get(selectedIndex).setColorFilter(getContext().getResources().getColor(R.color.primaryColor));
    }

    public void changeTabImg(int selectedIndex){
        // Reselecting the current tab changes nothing. Indices outside 0 to 3 make tabs.get throw.
        if (this.selectedIndex == selectedIndex) return;
        tabs.get(this.selectedIndex).clearColorFilter();
        tabs.get(selectedIndex).setColorFilter(getContext().getResources().getColor(R.color.primaryColor));
        this.selectedIndex = selectedIndex;
    }


    public void setTabViewClickListener(TabViewClickListener tabViewClickListener) {
        this.tabViewClickListener = tabViewClickListener;
    }
}
