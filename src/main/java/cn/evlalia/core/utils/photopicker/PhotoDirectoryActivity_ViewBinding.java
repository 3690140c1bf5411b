/*
 * Fills PhotoDirectoryActivity's title and list fields from the view tree when constructed and
 * clears them in unbind. findRequiredViewAsType fails at once if an id is missing or the view has
 * another class, and unbind may run only once.
 */
package cn.evlalia.core.utils.photopicker;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.TitleLayout;

public class PhotoDirectoryActivity_ViewBinding<T extends PhotoDirectoryActivity> implements Unbinder {
  protected T target;

  public PhotoDirectoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTitleView'", TitleLayout.class);
    target.mLvPhotoDirectories = Utils.findRequiredViewAsType(source, R.id.lv_photo_directories, "field 'mLvPhotoDirectories'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, which is what lets this check reject a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleView = null;
    target.mLvPhotoDirectories = null;

    this.target = null;
  }
}
