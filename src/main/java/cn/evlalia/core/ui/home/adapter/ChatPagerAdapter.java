/*
 * Holds the chat pages as a fixed list of fragments, one per position. Every page gets the same
 * chat tab title, whatever its position. The list is kept by reference, so the page count follows
 * the caller's list.
 */
package cn.evlalia.core.ui.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.XZLApplication;

import java.util.List;

/**
 * Pages of the doctor chat: one chat fragment per session, each titled as the chat tab.
 */
public class ChatPagerAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> fragments;

    public ChatPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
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

    @Override
    public CharSequence getPageTitle(int position) {
        // The position is not used, so every page returns the same tab_chat string.
        return XZLApplication.getAppContext().getString(R.string.tab_chat);
    }
}
