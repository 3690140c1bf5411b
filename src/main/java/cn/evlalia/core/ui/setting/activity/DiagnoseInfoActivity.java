/*
 * Shows the user's diagnosis information as swipeable fragment pages under a row of tappable
 * titles. initView inflates the layout and binds the indicator and pager fields. initPager, run
 * from initData, needs those fields, so it must come after initView. It feeds one
 * DiagnosePagerAdapter both to the ViewPager and, through getCount and getPageTitle, to the title
 * navigator. ViewPagerHelper keeps the highlighted title in step with swipes, while a title tap
 * moves the pager directly.
 */
package cn.evlalia.core.ui.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.views.IndexViewPager;
import cn.evlalia.core.ui.setting.adapter.DiagnosePagerAdapter;
import cn.evlalia.core.utils.okhttp.OkHttpManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class DiagnoseInfoActivity extends BaseActivity2 {
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.vp_diagnose)
    IndexViewPager vpDiagnose;

    /**
     * Built in initPager and read afterwards by the navigator adapter, so its page count and
     * titles decide how many title views exist and what they show.
     */
    private DiagnosePagerAdapter pagerAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, DiagnoseInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // The layout is attached through addView before ButterKnife.bind, because binding an
        // activity looks the views up in its window; binding first would not find magic_indicator
        // or vp_diagnose and the binding would throw.
        View contentView = View.inflate(this, R.layout.activity_diagnose_info, null);
        addView(contentView);
        ButterKnife.bind(this);
    }

    @Override
    protected void setupTitle() {
        setTitleText(getResources().getString(R.string.title_my_diagnose));
        hideView(titleRightView);
        hideView(titleMenuView);
        titleBackView.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        VdsAgent.lambdaOnClick(v);
        finish();
    }

    @Override
    protected void initData() {

        initPager();

    }

    private void initPager() {
        FragmentManager fm = getSupportFragmentManager();
        pagerAdapter = new DiagnosePagerAdapter(fm);
        vpDiagnose.setAdapter(pagerAdapter);
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.c_181818));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.main_blue));
                // getDimensionPixelSize already converts the sp dimension to pixels, so the size
                // is passed as COMPLEX_UNIT_PX; passing it as sp would scale it a second time.
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_15));
                colorTransitionPagerTitleView.setText(pagerAdapter.getPageTitle(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // index is captured per title view; false switches pages without the
                        // scroll animation, and the helper binding then moves the highlight to the
                        // tapped title.
                        vpDiagnose.setCurrentItem(index, false);
                    }
                });
                return colorTransitionPagerTitleView;
            }


            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null means no indicator such as an underline is drawn; only the change
                // between normal and selected title colours marks the current page.
                return null;
            }
        });
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);
        // Keeping as many pages offscreen as there are pages holds every fragment alive, so
        // switching tabs never recreates one: with three pages the limit is three and all three
        // stay loaded.
        vpDiagnose.setOffscreenPageLimit(pagerAdapter.getCount());
        ViewPagerHelper.bind(magicIndicator, vpDiagnose);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpManager.cancelAll();
    }

    @Override
    protected void onLoadComplete() {

    }
}
