/*
 * Binds SettingMyAccountActivity to its layout. The constructor finds each required view by id
 * under the given root, fills the five view fields on the target, and attaches a debouncing click
 * listener to each of the seven tappable views that forwards to the matching handler. The
 * certification row is both a field and a click target, so it is found once, cast, and reused for
 * both. unbind nulls the target's fields, detaches all seven listeners, and can run only once.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.TitleLayout;

public class SettingMyAccountActivity_ViewBinding<T extends SettingMyAccountActivity>
		implements Unbinder {
	/**
	 * The activity being bound; unbind sets this to null to mark the binding as cleared.
	 */
	protected T target;

	/**
	 * One reference per clickable view, kept so unbind can remove each listener.
	 */
	private View checkUpgradeView;
	private View certificationView;
	private View userDeviceView;
	private View resetPwdView;
	private View aboutAppView;
	private View medicPlanSettingView;
	private View logoutView;

	public SettingMyAccountActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		target.mTlTitleView =
				Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'",
						TitleLayout.class);
		target.mIvUpgradeDot =
				Utils.findRequiredViewAsType(source, R.id.iv_upgrade_dot, "field 'mIvUpgradeDot'",
						ImageView.class);
		target.mTvVersionName =
				Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'mTvVersionName'",
						TextView.class);
		// The description names both the field and the handler, so an error about a missing view
		// points at both.
		view = Utils.findRequiredView(source, R.id.ll_user_name_certification,
				"field 'll_user_name_certification' and method 'onUserNameCertificationAction'");
		// castView checks that the view already found is a LinearLayout, which avoids a second
		// lookup by id.
		target.ll_user_name_certification =
				Utils.castView(view, R.id.ll_user_name_certification, "field 'll_user_name_certification'",
						LinearLayout.class);
		certificationView = view;
		// The debouncing listener drops repeat taps that arrive before the main thread moves on,
		// so a quick double tap calls the handler once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onUserNameCertificationAction();
			}
		});
		target.iv_user_name_certification_status =
				Utils.findRequiredViewAsType(source, R.id.iv_user_name_certification_status, "field 'iv_user_name_certification_status'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.ll_check_upgrade, "method 'onCheckUpgradeClick'");
		checkUpgradeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onCheckUpgradeClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_user_device, "method 'onUserDeviceClick'");
		userDeviceView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onUserDeviceClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_reset_pwd, "method 'onResetPwdClick'");
		resetPwdView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onResetPwdClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_about_app, "method 'onAboutAppClick'");
		aboutAppView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onAboutAppClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_user_medic_plan_setting, "method 'onUserMedicPlanSettingAction'");
		medicPlanSettingView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
       @Override public void doClick(View p0) {
         target.onUserMedicPlanSettingAction();
       }
     });
		// Tapping logout only opens the confirmation dialog through onLogoutClick; nothing is
		// signed out from here.
		view = Utils.findRequiredView(source, R.id.tv_log_out, "method 'onLogoutClick'");
		logoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onLogoutClick();
			}
		});
	}

	@Override public void unbind() {
		T target = this.target;
		// A second call throws because the first call already cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mTlTitleView = null;
		target.mIvUpgradeDot = null;
		target.mTvVersionName = null;
		target.ll_user_name_certification = null;
		target.iv_user_name_certification_status = null;

		// Removing the listeners stops the views from holding the activity through the anonymous
		// handlers, which capture target.
		certificationView.setOnClickListener(null);
		certificationView = null;
		checkUpgradeView.setOnClickListener(null);
		checkUpgradeView = null;
		userDeviceView.setOnClickListener(null);
		userDeviceView = null;
		resetPwdView.setOnClickListener(null);
		resetPwdView = null;
		aboutAppView.setOnClickListener(null);
		aboutAppView = null;
		medicPlanSettingView.setOnClickListener(null);
		medicPlanSettingView = null;
		logoutView.setOnClickListener(null);
		logoutView = null;

		this.target = null;
	}
}
