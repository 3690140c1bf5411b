/*
 * Binds only the title view of SettingUserRegionActivity from the source view; unbind sets that
 * field back to null and throws if it is called a second time.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.TitleLayout;

public class SettingUserRegionActivity_ViewBinding<T extends SettingUserRegionActivity> implements Unbinder {
	protected T target;

	public SettingUserRegionActivity_ViewBinding(T target, View source) {
		this.target = target;

		// The lookup is required, so a layout without this id, or with another view type there,
		// fails at bind time.
		target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mTlTitleView = null;

		this.target = null;
	}
}
