// Stand-in for MagicIndicator's IPagerTitleView (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs),
// which is not served: a tab title (a View) told by the CommonNavigator how selected it is.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    /** Fully selected. */
    void onSelected(int index, int totalCount);

    /** Not selected. */
    void onDeselected(int index, int totalCount);

    /** Being scrolled away from: leavePercent goes 0 to 1. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** Being scrolled to: enterPercent goes 0 to 1. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
