/*
 * Chooses between two page sets once, in the constructor, from the title count type, and keeps
 * only the resulting boolean. getItem, getCount and getPageTitle all branch on that flag. Each
 * fragment switch must therefore list pages in the same order as its title array. Titles are read
 * through the context passed in.
 */
package cn.evlalia.core.ui.health.adapter.history;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.health.fragment.history.DietHistoryFragment;
import cn.evlalia.core.ui.health.fragment.history.FatHistoryFragment;
import cn.evlalia.core.ui.health.fragment.history.PressureHistoryFragment;
import cn.evlalia.core.ui.health.fragment.history.SleepHistoryFragment;
import cn.evlalia.core.ui.health.fragment.history.SportHistoryFragment;
import cn.evlalia.core.ui.health.fragment.history.SugarHistoryFragment;
import cn.evlalia.core.ui.health.fragment.history.UricAcidHistoryFragment;

/**
 * Pages of IndicatorTitleActivity by its title count type: 120 gives the four measurement
 * histories (blood pressure, blood sugar, blood fat, uric acid); any other type the three life
 * histories in the life quality screen's order (sport, diet, sleep).
 */
public class HistoryPagerAdapter extends FragmentPagerAdapter {

    private static final int[] MEASUREMENT_TITLES = {R.string.health_tab_blood_pressure, R.string.health_tab_blood_sugar,
            R.string.health_tab_blood_fat, R.string.health_tab_uric_acid};
    private static final int[] LIFE_TITLES = {R.string.health_tab_sport, R.string.health_tab_diet,
            R.string.health_tab_sleep};

    private final Context context;
    private final boolean measurement;

    public HistoryPagerAdapter(Context context, FragmentManager fm, int titleCountType) {
        super(fm);
        this.context = context;
        // Only exactly 120 selects the measurement pages; 121 and every other value give the life
        // pages, and the choice is fixed for the adapter's lifetime.
        this.measurement = titleCountType == 120;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment; FragmentPagerAdapter calls getItem only when the
        // manager has no fragment attached for that position yet.
        if (measurement) {
            switch (position) {
                case 0:
                    return new PressureHistoryFragment();
                case 1:
                    return new SugarHistoryFragment();
                case 2:
                    return new FatHistoryFragment();
                default:
                    return new UricAcidHistoryFragment();
            }
        }
        // The life pages keep the life quality screen's order, so a page index carried over from
        // there opens the same topic here.
        switch (position) {
            case 0:
                return new SportHistoryFragment();
            case 1:
                return new DietHistoryFragment();
            default:
                return new SleepHistoryFragment();
        }
    }

    @Override
    public int getCount() {
        // The count is the length of the active title array: 4 for measurement pages, 3 for life
        // pages.
        return measurement ? MEASUREMENT_TITLES.length : LIFE_TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(measurement ? MEASUREMENT_TITLES[position] : LIFE_TITLES[position]);
    }
}
