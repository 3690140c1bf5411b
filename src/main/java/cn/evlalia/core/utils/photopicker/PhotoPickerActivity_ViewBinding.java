/*
 * Binds PhotoPickerActivity's title, bottom layout, preview and OK views by id, and routes clicks
 * on the preview and OK views to onPreviewClick and onOkClick; unbind reverses all of it.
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

public class PhotoPickerActivity_ViewBinding<T extends PhotoPickerActivity> implements Unbinder {
    protected T target;

    private View previewView;
    private View okView;

    public PhotoPickerActivity_ViewBinding(final T target, View view) {
        this.target = target;

        // Required lookups throw if the id is missing, with a message naming the field that needed
        // it.
        target.mTlTitleView = Utils.findRequiredViewAsType(view, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
        View view1 = Utils.findRequiredView(view, R.id.tv_photopicker_preview, "field 'mTvPhotoPickerPreview' and method 'onPreviewClick'");
        target.mTvPhotoPickerPreview = Utils.castView(view1, R.id.tv_photopicker_preview, "field 'mTvPhotoPickerPreview'", TextView.class);
        this.previewView = view1;
        // The debouncing listener drops a click that comes right after another one, so a double
        // tap does not start two previews or two uploads.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPreviewClick();
            }
        });
        View view2 = Utils.findRequiredView(view, R.id.tv_photopicker_ok, "field 'mTvPhotoPickerOk' and method 'onOkClick'");
        target.mTvPhotoPickerOk = Utils.castView(view2, R.id.tv_photopicker_ok, "field 'mTvPhotoPickerOk'", TextView.class);
        this.okView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOkClick();
            }
        });
        target.mRlBottomLayout = Utils.findRequiredViewAsType(view, R.id.rl_bottom_layout, "field 'mRlBottomLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Bindings can be cleared only once; a second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mTlTitleView = null;
        target.mTvPhotoPickerPreview = null;
        target.mTvPhotoPickerOk = null;
        target.mRlBottomLayout = null;

        this.previewView.setOnClickListener(null);
        this.previewView = null;
        this.okView.setOnClickListener(null);
        this.okView = null;

        this.target = null;
    }
}
