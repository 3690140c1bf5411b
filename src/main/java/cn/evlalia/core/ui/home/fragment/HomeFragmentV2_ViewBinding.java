/*
 * Looks up the views of the HomeFragmentV2 layout under a root view, stores them in the fragment's
 * fields, and routes clicks on four of them to the fragment's onViewClicked. The constructor does
 * every lookup in one pass and must run after the layout is inflated, because each lookup is
 * required and fails on a missing id. The four clickable views are also kept in this class so that
 * unbind can detach their listeners. unbind then clears the fragment fields and this binding, and
 * may run only once per instance.
 */
package cn.evlalia.core.ui.home.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.IndexViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Holds one fragment instance in target until unbind. The type bound lets the same binding fill
 * the fields of any HomeFragmentV2 subclass.
 */
public class HomeFragmentV2_ViewBinding<T extends HomeFragmentV2> implements Unbinder {
    protected T target;
    /**
     * Kept only so unbind can remove the listeners set on these views. The fragment's matching
     * fields are cleared separately.
     */
    private View ivBannerView;
    private View toolbarView;
    private View remindView;
    private View contentView;

    public HomeFragmentV2_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description string names the field and the method for the error Butter Knife raises
        // if iv_banner is missing from source. The view is then cast, stored, and given a
        // debouncing listener that drops quick repeat taps.
        view = Utils.findRequiredView(source, R.id.iv_banner, "field 'ivBanner' and method 'onViewClicked'");
        target.ivBanner = Utils.castView(view, R.id.iv_banner, "field 'ivBanner'", ImageView.class);
        ivBannerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All four clickable views share onViewClicked and pass the tapped view, so the
                // fragment must tell them apart by the view, for example by its id.
                target.onViewClicked(p0);
            }
        });
        // Views without a handler are looked up and cast in one call. A wrong widget type in the
        // layout therefore fails here, not later inside the fragment.
        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
        target.vpHome = Utils.findRequiredViewAsType(source, R.id.vp_home, "field 'vpHome'", IndexViewPager.class);
        target.ivHospitalLogo = Utils.findRequiredViewAsType(source, R.id.iv_hospital_logo, "field 'ivHospitalLogo'", ImageView.class);
        target.tvHospitalName = Utils.findRequiredViewAsType(source, R.id.tv_hospital_name, "field 'tvHospitalName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar' and method 'onViewClicked'");
        target.toolbar = Utils.castView(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        toolbarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llToolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar, "field 'llToolbar'", LinearLayout.class);
        target.collapsingLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_layout, "field 'collapsingLayout'", CollapsingToolbarLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_remind, "field 'rlRemind' and method 'onViewClicked'");
        target.rlRemind = Utils.castView(view, R.id.rl_remind, "field 'rlRemind'", RelativeLayout.class);
        remindView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivRemind = Utils.findRequiredViewAsType(source, R.id.iv_remind, "field 'ivRemind'", ImageView.class);
        target.rlBanner = Utils.findRequiredViewAsType(source, R.id.rl_banner, "field 'rlBanner'", RelativeLayout.class);
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.flPlace = Utils.findRequiredViewAsType(source, R.id.fl_place, "field 'flPlace'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_content, "field 'llContent' and method 'onViewClicked'");
        target.llContent = Utils.castView(view, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        contentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvRemindNumber = Utils.findRequiredViewAsType(source, R.id.tv_remind_number, "field 'tvRemindNumber'", TextView.class);
        target.nestedScroll = Utils.findRequiredViewAsType(source, R.id.nested_scroll, "field 'nestedScroll'", NestedScrollView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of the first unbind, so a second call on the same
        // instance fails fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the fields stops the fragment from keeping the old view tree alive after its
        // view is destroyed.
        target.ivBanner = null;
        target.magicIndicator = null;
        target.vpHome = null;
        target.ivHospitalLogo = null;
        target.tvHospitalName = null;
        target.toolbar = null;
        target.llToolbar = null;
        target.collapsingLayout = null;
        target.appBarLayout = null;
        target.rlRemind = null;
        target.ivRemind = null;
        target.rlBanner = null;
        target.coordinatorLayout = null;
        target.flPlace = null;
        target.llContent = null;
        target.tvRemindNumber = null;
        target.nestedScroll = null;

        // Listeners are removed because each one holds the target captured in the constructor.
        // Left in place, they would let the views keep the fragment reachable.
        ivBannerView.setOnClickListener(null);
        ivBannerView = null;
        toolbarView.setOnClickListener(null);
        toolbarView = null;
        remindView.setOnClickListener(null);
        remindView = null;
        contentView.setOnClickListener(null);
        contentView = null;

        this.target = null;
    }
}
