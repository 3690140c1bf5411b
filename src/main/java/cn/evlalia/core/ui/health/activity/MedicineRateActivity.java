/*
 * Shows a tabbed screen of health readings. A ViewPager gets its pages from
 * RateFragmentPagerAdapter, and a MagicIndicator tab strip is built from the same adapter and
 * bound to the pager so the two stay in step. The page change listener stores the selected index
 * in currentPage, which the title bar's right button uses to pick a history screen. The screen is
 * started for a result from a fragment, and finish reports back only when hasNewResult is true.
 * Views are bound in onCreate and released in onDestroy through the stored Unbinder.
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
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.health.adapter.RateFragmentPagerAdapter;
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

public class MedicineRateActivity extends BaseActivity {
    @BindView(R.id.vpi_rate_title)
    MagicIndicator mVpiRateTitle;
    @BindView(R.id.vp_rate_page)
    ViewPager mVpRatePage;
    @BindView(R.id.tv_title_view)
    TextView tv_title_view;
    /**
     * Index of the page last selected in the pager. It starts at 0 to match the pager's first page
     * before any selection event arrives.
     */
    private int currentPage = 0;
    private Unbinder unbinder;
    /**
     * Public, and this class only reads it, in finish. When true the caller receives RESULT_OK
     * with an extra; otherwise no result is set.
     */
    public boolean hasNewResult = false;

    /**
     * Uses the fragment's startActivityForResult, so the result set in finish goes to that
     * fragment's onActivityResult with the given requestCode.
     */
    public static void start(Fragment fragment,int requestCode){
        Intent intent = new Intent(fragment.getActivity(),MedicineRateActivity.class);
        fragment.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_rate);
        // Binding must come after setContentView so the annotated views exist, and before
        // initViews, which uses them.
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        tv_title_view.setText(R.string.health_medicine_rate);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        final RateFragmentPagerAdapter adapter = new RateFragmentPagerAdapter(supportFragmentManager);
        mVpRatePage.setAdapter(adapter);
        // Only onPageSelected does anything. It keeps currentPage in step with both swipes and
        // title taps.
        mVpRatePage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows the pager adapter, so the strip and the pages have the
                // same number of entries.
                return adapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.primary_gray_33));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.primary_blue_2b));
                // 15 dp is converted to pixels here and passed with COMPLEX_UNIT_PX, so the size
                // is not scaled a second time.
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ToastUtils2.dp2px(mContext, 15));
                colorTransitionPagerTitleView.setText(adapter.getPageTitle(i));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // i is final, so each title's listener keeps its own page index; tapping
                        // the third title selects page 2.
                        mVpRatePage.setCurrentItem(i);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below instead of sizing it to
                // the title text.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineWidth(getResources().getDimensionPixelSize(R.dimen.dp_16));
                linePagerIndicator.setLineHeight(getResources().getDimensionPixelSize(R.dimen.dp_3));
                linePagerIndicator.setRoundRadius(getResources().getDimensionPixelSize(R.dimen.dp_16));
                linePagerIndicator.setColors(getResources().getColor(R.color.primary_blue_2b));
                return linePagerIndicator;
            }
        });
        commonNavigator.setAdjustMode(true);
        mVpiRateTitle.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator, so the line and title
        // colours follow swipes.
        ViewPagerHelper.bind(mVpiRateTitle, mVpRatePage);
    }

    @OnClick(R.id.rl_title_left)
    public void onTitleBack(){
        finish();
    }

    /**
     * 历史记录
     */
    @OnClick(R.id.rl_title_right)
    public void goHistory(){
        // Maps the current page to a history screen: 0 opens BloodHistoryActivity, 1
        // SugarHistoryActivity, 2 BloodFatHistoryActivity and 3 UricAcidHistoryActivity. Any other
        // index opens nothing.
        switch (currentPage){
            case 0:
                BloodHistoryActivity.start(this);
                break;
            case 1:
                SugarHistoryActivity.start(this);
                break;
            case 2:
                BloodFatHistoryActivity.start(this);
                break;
            case 3:
                UricAcidHistoryActivity.start(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // setResult has to run before super.finish for the result to reach the caller. When
        // hasNewResult is false nothing is set, and the caller gets the default cancelled result.
        if (hasNewResult){
            Intent intent = new Intent();
            intent.putExtra("result_if_has_new",hasNewResult);
            setResult(Activity.RESULT_OK,intent);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings after the superclass teardown; a second unbind on the
        // same binding would throw.
        unbinder.unbind();
    }
}
