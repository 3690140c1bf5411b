/*
 * Binds the nation screen's views onto the activity's fields by id and fails with the named field
 * if a view is missing. It also wires the 汉族 button to onSelectHan through a debouncing click
 * listener. unbind reverses this by setting the fields to null and detaching the listener; it may
 * run only once, because a second call finds target null and throws IllegalStateException.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.QuickIndexView;
import cn.evlalia.core.ui.common.views.TitleLayout;

public class SettingUserNationActivity_ViewBinding<T extends SettingUserNationActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the click listener set on it.
     */
    private View hanButton;

    public SettingUserNationActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
        target.mGvCommonNations = Utils.findRequiredViewAsType(source, R.id.gv_common_nations, "field 'mGvCommonNations'", GridView.class);
        target.mLvAllNations = Utils.findRequiredViewAsType(source, R.id.lv_all_nations, "field 'mLvAllNations'", ListView.class);
        target.mQivNationIndex = Utils.findRequiredViewAsType(source, R.id.qiv_nation_index, "field 'mQivNationIndex'", QuickIndexView.class);
        target.mTvNationPop = Utils.findRequiredViewAsType(source, R.id.tv_nation_pop, "field 'mTvNationPop'", TextView.class);
        hanButton = Utils.findRequiredView(source, R.id.tv_nation_han, "method 'onSelectHan'");
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap reaches
        // onSelectHan only once.
        hanButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectHan();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTlTitleView = null;
        target.mGvCommonNations = null;
        target.mLvAllNations = null;
        target.mQivNationIndex = null;
        target.mTvNationPop = null;

        hanButton.setOnClickListener(null);
        hanButton = null;

        this.target = null;
    }
}
