/*
 * Backs a view pager with one MedicClockOffDisplayFragment per group. updateData replaces the
 * groups and asks the pager to rebuild.
 */
package cn.evlalia.core.ui.medicine.medic_reminder.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.evlalia.core.model.bean.medic.MedicStatusGroupViewBean;
import cn.evlalia.core.ui.medicine.medic_reminder.fragment.MedicClockOffDisplayFragment;

/**
 * The clock-off pages: one per dose time of the day.
 */
public class MedicClockOffPagerAdapter extends FragmentStatePagerAdapter {

    private List<MedicStatusGroupViewBean> groups;

    public MedicClockOffPagerAdapter(FragmentManager fm, List<MedicStatusGroupViewBean> groups) {
        super(fm);
        // Null becomes an empty list, which gives zero pages.
        this.groups = groups != null ? groups : new ArrayList<>();
    }

    public void updateData(List<MedicStatusGroupViewBean> groups) {
        this.groups = groups != null ? groups : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Each page's fragment is created fresh from its group when the pager asks for it.
        // FragmentStatePagerAdapter may destroy that fragment and call this method again later.
        return MedicClockOffDisplayFragment.newInstance(groups.get(position));
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    /**
     * Returning POSITION_NONE for every page makes notifyDataSetChanged drop all current
     * fragments, including pages whose group did not change.
     */
    @Override
    public int getItemPosition(Object object) {
        // pages are rebuilt from the new groups
        return POSITION_NONE;
    }
}
