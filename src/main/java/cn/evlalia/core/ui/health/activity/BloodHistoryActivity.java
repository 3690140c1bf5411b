/*
 * Shows blood history pages in a ViewPager, with a MagicIndicator tab bar above it.
 * HistoryPagerAdapter2 supplies both the pages and the tab titles, so the tab count always equals
 * the page count. Tapping a tab switches the pager to that page, and ViewPagerHelper.bind moves
 * the indicator when the user swipes. Because initData sets the title, hides the right-side
 * controls and wires the back button, initTitle and initListener have nothing left to do.
 */
package cn.evlalia.core.ui.health.activity;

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
import cn.evlalia.core.ui.health.adapter.history.HistoryPagerAdapter2;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 血压历史报告
 */

public class BloodHistoryActivity extends BaseActivity2 {
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.vp_blood_history)
    IndexViewPager vpBloodHistory;

    public static void start(Context context) {
        Intent intent = new Intent(context, BloodHistoryActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void initView() {
        View view = View.inflate(this, R.layout.activity_blood_history, null);
        addView(view);
        // Binding must come after addView, so the annotated views are already in the hierarchy
        // when ButterKnife looks them up.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        titleView.setText(R.string.health_rate_bp);
        rightLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(rightLayout, View.GONE);
        rightText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(rightText, View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // 血指标
        initMagicIndicator();
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initListener() {

    }

    private void initMagicIndicator() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        //适配器
        final HistoryPagerAdapter2 historyPagerAdapter = new HistoryPagerAdapter2(fragmentManager);

        //设置适配器

        vpBloodHistory.setAdapter(historyPagerAdapter);

        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reading the count from the pager adapter keeps the number of tabs the same as
                // the number of pages.
                return historyPagerAdapter.getCount();
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.primary_gray_33));//未选中颜色
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.primary_blue_2b));//选中颜色
                // The text size is given in pixels, so 15 sp is converted with spToPx first.
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ToastUtils2.spToPx(activity, 15));
                colorTransitionPagerTitleView.setText(historyPagerAdapter.getPageTitle(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // index is final and captured, so each title switches to its own page.
                        vpBloodHistory.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);//线宽度
                // The underline is a 16 dp by 3 dp bar in the selected-title color.
                indicator.setLineWidth(ToastUtils2.dpToPx(16.0F));
                indicator.setLineHeight(ToastUtils2.dpToPx(3.0F));
                indicator.setRoundRadius(6);//圆角
                indicator.setColors(getResources().getColor(R.color.primary_blue_2b));//选中颜色
                return indicator;
            }
        });

        //均匀的分配indicator的size
        commonNavigator.setAdjustMode(true);

        //设置indicator
        magicIndicator.setNavigator(commonNavigator);
        // Binding links the pager's scroll and page-change events to the indicator, so the
        // highlight follows swipes as well as taps.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, vpBloodHistory);
    }
}
