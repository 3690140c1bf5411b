/*
 * Connects SettingUserRegionActivityV2 to its layout. The constructor looks up each annotated view
 * in the source view, stores it in the matching activity field, and routes clicks on the reset and
 * confirm buttons to onViewClicked. Each lookup is required, so a missing id or a wrong view type
 * fails at bind time rather than later. unbind reverses every step and may run only once.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.TitleLayout;

public class SettingUserRegionActivityV2_ViewBinding<T extends SettingUserRegionActivityV2> implements Unbinder {
	protected T target;

	/**
	 * Holds the two clickable views so that unbind can remove their listeners.
	 */
	private View view2131298524;
	private View view2131298033;

	public SettingUserRegionActivityV2_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		target.tlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'tlTitleView'", TitleLayout.class);
		target.rvProvince = Utils.findRequiredViewAsType(source, R.id.rv_province, "field 'rvProvince'", RecyclerView.class);
		target.rvCity = Utils.findRequiredViewAsType(source, R.id.rv_city, "field 'rvCity'", RecyclerView.class);
		target.llCity = Utils.findRequiredViewAsType(source, R.id.ll_city, "field 'llCity'", LinearLayout.class);
		target.rvRegion = Utils.findRequiredViewAsType(source, R.id.rv_region, "field 'rvRegion'", RecyclerView.class);
		target.llRegion = Utils.findRequiredViewAsType(source, R.id.ll_region, "field 'llRegion'", LinearLayout.class);
		target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
		view = Utils.findRequiredView(source, R.id.tv_reset, "method 'onViewClicked'");
		view2131298524 = view;
		// DebouncingOnClickListener filters rapid repeated taps, which helps keep a double tap on
		// confirm from running submit twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
		view2131298033 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind throws, because the target was set to null at the end of the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.tlTitleView = null;
		target.rvProvince = null;
		target.rvCity = null;
		target.llCity = null;
		target.rvRegion = null;
		target.llRegion = null;
		target.scrollView = null;

		// Listeners are removed before the references are dropped so the views no longer hold a
		// reference to the activity.
		view2131298524.setOnClickListener(null);
		view2131298524 = null;
		view2131298033.setOnClickListener(null);
		view2131298033 = null;

		this.target = null;
	}
}
