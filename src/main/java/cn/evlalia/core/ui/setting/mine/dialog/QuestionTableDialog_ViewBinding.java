/*
 * Wires the question-table dialog's confirm button to its onViewClicked() through a debounced
 * listener, and removes that listener in unbind(), which throws if called twice. Only the listener
 * is bound; the dialog has no view fields to fill.
 */
package cn.evlalia.core.ui.setting.mine.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class QuestionTableDialog_ViewBinding<T extends QuestionTableDialog> implements Unbinder
{
    protected T target;

    private View viewTvConfirm;

    public QuestionTableDialog_ViewBinding(final T target, View source)
    {
        this.target = target;

        View view;
        // Throws during construction if tv_confirm is missing from source.
        view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
        viewTvConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind()
    {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the listener drops its captured reference to the dialog.
        viewTvConfirm.setOnClickListener(null);
        viewTvConfirm = null;

        this.target = null;
    }
}
