/*
 * Connects MedicineRateActivity to its layout. The constructor finds the indicator, the pager and
 * the title text by id and stores them in the activity's fields, then attaches click listeners to
 * the two title bar areas that call onTitleBack and goHistory. unbind undoes all of this and
 * clears the target, so a second unbind throws.
 */
package cn.evlalia.core.ui.health.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MedicineRateActivity_ViewBinding<T extends MedicineRateActivity> implements Unbinder {

    protected T target;

    private View rightTitleView;

    private View leftTitleView;

    public MedicineRateActivity_ViewBinding(T target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type throws here with the quoted field name, so
        // layout mismatches surface at bind time.
        target.mVpiRateTitle = Utils.findRequiredViewAsType(source, R.id.vpi_rate_title, "field 'mVpiRateTitle'", MagicIndicator.class);
        target.mVpRatePage = Utils.findRequiredViewAsType(source, R.id.vp_rate_page, "field 'mVpRatePage'", ViewPager.class);
        target.tv_title_view = Utils.findRequiredViewAsType(source, R.id.tv_title_view, "field 'tv_title_view'", TextView.class);

        leftTitleView = Utils.findRequiredView(source, R.id.rl_title_left, "method 'onTitleBack'");
        // The debouncing listener ignores a click that arrives before the previous one has been
        // handled, so a quick double tap calls the handler once.
        leftTitleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTitleBack();
            }
        });

        rightTitleView = Utils.findRequiredView(source, R.id.rl_title_right, "method 'goHistory'");
        rightTitleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.goHistory();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mVpiRateTitle = null;
        target.mVpRatePage = null;
        target.tv_title_view = null;

        // Listeners are detached as well as the field references cleared, because the anonymous
        // listeners hold the target activity.
        leftTitleView.setOnClickListener(null);
        leftTitleView = null;
        rightTitleView.setOnClickListener(null);
        rightTitleView = null;

        this.target = null;
    }
}
