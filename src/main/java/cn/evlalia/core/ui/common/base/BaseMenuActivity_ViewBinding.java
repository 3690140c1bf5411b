/*
 * ButterKnife binding for BaseMenuActivity: the constructor looks up four views in source, assigns
 * them to the activity's fields and wires the cancel row and root view to onCancelClick and
 * onBlankClick; unbind reverses all of it. The two clickable views are kept so their listeners can
 * be removed later.
 */
package cn.evlalia.core.ui.common.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

/**
 * 针对BaseMenuActivity的绑定接口
 */
public class BaseMenuActivity_ViewBinding<T extends BaseMenuActivity> implements Unbinder {

    protected T target;

    private View cancelView;
    private View rootView;

    public BaseMenuActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredView throws if the id is missing from source, using the quoted text to name
        // the field in the error.
        target.mLvMenuItems = Utils.findRequiredViewAsType(source, R.id.lv_menu_items, "field 'mLvMenuItems'", ListView.class);
        View view = Utils.findRequiredView(source, R.id.ll_menu_cancel, "field 'mLlMenuCancel' and method 'onCancelClick'");
        target.mLlMenuCancel = Utils.castView(view, R.id.ll_menu_cancel, "field 'mLlMenuCancel'", LinearLayout.class);
        cancelView = view;
        // DebouncingOnClickListener drops a click that comes right after another, so a quick
        // double tap calls onCancelClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCancelClick();
            }
        });
        target.mRlMenuContainer = Utils.findRequiredViewAsType(source, R.id.rl_menu_container, "field 'mRlMenuContainer'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_menu_root, "field 'mRlMenuRoot' and method 'onBlankClick'");
        target.mRlMenuRoot = Utils.castView(view, R.id.rl_menu_root, "field 'mRlMenuRoot'", RelativeLayout.class);
        rootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBlankClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end, so a second unbind call fails here instead of touching
        // cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mLvMenuItems = null;
        target.mLlMenuCancel = null;
        target.mRlMenuContainer = null;
        target.mRlMenuRoot = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        rootView.setOnClickListener(null);
        rootView = null;

        this.target = null;
    }
}
