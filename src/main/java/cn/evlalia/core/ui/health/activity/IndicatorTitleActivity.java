/*
 * Shows a tabbed history screen whose set of pages is chosen by a title-count type passed in the
 * intent. start puts the type and the starting tab into extras. onCreate binds the views, reads
 * the extras, sizes the indicator for the type and then builds the pager and its tab strip, in
 * that order because the later steps read the fields set from the extras. The pager adapter
 * supplies both the pages and the tab titles, and ViewPagerHelper keeps the indicator and the
 * pager in step.
 */
package cn.evlalia.core.ui.health.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.health.adapter.history.HistoryPagerAdapter;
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

public class IndicatorTitleActivity extends BaseActivity {

    private Unbinder unbinder;
    /**
     * One of 120, 121 or 122, as tested in adjustIndicatorWidth; it defaults to 120 when the extra
     * is missing.
     */
    private int titleCountType;
    /**
     * Tab to open first. It holds -1 only until readIntentExtras sets it, and 0 is used when the
     * extra is absent.
     */
    private int selectPosition = -1;

    @BindView(R.id.vpi_rate_title)
    MagicIndicator mVpiRateTitle;
    @BindView(R.id.vp_rate_page)
    ViewPager mVpRatePage;

    /**
     * 外部调用的对外函数
     */
    public static void start(Context context, int titleCountType, int selectPosition) {
        Intent intent = new Intent(context, IndicatorTitleActivity.class);
        intent.putExtra("title_count_type", titleCountType);
        intent.putExtra("select_position", selectPosition);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_history);
        unbinder = ButterKnife.bind(this);
        readIntentExtras();
        adjustIndicatorWidth();
        setupPager(titleCountType);
    }


    private void readIntentExtras() {
        // These extra names must match the keys written in start.
        titleCountType = getIntent().getIntExtra("title_count_type", 120);
        selectPosition = getIntent().getIntExtra("select_position", 0);
    }

    private void setupPager(final int titleCountType) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        //拼装多个页面
        final HistoryPagerAdapter adapter = new HistoryPagerAdapter(mContext, fragmentManager, titleCountType);
        mVpRatePage.setAdapter(adapter);
        // setCurrentItem runs after setAdapter, because the pager has no pages to select before it
        // has an adapter.
        mVpRatePage.setCurrentItem(selectPosition);
        // The offscreen limit equals the page count, so every page stays created while the
        // activity lives.
        mVpRatePage.setOffscreenPageLimit(adapter.getCount());
        //加载上部指示器
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.primary_gray_858e));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.primary_blue_2b));
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ToastUtils2.sp2px(mContext, 17));
                colorTransitionPagerTitleView.setSingleLine(true);
                colorTransitionPagerTitleView.setEllipsize(TextUtils.TruncateAt.END);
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
                indicator.setLineWidth(ToastUtils2.dp2px(8f));
                indicator.setColors(getResources().getColor(R.color.primary_blue_2b));
                return indicator;
            }
        });
        commonNavigator.setAdjustMode(true); //自适应模式
        // The navigator is given the starting tab directly, because the pager listener is bound
        // only afterwards and missed the earlier setCurrentItem.
        commonNavigator.onPageSelected(selectPosition);
        //关联指示器
        mVpiRateTitle.setNavigator(commonNavigator);
        //关联viewPager
        ViewPagerHelper.bind(mVpiRateTitle, mVpRatePage);
    }

    /**
     * 调整指示器的宽度
     */
    private void adjustIndicatorWidth() {
        // The cast requires a LinearLayout parent; the changed params are set back so the new
        // width takes effect.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVpiRateTitle.getLayoutParams();
        // Type 120 also gets a left margin, and a type other than these three keeps the width set
        // in the layout.
        if (120 == titleCountType) {
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.health_tab_four);
            layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.health_history_right_margin);
        } else if (121 == titleCountType) {
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.health_tab_three);
        } else if (122 == titleCountType) {
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.health_life_tab_two);
        }
        mVpiRateTitle.setLayoutParams(layoutParams);
    }

    @OnClick(R.id.fl_title_back)
    public void onTitleBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding runs after super.onDestroy and clears the bound view fields.
        unbinder.unbind();
    }
}
