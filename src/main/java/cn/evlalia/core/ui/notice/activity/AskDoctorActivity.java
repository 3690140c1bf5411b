/*
 * Hosts a two-page ViewPager with an ask-doctor page and a consultation-record page, and keeps a
 * header of two tabs in step with the current page. initView finds the views, initFragments builds
 * both fragments and the pager, bindClickListeners wires the back button and the tabs, and
 * updateConsultationDot shows the consultation dot from the stored preference. Tab taps and swipes
 * both go through updateTabs, which recolors the labels and moves the underline. A
 * ConsultationDotEvent posted on EventBus shows or hides the same dot while the page is open;
 * registration happens in initView and ends in onDestroy.
 */
package cn.evlalia.core.ui.notice.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.event.ConsultationDotEvent;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.base.BaseFragment;
import cn.evlalia.core.ui.notice.fragment.AskDoctorFragment;
import cn.evlalia.core.ui.notice.fragment.ConsultationFragment;
import cn.evlalia.core.database.helper.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 问医生
 */

public class AskDoctorActivity extends BaseActivity2 implements View.OnClickListener {


    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private RelativeLayout titleLeftButton;
    private RelativeLayout askDoctorButton;
    private RelativeLayout consultationButton;

    private TextView askDoctorReminder;
    private TextView askDoctorDot;
    private TextView askDoctorLine;
    private TextView consultationDoctorText;
    private TextView consultationDot;
    private TextView consultationLine;
    private AskDoctorFragment askDoctorFragment;
    private ConsultationFragment consultationFragment;


    /**
     * List order fixes pager positions: index 0 is the ask-doctor fragment and index 1 the
     * consultation fragment, matching updateTabs and onClick.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Clears the ask-doctor remind flag as soon as the launch is requested, before the activity
     * has been created.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AskDoctorActivity.class));
        AppPreferences.getInstance(context).setAskDoctorRemind(false);
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy; the subscriber uses consultationDot, which is
        // looked up below.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_ask_doctor);
        titleLeftButton = (RelativeLayout) findViewById(R.id.rl_title_left);
        askDoctorButton = (RelativeLayout) findViewById(R.id.rl_ask_doctor_btn);
        consultationButton = (RelativeLayout) findViewById(R.id.rl_consultation_btn);
        askDoctorReminder = (TextView) findViewById(R.id.tv_ask_doctor_reminder);
        askDoctorDot = (TextView) findViewById(R.id.tv_menu_ask_doctor_dot);
        askDoctorLine = (TextView) findViewById(R.id.tv_menu_ask_doctor_line);
        consultationDoctorText = (TextView) findViewById(R.id.tv_consultation_doctor);
        consultationDot = (TextView) findViewById(R.id.tv_consultation_dot);
        consultationLine = (TextView) findViewById(R.id.tv_consultation_line);
        // initFragments uses this pager through setupViewPager, so initView must have run before
        // it.
        viewPager = (ViewPager) findViewById(R.id.vp_docotor_pager);
    }

    @Override
    protected void initFragments() {
        // A fragment is created only if the field is still null; each call still appends both
        // fragments to the list.
        if (askDoctorFragment == null) {
            askDoctorFragment = new AskDoctorFragment();
        }
        fragments.add(askDoctorFragment);

        if (consultationFragment == null) {
            consultationFragment = new ConsultationFragment();
        }
        fragments.add(consultationFragment);

        setupViewPager();
    }

    /**
     * 页面的适配器
     */
    private void setupViewPager() {
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // Returns the size of the shared list, which is two after one initFragments call.
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        //离屏缓存的页面数为2
        viewPager.setOffscreenPageLimit(2);
        // With only two pages, the offscreen limit above keeps both fragments attached, so
        // switching tabs does not rebuild them; the adapter reads the list filled just before.
        viewPager.setAdapter(pagerAdapter);
        // 联动标题页
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes update the header through here; taps also call updateTabs directly.
                updateTabs(position);
            }

        });
    }


    /**
     * 更新tabs
     *
     * @param index 0:问医生 1:会诊记录
     */
    private void updateTabs(int index) {
        // Colors are read again on each call. Example: index 1 makes the consultation label
        // c_3592de, shows its underline and hides the ask-doctor underline; any index other than 0
        // or 1 changes nothing.
        ColorStateList c2c2f32 = getResources().getColorStateList(R.color.c_2c2f32);
        ColorStateList c3592de = getResources().getColorStateList(R.color.c_3592de);
        switch (index) {
            case 0:
                askDoctorReminder.setTextColor(c3592de);
                consultationDoctorText.setTextColor(c2c2f32);
                consultationLine.setVisibility(View.GONE);
                askDoctorLine.setVisibility(View.VISIBLE);
                askDoctorLine.setBackgroundResource(R.color.c_3592de);
                break;
            case 1:
                askDoctorReminder.setTextColor(c2c2f32);
                consultationDoctorText.setTextColor(c3592de);
                consultationLine.setVisibility(View.VISIBLE);
                consultationLine.setBackgroundResource(R.color.c_3592de);
                askDoctorLine.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    @Override
    protected void updateConsultationDot() {
        // Reads the stored flag; onEventMainThread below applies changes that happen while the
        // page is open.
        if (AppPreferences.getInstance(this).isConsultationRemind()) {
            consultationDot.setVisibility(View.VISIBLE);
        } else {
            consultationDot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindClickListeners() {
        titleLeftButton.setOnClickListener(this);
        askDoctorButton.setOnClickListener(this);
        consultationButton.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConsultationDotEvent consultationEvent) {
        // Uses the flag carried by the event rather than the stored preference.
        if (consultationEvent.showDot) {
            consultationDot.setVisibility(View.VISIBLE);
        } else {
            consultationDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.rl_title_left:
                finish();
                break;
            case R.id.rl_ask_doctor_btn:
                // updateTabs is called directly because setCurrentItem on the page already shown
                // does not fire onPageSelected; when the page does change, updateTabs runs a
                // second time through the listener.
                updateTabs(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.rl_consultation_btn:
                updateTabs(1);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the subscriber added in initView so the bus no longer holds this activity.
        EventBus.getDefault().unregister(this);
    }
}
