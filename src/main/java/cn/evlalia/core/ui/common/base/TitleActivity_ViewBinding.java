/*
 * Binds the title bar views of a TitleActivity from a source view and later clears them. The
 * constructor looks up each id and assigns the result straight into the target's public fields.
 * unbind sets those same fields to null and drops the target, so it can run only once per binding.
 */
package cn.evlalia.core.ui.common.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class TitleActivity_ViewBinding<T extends TitleActivity> implements Unbinder {
    protected T target;

    public TitleActivity_ViewBinding(T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is absent or the view is not of the given class,
        // and it names the field in the message. A layout that lacks any of these nine views
        // therefore fails at bind time.
        target.tv_title_view = Utils.findRequiredViewAsType(source, R.id.tv_title_view, "field 'tv_title_view'", TextView.class);
        target.tv_title_left = Utils.findRequiredViewAsType(source, R.id.tv_title_left, "field 'tv_title_left'", TextView.class);
        target.tv_title_right = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tv_title_right'", TextView.class);
        target.iv_title_left = Utils.findRequiredViewAsType(source, R.id.iv_title_left, "field 'iv_title_left'", ImageView.class);
        target.iv_title_right = Utils.findRequiredViewAsType(source, R.id.iv_title_right, "field 'iv_title_right'", ImageView.class);
        target.rl_title_left = Utils.findRequiredViewAsType(source, R.id.rl_title_left, "field 'rl_title_left'", RelativeLayout.class);
        target.rl_title_right = Utils.findRequiredViewAsType(source, R.id.rl_title_right, "field 'rl_title_right'", RelativeLayout.class);
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.rl_navi_bar_mask = Utils.findRequiredViewAsType(source, R.id.rl_navi_bar_mask, "field 'rl_navi_bar_mask'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_title_view = null;
        target.tv_title_left = null;
        target.tv_title_right = null;
        target.iv_title_left = null;
        target.iv_title_right = null;
        target.rl_title_left = null;
        target.rl_title_right = null;
        target.rlTitle = null;
        target.rl_navi_bar_mask = null;

        this.target = null;
    }
}
