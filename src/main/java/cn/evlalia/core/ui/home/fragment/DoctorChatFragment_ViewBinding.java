/*
 * ButterKnife binding for DoctorChatFragment: the constructor looks up three views by id, assigns
 * them to the fragment's fields and sends ll_empty clicks to onViewClicked through a debouncing
 * listener. unbind reverses all of this.
 */
package cn.evlalia.core.ui.home.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.IndexViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class DoctorChatFragment_ViewBinding<T extends DoctorChatFragment> implements Unbinder {
    protected T target;

    private View clickView;

    public DoctorChatFragment_ViewBinding( T target, View source) {
        this.target = target;

        // The findRequired calls throw if the layout lacks an id, so the fragment layout must
        // contain all three views.
        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
        target.vpChat = Utils.findRequiredViewAsType(source, R.id.vp_chat, "field 'vpChat'", IndexViewPager.class);
        View view = Utils.findRequiredView(source, R.id.ll_empty, "field 'llEmpty' and method 'onViewClicked'");
        target.llEmpty = Utils.castView(view, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
        clickView = view;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick( View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one cleared target. Setting the fields to null
        // is what makes DoctorChatFragment's llEmpty == null guards take effect.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.magicIndicator = null;
        target.vpChat = null;
        target.llEmpty = null;

        clickView.setOnClickListener(null);
        clickView = null;

        this.target = null;
    }
}
