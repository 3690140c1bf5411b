/*
 * Fragment that shows a tab strip above a paging view, with one tab for each page of a
 * DocumentPagerAdapter. onAttach stores the Context that setupTabs later uses to build the
 * navigator. onCreateView inflates the layout and binds the views. It then builds the tabs through
 * initViews and setupTabs, marks the view as created and calls lazyLoad. lazyLoad acts only when
 * both the view exists and the inherited visible flag is set, and on its first run it just clears
 * firstLoad. onDestroyView releases the bindings made in onCreateView.
 */
package cn.evlalia.core.ui.setting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.BaseLazyFragment;
import cn.evlalia.core.ui.common.views.IndexViewPager;
import cn.evlalia.core.ui.setting.document.adapter.DocumentPagerAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class DiagnoseMyAnalysisFragment extends BaseLazyFragment {
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.vp_analysis)
    IndexViewPager vpAnalysis;

    /**
     * Set in onAttach and read by setupTabs, so setupTabs relies on onAttach having run first,
     * which the fragment lifecycle ensures before onCreateView.
     */
    private Context context;
    /**
     * Set only after the views are bound and the tabs are built, so lazyLoad does nothing when the
     * inherited visibility callback fires before onCreateView.
     */
    private boolean viewCreated;
    private boolean firstLoad = true;

    Unbinder unbinder;

    /**
     * Returns a new instance with an empty arguments bundle, so no page data is passed in.
     */
    public static DiagnoseMyAnalysisFragment dispatchVisible() {
        Bundle info = new Bundle();
        DiagnoseMyAnalysisFragment fragment = new DiagnoseMyAnalysisFragment();
        fragment.setArguments(info);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_diagnose_analysis, container, false);
        // The returned Unbinder is kept so that onDestroyView can release the view fields bound
        // here.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        viewCreated = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Both conditions must hold. For example, a page that is created while hidden returns
        // here, and a later visibility change calls lazyLoad again.
        if (!viewCreated || !visible) {
            return;
        }

        // Only the flag changes; no data is loaded here on the first visible pass or on any later
        // one.
        if (firstLoad) {
            firstLoad = false;
        }
    }

    private void initViews() {
        setupTabs();
    }


    private void setupTabs() {
        // The child fragment manager makes the page fragments belong to this fragment, so they are
        // handled together with it and not with the activity.
        final FragmentManager fManager = getChildFragmentManager();
        final DocumentPagerAdapter adapter = new DocumentPagerAdapter(fManager);
        vpAnalysis.setAdapter(adapter);

        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                // Returning null means no selection indicator is drawn; only the title colour
                // shows which tab is selected.
                return null;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int i) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.c_181818));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.main_blue));
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_15));
                colorTransitionPagerTitleView.setText(adapter.getPageTitle(i));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Passing false switches pages without the scroll animation when a title
                        // is tapped.
                        vpAnalysis.setCurrentItem(i, false);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        });

        // Adjust mode spreads the titles evenly across the full width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);
        // The limit equals the page count, so every page stays created once it is built. For
        // example, with 3 pages none is destroyed when the user swipes between them.
        vpAnalysis.setOffscreenPageLimit(adapter.getCount());
        // link the indicator to the pager
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, vpAnalysis);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are unbound after the superclass call, so the bound fields are null from here
        // until the next onCreateView.
        unbinder.unbind();
    }
}
