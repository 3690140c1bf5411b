/*
 * Shows blood sugar history as swipeable pages with a tab strip above them. HistoryPagerAdapter3
 * supplies the pages and their titles. A MagicIndicator CommonNavigator builds one colored title
 * per page, plus a line indicator under the selected one. Tapping a title moves the ViewPager, and
 * ViewPagerHelper keeps the indicator in step with swipes. The header views and lifecycle hooks
 * come from BaseActivity2; initData and initEvents are left empty.
 */
package cn.evlalia.core.ui.health.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.health.adapter.history.HistoryPagerAdapter3;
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
 * 血糖 历史数据
 */

public class SugarHistoryActivity extends BaseActivity2 {

    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.vp_sugar_history)
    ViewPager vpSugarHistory;

    public static void start(Context context) {
        Intent intent = new Intent(context, SugarHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initContentView() {
        View contentView = View.inflate(this, R.layout.activity_sugar_history2, null);
        addView(contentView);
        // Binding comes after the content view is added, so the indicator and pager ids from this
        // layout can be found.
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        // title
        titleText.setText(R.string.health_sugar_history);
        // Hides the header's right-hand area and its text, leaving the title and the back button.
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

        // Depends on magicIndicator and vpSugarHistory, which are bound in initContentView, so
        // that hook must have run first.
        initPagerTabs();
    }

    private void initPagerTabs() {
        FragmentManager manager = getSupportFragmentManager();
        // final so the navigator adapter below can read the page count and titles from this same
        // pager adapter.
        final HistoryPagerAdapter3 adapter = new HistoryPagerAdapter3(manager);

        vpSugarHistory.setAdapter(adapter);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.primary_gray_33));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.primary_blue_2b));
                // sp2px already turns 15sp into pixels, so the unit is COMPLEX_UNIT_PX to avoid
                // scaling the size a second time.
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ToastUtils2.sp2px(mContext, 15));
                colorTransitionPagerTitleView.setText(adapter.getPageTitle(position));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        vpSugarHistory.setCurrentItem(position);
                    }
                });

                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // The line is 16dp wide and 3dp tall, converted to pixels; the corner radius is
                // passed as raw pixels.
                indicator.setLineWidth(ToastUtils2.dp2px(16f));
                indicator.setLineHeight(ToastUtils2.dp2px(3f));
                indicator.setRoundRadius(6f);
                indicator.setColors(getResources().getColor(R.color.primary_blue_2b));
                return indicator;
            }
        });
        // Adjust mode spreads the titles across the navigator's width rather than laying them out
        // at their natural widths.
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);

        // Without this binding, the indicator would not follow swipes or page changes made other
        // than through the titles.
        ViewPagerHelper.bind(magicIndicator, vpSugarHistory);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }
}
