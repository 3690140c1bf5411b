/*
 * Connects DiagnoseMyPictureFragment to its layout. The constructor looks up each required view by
 * id, stores it in the fragment's fields and attaches click listeners that forward to
 * onViewClicked or onReloadClick. unbind reverses this, nulling the fragment's view fields and
 * detaching every listener, and it can run only once per instance.
 */
package cn.evlalia.core.ui.setting.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.widget.expandblegridview.PullExpandableGridView;

public class DiagnoseMyPictureFragment_ViewBinding<T extends DiagnoseMyPictureFragment> implements Unbinder {
    protected T target;

    /**
     * The clicked views are kept so unbind can remove their listeners; tv_empty_reload has no
     * field in the fragment and is held only here.
     */
    private View viewEdit;
    private View viewCancel;
    private View viewDeleteNum;
    private View viewEmptyReload;

    public DiagnoseMyPictureFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // These lookups fail when an id is missing from the layout or has the wrong view type, so
        // the layout must contain every one of these views.
        target.emptyDataPage = Utils.findRequiredViewAsType(source, R.id.empty_data_page, "field 'emptyDataPage'", EmptyTipLayout.class);
        target.lvDocumentHistoryItems = Utils.findRequiredViewAsType(source, R.id.lv_document_history_items, "field 'lvDocumentHistoryItems'", PullExpandableGridView.class);
        view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
        target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
        viewEdit = view;
        // Clicks go through ButterKnife's debouncing listener, so a burst of near-simultaneous
        // clicks is not forwarded in full.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_delete_num, "field 'tvDeleteNum' and method 'onViewClicked'");
        target.tvDeleteNum = Utils.castView(view, R.id.tv_delete_num, "field 'tvDeleteNum'", TextView.class);
        viewDeleteNum = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llEditLayout = Utils.findRequiredViewAsType(source, R.id.ll_edit_layout, "field 'llEditLayout'", LinearLayout.class);
        target.llBottomLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottom_layout, "field 'llBottomLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_empty_reload, "method 'onReloadClick'");
        viewEmptyReload = view;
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
        // A second unbind throws, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Once these are null, the fragment's null checks on lvDocumentHistoryItems stop late
        // network callbacks from touching the UI.
        target.emptyDataPage = null;
        target.lvDocumentHistoryItems = null;
        target.tvEdit = null;
        target.tvCancel = null;
        target.tvDeleteNum = null;
        target.llEditLayout = null;
        target.llBottomLayout = null;

        // The listeners are removed so the detached views no longer reference the fragment.
        viewEdit.setOnClickListener(null);
        viewEdit = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewDeleteNum.setOnClickListener(null);
        viewDeleteNum = null;
        viewEmptyReload.setOnClickListener(null);
        viewEmptyReload = null;

        this.target = null;
    }
}
