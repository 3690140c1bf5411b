// Stand-in for MagicIndicator's CommonNavigatorAdapter under the obfuscated name its callers use
// (net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a_2): a() = getCount,
// a(context) = getIndicator, a(context, index) = getTitleView.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public abstract class a_2 extends CommonNavigatorAdapter {

    public abstract int a();

    /** The indicator, or null for none. */
    public abstract c_2 a(Context context);

    public abstract d_2 a(Context context, int index);

    @Override
    public final int getCount() {
        return a();
    }

    @Override
    public final IPagerTitleView getTitleView(Context context, int index) {
        return a(context, index);
    }

    @Override
    public final IPagerIndicator getIndicator(Context context) {
        return a(context);
    }
}
