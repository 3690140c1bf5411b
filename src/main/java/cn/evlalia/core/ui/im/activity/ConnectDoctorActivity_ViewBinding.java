/*
 * Binds a ConnectDoctorActivity's view fields and click handlers from a root view, and undoes that
 * binding on request. The constructor looks up each required view by id in the source tree and
 * stores it in the target's fields. It also attaches debouncing click listeners that forward to
 * the target's onViewClicked or onClicked. The four clickable views are kept here so unbind can
 * detach their listeners. unbind nulls the target's fields and listeners and then drops the
 * target, so a second call throws.
 */
package cn.evlalia.core.ui.im.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.IndexViewPager;
import cn.evlalia.core.ui.common.views.RedTipTextView;

public class ConnectDoctorActivity_ViewBinding<T extends ConnectDoctorActivity> implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets this to null, and that null is how a
   * repeated unbind is detected.
   */
  protected T target;

  /**
   * The back button and the three row containers are held only so unbind can clear their
   * listeners; the rows have no field on the target.
   */
  private View viewIvBack;

  private View viewRlTalkDoctor;

  private View viewRlConsultation;

  private View viewRlOrderDoctor;

  public ConnectDoctorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTalkDoctor = Utils.findRequiredViewAsType(source, R.id.tv_talk_doctor, "field 'tvTalkDoctor'", RedTipTextView.class);
    target.tvConsultation = Utils.findRequiredViewAsType(source, R.id.tv_consultation, "field 'tvConsultation'", RedTipTextView.class);
    target.viewLineTalkDoctor = Utils.findRequiredView(source, R.id.view_line_talk_doctor, "field 'viewLineTalkDoctor'");
    target.viewLineConsultation = Utils.findRequiredView(source, R.id.view_line_consultation, "field 'viewLineConsultation'");
    target.tvOrderDoctor = Utils.findRequiredViewAsType(source, R.id.tv_order_doctor, "field 'tvOrderDoctor'", TextView.class);
    // The back view is both a field and a click source, so it is found once as a plain View, cast
    // to ImageView for the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.vpTalkDoctor = Utils.findRequiredViewAsType(source, R.id.vp_talk_doctor, "field 'vpTalkDoctor'", IndexViewPager.class);
    // The talk-doctor and consultation rows both call onClicked with the clicked view, so the
    // target must tell them apart by id.
    view = Utils.findRequiredView(source, R.id.rl_talk_doctor, "method 'onClicked'");
    viewRlTalkDoctor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_consultation, "method 'onClicked'");
    viewRlConsultation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    // Unlike the back button, this row calls the no-argument onViewClicked overload.
    view = Utils.findRequiredView(source, R.id.rl_order_doctor, "method 'onViewClicked'");
    viewRlOrderDoctor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTalkDoctor = null;
    target.tvConsultation = null;
    target.viewLineTalkDoctor = null;
    target.viewLineConsultation = null;
    target.tvOrderDoctor = null;
    target.ivBack = null;
    target.vpTalkDoctor = null;

    // Listeners are removed before the references are dropped, so the detached views no longer
    // call back into the activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewRlTalkDoctor.setOnClickListener(null);
    viewRlTalkDoctor = null;
    viewRlConsultation.setOnClickListener(null);
    viewRlConsultation = null;
    viewRlOrderDoctor.setOnClickListener(null);
    viewRlOrderDoctor = null;

    this.target = null;
  }
}
