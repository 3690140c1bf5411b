/*
 * Binds ZennetixActivity's camera view, progress bar and fragment container by id when
 * constructed, and unbind nulls all three and then the target. findRequiredViewAsType fails at
 * once if an id is absent or the view has another class, so the layout must define all three. A
 * second unbind throws IllegalStateException, and the activity calls it once, in onDestroy.
 */
package cn.evlalia.core.utils.photopicker;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

import com.zennetix.ocr.CameraView;

public class ZennetixActivity_ViewBinding<T extends ZennetixActivity> implements Unbinder {
  protected T target;

  public ZennetixActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mCvZennetixCamera = Utils.findRequiredViewAsType(source, R.id.cv_zennetix_camera, "field 'mCvZennetixCamera'", CameraView.class);
    target.mPbZennetixProgress = Utils.findRequiredViewAsType(source, R.id.pb_zennetix_progress, "field 'mPbZennetixProgress'", ProgressBar.class);
    target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragmentContainer, "field 'mFragmentContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCvZennetixCamera = null;
    target.mPbZennetixProgress = null;
    target.mFragmentContainer = null;

    // Clearing target last is what lets the check above reject a repeated unbind.
    this.target = null;
  }
}
