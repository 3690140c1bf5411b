package cn.evlalia.core.ui.im.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the doctor chat screen: the team chat and the consultation list, in that order.
 */
public class ConnectPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public ConnectPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
