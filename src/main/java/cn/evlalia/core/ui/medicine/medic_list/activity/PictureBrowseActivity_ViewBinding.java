/*
 * Connects a PictureBrowseActivity to its layout. The constructor looks up five views by id into
 * the activity's fields and wires the back button to onViewClicked through a debouncing listener,
 * and unbind reverses both steps. Each lookup throws if its view is missing or has a different
 * type, so the layout must contain all five ids plus iv_back.
 */
package cn.evlalia.core.ui.medicine.medic_list.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

/**
 * 未知药，图片预览
 */

public class PictureBrowseActivity_ViewBinding<T extends PictureBrowseActivity> implements Unbinder {
    protected T target;

    private View viewBack;

    public PictureBrowseActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.tvCurrentPicture = Utils.findRequiredViewAsType(source, R.id.tv_current_picture, "field 'tvCurrentPicture'", TextView.class);
        target.tvPicCount = Utils.findRequiredViewAsType(source, R.id.tv_pic_count, "field 'tvPicCount'", TextView.class);
        target.vpPicture = Utils.findRequiredViewAsType(source, R.id.vp_picture, "field 'vpPicture'", ViewPager.class);
        target.rvPicture = Utils.findRequiredViewAsType(source, R.id.rv_picture, "field 'rvPicture'", RecyclerView.class);
        target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rlHeader'", RelativeLayout.class);

        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        viewBack = view;
        // DebouncingOnClickListener ignores taps that come in quick succession, so rapid taps do
        // not call finish repeatedly.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A binding can be cleared only once; a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvCurrentPicture = null;
        target.tvPicCount = null;
        target.vpPicture = null;
        target.rvPicture = null;
        target.rlHeader = null;

        // Removing the listener drops its reference to target, so the back button no longer holds
        // the activity after unbind.
        viewBack.setOnClickListener(null);
        viewBack = null;

        this.target = null;
    }
}
