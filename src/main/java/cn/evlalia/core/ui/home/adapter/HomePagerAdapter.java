/*
 * Supplies the fragments of a ViewPager and titles each page by the fragment's type. The
 * one-argument constructor builds the four home tabs, so positions 0 to 3 are the chat/home,
 * medicine, health and mine pages. The list constructor wraps the caller's list. setPrimaryItem
 * records the page the pager shows, which getCurrentFragment returns.
 */
package cn.evlalia.core.ui.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.XZLApplication;
import cn.evlalia.core.ui.health.fragment.HealthFragment;
import cn.evlalia.core.ui.home.fragment.DoctorChatFragment;
import cn.evlalia.core.ui.home.fragment.HomeFragmentV2;
import cn.evlalia.core.ui.medicine.fragment.MedicPlanFragment;
import cn.evlalia.core.ui.setting.mine.fragment.UserFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home screen. Without a list it gives HomeActivity's four tabs (chat/home, medicine,
 * health, mine); with a list it gives those pages (the home tab's inner pager).
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private Fragment currentFragment;

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
        // The order of these adds fixes each tab's position, and the page titles below follow that
        // order.
        fragments.add(HomeFragmentV2.dispatchVisible());
        fragments.add(new MedicPlanFragment());
        fragments.add(new HealthFragment());
        fragments.add(new UserFragment());
    }

    public HomePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is kept by reference, so the caller's later changes to it change the page
        // count.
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
        Fragment fragment = fragments.get(position);
        int title;
        // Both the home page and the doctor chat page get the chat tab title.
        if (fragment instanceof HomeFragmentV2 || fragment instanceof DoctorChatFragment) {
            title = R.string.tab_chat;
        } else if (fragment instanceof MedicPlanFragment) {
            title = R.string.tab_medicine;
        } else if (fragment instanceof HealthFragment) {
            title = R.string.tab_health;
        } else if (fragment instanceof UserFragment) {
            title = R.string.tab_user;
        } else {
            // A fragment of any other type has an empty title.
            return "";
        }
        return XZLApplication.getAppContext().getString(title);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this with the object instantiateItem returned; for a
        // FragmentPagerAdapter that object is the page's Fragment, which is why the cast holds.
        currentFragment = (Fragment) object;
    }

    /** The page shown now; null before the pager shows one. */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
