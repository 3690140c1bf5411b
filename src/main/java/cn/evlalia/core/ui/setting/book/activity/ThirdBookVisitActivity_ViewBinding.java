/*
 * Connects the four clickable rows of ThirdBookVisitActivity's layout to its onViewClicked method.
 * The constructor looks up each id in the source view, keeps the view in a field, and installs a
 * DebouncingOnClickListener that forwards the tapped view. unbind detaches those listeners and
 * drops the references. It may run only once: a second call finds target null and throws.
 */
package cn.evlalia.core.ui.setting.book.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class ThirdBookVisitActivity_ViewBinding<T extends ThirdBookVisitActivity> implements Unbinder {
    protected T target;

    private View view2131296948;
    private View view2131296947;
    private View view2131297084;
    private View view2131297145;

    public ThirdBookVisitActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the source layout, and its message
        // names the bound method. A missing row therefore fails at bind time rather than silently
        // losing its click.
        view = Utils.findRequiredView(source, R.id.ll_book_register, "method 'onViewClicked'");
        view2131296948 = view;
        // The debouncing listener drops any click that arrives before its posted re-enable runs,
        // so a fast double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_book_hospital, "method 'onViewClicked'");
        view2131296947 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_nurse, "method 'onViewClicked'");
        view2131297084 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_top_service, "method 'onViewClicked'");
        view2131297145 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T t = target;
        if (t == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing each listener stops the views from holding the activity through the anonymous
        // listeners.
        view2131296948.setOnClickListener(null);
        view2131296948 = null;
        view2131296947.setOnClickListener(null);
        view2131296947 = null;
        view2131297084.setOnClickListener(null);
        view2131297084 = null;
        view2131297145.setOnClickListener(null);
        view2131297145 = null;

        target = null;
    }
}
