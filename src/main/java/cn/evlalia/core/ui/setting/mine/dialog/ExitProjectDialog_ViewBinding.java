/*
 * Connects an ExitProjectDialog to the views under a source view. It looks up each view by id,
 * writes eight of them into the dialog's fields and attaches debounced click listeners to five
 * views, each of which forwards the tap to the dialog's handlers. Every lookup is required, so the
 * constructor throws if the layout lacks any listed id. unbind() reverses the constructor by
 * clearing the fields and listeners, and it may run only once.
 */
package cn.evlalia.core.ui.setting.mine.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class ExitProjectDialog_ViewBinding<T extends ExitProjectDialog> implements Unbinder
{
    /**
     * Held so unbind() can reach the dialog's fields. It is set to null there, which marks the
     * binding as cleared.
     */
    protected T target;

    /**
     * Views with listeners are kept in their own fields because unbind() must detach their
     * listeners, and some of them, such as the reason rows, are never stored on the dialog.
     */
    private View viewTvConfirm;

    private View viewIcClosed;

    private View viewRlReason1;

    private View viewRlReason2;

    public ExitProjectDialog_ViewBinding(final T target, View source)
    {
        this.target = target;

        View view;
        // The third argument only describes the binding in the exception thrown when the id is
        // missing from source.
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
        target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        viewTvConfirm = view;
        // A tap disables all debounced listeners until a runnable posted to the view re-enables
        // them, so a quick second tap, on this view or on another bound view, is ignored.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                // The confirm button calls the no-argument overload, while the close icon and the
                // reason rows pass the clicked view to onViewClicked(View).
                target.onViewClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ic_closed, "field 'icClosed', method 'onViewClicked', and method 'onViewClosedClicked'");
        target.icClosed = Utils.castView(view, R.id.ic_closed, "field 'icClosed'", ImageView.class);
        viewIcClosed = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                // For the same tap, the view-taking handler runs before onViewClosedClicked().
                target.onViewClicked(v);
                target.onViewClosedClicked();
            }
        });
        target.etVerify = Utils.findRequiredViewAsType(source, R.id.et_verify, "field 'etVerify'", EditText.class);
        target.llFirstView = Utils.findRequiredViewAsType(source, R.id.ll_first_view, "field 'llFirstView'", LinearLayout.class);
        target.ivReason1 = Utils.findRequiredViewAsType(source, R.id.iv_reason1, "field 'ivReason1'", ImageView.class);
        target.ivReason2 = Utils.findRequiredViewAsType(source, R.id.iv_reason_2, "field 'ivReason2'", ImageView.class);
        target.ivReason3 = Utils.findRequiredViewAsType(source, R.id.iv_reason_3, "field 'ivReason3'", ImageView.class);
        target.llSecondView = Utils.findRequiredViewAsType(source, R.id.ll_second_view, "field 'llSecondView'", LinearLayout.class);
        // The three reason rows are bound only for clicks and share the onViewClicked(View)
        // handler; the only thing that differs between them is the view passed in.
        view = Utils.findRequiredView(source, R.id.rl_reason_1, "method 'onViewClicked'");
        viewRlReason1 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_reason_2, "method 'onViewClicked'");
        viewRlReason2 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_reason_3, "method 'onViewClicked'");
        viewRlReason3 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind()
    {
        T target = this.target;
        // A second unbind() throws here, before the already-nulled view fields below are touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields means the dialog no longer holds views from its released layout.
        target.tvConfirm = null;
        target.icClosed = null;
        target.etVerify = null;
        target.llFirstView = null;
        target.ivReason1 = null;
        target.ivReason2 = null;
        target.ivReason3 = null;
        target.llSecondView = null;

        // Each anonymous listener captures target, so removing the listener breaks the reference
        // from the view back to the dialog.
        viewTvConfirm.setOnClickListener(null);
        viewTvConfirm = null;
        viewIcClosed.setOnClickListener(null);
        viewIcClosed = null;
        viewRlReason1.setOnClickListener(null);
        viewRlReason1 = null;
        viewRlReason2.setOnClickListener(null);
        viewRlReason2 = null;
        viewRlReason3.setOnClickListener(null);
        viewRlReason3 = null;

        this.target = null;
    }

    /**
     * Declared after unbind(), but it is set in the constructor and cleared in unbind() like the
     * other listener views.
     */
    private View viewRlReason3;
}
