/*
 * Connects ResetUserPwdActivity to its layout. The constructor looks up each required view by id
 * under the given root, assigns the title and the three password fields on the target, and routes
 * taps on the save view to the target's onClick through a debouncing listener. unbind reverses
 * this by nulling those fields and detaching the listener, and it may run only once.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.TitleLayout;

public class ResetUserPwdActivity_ViewBinding<T extends ResetUserPwdActivity>
        implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the click listener.
     */
    private View savePwdView;

    public ResetUserPwdActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // string names the field in that error.
        target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
        target.mEtOldPwdContent = Utils.findRequiredViewAsType(source, R.id.et_old_pwd_content, "field 'mEtOldPwdContent'", EditText.class);
        target.mEtNewPwdContent = Utils.findRequiredViewAsType(source, R.id.et_new_pwd_content, "field 'mEtNewPwdContent'", EditText.class);
        target.mEtConfirmNewPwdContent = Utils.findRequiredViewAsType(source, R.id.et_confirm_new_pwd_content, "field 'mEtConfirmNewPwdContent'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_save_pwd, "method 'onClick'");
        savePwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, so the caller must unbind exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTlTitleView = null;
        target.mEtOldPwdContent = null;
        target.mEtNewPwdContent = null;
        target.mEtConfirmNewPwdContent = null;

        savePwdView.setOnClickListener(null);
        savePwdView = null;

        this.target = null;
    }
}
