/*
 * Connects UricAcidHistoryFragment to its layout. It finds the date header, the list and the empty
 * tip by id and stores them in the fragment's fields. It also routes clicks on the reload view to
 * onReloadClick. unbind undoes all of this, and it works only once.
 */
package cn.evlalia.core.ui.health.fragment.history;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.DateHeaderSelectLayout;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.PullToLoadListView;

public class UricAcidHistoryFragment_ViewBinding<T extends UricAcidHistoryFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the click listener it set.
     */
    private View emptyReloadView;

    public UricAcidHistoryFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup must find a view of the given type, or the lookup fails with the quoted
        // field name in its message.
        target.mDhlDateHeader = Utils.findRequiredViewAsType(source, R.id.dhl_date_header, "field 'mDhlDateHeader'", DateHeaderSelectLayout.class);
        target.mLvUaHistory = Utils.findRequiredViewAsType(source, R.id.lv_pressure_history, "field 'mLvUaHistory'", PullToLoadListView.class);
        target.mLlEmptyDataPage = Utils.findRequiredViewAsType(source, R.id.empty_data_page, "field 'mLlEmptyDataPage'", EmptyTipLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_empty_reload, "method 'onReloadClick'");
        emptyReloadView = view;
        // The debouncing listener passes only some clicks on to onReloadClick, so rapid taps don't
        // send several reload requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onReloadClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Clearing target at the end makes a second unbind throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mDhlDateHeader = null;
        target.mLvUaHistory = null;
        target.mLlEmptyDataPage = null;

        emptyReloadView.setOnClickListener(null);
        emptyReloadView = null;

        this.target = null;
    }
}
