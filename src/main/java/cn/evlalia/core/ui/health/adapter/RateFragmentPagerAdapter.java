/*
 * Supplies the measurement screen's pager with a new fragment for each page and a title read from
 * a string resource. The position indexes both getItem's switch and TITLES, so the two must list
 * pages in the same order. getCount comes from TITLES, so adding a page means adding a title and a
 * case together.
 */
package cn.evlalia.core.ui.health.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.XZLApplication;
import cn.evlalia.core.ui.health.fragment.BloodFatFragment;
import cn.evlalia.core.ui.health.fragment.BloodPressureFragment;
import cn.evlalia.core.ui.health.fragment.BloodSugarFragment;
import cn.evlalia.core.ui.health.fragment.UricAcidFragment;

/**
 * Pages of the measurement screen, in the order its history button relies on: blood pressure,
 * blood sugar, blood fat, uric acid.
 */
public class RateFragmentPagerAdapter extends FragmentPagerAdapter {

    private static final int[] TITLES = {R.string.health_tab_blood_pressure, R.string.health_tab_blood_sugar,
            R.string.health_tab_blood_fat, R.string.health_tab_uric_acid};

    public RateFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new BloodPressureFragment();
            case 1:
                return new BloodSugarFragment();
            case 2:
                return new BloodFatFragment();
            default:
                // Position 3, the last of the four, falls to the default branch.
                return new UricAcidFragment();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are read through the application context, so they do not depend on the hosting
        // activity.
        return XZLApplication.getAppContext().getString(TITLES[position]);
    }
}
