/*
 * Hosts the medication screen: a two-page pager with the reminder tab at position 0 and the
 * plan-list tab at position 1, a history button, and a rate read from TokenStore shown as text and
 * as a progress bar. updateTabs keeps the tab headers in step and is called from page changes, tab
 * clicks and CloseEvent posts, while ReminderDotEvent toggles a dot on the reminder tab. The rate
 * is reread on every onResume. EventBus registration spans onCreateView to onDestroyView, and the
 * child fragments are created once and reused when the view is rebuilt.
 */
package cn.evlalia.core.ui.medicine.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.model.event.CloseEvent;
import cn.evlalia.core.model.event.ReminderDotEvent;
import cn.evlalia.core.ui.common.XZLApplication;
import cn.evlalia.core.ui.common.base.BaseCleanFragment;
import cn.evlalia.core.ui.medicine.medic_history.activity.MedicHistoryActivity;
import cn.evlalia.core.ui.medicine.medic_list.fragment.MedicPlanDisplayFragment;
import cn.evlalia.core.ui.medicine.medic_reminder.fragment.MedicClockOffFragment;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.UiLayoutUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MedicPlanFragment extends BaseCleanFragment implements View.OnClickListener {
    /**
     * Static, and overwritten with the application context on every onCreateView. updateTabs, updateProgress
     * and the history intent read it.
     */
    private static Context appContext;

    /**
     * Pager page 1, under the plan-list tab. It is created lazily in initFragments and kept across
     * view rebuilds, so recreating the view does not make a new instance.
     */
    private MedicPlanDisplayFragment planDisplayFragment;
    /**
     * Pager page 0, under the reminder tab; also created once and reused.
     */
    private MedicClockOffFragment clockOffFragment;

    private RelativeLayout titleLayout;
    private LinearLayout rateLayout;
    private TextView planListText;
    private TextView planListLine;
    private TextView reminderText;
    private TextView reminderDot;
    private TextView reminderLine;
    private RelativeLayout planListButton;
    private RelativeLayout reminderButton;
    private ViewPager pager;
    private RelativeLayout historyButton;
    //设置page适配器
    private FragmentPagerAdapter pagerAdapter;
    private ProgressBar progressBar;
    private TextView rateText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appContext = getActivity().getApplicationContext();
        View view = inflater.inflate(R.layout.fragment_medic_plan, container, false);
        // Guarded because onCreateView can run again for the same instance, and EventBus throws
        // when a subscriber that is still registered registers again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Order matters here: bindViews must set pager before initFragments builds the adapter on
        // it, and the child fragments must exist before the adapter copies them.
        bindViews(view);
        initFragments();
        onDataChanged();
        bindClickListeners();
        return view;
    }

    private void bindViews(View view) {
        titleLayout = (RelativeLayout) view.findViewById(R.id.rl_title);
        rateLayout = (LinearLayout) view.findViewById(R.id.ll_medic_rate);
        planListText = (TextView) view.findViewById(R.id.tv_medic_plan_list);
        planListLine = (TextView) view.findViewById(R.id.tv_medic_plan_list_line);
        reminderText = (TextView) view.findViewById(R.id.tv_menu_medic_reminder);
        reminderDot = (TextView) view.findViewById(R.id.tv_menu_medic_reminder_dot);
        reminderLine = (TextView) view.findViewById(R.id.tv_menu_medic_reminder_line);
        planListButton = (RelativeLayout) view.findViewById(R.id.rl_select_plan_list_btn);
        reminderButton = (RelativeLayout) view.findViewById(R.id.rl_select_reminder_btn);
        historyButton = (RelativeLayout) view.findViewById(R.id.rl_medic_history_btn);
        pager = (ViewPager) view.findViewById(R.id.jazzy_pager);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_medic_progress);
        rateText = (TextView) view.findViewById(R.id.tv_medic_rate);
        titleLayout.setLayoutParams(UiLayoutUtils.getScaledParams(XZLApplication.screenWidth, XZLApplication.screenHeight, 480, 59));
    }

    private void initFragments() {
        if (planDisplayFragment == null)
            planDisplayFragment = new MedicPlanDisplayFragment();

        if (clockOffFragment == null)
            clockOffFragment = new MedicClockOffFragment();

        initPager();
    }

    private void initPager() {
        // A new adapter is built on each view creation; it captures the two fragment fields at
        // construction time.
        pagerAdapter = new PlanPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                updateTabs(i);
                // Page 1, the plan list, shows the DialogUtils dialog; any other page dismisses
                // it.
                if (i == 1) {
                    DialogUtils.show(getActivity());
                } else {
                    DialogUtils.dismiss();
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * 更新tab
     *
     * @param i 索引
     */
    private void updateTabs(int i) {
        // noColors is c_999999 and colors is c_181818. The selected tab gets colors and a visible
        // c_3592de underline, while the other tab gets noColors and an INVISIBLE underline that
        // still takes space. Indices other than 0 and 1 change nothing.
        ColorStateList noColors = appContext.getResources().getColorStateList(R.color.c_999999);
        ColorStateList colors = appContext.getResources().getColorStateList(R.color.c_181818);
        switch (i) {
            case 1:
                planListText.setTextColor(colors);
                reminderText.setTextColor(noColors);
                planListLine.setVisibility(View.VISIBLE);
                planListLine.setBackgroundResource(R.color.c_3592de);
                reminderLine.setVisibility(View.INVISIBLE);
                break;
            case 0:
                planListText.setTextColor(noColors);
                reminderText.setTextColor(colors);
                planListLine.setVisibility(View.INVISIBLE);
                reminderLine.setVisibility(View.VISIBLE);
                reminderLine.setBackgroundResource(R.color.c_3592de);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the rate each time the fragment resumes, not only on first display.
        updateProgress();
    }

    private void bindClickListeners() {
        // rateLayout gets a listener, but onClick has no case for it, so its clicks fall to
        // default and do nothing.
        rateLayout.setOnClickListener(this);
        planListButton.setOnClickListener(this);
        reminderButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_select_plan_list_btn:
                // setCurrentItem fires onPageSelected only when the page actually changes, so
                // updateTabs is also called directly to refresh the headers when that page is
                // already current.
                pager.setCurrentItem(1);
                updateTabs(1);
                break;
            case R.id.rl_select_reminder_btn:
                pager.setCurrentItem(0);
                updateTabs(0);
                break;
            case R.id.rl_medic_history_btn:
                // Uses the static application context as the intent's context.
                startActivity(new Intent(appContext, MedicHistoryActivity.class));
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReminderDotEvent rateChangeEvent) {
        // GONE removes the dot from layout rather than leaving empty space.
        if (rateChangeEvent.showDot) {
            reminderDot.setVisibility(View.VISIBLE);
        } else {
            reminderDot.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onEventMainThread(CloseEvent closeEvent) {
        // showPlanList selects page 1, otherwise the reminder page 0; updateTabs is repeated for
        // the same reason as in onClick.
        if (closeEvent.showPlanList) {
            pager.setCurrentItem(1);
            updateTabs(1);
        } else {
            pager.setCurrentItem(0);
            updateTabs(0);
        }
    }

    private void updateProgress() {
        Resources res = getResources();
        // Bands: 0 to 69 use primary_red_dc with the red_dc layer list, and 70 to 89 use the
        // orange_db pair. Anything else, including 90 and above and any negative value, uses
        // primary_green_2b with layer_list_blue_2b_progress. For example, 85 shows 85% with the
        // orange_db pair.
        int di = TokenStore.getMedicRate(appContext);
        rateText.setText(di + "%");
        if (0 <= di && di < 70) {
            rateText.setTextColor(getResources().getColor(R.color.primary_red_dc));
            progressBar.setProgressDrawable(res.getDrawable(R.drawable.layer_list_red_dc_progress));
        } else if (70 <= di && di < 90) {
            rateText.setTextColor(getResources().getColor(R.color.primary_orange_db));
            progressBar.setProgressDrawable(res.getDrawable(R.drawable.layer_list_orange_db_progress));
        } else {
            rateText.setTextColor(getResources().getColor(R.color.primary_green_2b));
            progressBar.setProgressDrawable(res.getDrawable(R.drawable.layer_list_blue_2b_progress));
        }
        progressBar.setProgress(di);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the registration made in onCreateView; the isRegistered guard there lets the next
        // onCreateView register again.
        EventBus.getDefault().unregister(this);
    }

    private void onDataChanged() {
    }

    /**
     * 处理viewpager的适配器
     */
    class PlanPagerAdapter extends FragmentPagerAdapter {
        /**
         * Filled from the outer fields when the adapter is constructed, so initFragments must run
         * first or getItem would return null. This order fixes page 0 as the clock-off fragment
         * and page 1 as the plan display.
         */
        Fragment[] fragments = {clockOffFragment, planDisplayFragment};

        public PlanPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            // Always 2, one per entry in fragments.
            return fragments.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Matches a page by the fragment's own root view, and treats a null object as no
            // match.
            return o != null && ((Fragment) o).getView() == view;
        }
    }
}
