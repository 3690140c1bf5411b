/*
 * Lets the user pick a doctor by department, using a vertical tab strip paired with a vertical
 * pager. After binding the views and setting up the title, it requests the department list for the
 * intent's ADVICE_ID. On success, the same list builds both the tabs and the pager, so tab
 * position i matches page i. Selecting a tab moves the pager and a page change selects the tab,
 * which keeps the two in step.
 */
package cn.evlalia.core.ui.notice.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.DoctorDepartmentInfo;
import cn.evlalia.core.model.bean.success.DoctorDepartmentTypesBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.ui.notice.adapter.DepartmentTabAdapter;
import cn.evlalia.core.ui.notice.adapter.DoctorTabsPagerAdapter;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.widget.tablayout.TabView;
import cn.evlalia.core.widget.tablayout.VerticalTabLayout;
import cn.evlalia.core.widget.tablayout.VerticalViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class DoctorConsultationActivity extends BaseActivity
{

    /**
     * Bound by ButterKnife in onCreate; it is null until then.
     */
    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    @BindView(R.id.tablayout)
    public VerticalTabLayout tabLayout;
    @BindView(R.id.vertical_viewpager)
    public VerticalViewPager viewPager;

	/**
	 * Read before the request is sent, then passed to both the request and the pager adapter.
	 */
	private String adviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_consultation);
		// Binding must come before initTitleBar, which uses the bound title view.
		ButterKnife.bind(this);

		initTitleBar();
		loadData();
	}

	/**
	 * 设置TitleBar
	 */
	private void initTitleBar()
	{
		mTlTitleView.setTitle(getString(R.string.user_consulate_doctor));
		// The screen has only a right-hand close image; the left button is hidden.
		mTlTitleView.setRightImg(R.drawable.close_city);
		mTlTitleView.hideLeftButton();
		mTlTitleView.getRightImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				finish();
			}
		});
	}

	/**
	 * 请求科室列表
	 */
	private void loadData()
	{
		adviceId = getIntent().getStringExtra("ADVICE_ID");
		requestDepartments();
	}

	/**
	 * 设置TabLayout
	 * @param list
	 */
	private void setupTabs(List<DoctorDepartmentInfo> list)
	{
		// The tab adapter gets the same department list as the pager, which keeps positions
		// aligned.
		tabLayout.setTabAdapter(new DepartmentTabAdapter(this, list));
		tabLayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabView tabView, int position) {
				// A tab click shows the page at the same index.
				viewPager.setCurrentItem(position);
			}

			@Override
			public void onTabReselected(TabView tabView, int position) {

			}
		});
	}

	/**
	 * 设置viewpager
	 * @param list
	 */
	private void setupViewPager(List<DoctorDepartmentInfo> list)
	{
		// Called before the adapter is attached.
		viewPager.setCanScroll(false);
		viewPager.setAdapter(new DoctorTabsPagerAdapter(getSupportFragmentManager(),list,adviceId));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// A page change marks the tab at the same index as selected.
				tabLayout.setTabSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}



	private void requestDepartments()
	{
		// adviceId is sent as a query parameter, so it must already be read from the intent.
		OkHttpManager.get()
				.url(ApiUrls.DEPARTMENT_TYPES_URL)
				.addParam("adviceId",adviceId)
				.build()
				.enqueue(new CommonStringCallBack(this,true) {
					@Override
					public void onSuccess(String response, int code)
					{
						JsonParser<DoctorDepartmentTypesBean> parser = new JsonParser<>();
						DoctorDepartmentTypesBean bean = parser.parse(response, DoctorDepartmentTypesBean.class);
						// Any missing level leaves the tabs and pager empty, with no message to
						// the user.
						if (bean != null && bean.data != null && bean.data.getDepartment() != null)
						{
							setupTabs(bean.data.getDepartment());
							setupViewPager(bean.data.getDepartment());
						}
					}

					@Override
					public void onFailure(int code, String response) {
						// Failure handling is left entirely to the base callback.
						super.onFailure(code, response);
					}
				});
	}


	@Override
	protected void onDestroy()
	{
		// Only the parent cleanup runs here; this activity registers nothing that needs releasing.
		super.onDestroy();

	}
}
