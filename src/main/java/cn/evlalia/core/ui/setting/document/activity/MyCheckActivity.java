/*
 * Shows a tabbed screen: a ViewPager filled by DocumentPagerAdapter, with a MagicIndicator tab
 * strip whose titles and count come from the same adapter. setupTabs builds a CommonNavigator
 * whose title views switch the pager when tapped, adds a line indicator, and binds the indicator
 * to the pager so swipes and tab selection stay in step. The back button in the title bar finishes
 * the activity.
 */
package cn.evlalia.core.ui.setting.document.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.setting.document.adapter.DocumentPagerAdapter;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 描述: 我的核保
 */
public class MyCheckActivity extends BaseActivity {

    @BindView(R.id.vpi_document_title)
    MagicIndicator mVpiDocumentTitle;
    @BindView(R.id.vp_document_page)
    ViewPager mVpDocumentPage;

    private Unbinder unbinder;

    /**
     * Uses startActivity without a request code, so no result comes back to the caller.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyCheckActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_check);
        unbinder = ButterKnife.bind(this);
        setupTabs();
    }

    private void setupTabs() {
        FragmentManager fm = getSupportFragmentManager();
        // One adapter feeds both the pages and the tab titles, so the tab count always equals the
        // page count.
        final DocumentPagerAdapter pagerAdapter = new DocumentPagerAdapter(fm);
        mVpDocumentPage.setAdapter(pagerAdapter);
        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pagerAdapter.getCount();
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.primary_gray_858e));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.primary_blue_2b));
                // 17 sp is converted to pixels and set with the pixel unit, so the value is not
                // scaled a second time.
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ToastUtils2.spToPx(mActivity, 17));
                colorTransitionPagerTitleView.setText(pagerAdapter.getPageTitle(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // index is captured separately for each title, so tapping a tab selects
                        // the matching page.
                        mVpDocumentPage.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                // The line is 2 dp high, converted to pixels, and uses the same blue as the
                // selected title.
                indicator.setLineHeight(ToastUtils2.dpToPx(2.0F));
                indicator.setColors(getResources().getColor(R.color.primary_blue_2b));
                return indicator;
            }
        });
        commonNavigator.setAdjustMode(true);
        mVpiDocumentTitle.setNavigator(commonNavigator);
        // Forwards pager scroll and page changes to the indicator, so the highlighted tab follows
        // swipes.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(mVpiDocumentTitle, mVpDocumentPage);
    }

    @OnClick(R.id.fl_title_back)
    public void onTitleBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

}
