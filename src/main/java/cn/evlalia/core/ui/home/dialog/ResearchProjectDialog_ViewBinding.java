/*
 * Links ResearchProjectDialog's annotated fields to views found under a given root and routes taps
 * on tv_confirm to onViewClicked. The constructor does the lookups and fails if a required view is
 * absent. unbind clears the fields and the listener, and it may run only once.
 */
package cn.evlalia.core.ui.home.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class ResearchProjectDialog_ViewBinding<T extends ResearchProjectDialog> implements Unbinder {
    protected T target;

    private View confirmView;

    public ResearchProjectDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
        target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        confirmView = view;
        // The debouncing listener filters taps that arrive in quick succession, so a double tap
        // does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
        target.rvTable = Utils.findRequiredViewAsType(source, R.id.rv_table, "field 'rvTable'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The first unbind sets target to null, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvContent = null;
        target.tvConfirm = null;
        target.rvTable = null;

        // The listener holds the target, so removing it stops the view from keeping the dialog
        // reachable.
        confirmView.setOnClickListener(null);
        confirmView = null;

        this.target = null;
    }
}
