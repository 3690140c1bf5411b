/*
 * Connects BindDoctorListDialog's @BindView fields and click handler to the views of its inflated
 * layout, and undoes that in unbind. The constructor looks up each required view by id in source,
 * casts it to the field's type and assigns it to the target. It then attaches debouncing click
 * listeners on the cancel and sure views that forward to onViewClicked. It keeps those two views
 * so unbind can detach their listeners. unbind clears every field and may succeed only once.
 */
package cn.evlalia.core.ui.setting.mine.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.CircleImageView;

public class BindDoctorListDialog_ViewBinding<T extends BindDoctorListDialog> implements Unbinder {
    /**
     * Set to null by unbind, which uses null as the marker that bindings are already cleared.
     */
    protected T target;

    /**
     * Held only so unbind can remove the click listeners.
     */
    private View viewCancel;
    private View viewSure;

    public BindDoctorListDialog_ViewBinding(final T target, View source) {
        this.target = target;

        // The lookup throws if the id is absent from the layout or the view is of another type, so
        // the layout must contain every bound id.
        target.ivDoctorAvatar = Utils.findRequiredViewAsType(source, R.id.iv_doctor_avatar, "field 'ivDoctorAvatar'", CircleImageView.class);
        target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'tvDoctorName'", TextView.class);
        target.tvDoctorOrgan = Utils.findRequiredViewAsType(source, R.id.tv_doctor_organ, "field 'tvDoctorOrgan'", TextView.class);
        target.llAssistant = Utils.findRequiredViewAsType(source, R.id.ll_assistant, "field 'llAssistant'", LinearLayout.class);
        target.ivAssistantAvatar = Utils.findRequiredViewAsType(source, R.id.iv_assistant_avatar, "field 'ivAssistantAvatar'", CircleImageView.class);
        target.tvAssistantName = Utils.findRequiredViewAsType(source, R.id.tv_assistant_name, "field 'tvAssistantName'", TextView.class);
        target.tvAssistantOrgan = Utils.findRequiredViewAsType(source, R.id.tv_assistant_organ, "field 'tvAssistantOrgan'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
        viewCancel = view;
        // The debouncing listener keeps rapid repeated taps from calling onViewClicked more than
        // once per click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onViewClicked'");
        viewSure = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here instead of hitting the null views below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivDoctorAvatar = null;
        target.tvDoctorName = null;
        target.tvDoctorOrgan = null;
        target.llAssistant = null;
        target.ivAssistantAvatar = null;
        target.tvAssistantName = null;
        target.tvAssistantOrgan = null;

        // Each listener is detached before its reference is dropped, so the view no longer holds
        // the dialog through the listener.
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewSure.setOnClickListener(null);
        viewSure = null;

        this.target = null;
    }
}
