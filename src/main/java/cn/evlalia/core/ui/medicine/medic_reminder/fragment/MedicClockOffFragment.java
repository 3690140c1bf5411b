/*
 * Shows a medication clock-in screen with a horizontal strip of dose-group titles and a pager with
 * one page per group, both built from the same list of plans read from the local database. The
 * base fragment's hooks load the groups, bind both adapters, select a default group and wire the
 * listeners. After that, event-bus messages rebuild the list or update take times. Selection is
 * kept in one place, the selected flag on each group bean, and title taps, page swipes and dialog
 * buttons all go through selectGroup to keep the strip and the pager in step. After a take event,
 * the code checks every group's status and either asks the server for the day's summary or shows
 * one of several reminder dialogs.
 */
package cn.evlalia.core.ui.medicine.medic_reminder.fragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.PlanDao;
import cn.evlalia.core.model.event.ClockTakeEvent;
import cn.evlalia.core.model.event.CloseEvent;
import cn.evlalia.core.model.bean.MedicClockOffDayBean;
import cn.evlalia.core.model.bean.medic.MedicStatusGroupViewBean;
import cn.evlalia.core.model.bean.success.GetMedicClockOffResponseBean;
import cn.evlalia.core.ui.common.base.BaseFragment;
import cn.evlalia.core.ui.medicine.medic_reminder.adapter.MedicClockOffPagerAdapter;
import cn.evlalia.core.ui.medicine.medic_reminder.adapter.MedicClockOffTitleAdapter;
import cn.evlalia.core.ui.medicine.medic_reminder.dialog.MedicDayDialog;
import cn.evlalia.core.ui.medicine.medic_reminder.dialog.MedicStatusDialog;
import cn.evlalia.core.ui.medicine.medic_reminder.dialog.MedicTakeDialog;
import cn.evlalia.core.ui.medicine.medic_reminder.helper.MedicGroupHelper;
import cn.evlalia.core.ui.medicine.medic_scan.activity.MipcaCaptureActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.ToastUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;
import cn.evlalia.core.utils.ui.group.GroupIndexUtils;

import com.clj.fastble.BleManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MedicClockOffFragment extends BaseFragment {

    private RecyclerView titleRecyclerView;
    private ViewPager viewPager;
    private LinearLayout addAreaLayout;
    private LinearLayout displayLayout;
    private LinearLayout noRecordLayout;

    private LinearLayoutManager titleLayoutManager;
    /**
     * One list shared by both adapters, so a title's position is also its pager page index; it is
     * replaced, not changed in place, when plans change.
     */
    private List<MedicStatusGroupViewBean> groups;
    private MedicClockOffTitleAdapter titleAdapter;
    private MedicClockOffPagerAdapter pagerAdapter;
    /**
     * The hosting activity, captured in onCreateView and used for dialogs, toasts and preferences.
     */
    private Context context;
    private LayoutInflater inflater;

    private int missedIndex = 0; // 第一个漏服分组的下标

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 注册
        EventBus.getDefault().register(this);
        // Registration here pairs with the unregister in onDestroy, so close and take events reach
        // this fragment for its whole lifetime.
        context = getActivity();
        this.inflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        // Inflated without a parent; the base class's addContentView attaches it, and the lookups
        // below read views from getView().
        addContentView(inflater.inflate(R.layout.fragment_medic_clock_off_layout, null));
        titleRecyclerView = (RecyclerView) getView().findViewById(R.id.rv_medic_clock_off_title);
        viewPager = (ViewPager) getView().findViewById(R.id.jazzy_pager);
        displayLayout = (LinearLayout) getView().findViewById(R.id.ll_display_medic_clock);
        noRecordLayout = (LinearLayout) getView().findViewById(R.id.ll_no_record);
        addAreaLayout = (LinearLayout) getView().findViewById(R.id.ll_add_medic_area);
    }

    @Override
    protected void initData() {
        // Groups are always derived from the full set of stored plans, never edited one plan at a
        // time.
        groups = MedicGroupHelper.buildGroups(PlanDao.queryAll());
    }

    @Override
    protected void setListeners() {
        // Adapters must exist before refreshContentVisibility, which calls notifyItemChanged on
        // titleAdapter.
        refreshAdapters();
        refreshContentVisibility();
    }

    @Override
    protected void loadData() {
        //region title item click 项目点击
        titleAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Changing the page may also fire onPageSelected, which repeats selectGroup; the early
            // return in selectGroup makes the second call do nothing.
            viewPager.setCurrentItem(position);
            selectGroup(position);
            this.centerTitleItem(titleRecyclerView, position);
        });
        //endregion

        //region pager childPositions change 内容改变事件监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectGroup(position);
                centerTitleItem(titleRecyclerView, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //endregion

        addAreaLayout.setOnClickListener(view -> new RxPermissions(getActivity()).request(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH)
                .subscribe((Consumer<Boolean>) granted -> {
                    // RxPermissions emits true here only when every requested permission is
                    // granted, so any denial leads to the toast below.
                    if (granted) {
                        // 扫描二维码添加药盒

                        TokenStore.saveFlag(context, 0);
                        // The scanner opens whether or not Bluetooth is set up; the Bluetooth
                        // steps below run only in BLE mode with a known device.
                        MipcaCaptureActivity.start(getActivity(), 10, null, true);

                        if (ApiUrls.isBleMode) {
                            if (ApiUrls.bleDevice != null) {
                                if (BleManager.getInstance().isSupportBle()) {
                                    if (!BleManager.getInstance().isBlueEnable()) {
                                        // 蓝牙未打开
                                        BleManager.getInstance().enableBluetooth();
                                        // The enabling state is recorded so other code reading
                                        // ApiUrls.bleState knows the switch-on was requested from
                                        // here.
                                        ApiUrls.bleState = ApiUrls.BLE_STATE_ENABLING;
                                    } else {
                                        // 已开启蓝牙
                                        ApiUrls.bleTipState = ApiUrls.BLE_TIP_SHOW;
                                        DialogUtils.showBleTip(context, ApiUrls.bleTipState);
                                    }
                                } else {
                                    ToastUtils2.show(context, context.getString(R.string.machine_not_support_ble));
                                }
                            }
                        }

                    } else {
                        ToastUtils2.show(getActivity(), "请先打开摄像头和蓝牙使用权限");
                    }
                }));
    }

    /**
     * Scrolls the title strip by half the gap between two visible children, both found by offsets
     * counted from the visible window. For example, first=2, last=6 and position=5 give fixIndex=3
     * and lastFixIndex=1; if child 3 starts at 300px and child 1 at 100px, the strip scrolls right
     * by (300-100)/2=100px. A child index outside the visible range returns null, and its left
     * edge then counts as 0.
     */
    private void centerTitleItem(RecyclerView recyclerView, int position) {
        int first = titleLayoutManager.findFirstVisibleItemPosition();
        int last = titleLayoutManager.findLastVisibleItemPosition();
        int fixIndex = position - first;
        int lastFixIndex = last - position;
        View view1 = recyclerView.getChildAt(fixIndex);
        View view2 = recyclerView.getChildAt(lastFixIndex);
        int scrollValue = ((view1 != null ? view1.getLeft() : 0) - (view2 != null ? view2.getLeft() : 0)) / 2;
        recyclerView.scrollBy(scrollValue, 0);
    }

    /**
     * 刷新RecyclerView和ViewPager的适配器
     */
    private void refreshAdapters() {
        // Adapters and the layout manager are created once; later calls only push the new list, so
        // listeners attached to titleAdapter stay in place.
        if (titleAdapter == null) {
            titleAdapter = new MedicClockOffTitleAdapter(groups);
            titleLayoutManager = new LinearLayoutManager(context);
            titleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            titleRecyclerView.setLayoutManager(titleLayoutManager);
            titleRecyclerView.setAdapter(titleAdapter);
        } else {
            titleAdapter.setNewData(groups);
        }

        if (pagerAdapter == null) {
            pagerAdapter = new MedicClockOffPagerAdapter(getChildFragmentManager(), groups);
            viewPager.setAdapter(pagerAdapter);
        } else {
            // On updates, the offscreen limit grows to the group count, which keeps every page
            // alive instead of only its neighbours.
            viewPager.setOffscreenPageLimit(groups.size());
            pagerAdapter.updateData(groups);
        }
    }

    /**
     * 选中当前分组，并刷新内容区域的可见性
     */
    private void refreshContentVisibility() {
        // With groups, this selects the default group, syncs title and page to it and shows the
        // content; with an empty list, only the no-record view is shown.
        if (!groups.isEmpty()) {
            int position = GroupIndexUtils.findDefaultIndex(groups);
            // Only the default group is flagged here; flags on other beans are not cleared.
            groups.get(position).setSelected(true);
            titleAdapter.notifyItemChanged(position);
            viewPager.setCurrentItem(position);
            titleRecyclerView.scrollToPosition(position);
            noRecordLayout.setVisibility(View.GONE);
            displayLayout.setVisibility(View.VISIBLE);
        } else {
            noRecordLayout.setVisibility(View.VISIBLE);
            displayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 将指定位置分组选中
     *
     * @param position 目标位置
     */
    private void selectGroup(int position) {
        // Returning early also keeps the repeat calls from page-change callbacks from firing extra
        // item updates.
        if (groups.get(position).isSelected()) {
            // 已经选中
            return;
        }
        Observable
                .fromIterable(groups)
                .filter((Predicate<MedicStatusGroupViewBean>) MedicStatusGroupViewBean::isSelected)
                .map(groups::indexOf)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Integer>) formerIndex -> {
                    groups.get(formerIndex).setSelected(false);
                    titleAdapter.notifyItemChanged(formerIndex);
                });
        groups.get(position).setSelected(true);
        titleAdapter.notifyItemChanged(position);
    }

    /**
     * 监听状态改变
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseEvent event) {

        // Ignored events are dropped before any database read.
        if (event.ignored) {
            return;
        }

        // Reloading from the database discards the old beans, including their selected flags and
        // clock take times.
        groups = MedicGroupHelper.buildGroups(PlanDao.queryAll());

        refreshAdapters();
        // Selection and scroll position are reset only when plans were added, changed or removed
        // (under each poster's own flag). A plain refresh leaves the pager where it is.
        if (event.added || event.removed || event.refreshPlans || event.planChanged || event.planUpdated
                || event.success) {
            refreshContentVisibility();
        }
    }

    /**
     * 更新各个组的闹钟打卡状态
     *
     * @param event 事件
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(ClockTakeEvent event) {
        // Every group sharing the event's take time gets the new clock take time, so more than one
        // group can change.
        for (MedicStatusGroupViewBean groupViewBean : groups) {
            int takeAt = event.getGroup().getTakeAt();
            if (groupViewBean.getTakeAt() == takeAt) {
                groupViewBean.setClockTakeTime(event.getGroup().getClockTakeTime());
            }
        }
        // The whole list is pushed again so every changed title redraws.
        titleAdapter.setNewData(groups);
        handleTakeStatus(groups, event.getGroup());
    }

    public void requestClockOff(MedicStatusGroupViewBean clickData) {
        // The request body is the fixed string "JSON"; clickData does not change what is sent.
        OkHttpManager
                .postString()
                .url(ApiUrls.MEDIC_CLOCK_OFF_URL)
                .content("JSON")
                .build()
                .execute(new ResultCallBack<GetMedicClockOffResponseBean>(context, GetMedicClockOffResponseBean.class, false) {

                    @Override
                    public void onResponse(GetMedicClockOffResponseBean response, int id) {
                        // A response that is not a success is ignored, with no toast and no
                        // dialog.
                        if (response.isSuccess()) {
                            showDayDialog(response.data);
                        }
                    }


                    @Override
                    public void onFailure(String errorMsg) {
                        ToastUtils.show(errorMsg);
                    }
                });
    }

    private void handleTakeStatus(List<MedicStatusGroupViewBean> groups, MedicStatusGroupViewBean groupItem) {
        StringBuffer sb = new StringBuffer();
        boolean flag = true;
        for (MedicStatusGroupViewBean group : groups) {
            if (group.getClockTakeTime() == 0) {
                // 当前时间未服用
                flag = false;
                if (group.getClockTakeStatus() == 1) {
                    // An empty buffer means no missed group has been recorded yet, so only the
                    // first missed group sets missedIndex.
                    if (sb.toString().length() == 0) {
                        missedIndex = groups.indexOf(group);
                    }
                    sb.append("、");
                    sb.append(group.getTakeAtTime());
                }
            }
        }

        // 全部打卡,则直接访问接口查询药物服用情况
        if (flag) {
            requestClockOff(groupItem);
            return;
        }

        // 各种打卡失败的情况统一进行弹窗提示
        if (groupItem.isAllPillBoxCell() != 0) {
            // Preferences are initialised before each read or write with this fragment's context.
            AppPreferences.init(context);
            if (AppPreferences.isBoxStillDialogEnabled()) {
                showMedicDialog("MEDIC_BOX_STILL_DIALOG");
            }
        } else if (groupItem.getClockTakeStatus() == -1) {
            AppPreferences.init(context);
            if (AppPreferences.isEarlyTakeDialogEnabled()) {
                showMedicDialog("MEDIC_EARLY_TAKE_DIALOG");
            }
        } else if (groupItem.getClockTakeStatus() == 1) {
            // 已经打卡,不提示
        } else if (groupItem.getClockTakeStatus() == 0) {
            // 未打卡
            String times = sb.toString();
            if (times.length() > 0) {
                // The missed-dose dialog is shown only when at least one missed time was
                // collected, so missedIndex was set in this same pass.
                showTakeDialog("MEDIC_MISS_TAKE_DIALOG", times.substring(1, sb.toString().length()));
            } else {
                showTakeDialog("MEDIC_TAKE_TIP_DIALOG", MedicTakeDialog.getTakeTip());
            }
        }
    }

    /*********+显示弹窗+**********/
    public void showMedicDialog(String type) {
        // The dialog is shown before its window content is replaced, so the AlertDialog's own
        // layout is installed first and then swapped for the custom view. Since it cannot be
        // cancelled, only the listener callbacks close it.
        Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        dialog.show();
        MedicStatusDialog medicStatusDialog = new MedicStatusDialog(context, type);
        medicStatusDialog.setOnDialogClickListener(new MedicStatusDialog.OnDialogClickListener() {
            @Override
            public void onClose() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
            }

            @Override
            public void onNoMoreRemind() {
                // 不再提示
                dialog.dismiss();
                // Opting out turns off only the preference for the dialog type shown, so
                // handleTakeStatus stops offering it; other types just close.
                if (TextUtils.equals(type, "MEDIC_BOX_STILL_DIALOG")) {
                    AppPreferences.init(context);
                    AppPreferences.setBoxStillDialogEnabled(false);
                } else if (TextUtils.equals(type, "MEDIC_EARLY_TAKE_DIALOG")) {
                    AppPreferences.init(context);
                    AppPreferences.setEarlyTakeDialogEnabled(false);
                }
            }
        });
        dialog.getWindow().setContentView(medicStatusDialog.getContentView());
        DialogUtils.setWindowStyle(dialog, 0, context.getResources().getDimensionPixelOffset(R.dimen.dialog_box_num_width), R.drawable.corner_l_r_t_b_half_white_bg);
    }

    public void showTakeDialog(String type, String times) {
        Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        dialog.show();
        MedicTakeDialog medicStatusDialog = new MedicTakeDialog(context, type, times);
        medicStatusDialog.setOnTakeDialogClickListener(new MedicTakeDialog.OnTakeDialogClickListener() {
            @Override
            public void onClose() {
                // 关闭弹窗
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // 漏服时跳转到第一个漏服的分组
                if (TextUtils.equals(type, "MEDIC_MISS_TAKE_DIALOG")) {
                    // Jumping to the first missed group also syncs the title strip through the
                    // page-change listener and the selectGroup call below.
                    viewPager.setCurrentItem(missedIndex);
                    selectGroup(missedIndex);
                }
                dialog.dismiss();
            }
        });
        dialog.getWindow().setContentView(medicStatusDialog.getContentView());
        DialogUtils.setWindowStyle(dialog, 0, context.getResources().getDimensionPixelOffset(R.dimen.dialog_box_num_width), R.drawable.corner_l_r_t_b_half_white_bg);
    }

    public void showDayDialog(MedicClockOffDayBean data) {
        // The same show-then-replace-content order as the other dialogs; closing is possible only
        // through the day dialog's close listener.
        Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        dialog.show();
        MedicDayDialog medicDayDialog =
                new MedicDayDialog(context, data);
        medicDayDialog.setOnCloseListener(() -> dialog.dismiss());
        dialog.getWindow().setContentView(medicDayDialog.getContentView());
        DialogUtils.setWindowStyle(dialog, 0, context.getResources().getDimensionPixelOffset(R.dimen.dialog_box_num_width), R.drawable.corner_l_r_t_b_half_white_bg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends event delivery so no handler runs against a destroyed fragment's views.
        EventBus.getDefault().unregister(this);
    }

}
