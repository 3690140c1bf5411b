/*
 * Sets the magicIndicator and vpAnalysis fields of a DiagnoseMyAnalysisFragment from its layout
 * and nulls them again in unbind. Each lookup throws if the id is missing or the view has the
 * wrong type.
 */
package cn.evlalia.core.ui.setting.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.IndexViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class DiagnoseMyAnalysisFragment_ViewBinding<T extends DiagnoseMyAnalysisFragment> implements Unbinder {
    protected T target;

    public DiagnoseMyAnalysisFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
        target.vpAnalysis = Utils.findRequiredViewAsType(source, R.id.vp_analysis, "field 'vpAnalysis'", IndexViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws this exception, because the first call has already cleared
        // target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.magicIndicator = null;
        target.vpAnalysis = null;

        this.target = null;
    }
}
