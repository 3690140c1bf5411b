/*
 * Binds HealthNewsActivity's title, list and tip-layout fields to views found by id, and routes
 * clicks on the tip's reload view to onReloadClick; unbind reverses all of this.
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

public class HealthNewsActivity_ViewBinding<T extends HealthNewsActivity> implements Unbinder {
    protected T target;
    /**
     * The reload view has no target field, so this reference is how unbind reaches it to remove
     * the listener.
     */
    private View viewTvEmptyReload;

    public HealthNewsActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
        target.mEmptyTipLayout = Utils.findRequiredViewAsType(source, R.id.empty_data_page, "field 'mEmptyTipLayout'", EmptyTipLayout.class);
        target.mLvHealthNews = Utils.findRequiredViewAsType(source, R.id.lv_health_news, "field 'mLvHealthNews'", ListView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_empty_reload, "method 'onReloadClick'");
        viewTvEmptyReload = view;
        // The debouncing listener ignores rapid repeat clicks before calling the activity's
        // handler.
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
        // Calling unbind twice throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTlTitleView = null;
        target.mEmptyTipLayout = null;
        target.mLvHealthNews = null;
        viewTvEmptyReload.setOnClickListener(null);
        viewTvEmptyReload = null;
        this.target = null;
    }
}
