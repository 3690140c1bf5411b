/*
 * Builds a scrolling column of TabViews from a TabAdapter and keeps at most one of them checked.
 * Taps and setTabSelected both go through select(), which checks the chosen tab, unchecks the
 * others and records the position. Only taps notify the listeners, either as a new selection or as
 * a reselection of the current tab. Selections made before setTabAdapter are ignored, since
 * select() only accepts positions of tabs already built.
 */
package cn.evlalia.core.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of tabs (scrolling when they do not fit); one is selected at a time, and a tap on a tab
 * selects it and tells the listeners.
 */
public class VerticalTabLayout extends ScrollView {

    /** The tabs: how many and their titles. */
    public interface TabAdapter {
        int getCount();

        String getTitle(int position);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }

    private final LinearLayout container;
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    /**
     * -1 until a tab is selected; getSelectedTabPosition returns it as is.
     */
    private int selected = -1;

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the view's full height when the tabs are fewer than fit.
        setFillViewport(true);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Shows the adapter's tabs, the first one selected. */
    public void setTabAdapter(TabAdapter adapter) {
        container.removeAllViews();
        // With an empty adapter no tab gets selected, so the position stays -1 instead of pointing
        // at a removed tab.
        selected = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TabView tab = new TabView(getContext());
            tab.setText(adapter.getTitle(i));
            tab.setOnClickListener(v -> select(position, true));
            container.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (adapter.getCount() > 0) {
            // The first tab is selected without notifying, so listeners hear nothing about the
            // initial tab.
            select(0, false);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    /** Selects the tab without telling the listeners (the page already shows it). */
    public void setTabSelected(int position) {
        select(position, false);
    }

    public int getSelectedTabPosition() {
        return selected;
    }

    public TabView getTabAt(int position) {
        // Null for a position with no tab, as getChildAt returns null out of range.
        return (TabView) container.getChildAt(position);
    }

    private void select(int position, boolean notify) {
        // Out-of-range positions, including any call while there are no tabs, are ignored and
        // leave the selection unchanged.
        if (position < 0 || position >= container.getChildCount()) {
            return;
        }
        // Worked out before selected changes: tapping tab 2 while 2 is selected calls
        // onTabReselected, and tapping tab 1 then calls onTabSelected.
        boolean reselected = position == selected;
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TabView) container.getChildAt(i)).setChecked(i == position);
        }
        selected = position;
        if (notify) {
            for (OnTabSelectedListener l : listeners) {
                if (reselected) {
                    l.onTabReselected(getTabAt(position), position);
                } else {
                    l.onTabSelected(getTabAt(position), position);
                }
            }
        }
    }
}
