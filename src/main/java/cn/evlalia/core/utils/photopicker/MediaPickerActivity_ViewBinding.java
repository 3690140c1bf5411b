/*
 * Attaches MediaPickerActivity's title, preview, OK and bottom-layout fields to views found by id
 * under the given root. It also routes clicks on the preview and OK views to onPreviewClick and
 * onOkClick, and unbind undoes all of it.
 */
package cn.evlalia.core.utils.photopicker;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.TitleLayout;

public class MediaPickerActivity_ViewBinding<T extends MediaPickerActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listeners installed here.
   */
  private View previewView;
  private View okView;

  public MediaPickerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
    View preview= Utils.findRequiredView(source, R.id.tv_photopicker_preview, "field 'mTvPhotoPickerPreview' and method 'onPreviewClick'");
    target.mTvPhotoPickerPreview = Utils.castView(preview, R.id.tv_photopicker_preview, "field 'mTvPhotoPickerPreview'", TextView.class);
    previewView=preview;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a double
    // tap does not open two previews or start two uploads.
    preview.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPreviewClick();
      }
    });
    // This local shadows the okView field; the assignment below stores it in the field.
    View okView = Utils.findRequiredView(source, R.id.tv_photopicker_ok, "field 'mTvPhotoPickerOk' and method 'onOkClick'");
    target.mTvPhotoPickerOk = Utils.castView(okView, R.id.tv_photopicker_ok, "field 'mTvPhotoPickerOk'", TextView.class);
    this.okView=okView;
    okView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOkClick();
      }
    });
    target.mRlBottomLayout = Utils.findRequiredViewAsType(source, R.id.rl_bottom_layout, "field 'mRlBottomLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTlTitleView = null;
    target.mTvPhotoPickerPreview = null;
    target.mTvPhotoPickerOk = null;
    target.mRlBottomLayout = null;

    // Removing the listeners stops a late click from calling into an activity whose view fields
    // are already null.
    previewView.setOnClickListener(null);
    previewView = null;
    okView.setOnClickListener(null);
    okView = null;

    this.target = null;
  }
}
