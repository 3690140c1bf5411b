/*
 * Shows life-indicator pages in a pager with a matching tab strip; a fragment opens it for a
 * result. onCreate binds the views, and initViews sets the title, sizes and centers the indicator,
 * attaches a HealthTabAdapter for pages and titles, and links the indicator to the pager. The
 * right title button opens IndicatorTitleActivity on the matching history tab. finish reports back
 * whether there is a new result.
 */
package cn.evlalia.core.ui.health.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.health.adapter.HealthTabAdapter;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 生活指标
 */

public class LifeRateActivity extends BaseActivity {

    private Unbinder unbinder;

    @BindView(R.id.vpi_rate_title)
    MagicIndicator mVpiRateTitle;
    @BindView(R.id.vp_rate_page)
    ViewPager mVpRatePage;
    @BindView(R.id.tv_title_view)
    TextView tv_title_view;

    /**
     * 外部调用的函数
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), LifeRateActivity.class);
        // Started through the fragment, so the result returns to that fragment's onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 是否有新的检测结果
     */
    public boolean hasNewResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_rate);
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        tv_title_view.setText(R.string.health_life_rate);
        //调整指示器宽度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVpiRateTitle.getLayoutParams();
        // The width comes from the same dimension that IndicatorTitleActivity uses for type 122,
        // and the gravity centers the indicator in its LinearLayout parent.
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.health_life_tab_two);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mVpiRateTitle.setLayoutParams(layoutParams);
        //翻页拼装
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final HealthTabAdapter adapter = new HealthTabAdapter(fragmentManager);
        mVpRatePage.setAdapter(adapter);
        // Up to three pages on each side of the current one stay created, whatever the adapter's
        // size.
        mVpRatePage.setOffscreenPageLimit(3);
        //指示器拼装
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.primary_text_gray_99));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.primary_blue_2b));
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ToastUtils2.sp2px(mContext, 15));
                colorTransitionPagerTitleView.setText(adapter.getPageTitle(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        mVpRatePage.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setLineHeight(ToastUtils2.dp2px(2f));
                indicator.setColors(getResources().getColor(R.color.primary_blue_2b));
                return indicator;
            }
        });
        // Adjust mode makes the tabs share the indicator's width instead of scrolling.
        commonNavigator.setAdjustMode(true); //自适应模式
        //关联指示器
        mVpiRateTitle.setNavigator(commonNavigator);
        //关联viewPager
        ViewPagerHelper.bind(mVpiRateTitle, mVpRatePage);
    }

    @OnClick(R.id.rl_title_left)
    public void onTitleBack() {
        finish();
    }

    @OnClick(R.id.rl_title_right)
    public void goHistory() {
        // Opens the history screen with type 121 on the tab currently shown here, so the history
        // view follows the selected page.
        IndicatorTitleActivity.start(LifeRateActivity.this, 121, mVpRatePage.getCurrentItem());
    }

    @Override
    public void finish() {
        // The extra is written only when hasNewResult is true, so a caller that reads it should
        // default to false.
        if (hasNewResult) {
            Intent intent = new Intent();
            intent.putExtra("result_if_has_new", hasNewResult);
            setResult(Activity.RESULT_OK, intent);
        }
        // super.finish runs last, after setResult, because a result set after finishing would not
        // reach the caller.
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields once the activity is destroyed.
        unbinder.unbind();
    }
}
