/*
 * A horizontal row whose children act as tabs: after inflation each child gets a TabClickListener
 * with its index, and tab 0 is selected. selectTab() sets the selected state and stores the index;
 * it calls neither listener.
 */
package com.syvara.core.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 底部导航：每个子 View 是一个标签，点击切换选中
 */
public class BottomTabView extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    public interface OnTabReselectedListener {
        void onTabReselected(int index);
    }

    /**
     * Stays -1 until a tab is selected, which remains so only for a row with no children.
     */
    int currentIndex = -1;
    OnTabSelectedListener selectListener;
    OnTabReselectedListener reselectListener;

    public BottomTabView(Context context) {
        this(context, null);
    }

    public BottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once after XML inflation, so only the children present then get click handlers;
        // tabs added later in code get none.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(new TabClickListener(this, i));
        }
        if (getChildCount() > 0) {
            selectTab(0);
        }
    }

    /**
     * 选中第 index 个标签
     */
    public void selectTab(int index) {
        // An index outside 0 to childCount-1 unselects every tab but is still stored, and
        // getCurrentIndex() returns it.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        currentIndex = index;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.selectListener = listener;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.reselectListener = listener;
    }
}
