/*
 * Binds the risk screen's title bar and list to the activity's fields by view id, and clears them
 * again. The constructor fails if an id is missing or the view has the wrong type. unbind nulls
 * both fields and the stored target, so a second call throws.
 */
package cn.evlalia.core.ui.health.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.TitleLayout;

/**
 * 风险评估页 控件绑定
 */

public class RiskEvaluateActivity_ViewBinding<T extends RiskEvaluateActivity> implements Unbinder {
    protected T target;

    public RiskEvaluateActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
        target.mRvRiskItems = Utils.findRequiredViewAsType(source, R.id.rv_risk_items, "field 'mRvRiskItems'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mTlTitleView = null;
        target.mRvRiskItems = null;

        // Clearing the target is what makes a repeated unbind fail at the check above.
        this.target = null;
    }
}
