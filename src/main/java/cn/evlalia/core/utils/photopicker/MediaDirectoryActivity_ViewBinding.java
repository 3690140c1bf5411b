/*
 * Attaches MediaDirectoryActivity's title and list fields to views found by id under the given
 * root, and clears them again on unbind.
 */
package cn.evlalia.core.utils.photopicker;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.TitleLayout;

public class MediaDirectoryActivity_ViewBinding<T extends MediaDirectoryActivity> implements Unbinder {
  protected T target;

  public MediaDirectoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A required lookup fails at bind time when the layout lacks the id or the view has another
    // type.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTitleView'", TitleLayout.class);
    target.mLvPhotoDirectories = Utils.findRequiredViewAsType(source, R.id.lv_photo_directories, "field 'mLvPhotoDirectories'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleView = null;
    target.mLvPhotoDirectories = null;

    this.target = null;
  }
}
