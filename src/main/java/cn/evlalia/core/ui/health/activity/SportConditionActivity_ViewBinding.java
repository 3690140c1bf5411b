/*
 * Connects the sport condition screen's views to the activity's fields and to its two click
 * handlers. The constructor looks up each id in the source view, casts it to the declared type,
 * and fails if it is missing or of the wrong type. The manual record view serves as both a field
 * and a click target, while the reload button is only a click target. Both views are kept in
 * private fields so unbind can detach their listeners. After unbind, every target field is null
 * and a second call throws.
 */
package cn.evlalia.core.ui.health.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.TitleLayout;

/**
 * 运动状况界面 控件绑定
 */
public class SportConditionActivity_ViewBinding<T extends SportConditionActivity> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can remove its listener; the target's own field is nulled separately.
     */
    private View manualRecordView;
    private View reloadView;

    /**
     * target is final because the anonymous listeners below capture it.
     */
    public SportConditionActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
        target.mLlSportCondition = Utils.findRequiredViewAsType(source, R.id.ll_sport_condition, "field 'mLlSportCondition'", LinearLayout.class);
        target.mTvSportTime = Utils.findRequiredViewAsType(source, R.id.tv_sport_time, "field 'mTvSportTime'", TextView.class);
        target.mTvSportRegular = Utils.findRequiredViewAsType(source, R.id.tv_sport_regular, "field 'mTvSportRegular'", TextView.class);
        target.mTvSportPatterns = Utils.findRequiredViewAsType(source, R.id.tv_sport_patterns, "field 'mTvSportPatterns'", TextView.class);
        target.mTvSportDuration = Utils.findRequiredViewAsType(source, R.id.tv_sport_duration, "field 'mTvSportDuration'", TextView.class);
        target.mTvSportStrength = Utils.findRequiredViewAsType(source, R.id.tv_sport_strength, "field 'mTvSportStrength'", TextView.class);
        target.mTvSportRate = Utils.findRequiredViewAsType(source, R.id.tv_sport_rate, "field 'mTvSportRate'", TextView.class);
        target.mLlEmptyDataPage = Utils.findRequiredViewAsType(source, R.id.empty_data_page, "field 'mLlEmptyDataPage'", LinearLayout.class);
        target.mLlServerErrorPage = Utils.findRequiredViewAsType(source, R.id.server_error_page, "field 'mLlServerErrorPage'", LinearLayout.class);
        // Looked up once as a plain View, so the same view can be cast for the field and used for
        // the listener; the message names both uses for the failure text.
        View view = Utils.findRequiredView(source, R.id.tv_health_manual_record, "field 'mTvManualRecord' and method 'onManualRecordClick'");
        target.mTvManualRecord = Utils.castView(view, R.id.tv_health_manual_record, "field 'mTvManualRecord'", TextView.class);
        manualRecordView = view;
        // ButterKnife's debouncing listener filters rapid repeated clicks before forwarding to the
        // activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onManualRecordClick();
            }
        });
        // tv_reload has no field on the activity, so only a listener is attached and the view is
        // kept for unbind.
        view = Utils.findRequiredView(source, R.id.tv_reload, "method 'onReloadClick'");
        reloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReloadClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mTlTitleView = null;
        target.mLlSportCondition = null;
        target.mTvSportTime = null;
        target.mTvSportRegular = null;
        target.mTvSportPatterns = null;
        target.mTvSportDuration = null;
        target.mTvSportStrength = null;
        target.mTvSportRate = null;
        target.mLlEmptyDataPage = null;
        target.mLlServerErrorPage = null;
        target.mTvManualRecord = null;

        // Detaching the listeners drops their references to the target activity.
        manualRecordView.setOnClickListener(null);
        manualRecordView = null;
        reloadView.setOnClickListener(null);
        reloadView = null;

        this.target = null;
    }
}
