// Stand-in for MagicIndicator's ViewPagerHelper under the obfuscated name its callers use
// (net.lucode.hackware.magicindicator.d_2): a(indicator, pager) = ViewPagerHelper.bind.
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class d_2 {

    public static void a(MagicIndicator magicIndicator, ViewPager viewPager) {
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
