/*
 * Click handler bound to one tab index of a BottomTabView. Tapping the current tab only notifies
 * the reselect listener. Tapping another tab selects it first and then notifies the select
 * listener.
 */
package com.syvara.core.weight;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final BottomTabView tabView;
    final int index;

    TabClickListener(BottomTabView tabView, int index) {
        this.tabView = tabView;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (index == tabView.currentIndex) {
            if (tabView.reselectListener != null) {
                tabView.reselectListener.onTabReselected(index);
            }
        } else {
            tabView.selectTab(index);
            if (tabView.selectListener != null) {
                tabView.selectListener.onTabSelected(index);
            }
        }
    }
}
