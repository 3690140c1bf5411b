/*
 * Gives a view pager three fragment pages and their tab titles. getCount reads the length of
 * TITLES while getItem chooses the page by a switch, so a page added to one must be added to the
 * other at the same index, or the titles and pages drift apart.
 */
package cn.evlalia.core.ui.setting.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.XZLApplication;
import cn.evlalia.core.ui.setting.fragment.DiagnoseFragment;
import cn.evlalia.core.ui.setting.fragment.DiagnoseMyAnalysisFragment;
import cn.evlalia.core.ui.setting.fragment.DiagnoseMyPictureFragment;

/**
 * The pages of the medical record: the record itself, the patient's pictures, and the checks and
 * tests.
 */
public class DiagnosePagerAdapter extends FragmentPagerAdapter {

    private static final int[] TITLES = {
            R.string.diagnose_tab_record, R.string.diagnose_tab_picture, R.string.diagnose_tab_analysis
    };

    public DiagnosePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return DiagnoseFragment.dispatchVisible();
            case 1:
                return DiagnoseMyPictureFragment.dispatchVisible();
            // Position 2, and any index past it, gets the third page.
            default:
                return DiagnoseMyAnalysisFragment.dispatchVisible();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from the application context, not an activity; a position outside 0 to 2
        // throws ArrayIndexOutOfBoundsException.
        return XZLApplication.getContext().getString(TITLES[position]);
    }
}
