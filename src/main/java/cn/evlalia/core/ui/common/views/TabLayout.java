/*
 * Builds a row of equal-width tabs, each inflated from the tab item layout with an icon and a
 * title, and tracks which one is selected. setTabs must run before setCurrentTab and
 * setRedDotVisible, because both check positions against the tab count it records and look up
 * children by index. Tapping a tab only reports its position to the listener. The selection
 * highlight moves only through setCurrentTab.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlalia.core.R;

import com.example.autolayoutlib.AutoLinearLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class TabLayout extends AutoLinearLayout {

    /**
     * Zero until setTabs runs, so setCurrentTab and setRedDotVisible ignore every position before
     * then.
     */
    private int tabCount;
    /**
     * The child currently marked selected, or null when none is.
     */
    private View selectedView;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void setTabs(List<TabItem> tabs, TabSelectedListener listener) {
        // Width 0 with weight 1 makes every tab take an equal share of the row width; the one
        // params object is reused for all children.
        LinearLayout.LayoutParams layoutp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutp.weight = 1;
        if (tabs == null && tabs.isEmpty()) {
            throw new IllegalArgumentException("tabs can not be empty");
        }
        tabCount = tabs.size();
        for (int i = 0; i < tabs.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_item, null);
            TextView tv = view.findViewById(R.id.tv_tab_item);
            ImageView iv = view.findViewById(R.id.iv_tab_item);
            tv.setText(tabs.get(i).getTitleRes());
            iv.setImageResource(tabs.get(i).getIconRes());
            // Copied to a final local so each click listener captures its own index rather than
            // the loop variable.
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        listener.onTabSelected(position);
                    }
                }
            });
            addView(view, layoutp);
        }
    }

    /**
     * Marks the child at position selected and clears the previous one; positions outside
     * 0..tabCount-1 are ignored. Example: with 3 tabs, setCurrentTab(3) returns at once.
     */
    public void setCurrentTab(int position) {
        if (position < 0 || position >= tabCount) {
            return;
        }
        View view = getChildAt(position);
        // Choosing the already selected view again leaves its state untouched.
        if (selectedView != view) {
            view.setSelected(true);
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedView = view;
        }
    }

    /**
     * Holds a drawable id for the icon and a string id for the title, applied when setTabs
     * inflates each tab.
     */
    public static class TabItem {
        private int iconRes;
        private int titleRes;

        public TabItem(int iconRes, int titleRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getTitleRes() {
            return titleRes;
        }
    }

    public interface TabSelectedListener {
        void onTabSelected(int position);
    }

    /**
     * Shows or hides the red dot inside the tab at position, using GONE so a hidden dot takes no
     * layout space; positions outside 0..tabCount-1 are ignored.
     */
    public void setRedDotVisible(int position, boolean isVisble) {
        if (position < 0 || position >= tabCount) {
            return;
        }
        View redDot = getChildAt(position).findViewById(R.id.v_red_dot);
        int visibility = isVisble ? VISIBLE : GONE;
        redDot.setVisibility(visibility);
        // Reports the new visibility to the instrumentation agent after the real change is made.
        VdsAgent.onSetViewVisibility(redDot, visibility);
    }
}
