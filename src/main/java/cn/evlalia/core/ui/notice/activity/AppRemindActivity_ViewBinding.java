/*
 * ButterKnife binding for AppRemindActivity: the constructor looks up the three annotated views in
 * the given root and wires the reload view to onReloadClick, and unbind reverses all of it. It
 * keeps the target and the reload view so unbind can clear them.
 */
package cn.evlalia.core.ui.notice.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.TitleLayout;

public class AppRemindActivity_ViewBinding<T extends AppRemindActivity> implements Unbinder {
    protected T target;

    private View reloadView;

    public AppRemindActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
        target.mEmptyTipLayout = Utils.findRequiredViewAsType(source, R.id.empty_data_page, "field 'mEmptyTipLayout'", EmptyTipLayout.class);
        target.mLvNoticeItems = Utils.findRequiredViewAsType(source, R.id.lv_notice_items, "field 'mLvNoticeItems'", ListView.class);
        // The debouncing listener ignores taps that come in quick succession, so a burst of taps
        // on reload does not start several loads.
        view = Utils.findRequiredView(source, R.id.tv_empty_reload, "method 'onReloadClick'");
        this.reloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReloadClick();
            }

        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTlTitleView = null;
        target.mEmptyTipLayout = null;
        // Setting the views to null is what makes AppRemindActivity.showState return early after
        // onDestroy.
        target.mLvNoticeItems = null;

        reloadView.setOnClickListener(null);
        reloadView = null;

        this.target = null;
    }

}
