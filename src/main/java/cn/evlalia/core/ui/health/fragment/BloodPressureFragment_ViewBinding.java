/*
 * Binds BloodPressureFragment's annotated fields by looking up each view id in the inflated layout
 * and casting it to the field's type. ButterKnife's required lookups fail immediately when an id
 * is absent or has the wrong type. The manual-record view also gets a debounced click listener
 * that calls onHealthManualRecordClick. unbind reverses all of this: it nulls every field,
 * detaches the listener and clears the target, so a second unbind throws.
 */
package cn.evlalia.core.ui.health.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.chart.LineChartView;
import cn.evlalia.core.view.PointView;

import com.allen.library.SuperTextView;

public class BloodPressureFragment_ViewBinding<T extends BloodPressureFragment> implements Unbinder {
    /**
     * Non-null between construction and unbind; unbind uses null here to detect that bindings were
     * already cleared.
     */
    protected T target;

    /**
     * Kept only so that unbind can remove the click listener from this view.
     */
    private View viewHealthManualRecord;

    public BloodPressureFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTvPressureState = Utils.findRequiredViewAsType(source, R.id.tv_pressure_state, "field 'mTvPressureState'", SuperTextView.class);
        target.mTvPressureLastRecord = Utils.findRequiredViewAsType(source, R.id.tv_pressure_last_record, "field 'mTvPressureLastRecord'", TextView.class);
        target.mTvPressureStandard = Utils.findRequiredViewAsType(source, R.id.tv_pressure_standard, "field 'mTvPressureStandard'", TextView.class);
        target.mTvRateState = Utils.findRequiredViewAsType(source, R.id.tv_rate_state, "field 'mTvRateState'", SuperTextView.class);
        target.mTvRateLastRecord = Utils.findRequiredViewAsType(source, R.id.tv_rate_last_record, "field 'mTvRateLastRecord'", TextView.class);
        target.mTvRateStandard = Utils.findRequiredViewAsType(source, R.id.tv_rate_standard, "field 'mTvRateStandard'", TextView.class);
        target.rlNoData = Utils.findRequiredViewAsType(source, R.id.rl_no_data, "field 'rlNoData'", RelativeLayout.class);
        target.lineViewBlood = Utils.findRequiredViewAsType(source, R.id.line_view_blood, "field 'lineViewBlood'", LineChartView.class);
        target.lineViewHeartRate = Utils.findRequiredViewAsType(source, R.id.line_view_heart_rate, "field 'lineViewHeartRate'", LineChartView.class);
        View view;
        // Looked up as a plain View first because the same view both feeds a field and receives
        // the click listener.
        view = Utils.findRequiredView(source, R.id.tv_health_manual_record, "field 'mTvHealthManualRecord' and method 'onHealthManualRecordClick'");
        target.mTvHealthManualRecord = Utils.castView(view, R.id.tv_health_manual_record, "field 'mTvHealthManualRecord'", TextView.class);
        viewHealthManualRecord = view;
        // DebouncingOnClickListener ignores rapid repeat taps, so a double tap starts the input
        // screen only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHealthManualRecordClick();
            }
        });
        target.llBloodTitle = Utils.findRequiredViewAsType(source, R.id.ll_blood_title, "field 'llBloodTitle'", LinearLayout.class);
        target.llHeartRateTitle = Utils.findRequiredViewAsType(source, R.id.ll_heart_rate_title, "field 'llHeartRateTitle'", LinearLayout.class);
        target.viewDividerLatest = Utils.findRequiredView(source, R.id.view_divider_latest, "field 'viewDividerLatest'");
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.pointBlood1 = Utils.findRequiredViewAsType(source, R.id.point_blood_1, "field 'pointBlood1'", PointView.class);
        target.pointBlood2 = Utils.findRequiredViewAsType(source, R.id.point_blood_2, "field 'pointBlood2'", PointView.class);
        target.pointHeart1 = Utils.findRequiredViewAsType(source, R.id.point_heart_1, "field 'pointHeart1'", PointView.class);
        target.pointHeart2 = Utils.findRequiredViewAsType(source, R.id.point_heart_2, "field 'pointHeart2'", PointView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws here instead of running the nulling and listener removal
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvPressureState = null;
        target.mTvPressureLastRecord = null;
        target.mTvPressureStandard = null;
        target.mTvRateState = null;
        target.mTvRateLastRecord = null;
        target.mTvRateStandard = null;
        target.rlNoData = null;
        target.lineViewBlood = null;
        target.lineViewHeartRate = null;
        target.mTvHealthManualRecord = null;
        target.llBloodTitle = null;
        target.llHeartRateTitle = null;
        target.viewDividerLatest = null;
        target.tvDate = null;
        target.pointBlood1 = null;
        target.pointBlood2 = null;
        target.pointHeart1 = null;
        target.pointHeart2 = null;

        // The listener is detached because it holds the target fragment; otherwise the view could
        // keep the fragment reachable.
        viewHealthManualRecord.setOnClickListener(null);
        viewHealthManualRecord = null;

        this.target = null;
    }
}
