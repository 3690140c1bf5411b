/*
 * Hosts four order-list fragments in a ViewPager under a row of four tab buttons, and starts
 * payment for an order when a PayEvent arrives. initViews binds every view and registers for
 * events. initFragments then builds the pages and wires the pager, which relies on viewPager
 * already being bound. Swiping to a page and tapping a tab both go through updateTabs, which keeps
 * the tab titles and underline views in step with the pager position. A PayEvent opens a
 * payment-method dialog whose choice starts a WeChat or Alipay payment task for that order id; the
 * subscription lasts until onDestroy.
 */
package cn.evlalia.core.ui.setting.order.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.event.PayEvent;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.base.BaseFragment;
import cn.evlalia.core.ui.common.dialog.PayPickerDialogFragment;
import cn.evlalia.core.ui.setting.order.fragment.UserAllOrderFragment;
import cn.evlalia.core.ui.setting.order.fragment.UserDoneOrderFragment;
import cn.evlalia.core.ui.setting.order.fragment.UserRefundOrderFragment;
import cn.evlalia.core.ui.setting.order.fragment.UserUnDoneOrderFragment;
import cn.evlalia.core.utils.alipay.AliPayTask;
import cn.evlalia.core.utils.wechat.WeChatPayTask;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Page positions 0 to 3 are all, undone, done and refund orders. The same numbers are used by
 * initFragments (add order), updateTabs (cases) and onClick (setCurrentItem), so they must change
 * together.
 */
public class UserOrderListActivity extends BaseActivity2 implements View.OnClickListener {

    private RelativeLayout rlOrderAllBtn;
    private RelativeLayout rlOrderUnDoneBtn;
    private RelativeLayout rlOrderDoneBtn;
    private RelativeLayout rlOrderRefundBtn;
    private TextView tvOrderAllTitle;
    private TextView tvOrderUnDoneTitle;
    private TextView tvOrderDoneTitle;
    private TextView tvOrderRefundTitle;
    private TextView tvMenuAllLine;
    private TextView tvMenuUnDoneLine;
    private TextView tvMenuDoneLine;
    private TextView tvMenuRefundLine;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private UserAllOrderFragment allOrderFragment;
    private UserUnDoneOrderFragment unDoneOrderFragment;
    private UserDoneOrderFragment doneOrderFragment;
    private UserRefundOrderFragment refundOrderFragment;
    /**
     * Holds the pages in display order. The pager adapter reads its size and entries straight from
     * this list, so whatever initFragments adds here is exactly what the pager shows.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();

    /**
     * Launches the screen with no extras; nothing is read from the starting Intent.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, UserOrderListActivity.class));
    }

    @Override
    protected void initViews() {
        // Done before any view is built. The matching EventBus.getDefault().unregister(this) call is in onDestroy.
        EventBus.getDefault().register(this);
        // The layout is inflated without a parent and passed to addView before the lookups below,
        // which search the activity's views for these ids.
        addView(View.inflate(this, R.layout.activity_user_order_list, null));
        // rlTitleLeft is declared outside this class; it is bound here so setListeners can attach
        // the back click to it.
        rlTitleLeft = (RelativeLayout) findViewById(R.id.rl_title_left);
        rlOrderAllBtn = (RelativeLayout) findViewById(R.id.rl_order_all_btn);
        rlOrderUnDoneBtn = (RelativeLayout) findViewById(R.id.rl_order_undone_btn);
        rlOrderDoneBtn = (RelativeLayout) findViewById(R.id.rl_order_done_btn);
        rlOrderRefundBtn = (RelativeLayout) findViewById(R.id.rl_order_refund_btn);
        tvOrderAllTitle = (TextView) findViewById(R.id.tv_order_all_title);
        tvOrderUnDoneTitle = (TextView) findViewById(R.id.tv_order_undone_title);
        tvOrderDoneTitle = (TextView) findViewById(R.id.tv_order_done_title);
        tvOrderRefundTitle = (TextView) findViewById(R.id.tv_order_refund_title);
        tvMenuAllLine = (TextView) findViewById(R.id.tv_menu_order_all_line);
        tvMenuUnDoneLine = (TextView) findViewById(R.id.tv_menu_order_undone_line);
        tvMenuDoneLine = (TextView) findViewById(R.id.tv_menu_order_done_line);
        tvMenuRefundLine = (TextView) findViewById(R.id.tv_menu_order_refund_line);
        viewPager = (ViewPager) findViewById(R.id.vp_order_list_pager);
    }

    @Override
    protected void initFragments() {
        // Each page is created only while its field is still null, so a repeat call reuses the
        // same fragment instances, but every call still appends all four to fragmentList.
        if (allOrderFragment == null) {
            allOrderFragment = new UserAllOrderFragment();
        }
        fragmentList.add(allOrderFragment);
        if (unDoneOrderFragment == null) {
            unDoneOrderFragment = new UserUnDoneOrderFragment();
        }
        fragmentList.add(unDoneOrderFragment);
        if (doneOrderFragment == null) {
            doneOrderFragment = new UserDoneOrderFragment();
        }
        fragmentList.add(doneOrderFragment);
        if (refundOrderFragment == null) {
            refundOrderFragment = new UserRefundOrderFragment();
        }
        fragmentList.add(refundOrderFragment);

        // Runs after the list is filled and uses viewPager, so initViews must have run before
        // initFragments.
        initViewPager();
    }

    private void initViewPager() {
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
        };
        // A limit of 4 with only four pages keeps every page attached. The pager therefore never
        // tears down a page fragment's view while the user swipes, and each fragment keeps its
        // loaded list and its event subscription across tab changes.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);
        // Only onPageSelected does any work, so a swipe updates the tabs once a new page becomes
        // selected, not while it is dragged.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Highlights the tab for pos. Its title takes the c_3592de color, and its underline view is
     * shown with that color as background. The other three titles take c_858e99 and their
     * underlines are set GONE. A pos outside 0 to 3 matches no case and changes nothing. Each
     * visibility change is also passed to VdsAgent.onSetViewVisibility with the same value.
     */
    private void updateTabs(int pos) {
        ColorStateList redColor = getResources().getColorStateList(R.color.c_3592de);
        ColorStateList grayColor = getResources().getColorStateList(R.color.c_858e99);

        switch (pos) {
            case 0:
                tvOrderAllTitle.setTextColor(redColor);
                tvOrderUnDoneTitle.setTextColor(grayColor);
                tvOrderDoneTitle.setTextColor(grayColor);
                tvOrderRefundTitle.setTextColor(grayColor);

                tvMenuAllLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tvMenuAllLine, View.VISIBLE);
                tvMenuAllLine.setBackgroundResource(R.color.c_3592de);
                tvMenuUnDoneLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvMenuUnDoneLine, View.GONE);
                tvMenuDoneLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvMenuDoneLine, View.GONE);
                tvMenuRefundLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvMenuRefundLine, View.GONE);
                break;
            // Example: swiping to the second page calls updateTabs(1), which highlights the undone
            // title and leaves tvMenuUnDoneLine as the only visible underline.
            case 1:
                tvOrderUnDoneTitle.setTextColor(redColor);
                tvOrderAllTitle.setTextColor(grayColor);
                tvOrderDoneTitle.setTextColor(grayColor);
                tvOrderRefundTitle.setTextColor(grayColor);

                tvMenuUnDoneLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tvMenuUnDoneLine, View.VISIBLE);
                tvMenuUnDoneLine.setBackgroundResource(R.color.c_3592de);
                tvMenuAllLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvMenuAllLine, View.GONE);
                tvMenuDoneLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvMenuDoneLine, View.GONE);
                tvMenuRefundLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvMenuRefundLine, View.GONE);

                break;
            case 2:
                tvOrderDoneTitle.setTextColor(redColor);
                tvOrderAllTitle.setTextColor(grayColor);
                tvOrderUnDoneTitle.setTextColor(grayColor);
                tvOrderRefundTitle.setTextColor(grayColor);

                tvMenuDoneLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tvMenuDoneLine, View.VISIBLE);
                tvMenuDoneLine.setBackgroundResource(R.color.c_3592de);
                tvMenuAllLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvMenuAllLine, View.GONE);
                tvMenuUnDoneLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvMenuUnDoneLine, View.GONE);
                tvMenuRefundLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvMenuRefundLine, View.GONE);
                break;
            case 3:
                tvOrderRefundTitle.setTextColor(redColor);
                tvOrderAllTitle.setTextColor(grayColor);
                tvOrderUnDoneTitle.setTextColor(grayColor);
                tvOrderDoneTitle.setTextColor(grayColor);

                tvMenuRefundLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tvMenuRefundLine, View.VISIBLE);
                tvMenuRefundLine.setBackgroundResource(R.color.c_3592de);
                tvMenuAllLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvMenuAllLine, View.GONE);
                tvMenuUnDoneLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvMenuUnDoneLine, View.GONE);
                tvMenuDoneLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvMenuDoneLine, View.GONE);
                break;

        }
    }

    @Override
    protected void initTitle() {
        // The right title button is hidden; onClick has no case for it.
        hideButton(rlTitleRight);
        setTitleText(getString(R.string.user_order_list));
    }

    @Override
    protected void setListeners() {
        // All five views share this activity as their listener, and onClick tells them apart by
        // view id.
        rlTitleLeft.setOnClickListener(this);
        rlOrderAllBtn.setOnClickListener(this);
        rlOrderUnDoneBtn.setOnClickListener(this);
        rlOrderDoneBtn.setOnClickListener(this);
        rlOrderRefundBtn.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Every click is reported to VdsAgent before it is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.rl_title_left:
                finish();
                break;

            // Each tab button updates the tabs first and then moves the pager. When the page
            // actually changes, onPageSelected calls updateTabs again with the same position,
            // which yields the same state. When the page is already current, the direct call is
            // the only update.
            case R.id.rl_order_all_btn:
                updateTabs(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.rl_order_undone_btn:
                updateTabs(1);
                viewPager.setCurrentItem(1);
                break;

            case R.id.rl_order_done_btn:
                updateTabs(2);
                viewPager.setCurrentItem(2);
                break;

            case R.id.rl_order_refund_btn:
                updateTabs(3);
                viewPager.setCurrentItem(3);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEvent event) {
        // ThreadMode.MAIN delivers the event on the main thread, so the dialog below is built and
        // shown there whatever thread posted it. The amount and order id are passed on unchanged
        // as strings.
        showPayPicker(event.getPayAmount(), event.getOrderId());
    }

    /**
     * An amount of exactly "0" returns without a dialog. The check compares strings, so a value
     * such as "0.00" still opens the picker.
     */
    private void showPayPicker(String payPrice, final String orderId) {
        if ("0".equals(payPrice)) {
            return;
        }

        // The listener starts a payment task for orderId based on the picked method string.
        // "wechat" uses WeChatPayTask, "alipay" uses AliPayTask, and any other value does nothing.
        PayPickerDialogFragment fragment = PayPickerDialogFragment.newInstance(new PayPickerDialogFragment.PayMethodPickedListener() {
            @Override
            public void onPayMethodSelected(String payMethod) {
                switch (payMethod) {
                    case "wechat":
                        new WeChatPayTask(UserOrderListActivity.this, orderId).pay();
                        break;
                    case "alipay":
                        new AliPayTask(UserOrderListActivity.this, orderId).pay();
                        break;
                    default:
                        break;
                }
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The dialog is added under the tag "payPicker", and the same fragment, manager and tag
        // are reported to VdsAgent.
        fragment.show(fragmentManager, "payPicker");
        VdsAgent.showDialogFragment(fragment, fragmentManager, "payPicker");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // From here on, PayEvent posts no longer reach this activity, so no pay dialog is opened
        // for a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

}
