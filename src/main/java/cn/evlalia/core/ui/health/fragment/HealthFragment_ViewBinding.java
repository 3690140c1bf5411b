/*
 * Connects HealthFragment's view fields and click handlers to the inflated layout with
 * ButterKnife, and undoes that link in unbind. The constructor looks up each view by id in the
 * source view. Views the fragment uses as fields are stored in the fragment, while click-only
 * views are kept in private fields here. unbind then nulls all of them and removes the listeners,
 * so it must run once, after the constructor and before the layout is dropped.
 */
package cn.evlalia.core.ui.health.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

/**
 * T lets a subclass of HealthFragment reuse these bindings; target stays set until unbind, and its
 * null value marks the bindings as cleared.
 */
public class HealthFragment_ViewBinding<T extends HealthFragment> implements Unbinder {
  protected T target;

  /**
   * Views with listeners are held here so unbind can detach them; ll_smart_band and tv_band both
   * lead to onSmartBandClick.
   */
  private View viewTvBand;

  private View viewLlSmartBand;

  private View viewCvMedicineRate;

  private View viewCvLifeRate;

  private View viewCvRiskEvaluate;

  public HealthFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTvTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'mTvTitleText'", TextView.class);
    target.mLlRiskEvaluateContainer = Utils.findRequiredViewAsType(source, R.id.ll_risk_evaluate_container, "field 'mLlRiskEvaluateContainer'", LinearLayout.class);
    target.mLlMedicineRateContainer = Utils.findRequiredViewAsType(source, R.id.ll_medicine_rate_container, "field 'mLlMedicineRateContainer'", LinearLayout.class);
    target.mLlLifeRateContainer = Utils.findRequiredViewAsType(source, R.id.ll_life_rate_container, "field 'mLlLifeRateContainer'", LinearLayout.class);
    target.tvBandState = Utils.findRequiredViewAsType(source, R.id.tv_band_state, "field 'tvBandState'", TextView.class);
    // findRequiredView throws when the id is missing, and the quoted text names the field and
    // method in that error; the one view then serves as both field and click source.
    view = Utils.findRequiredView(source, R.id.ll_smart_band, "field 'llSmartBand' and method 'onSmartBandClick'");
    target.llSmartBand = Utils.castView(view, R.id.ll_smart_band, "field 'llSmartBand'", LinearLayout.class);
    viewLlSmartBand = view;
    // The debouncing listener drops a click that comes right after another one, so a quick double
    // tap runs the handler once.
    viewLlSmartBand.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSmartBandClick();
      }
    });
    target.ivBandState = Utils.findRequiredViewAsType(source, R.id.iv_band_state, "field 'ivBandState'", ImageView.class);
    target.pbBandConnecting = Utils.findRequiredViewAsType(source, R.id.pb_band_connecting, "field 'pbBandConnecting'", ProgressBar.class);
    // The card views only carry click handlers, so they go into the private fields and not into
    // the fragment.
    viewCvRiskEvaluate = Utils.findRequiredView(source, R.id.cv_risk_evaluate, "method 'onRiskEvaluateClick'");
    viewCvRiskEvaluate.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRiskEvaluateClick();
      }
    });
    viewCvMedicineRate = Utils.findRequiredView(source, R.id.cv_medicine_rate, "method 'onMedicineRateClick'");
    viewCvMedicineRate.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMedicineRateClick();
      }
    });
    viewCvLifeRate = Utils.findRequiredView(source, R.id.cv_life_rate, "method 'onLifeRateClick'");
    viewCvLifeRate.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLifeRateClick();
      }
    });
    viewTvBand = Utils.findRequiredView(source, R.id.tv_band, "method 'onSmartBandClick'");
    viewTvBand.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSmartBandClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitleText = null;
    target.mLlRiskEvaluateContainer = null;
    target.mLlMedicineRateContainer = null;
    target.mLlLifeRateContainer = null;
    target.tvBandState = null;
    target.llSmartBand = null;
    target.ivBandState = null;
    target.pbBandConnecting = null;

    // Listeners are removed before the references are dropped, so the views can no longer call
    // back into a fragment whose fields are cleared.
    viewLlSmartBand.setOnClickListener(null);
    viewLlSmartBand = null;
    viewCvRiskEvaluate.setOnClickListener(null);
    viewCvRiskEvaluate = null;
    viewCvMedicineRate.setOnClickListener(null);
    viewCvMedicineRate = null;
    viewCvLifeRate.setOnClickListener(null);
    viewCvLifeRate = null;
    viewTvBand.setOnClickListener(null);
    viewTvBand = null;

    this.target = null;
  }
}
