package cn.evlalia.core.ui.health.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.XZLApplication;
import cn.evlalia.core.ui.health.fragment.HealthDietFragment;
import cn.evlalia.core.ui.health.fragment.HealthSleepFragment;
import cn.evlalia.core.ui.health.fragment.HealthSportFragment;

/**
 * Pages of the life quality screen: sport, diet, sleep. The history screen (type 121) shows its
 * pages in the same order, so the current page carries over.
 */
public class HealthTabAdapter extends FragmentPagerAdapter {

    private static final int[] TITLES = {R.string.health_tab_sport, R.string.health_tab_diet,
            R.string.health_tab_sleep};

    public HealthTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new HealthSportFragment();
            case 1:
                return new HealthDietFragment();
            default:
                return new HealthSleepFragment();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return XZLApplication.getAppContext().getString(TITLES[position]);
    }
}
