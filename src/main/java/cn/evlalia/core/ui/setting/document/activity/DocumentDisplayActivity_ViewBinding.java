/*
 * Connects DocumentDisplayActivity's annotated views and reload click to a view tree. The
 * constructor finds the title, list and empty-page views by id, assigns them to the activity's
 * fields, and sends reload clicks to onReloadClick through ButterKnife's debouncing listener,
 * which drops rapid repeat taps. unbind, called from the activity's onDestroy, nulls those fields
 * and the listener.
 */
package cn.evlalia.core.ui.setting.document.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.PullToLoadListView;
import cn.evlalia.core.ui.common.views.TitleLayout;

public class DocumentDisplayActivity_ViewBinding<T extends DocumentDisplayActivity> implements Unbinder {

    protected T target;
    private View reloadButton;

    public DocumentDisplayActivity_ViewBinding(final T target, View source) {
        this.target = target;
        // ButterKnife throws if a required id is absent or of another type; the quoted name only
        // labels that error.
        target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
        target.mLvDocumentHistoryItems = Utils.findRequiredViewAsType(source, R.id.lv_document_history_items, "field 'mLvDocumentHistoryItems'", PullToLoadListView.class);
        target.mEmptyTipLayout = Utils.findRequiredViewAsType(source, R.id.empty_data_page, "field 'mEmptyTipLayout'", EmptyTipLayout.class);
        reloadButton = Utils.findRequiredView(source, R.id.tv_empty_reload, "method 'onReloadClick'");
        reloadButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onReloadClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTlTitleView = null;
        target.mLvDocumentHistoryItems = null;
        target.mEmptyTipLayout = null;

        // The listener is removed so the view no longer holds a reference back to the activity.
        reloadButton.setOnClickListener(null);
        reloadButton = null;

        this.target = null;
    }
}
