/*
 * Provides two fragment tabs, tests first and checks second, with titles taken from a fixed string
 * array.
 */
package cn.evlalia.core.ui.setting.document.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.evlalia.core.ui.setting.document.fragment.MyCheckFragment;
import cn.evlalia.core.ui.setting.document.fragment.MyTestFragment;

/**
 * The two report tabs: lab tests (化验) and examinations (检查), each listing its document types.
 */
public class DocumentPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"化验单", "检查单"};

    public DocumentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the checks page; FragmentPagerAdapter only calls getItem
        // when the fragment for that position isn't already held by the manager.
        return position == 0 ? new MyTestFragment() : new MyCheckFragment();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
