/*
 * Two-page pager for the blood sugar history. getItem picks a fragment by position, 0 for the
 * trend and any other for the table. Titles come from TITLES in the same order, and getCount of 2
 * keeps positions to 0 and 1.
 */
package cn.evlalia.core.ui.health.adapter.history;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.XZLApplication;
import cn.evlalia.core.ui.health.fragment.history.SugarTableFragment;
import cn.evlalia.core.ui.health.fragment.history.SugarTendencyFragment;

/**
 * Pages of the blood sugar history: the trend chart, then the table.
 */
public class HistoryPagerAdapter3 extends FragmentPagerAdapter {

    private static final int[] TITLES = {R.string.health_tab_tendency, R.string.health_tab_table};

    public HistoryPagerAdapter3(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Fragments are built through their newInstance factories, and a new one is made each time
        // the pager asks.
        return position == 0 ? SugarTendencyFragment.newInstance() : SugarTableFragment.newInstance();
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
