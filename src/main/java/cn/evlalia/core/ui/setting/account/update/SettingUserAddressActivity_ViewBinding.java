/*
 * Binds SettingUserAddressActivity to its layout. The constructor fills the title and area fields
 * on the target, then forwards taps on the save view to onClick and taps on the area row to
 * onSelectAreaClick, each through a debouncing listener. unbind nulls the fields, detaches both
 * listeners, and throws if run a second time.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.TitleLayout;

public class SettingUserAddressActivity_ViewBinding<T extends SettingUserAddressActivity>
        implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can detach their listeners.
     */
    private View saveAddressView;
    private View selectAreaView;

    public SettingUserAddressActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
        // Throws when the id is missing or the view is not a TextView, so the layout must contain
        // it.
        target.mTvUserArea = Utils.findRequiredViewAsType(source, R.id.tv_user_area, "field 'mTvUserArea'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_save_address, "method 'onClick'");
        saveAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_select_area, "method 'onSelectAreaClick'");
        selectAreaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectAreaClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTlTitleView = null;
        target.mTvUserArea = null;

        // Removing the listeners ends the anonymous handlers' hold on the activity.
        saveAddressView.setOnClickListener(null);
        saveAddressView = null;
        selectAreaView.setOnClickListener(null);
        selectAreaView = null;

        this.target = null;
    }
}
