/*
 * Binds the sugar history screen's indicator strip and pager to the activity's fields by view id.
 * The constructor fails if an id is missing or the view has the wrong type. unbind nulls both
 * fields and the stored target, so a second call throws IllegalStateException.
 */
package cn.evlalia.core.ui.health.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 血糖 历史数据页 控件绑定
 */

public class SugarHistoryActivity_ViewBinding<T extends SugarHistoryActivity> implements Unbinder {
    protected T target;

    public SugarHistoryActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
        target.vpSugarHistory = Utils.findRequiredViewAsType(source, R.id.vp_sugar_history, "field 'vpSugarHistory'", ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.magicIndicator = null;
        target.vpSugarHistory = null;

        // Clearing the target is what makes a repeated unbind fail at the null check above.
        this.target = null;
    }
}
