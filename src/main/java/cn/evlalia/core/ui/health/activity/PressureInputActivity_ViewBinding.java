/*
 * Connects PressureInputActivity to its layout. The constructor finds the title layout, three
 * EditText and RulerView pairs and the date text by id and assigns them to the activity's fields.
 * The date row and the save button both get debounced listeners that call the activity's single
 * onClick with the clicked view, and onClick switches on its id. unbind sets each field back to
 * null, detaches both listeners and clears the target; a second call throws IllegalStateException.
 */
package cn.evlalia.core.ui.health.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.RulerView;
import cn.evlalia.core.ui.common.views.TitleLayout;

public class PressureInputActivity_ViewBinding<T extends PressureInputActivity> implements Unbinder {

    protected T target;

    private View dateView;

    private View saveView;

    public PressureInputActivity_ViewBinding(T target, View source) {
        this.target = target;

        // A missing id or a view of another type throws here, with the quoted field name in the
        // message, so the activity never runs with these fields unset.
        target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
        target.etPressureMeasureHigh = Utils.findRequiredViewAsType(source, R.id.et_pressure_measure_high, "field 'etPressureMeasureHigh'", EditText.class);
        target.mRvPressureMeasureHigh = Utils.findRequiredViewAsType(source, R.id.rv_pressure_measure_high, "field 'mRvPressureMeasureHigh'", RulerView.class);
        target.etPressureMeasureLow = Utils.findRequiredViewAsType(source, R.id.et_pressure_measure_low, "field 'etPressureMeasureLow'", EditText.class);
        target.mRvPressureMeasureLow = Utils.findRequiredViewAsType(source, R.id.rv_pressure_measure_low, "field 'mRvPressureMeasureLow'", RulerView.class);
        target.etHeartRate = Utils.findRequiredViewAsType(source, R.id.et_heart_rate, "field 'etHeartRate'", EditText.class);
        target.mRvHeartRate = Utils.findRequiredViewAsType(source, R.id.rv_heart_rate, "field 'mRvHeartRate'", RulerView.class);
        target.mTvPressureMeasureDate = Utils.findRequiredViewAsType(source, R.id.tv_pressure_measure_date, "field 'mTvPressureMeasureDate'", TextView.class);

        // The description names the handler method, so a failed lookup says which click binding
        // lacked its view.
        dateView = Utils.findRequiredView(source, R.id.ll_pressure_measure_date, "method 'onClick'");
        dateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        saveView = Utils.findRequiredView(source, R.id.tv_pressure_measure_save, "method 'onClick'");
        // Shares the handler with the date row. Passing the view lets onClick tell the two apart.
        saveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTlTitleView = null;
        target.etPressureMeasureHigh = null;
        target.mRvPressureMeasureHigh = null;
        target.etPressureMeasureLow = null;
        target.mRvPressureMeasureLow = null;
        target.etHeartRate = null;
        target.mRvHeartRate = null;
        target.mTvPressureMeasureDate = null;

        dateView.setOnClickListener(null);
        dateView = null;
        saveView.setOnClickListener(null);
        saveView = null;

        this.target = null;
    }
}
