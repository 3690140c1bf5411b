/*
 * Wires PatientDescriptionActivity's annotated fields to the views found under a given root, and
 * routes submit-button clicks to onViewClicked. unbind undoes this by clearing every field and the
 * listener.
 */
package cn.evlalia.core.ui.im.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class PatientDescriptionActivity_ViewBinding<T extends PatientDescriptionActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener it set.
   */
  private View submitView;

  public PatientDescriptionActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id fails at once with a message naming the field.
    target.etPatientCondition = Utils.findRequiredViewAsType(source, R.id.et_patient_condition, "field 'etPatientCondition'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tv_submit' and method 'onViewClicked'");
    target.tv_submit = Utils.castView(view, R.id.tv_submit, "field 'tv_submit'", TextView.class);
    submitView = view;
    // A debouncing listener ignores rapid repeat taps, which stops one burst of clicks from
    // starting submit several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_add_photo_title = Utils.findRequiredViewAsType(source, R.id.tv_add_photo_title, "field 'tv_add_photo_title'", TextView.class);
    target.check_patient_tip = Utils.findRequiredViewAsType(source, R.id.check_patient_tip, "field 'check_patient_tip'", TextView.class);
    target.rvPicture = Utils.findRequiredViewAsType(source, R.id.rv_picture, "field 'rvPicture'", RecyclerView.class);
    target.llPatientDescription = Utils.findRequiredViewAsType(source, R.id.ll_patient_description, "field 'llPatientDescription'", LinearLayout.class);
    target.llPatientPicture = Utils.findRequiredViewAsType(source, R.id.ll_patient_picture, "field 'llPatientPicture'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.etPatientCondition = null;
    target.tv_submit = null;
    target.tv_add_photo_title = null;
    target.check_patient_tip = null;
    target.rvPicture = null;
    target.llPatientDescription = null;
    target.llPatientPicture = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    submitView.setOnClickListener(null);
    submitView = null;


    this.target = null;
  }
}
