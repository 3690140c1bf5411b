/*
 * Lists the user's medication plans grouped by medicine and dose, above a pager of linked MOBILE
 * pill boxes when the app is in box mode, in plan mode or logged in. loadData, fetchMedicBoxes and
 * the EventBus handlers feed box lists into updateBoxes, which rebuilds the pages and sets the
 * seven shared ApiUrls box fields. The plans for that box then pass through showPlans, which calls
 * groupPlans, buildPlanList and sortPlans before handing the rows to the adapter. List taps, the
 * shake toggle and the volume bar each check Bluetooth, location and permissions, and connect to
 * the current box before acting. messageHandler and BluetoothStateReceiver resume work after the
 * Bluetooth adapter turns on.
 */
package cn.evlalia.core.ui.medicine.medic_list.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import okhttp3.MediaType;

import cn.evlalia.core.R;
import cn.evlalia.core.device.ble.callback.BluetoothSendCallback;
import cn.evlalia.core.device.ble.manager.BluetoothSender;
import cn.evlalia.core.device.ble.manager.BoxBleManager;
import cn.evlalia.core.device.ble.manager.BoxBleManager.ConnectCallback;
import cn.evlalia.core.box.bind.callback.BindCallback;
import cn.evlalia.core.box.bind.request.MedicBoxBinder;
import cn.evlalia.core.box.remote.request.PlanSyncRequest;
import cn.evlalia.core.box.remote.view.MobileBoxAdapter;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.MedicBoxDao;
import cn.evlalia.core.database.sqlite.dao.PlanDao;
import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.model.event.BindSuccessEvent;
import cn.evlalia.core.model.event.DialogEvent;
import cn.evlalia.core.model.event.CloseEvent;
import cn.evlalia.core.model.event.CellStateEvent;
import cn.evlalia.core.model.event.MedicListEvent;
import cn.evlalia.core.model.event.RefreshEvent;
import cn.evlalia.core.model.event.BleConnectEvent;
import cn.evlalia.core.model.event.BoxStateEvent;
import cn.evlalia.core.model.event.MedicPlanEvent;
import cn.evlalia.core.model.bean.DeleteMedicPlanBean;
import cn.evlalia.core.model.bean.MedicPlanListFirstBean;
import cn.evlalia.core.model.bean.MedicPlanListSecondBean;
import cn.evlalia.core.model.bean.success.BaseResponseBean;
import cn.evlalia.core.model.bean.success.SucGetMedicBoxBean;
import cn.evlalia.core.model.bean.success.SucMedicPlanBean;
import cn.evlalia.core.model.bean.success.SucUserNameInfoBean;
import cn.evlalia.core.service.UpdateMedicBoxPowerService;
import cn.evlalia.core.ui.common.base.BaseFragment;
import cn.evlalia.core.ui.common.viewpager.ViewListPagerAdapter;
import cn.evlalia.core.ui.common.views.ContentViewPager;
import cn.evlalia.core.ui.common.views.MaxRecyclerView;
import cn.evlalia.core.ui.medicine.medic_list.activity.SelectMedicInforActivity;
import cn.evlalia.core.ui.medicine.medic_list.adapter.MedicPlanDisplayAdapter;
import cn.evlalia.core.ui.medicine.medic_list.popup.MedicDeleteView;
import cn.evlalia.core.ui.medicine.medic_plan.activity.MedicEditPlanActivity;
import cn.evlalia.core.ui.medicine.medic_plan.activity.MedicInsulinPlanActivity;
import cn.evlalia.core.ui.medicine.medic_scan.activity.MedicScanGuideActivity;
import cn.evlalia.core.ui.medicine.medic_scan.activity.MipcaCaptureActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.app.AppUtils;
import cn.evlalia.core.utils.permission.PermissionRequester;
import com.chad.library.adapter.base.BaseQuickAdapter;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.okhttp.request.DeleteRequest;
import cn.evlalia.core.utils.okhttp.request.RequestCall;
import cn.evlalia.core.utils.plan.PlanHelper;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;
import cn.evlalia.core.utils.ui.ViewAnimator;

import com.clj.fastble.BleManager;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 药品计划列表展示界面
 */
public class MedicPlanDisplayFragment extends BaseFragment {

  // 蓝牙状态变化后继续之前发起的操作
  private static final int MSG_BLE_ACTION = 1;
  // 删除计划成功
  private static final int MSG_DELETE_SUCCESS = 2;
  // 删除计划失败
  private static final int MSG_DELETE_FAIL = 3;

  // 列表数据
  private List<MedicPlanListFirstBean> planList = new ArrayList<>();
  // 列表适配器
  private MedicPlanDisplayAdapter adapter;
  // 添加药品
  private LinearLayout addMedicArea, addMedicAction;
  // 服药计划列表
  private MaxRecyclerView recyclerView;
  // 没有记录的界面
  private LinearLayout noRecordArea;
  // 有记录时显示的列表区域
  private LinearLayout recordListArea;
  // 展开药箱面板的按钮
  private LinearLayout controlMedicBox;
  // 展开 药箱 图标
  private ImageView collectBlueBoxIcon;
  // 药箱操作面板
  private LinearLayout medicBoxArea;
  // 关联药箱时显示的头部
  private LinearLayout connectBoxArea;
  // 选中的 药箱
  private TextView selectBoxText;
  // 第三代控制区域
  private LinearLayout thirdControlArea;
  // 震动开关
  private ImageView shakeIcon;
  // 震动提示
  private TextView shakeText;
  // 震动开关按钮
  private LinearLayout shakeArea;
  // 音量调节
  private SeekBar volumeSeekBar;
  // 声音图标
  private ImageView voiceIcon;


  // 多个药箱 切换显示
  private LinearLayout viewPagerLayout;

  /**
   * Host activity captured in onCreateView before the base class builds the view. Every preference
   * lookup, toast, dialog, service start and receiver registration in this class goes through it,
   * so it must be set before any of those run.
   */
  private Context context2;

  /**
   * Kept from onCreateView so that initViews can inflate the fragment layout later, outside the
   * onCreateView call.
   */
  private LayoutInflater inflater;

  // 多个药箱
  private ContentViewPager boxViewPager;
  // 药箱切换指示器
  private ImageView pageIndicator1, pageIndicator2;
  // 药箱页面
  private List<View> pagerViews = new ArrayList<>();
  // 药箱页面适配器
  private ViewListPagerAdapter boxPagerAdapter;
  // 已关联的药箱
  private List<MedicBoxBean> boxes;
  // 按 imei 保存的药箱视图适配器
  private Map<String, Object> boxAdapters;
  // 当前选中项
  private int selectedIndex;
  // 蓝牙状态广播
  private BluetoothStateReceiver bluetoothReceiver;
  // 药箱展开面板开关状态
  private boolean panelExpanded;
  // 等待药盒连接后跳转
  private boolean waitingConnect;
  // 等待确认后删除计划
  private boolean deleteInProgress;
  // 待删除计划的弹窗
  private Dialog pendingDialog;
  // 待删除的计划
  private List<PlanBean> pendingPlans;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    context2 = getActivity();
    this.inflater = inflater;

    // 注册EventBus
    EventBus.getDefault().register(this);
    // The base class supplies the root view. This fragment's own layout is added later by
    // initViews through addContentView.
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  /**
   * Adds the fragment layout to the base container, then looks every widget up through getView().
   * getView() must therefore already return the root when the base class calls this method, or
   * each lookup fails.
   */
  @Override
  protected void initViews() {

    addContentView(inflater.inflate(R.layout.fragment_medic_plan_display_layout,
        null));
    recyclerView = getView().findViewById(R.id.rv_medic_record);
    noRecordArea = getView().findViewById(R.id.ll_no_record);
    addMedicArea = getView().findViewById(R.id.ll_add_medic_area);
    addMedicAction = getView().findViewById(R.id.ll_add_medic_action);
    selectBoxText = getView().findViewById(R.id.tv_select_box);
    controlMedicBox = getView().findViewById(R.id.ll_control_medic_box);
    connectBoxArea = getView().findViewById(R.id.ll_connect_box_area);
    medicBoxArea = getView().findViewById(R.id.ll_medic_box_area);
    boxViewPager = getView().findViewById(R.id.vp_medic_box);
    recordListArea = getView().findViewById(R.id.ll_medic_record_list_area);
    viewPagerLayout = getView().findViewById(R.id.ll_view_pager_layout);
    // Both pager indicators are cast to ImageButton, so the views behind these two ids must be
    // ImageButtons even though the fields are typed as ImageView.
    pageIndicator1 = (ImageButton) getView().findViewById(R.id.ib_view_pager_1);
    pageIndicator2 = (ImageButton) getView().findViewById(R.id.ib_view_pager_2);
    collectBlueBoxIcon = getView().findViewById(R.id.iv_collect_blu_box_icon);
    shakeArea = getView().findViewById(R.id.ll_control_medic_box_shake);
    thirdControlArea = getView().findViewById(R.id.ll_control_third_medic_area);
    shakeText = getView().findViewById(R.id.tv_medic_box_shake);
    volumeSeekBar = getView().findViewById(R.id.sb_control_medic_box_volume);
    shakeIcon = getView().findViewById(R.id.iv_medic_box_shake);
    voiceIcon = getView().findViewById(R.id.iv_medic_box_voice_on);
  }

  /**
   * Creates the list adapter over the current planList, lays the list out with a non-scrolling
   * manager, and installs the page listener that switches the current box when the user swipes
   * between MOBILE box pages.
   */
  @Override
  protected void initData() {

    adapter = new MedicPlanDisplayAdapter(planList);
    // Returning false from canScrollVertically means the RecyclerView never scrolls vertically by
    // itself. It only shows the rows its height allows inside its container.
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context2) {
      @Override
      public boolean canScrollVertically() {
        return false;
      }
    };
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setAdapter(adapter);

    // Hidden until showPlans decides between the list and the empty state.
    noRecordArea.setVisibility(View.GONE);
    boxViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {

        selectedIndex = position;
        boxViewPager.setPagePosition(position);
        // boxes counts every linked box, HOME boxes included, while the pages hold only MOBILE
        // boxes. A single MOBILE box plus a HOME box therefore passes this guard.
        if (boxes == null || boxes.size() <= 1) {
          return;
        }
        // All seven shared ApiUrls fields point at the same bean, and the rest of this class reads
        // currentBox. mobileBoxAt counts only MOBILE boxes. With boxes [HOME h, MOBILE a, MOBILE
        // b], page 1 resolves to b.
        ApiUrls.currentBox = ApiUrls.connectedBox = ApiUrls.boxDevice = ApiUrls.currentDevice = ApiUrls.currentMedicBox = ApiUrls.bleDevice = ApiUrls.bindingBox = mobileBoxAt(position);
        // The selected box's battery level is written to preferences, and the header text below
        // reads it back, for example "1234 " + label + "80" + "%".
        AppPreferences.getInstance(context2).setBatteryLevel(
            ApiUrls.currentBox.getBatteryRemain());

        StringBuffer temp = new StringBuffer();
        temp.append(ApiUrls.currentBox.getImei4()).append(" ")
            .append(getString(R.string.medic_box_over_plus_power))
            .append(AppPreferences.getInstance(context2).getBatteryLevel()).append("%");
        selectBoxText.setText(temp.toString());

        // Pages 0 and 1 also repaint the two indicator buttons so the selected one uses the
        // highlighted drawable. Any later page only reloads its plans, because only two indicators
        // exist.
        if (position == 0) {
          // 第一个药箱

          List<PlanBean> type = PlanDao.getPlansByImei(ApiUrls.currentBox.getImei());
          showPlans(type);
          // 设置按钮状态
          pageIndicator1.setBackground(
              getResources().getDrawable(R.drawable.medic_box_view_pager_seleted));
          pageIndicator2
              .setBackground(
                  getResources().getDrawable(R.drawable.calendar_gray_background));

        } else if (position == 1) {
          // 第二个药箱
          List<PlanBean> type = PlanDao.getPlansByImei(ApiUrls.currentBox.getImei());
          showPlans(type);
          // 设置按钮状态
          pageIndicator1
              .setBackground(
                  getResources().getDrawable(R.drawable.calendar_gray_background));
          pageIndicator2.setBackground(
              getResources().getDrawable(R.drawable.medic_box_view_pager_seleted));

        } else {
          // Pages beyond the second still switch the plan list, but they leave both indicators as
          // they were.
          showPlans(PlanDao.getPlansByImei(ApiUrls.currentBox.getImei()));
        }

      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    // Starts the pager at page 0. The pages themselves are added later by updateBoxes.
    boxViewPager.setPagePosition(0);

  }

  /**
   * 更新电量
   */
  @Override
  public void onResume() {
    // Refreshes the header with the stored battery level. This happens only in plan mode or when
    // logged in, and only when a current box exists. Box mode alone does not refresh the header
    // here, although loadData does load boxes in box mode.
    super.onResume();


    // 更新电量
    if (ApiUrls.isPlanMode || AppPreferences.getInstance(context2).isLoggedIn()) {
      // A null currentBox means no box is linked, and the header is then hidden by updateBoxes or
      // the CloseEvent handler.
      if (ApiUrls.currentBox != null) {
        StringBuffer temp = new StringBuffer();
        temp.append(ApiUrls.currentBox.getImei4()).append(" ")
            .append(getString(R.string.medic_box_over_plus_power))
            .append(AppPreferences.getInstance(context2).getBatteryLevel()).append("%");
        selectBoxText.setText(temp.toString());
      }
    }
  }

  /**
   * Chooses the source of boxes. In box mode, plan mode or when logged in, boxes come from the
   * local table once preferences mark them cached, and from the server otherwise. In any other
   * state, every local plan is listed without a box. The Bluetooth receiver is registered at the
   * end of each call.
   */
  @Override
  protected void loadData() {


    // 药箱模式、计划模式或者已登录时加载药箱
    if (ApiUrls.isPlanMode || ApiUrls.isBoxMode || AppPreferences.getInstance(context2)
        .isLoggedIn()) {

      // A successful fetchMedicBoxes sets this flag, so only loads that run before such a success
      // go to the network. Later loads read MedicBoxDao.
      if (!AppPreferences.getInstance(context2).isBoxCached()) {

        fetchMedicBoxes();

      } else {

        List<MedicBoxBean> cache = MedicBoxDao.getAllBoxes();
        // With no cached boxes the shared box fields are cleared, so no stale box stays current.
        // updateBoxes then receives an empty list and falls back to showing all plans.
        if (cache.isEmpty()) {
          ApiUrls.currentBox = ApiUrls.connectedBox = ApiUrls.boxDevice = ApiUrls.currentDevice = ApiUrls.currentMedicBox = ApiUrls.bleDevice = ApiUrls.bindingBox = null;
        }
        updateBoxes(cache);
      }

    } else {

      // Outside box mode, plan mode and login, plans are not filtered by any box.
      List<PlanBean> polan = PlanDao.getAllPlans();
      showPlans(polan);

    }

    //  注册 蓝牙状态广播
    registerBluetoothReceiver();

  }

  /**
   * 有药盒格子的计划排序在前，未放入药盒的计划排在后面
   *
   * @param billListFirst 计划集合
   */
  private List<MedicPlanListFirstBean> sortPlans(List<MedicPlanListFirstBean> billListFirst) {
    // Builds a new list in two passes. The first pass takes rows whose box code is non-zero and
    // sorts them with MedicPlanListFirstBean's own ordering. The second appends the rows with code
    // 0 in their input order. For example, codes [0, 3, 0, 1] give the 3 and 1 rows in compareTo
    // order, then both 0 rows. Null or empty input returns an empty list.
    List<MedicPlanListFirstBean> temp = new ArrayList<>();
    if (billListFirst == null || billListFirst.isEmpty()) {
      return temp;
    }

    for (MedicPlanListFirstBean mpf : billListFirst) {
      if (mpf.getMedicBoxCode() != 0) {
        temp.add(mpf);
      }
    }
    // Only the in-box subset is sorted. The zero-code rows keep the order buildPlanList produced,
    // which follows the TreeMap order of medicine hashes.
    Collections.sort(temp);
    for (MedicPlanListFirstBean mpf : billListFirst) {
      if (mpf.getMedicBoxCode() == 0) {
        temp.add(mpf);
      }
    }
    return temp;
  }

  /**
   * 拉取云端药箱
   */
  private void fetchMedicBoxes() {
    // Fetches the linked boxes from the server through MedicBoxBinder. On success the cache flag
    // is set and the boxes go to updateBoxes. On failure only a toast appears, and the flag stays
    // unset, so the next loadData fetches again.
    MedicBoxBinder binder = MedicBoxBinder.create(context2, null);
    binder.fetchBoxes(new BindCallback<SucGetMedicBoxBean>() {
      @Override
      public void onSuccess(SucGetMedicBoxBean medicBoxBean) {

        // 标记本地已经做过缓存
        AppPreferences.getInstance(context2).setBoxCached(true);
        // An empty server list clears the shared box fields before updateBoxes runs, so the header
        // and controls do not keep showing a box that is no longer linked.
        if (medicBoxBean.data.getBoxes().isEmpty()) {
          // 表示 用户没有给药箱 ，重置 显示的药箱
          ApiUrls.currentBox = ApiUrls.connectedBox = ApiUrls.boxDevice = ApiUrls.currentDevice = ApiUrls.currentMedicBox = ApiUrls.bleDevice = ApiUrls.bindingBox = null;
        }

        updateBoxes(medicBoxBean.data.getBoxes());
      }

      @Override
      public void onFailure(String errMsg) {

        ToastUtils2.show(context2, errMsg);
      }

    });
  }

  /**
   * 根据 云端药箱以及本地药箱 初始化药箱管理器
   * 1 获取云端保存的药箱
   * 2 逐个 检查 云端药箱类型
   */
  private void updateBoxes(List<MedicBoxBean> caches) {

    // 每次拉取之后都要先重新初始化
    boxes = new ArrayList<>();
    // Adapters are keyed by IMEI and rebuilt on every call. The CloseEvent handler looks them up
    // by the current box's IMEI to refresh that box's page.
    boxAdapters = new HashMap<>();
    // pagerViews is cleared in place rather than replaced, because an existing
    // ViewListPagerAdapter was built over this same list instance.
    pagerViews.clear();
    // Every box is saved to MedicBoxDao and added to boxes, but only MOBILE boxes get a page. The
    // current box is assigned boxes.get(0) on each pass, so after the loop it is the first box in
    // the list whatever its type, and selectedIndex is 0.
    for (int i = 0; i < caches.size(); i++) {

      final MedicBoxBean boxBean = caches.get(i);
      boxes.add(boxBean);
      MedicBoxDao.saveBox(boxBean);
      // Any V3 or V4 MOBILE box sets the new-box-version preference to true. This method never
      // sets it back to false.
      if (TextUtils.equals(boxBean.getBoxType(), "MOBILE")) {
        // 配置 移动 药箱
        if (TextUtils.equals(boxBean.getBoxVer(), "V3")
            || TextUtils
            .equals(boxBean.getBoxVer(),
                "V4")) {
          AppPreferences.getInstance(context2).setNewBoxVersion(true);
        }

        // Each MOBILE box gets its own MobileBoxAdapter, whose item for the box's IMEI supplies
        // the page view.
        final MobileBoxAdapter adapter = MobileBoxAdapter.create(context2, boxBean);
        // Only MOBILE boxes get a page and an adapter, keyed by IMEI. Pages are placed by their
        // index in pagerViews, and onPageSelected maps the page position back to its MOBILE box.
        pagerViews.add(adapter.getItem(boxBean.getImei()).view);
        boxViewPager.addPageView(adapter.getItem(boxBean.getImei()).view, pagerViews.size() - 1);
        boxAdapters.put(boxBean.getImei(), adapter);
      } else if (TextUtils.equals(boxBean.getBoxType(), "HOME")) {
        // 家用药箱不加入切换页面
      }
      // Resets the selection to the first linked box. A HOME box at position 0 therefore becomes
      // current even though it has no page, and its plans are the ones shown.
      ApiUrls.currentBox = ApiUrls.connectedBox = ApiUrls.boxDevice = ApiUrls.currentDevice = ApiUrls.currentMedicBox = ApiUrls.bleDevice = ApiUrls.bindingBox = boxes.get(0);
      // 更新电量
      AppPreferences.getInstance(context2).setBatteryLevel(
          ApiUrls.currentBox.getBatteryRemain());
      selectedIndex = 0;

    }

    // The first call creates the pager adapter over pagerViews. Later calls pass the rebuilt list
    // through setViews instead of creating a new adapter.
    if (boxPagerAdapter == null) {
      boxPagerAdapter = new ViewListPagerAdapter(pagerViews);
      boxViewPager.setAdapter(boxPagerAdapter);
    } else {
      boxPagerAdapter.setViews(pagerViews);
    }

    List<PlanBean> tempBean = null;
    // With a current box, the list shows only plans stored under its IMEI. V3 and V4 boxes also
    // reveal the shake and volume controls and load their state through updateBoxControls.
    if (ApiUrls.currentBox != null) {

      tempBean = PlanDao
          .getPlansByImei(ApiUrls.currentBox.getImei());

      // 第三代、第四代药箱有额外的控制功能
      if (TextUtils.equals(ApiUrls.currentBox.getBoxVer(), "V3")
          || TextUtils
          .equals(ApiUrls.currentBox.getBoxVer(),
              "V4")) {
        // 显示 第三代的 功能
        thirdControlArea.setVisibility(View.VISIBLE);
        // 初始化 功能
        updateBoxControls(ApiUrls.currentBox);
      } else {

        thirdControlArea.setVisibility(View.GONE);

      }
    } else {
      // Without any box, every local plan is listed.
      tempBean = PlanDao.getAllPlans();
    }

    showPlans(tempBean);

    // A non-empty input always leaves currentBox set to boxes.get(0) in the loop above, which is
    // what the header text below relies on.
    if (!caches.isEmpty()) {
      // 关联药箱不为空 显示头部
      connectBoxArea.setVisibility(View.VISIBLE);

      StringBuffer temp = new StringBuffer();
      temp.append(ApiUrls.currentBox.getImei4()).append(" ")
          .append(getString(R.string.medic_box_over_plus_power))
          .append(AppPreferences.getInstance(context2).getBatteryLevel()).append("%");
      selectBoxText.setText(temp.toString());

      // 电量过低给出提示
      if (Integer.parseInt(AppPreferences.getInstance(context2).getBatteryLevel()) <= 10) {
        // The stored battery level is parsed as an integer, and a value of 10 or below shows a
        // low-battery notice. For example, "8" shows the notice and "11" does not. A value that is
        // not numeric makes Integer.parseInt throw.
        DialogUtils.showNotice(context2,
            getString(R.string.home_notify_tip_4));
      }

    } else {
      connectBoxArea.setVisibility(View.GONE);
    }

    // 显示或隐藏 类型指示器
    if (pagerViews.size() > 1) {
      // The indicator row is shown only when there are at least two pages, that is, at least two
      // MOBILE boxes.
      viewPagerLayout.setVisibility(View.VISIBLE);
    } else {
      viewPagerLayout.setVisibility(View.GONE);
    }

  }


  /**
   * 按药品分类
   *
   * @param data 数据源
   */
  private static Map<String, Map<Integer, List<PlanBean>>> groupPlans(List<PlanBean> data) {
    // Groups plans into a two-level TreeMap: medicine hash, in string order, then count, in
    // ascending order, then the plans in input order. For example, plans (A,1), (A,2), (B,1),
    // (A,1) give {A: {1: [first, fourth], 2: [second]}, B: {1: [third]}}. Both keys must be
    // non-null, because a TreeMap with natural ordering rejects null keys.
    Map<String, Map<Integer, List<PlanBean>>> typeMaps = new TreeMap<>();
    // 按药品和每次用量分组
    for (PlanBean bean : data) {

      // Each new medicine hash gets its own count map, so counts are grouped separately per
      // medicine.
      Map<Integer, List<PlanBean>> positionMap = typeMaps.get(bean.getMedicineHash());
      if (positionMap == null) {

        positionMap = new TreeMap<>();
        typeMaps.put(bean.getMedicineHash(), positionMap);
      }

      // The count key is taken from the plan itself, so plans of the same medicine with different
      // counts end up as separate second-level groups.
      List<PlanBean> countList = positionMap.get(bean.getCount());
      if (countList == null) {
        countList = new ArrayList<>();
        positionMap.put(bean.getCount(), countList);
      }
      countList.add(bean);
    }
    return typeMaps;
  }

  /**
   * 利用 药品分类的集合 构建 服药List
   *
   * @param plans 集合
   */
  private void buildPlanList(Map<String, Map<Integer, List<PlanBean>>> plans) {

    // Replaces planList with a new list. The adapter keeps the old instance until showPlans passes
    // the new one through setNewData.
    planList = new ArrayList<>();
    // Produces one first-level row per medicine hash, each holding one second-level entry per
    // count group.
    for (Map.Entry<String, Map<Integer, List<PlanBean>>> entry : plans.entrySet()) {

      final String hash = entry.getKey();
      MedicPlanListFirstBean listFirstBean = new MedicPlanListFirstBean();
      listFirstBean.setMedicHash(hash);
      final Map<Integer, List<PlanBean>> counts = entry.getValue();
      List<MedicPlanListSecondBean> secondList = new ArrayList<>();
      for (Map.Entry<Integer, List<PlanBean>> c : counts.entrySet()) {

        final int count = c.getKey();
        List<PlanBean> positions = c.getValue();
        // The fields copied below come from the first plan added to the group, because they are
        // read before the group is sorted.
        PlanBean temp = positions.get(0);
        MedicPlanListSecondBean secondBean = new MedicPlanListSecondBean();
        secondBean.setCount(count);
        secondBean.setDosage(temp.getDosage());
        secondBean.setMedicineName(temp.getMedicineName());
        secondBean.setDosageFormUnit(temp.getDosageFormUnit());
        secondBean.setDosageUnit(temp.getDosageUnit());
        secondBean.setCycleDays(temp.getCycleDays());
        // Sorts the group in place with PlanBean's own ordering. The second-level bean then holds
        // this same list object that the grouping map holds.
        Collections.sort(c.getValue());
        secondBean.setPlanBeans(c.getValue());

        listFirstBean.setMedicineName(temp.getMedicineName());
        listFirstBean.setCommodityName(temp.getCommodityName());
        listFirstBean.setIngredient(temp.getIngredient());
        // These first-level fields are overwritten by every count group. Because counts iterate in
        // ascending order, the largest count's first plan wins. With counts 1 and 2, the box code
        // comes from the first plan of the count-2 group.
        listFirstBean.setMedicBoxCode(temp.getPositionNo());
        listFirstBean.setMedicineId(temp.getMedicineId());
        listFirstBean.setIsUnknown(temp.getIsUnknown());
        listFirstBean.setImageId(temp.getImageId());
        // Any group whose first plan has a clinical project id marks the whole medicine row as
        // clinical. Nothing here sets the flag back to false.
        if (!StringUtils.isEmpty(temp.getClinicalProjectId())) {
          listFirstBean.setClinicalProject(true);
        }
        secondList.add(secondBean);
      }

      listFirstBean.setMpsbean(secondList);
      planList.add(listFirstBean);
    }

  }

  /**
   * 设置服药计划
   *
   * @param planBeans 服药计划数据
   */
  private void showPlans(List<PlanBean> planBeans) {

    // Groups, builds and sorts the rows, then toggles between the list and the empty state.
    buildPlanList(groupPlans(planBeans));
    if (!planList.isEmpty()) {
      planList = sortPlans(planList);
      // 有服药记录
      noRecordArea.setVisibility(View.GONE);
      recordListArea.setVisibility(View.VISIBLE);
      // The adapter is created in initData, so a call that comes before it only updates
      // visibility. The rows are still kept in planList.
      if (adapter != null) {
        adapter.setNewData(planList);
      }
    } else {
      // 无记录
      recordListArea.setVisibility(View.GONE);
      // On an empty result the adapter is not cleared. Its old rows remain but are hidden with the
      // list area.
      noRecordArea.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Wires the panel toggle, list taps, shake, volume and both add buttons. The adapter must
   * already exist, so this has to run after initData.
   */
  @Override
  protected void setListeners() {

    // 展开 药箱关联面板
    controlMedicBox.setOnClickListener(this::togglePanel);

    // 从第二级 进入选择
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        // Every exception thrown anywhere in this tap handler is printed and swallowed, so a
        // failure leaves the screen unchanged with no message to the user.
        try {

          // Flattens all count groups of the tapped medicine into one list of plans for the
          // selection screen.
          List<PlanBean> plansBean = new ArrayList<>();
          MedicPlanListFirstBean firstBean = planList.get(position);
          List<MedicPlanListSecondBean> list = firstBean.getMpsbean();
          for (MedicPlanListSecondBean bean : list) {
            plansBean.addAll(bean.getPlanBeans());
          }

          // The row's box code is stored through TokenStore before either branch runs, so it is
          // set even when the Bluetooth checks below stop the flow.
          final int positionNo = planList.get(position).getMedicBoxCode();
          TokenStore.saveBoxCode(context2, positionNo);

          // Code 0 marks a medicine not placed in any box cell. It opens the selection screen in
          // its not-in-box mode without any Bluetooth step.
          if (positionNo == 0) {
            // 未放入药盒的计划
            SelectMedicInforActivity
                .start(context2, "SELECT_MEDIC_UNIN_BOX", plansBean);
          } else {

            if (!BleManager.getInstance().isSupportBle()) {
              ToastUtils2
                  .show(context2, context2.getString(R.string.machine_not_support_ble));
            } else {

              // With Bluetooth off, a dialog asks to enable it and bleAction becomes
              // ACTION_BLE_OFF. The receiver and messageHandler act only on scan, enable and
              // connect actions, so nothing resumes automatically and the user has to tap again.
              if (!BleManager.getInstance().isBlueEnable()) {
                // 打开 蓝牙
                DialogUtils
                    .showEnableBluetooth(context2);
                ApiUrls.bleAction = ApiUrls.ACTION_BLE_OFF;
              } else {

                // Location services must be on before any Bluetooth work starts here. Otherwise a
                // non-cancelable dialog offers the system location settings.
                if (AppUtils.isLocationEnabled(context2)) {
                  PermissionRequester.with(context2)
                      .request(() -> {

                        // 仅仅在尝试连接的时候 需要标记一下
                        waitingConnect = true;
                        // 已登录时先检查药盒连接状态
                        if (AppPreferences.getInstance(context2).isLoggedIn()) {

                          // A null current box is treated as state 0. From the branches below,
                          // state 1 opens the screen at once, state 0 connects first, and state 2
                          // tries a reconnect before falling back to a fresh connect.
                          int connectState = ApiUrls.currentBox == null ? 0 : BoxBleManager
                              .getInstance()
                              .getConnectState(
                                  ApiUrls.currentBox.getMac());
                          if (connectState
                              == 1) {
                            // 已经连接
                            LogUtils.debug("已与药盒连接");
                            waitingConnect = false;
                            SelectMedicInforActivity
                                .start(
                                    context2,
                                    "SELECT_MEDIC_IN_BOX",
                                    plansBean);
                          } else if (connectState
                              == 0) {
                            //需要连接
                            LogUtils.debug("需要连接");
                            if (ApiUrls.currentBox != null) {
                              // 给出提示 设备正在连接中

                              ToastUtils2.show(context2,
                                  context2.getString(
                                      R.string.medic_box_connecting_tip));

                              // A connect result of 0 opens the selection screen once, while
                              // waitingConnect is still true. Results 1 and 2 show the failure and
                              // timeout toasts, and any other code is ignored.
                              BoxBleManager.getInstance()
                                  .connectBox(ApiUrls.currentBox.getMac())
                                  .setCallback(new ConnectCallback() {
                                    @Override
                                    public void connectRet(int retCode) {
                                      LogUtils.debug("retCode = " + retCode);
                                      switch (retCode) {
                                        case 0:
                                          // 跳转进入
                                          if (waitingConnect) {
                                            SelectMedicInforActivity.start(context2,
                                                "SELECT_MEDIC_IN_BOX",
                                                plansBean);
                                            waitingConnect = false;
                                          }
                                          break;
                                        case 1: {
                                          ToastUtils2.show(context2,
                                              context2.getString(
                                                  R.string.machine_connected_fail));
                                          break;
                                        }
                                        case 2: {
                                          ToastUtils2.show(context2,
                                              context2.getString(
                                                  R.string.machine_connected_time_out));
                                          break;
                                        }
                                        default:
                                          break;
                                      }
                                    }
                                  });
                            }

                          } else if (connectState
                              == 2) {
                            // 给出提示 设备正在连接中
                            if (ApiUrls.currentBox != null) {
                              ToastUtils2.show(context2,
                                  context2.getString(
                                      R.string.medic_box_connecting_tip));

                              BoxBleManager.getInstance()
                                  .reconnectBox(ApiUrls.currentBox.getMac())
                                  .setCallback(new ConnectCallback() {
                                    @Override
                                    public void connectRet(int retCode) {
                                      LogUtils.debug("retCode = " + retCode);
                                      // A reconnect result of 0 ends here without opening the
                                      // screen. Only a failed reconnect goes on to connectBox,
                                      // whose result is handled the same way as on the state-0
                                      // path.
                                      if (retCode
                                          != 0) {

                                        BoxBleManager
                                            .getInstance()
                                            .connectBox(
                                                ApiUrls.currentBox
                                                    .getMac())
                                            .setCallback(
                                                new ConnectCallback() {
                                                  @Override
                                                  public void connectRet(
                                                      int retCode) {
                                                    LogUtils.debug("retCode = " + retCode);
                                                    switch (retCode) {
                                                      case 0:
                                                        // 跳转进入
                                                        if (waitingConnect) {
                                                          SelectMedicInforActivity
                                                              .start(
                                                                  context2,
                                                                  "SELECT_MEDIC_IN_BOX",
                                                                  plansBean);
                                                          waitingConnect = false;
                                                        }
                                                        break;
                                                      case 1: {
                                                        ToastUtils2.show(
                                                            context2,
                                                            context2
                                                                .getString(
                                                                    R.string.machine_connected_fail));
                                                        break;
                                                      }
                                                      case 2: {
                                                        ToastUtils2.show(
                                                            context2,
                                                            context2
                                                                .getString(
                                                                    R.string.machine_connected_time_out));
                                                        break;
                                                      }
                                                      default:
                                                        break;
                                                    }

                                                  }
                                                });
                                      }
                                    }
                                  });
                            }

                          }
                        } else {
                          // When not logged in, box and plan modes open the selection screen
                          // directly with no connection check. Box mode also shows the scan-box
                          // tip when the row's code is a box position. Other modes do nothing on
                          // this path.
                          if (ApiUrls.isBoxMode || ApiUrls.isPlanMode) {
                            SelectMedicInforActivity
                                .start(context2,
                                    "SELECT_MEDIC_IN_BOX",
                                    plansBean);
                            if (ApiUrls.isBoxMode) {
                              if (PlanHelper.isBoxPosition(positionNo)) {
                                ApiUrls.tipMessage =
                                    ApiUrls.TIP_SCAN_BOX;
                                PlanHelper.showTip(
                                    context2,
                                    ApiUrls.tipMessage);
                              }
                            }

                          }
                        }
                      },
                          //蓝牙控制需要这样权限
                          new String[]{Manifest.permission.CAMERA,
                              Manifest.permission.ACCESS_COARSE_LOCATION,
                              Manifest.permission.ACCESS_FINE_LOCATION,
                              Manifest.permission.READ_PHONE_STATE});
                } else {
                  // Shown when location services are off. Cancel only closes the dialog, and
                  // Settings opens the system location screen.
                  new AlertDialog.Builder(context2)
                      .setTitle(R.string.notifyTitle)
                      .setMessage(R.string.gpsNotifyMsg)
                      .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                      .setPositiveButton(R.string.setting,
                          (dialog, which) -> {
                            Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                          }).setCancelable(false)
                      .show();
                }

              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    // 震动开关
    shakeArea.setOnClickListener(new View.OnClickListener() {

      // Uses the same support, enable, location and permission chain as the list tap. It ends in
      // toggleShake once the current box is connected, whether directly or after a connect or
      // reconnect.
      @Override
      public void onClick(View view) {
        if (!BleManager.getInstance().isSupportBle()) {
          ToastUtils2
              .show(context2, context2.getString(R.string.machine_not_support_ble));
        } else {
          if (!BleManager.getInstance().isBlueEnable()) {
            // 打开 蓝牙
            DialogUtils
                .showEnableBluetooth(context2);
            ApiUrls.bleAction = ApiUrls.ACTION_BLE_OFF;
          } else {

            if (AppUtils.isLocationEnabled(context2)) {
              PermissionRequester.with(context2)
                  .request(() -> {
                    // 已登录时先检查药盒连接状态
                    if (AppPreferences.getInstance(context2).isLoggedIn()) {

                      // The connection state is read from the current box's MAC address. States 1,
                      // 0 and 2 lead to toggling now, connecting first, or reconnecting with a
                      // fallback.
                      int connectState = BoxBleManager
                          .getInstance().getConnectState(
                              ApiUrls.currentBox
                                  .getMac());

                      if (connectState == 1) {
                        // 已经连接
                        LogUtils.debug("已与药盒连接");
                        toggleShake();
                      } else if (connectState == 0) {
                        //需要连接
                        LogUtils.debug("需要连接");
                        if (ApiUrls.currentBox != null) {
                          // 给出提示 设备正在连接中
                          ToastUtils2.show(context2,
                              context2.getString(
                                  R.string.medic_box_connecting_tip));

                          BoxBleManager
                              .getInstance()
                              .connectBox(
                                  ApiUrls.currentBox
                                      .getMac())
                              .setCallback(
                                  new ConnectCallback() {
                                    @Override
                                    public void connectRet(
                                        int retCode) {
                                      LogUtils.debug("retCode = " + retCode);
                                      switch (retCode) {
                                        case 0:
                                          toggleShake();
                                          break;
                                        case 1: {
                                          ToastUtils2
                                              .show(
                                                  context2,
                                                  context2
                                                      .getString(
                                                          R.string.machine_connected_fail));
                                          break;
                                        }
                                        case 2: {
                                          ToastUtils2
                                              .show(
                                                  context2,
                                                  context2
                                                      .getString(
                                                          R.string.machine_connected_time_out));
                                          break;
                                        }
                                        default:
                                          break;
                                      }
                                    }
                                  });
                        }

                      } else if (connectState
                          == 2) {
                        if (ApiUrls.currentBox != null) {
                          // 给出提示 设备正在连接中
                          ToastUtils2.show(context2,
                              context2.getString(
                                  R.string.medic_box_connecting_tip));

                          BoxBleManager
                              .getInstance()
                              .reconnectBox(
                                  ApiUrls.currentBox
                                      .getMac())
                              .setCallback(
                                  new ConnectCallback() {
                                    @Override
                                    public void connectRet(
                                        int retCode) {
                                      LogUtils.debug("retCode = " + retCode);
                                      // As with the list tap, a successful reconnect returns here
                                      // without toggling. Only the fallback connect's result 0
                                      // calls toggleShake.
                                      if (retCode
                                          != 0) {

                                        BoxBleManager
                                            .getInstance()
                                            .connectBox(
                                                ApiUrls.currentBox
                                                    .getMac())
                                            .setCallback(
                                                new ConnectCallback() {
                                                  @Override
                                                  public void connectRet(
                                                      int retCode) {
                                                    LogUtils.debug("retCode = " + retCode);
                                                    switch (retCode) {
                                                      case 0:
                                                        toggleShake();
                                                        break;
                                                      case 1: {
                                                        ToastUtils2
                                                            .show(
                                                                context2,
                                                                context2
                                                                    .getString(
                                                                        R.string.machine_connected_fail));
                                                        break;
                                                      }
                                                      case 2: {
                                                        ToastUtils2
                                                            .show(
                                                                context2,
                                                                context2
                                                                    .getString(
                                                                        R.string.machine_connected_time_out));
                                                        break;
                                                      }
                                                      default:
                                                        break;
                                                    }

                                                  }

                                                });
                                      }
                                    }

                                  });
                        }

                      }

                    }
                  }, //蓝牙控制需要这样权限
                  new String[]{Manifest.permission.CAMERA,
                      Manifest.permission.ACCESS_COARSE_LOCATION,
                      Manifest.permission.ACCESS_FINE_LOCATION,
                      Manifest.permission.READ_PHONE_STATE});
            } else {
              new AlertDialog.Builder(context2)
                  .setTitle(R.string.notifyTitle)
                  .setMessage(R.string.gpsNotifyMsg)
                  .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                  .setPositiveButton(R.string.setting,
                      (dialog, which) -> {
                        Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                      }).setCancelable(false)
                  .show();
            }

          }
        }
      }
    });

    // 音量调节
    volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress,
          boolean fromUser) {

        // The icon follows the bar only during user drags. Changes made in code by
        // updateBoxControls set the icon there instead.
        if (fromUser) {
          if (progress <= 0) {
            // 音量关
            voiceIcon.setBackgroundResource(R.drawable.icon_medic_box_voice_off);
          } else {
            // 音量开
            voiceIcon.setBackgroundResource(R.drawable.icon_medic_box_voice_on);
          }
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      // The volume command is sent only when the drag ends, so one drag produces a single
      // Bluetooth write with the final position.
      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

        if (!BleManager.getInstance().isSupportBle()) {
          ToastUtils2
              .show(context2, context2.getString(R.string.machine_not_support_ble));
        } else {
          if (!BleManager.getInstance().isBlueEnable()) {
            // 打开 蓝牙
            DialogUtils
                .showEnableBluetooth(context2);
            ApiUrls.bleAction = ApiUrls.ACTION_BLE_OFF;
          } else {

            if (AppUtils.isLocationEnabled(context2)) {
              PermissionRequester.with(context2)
                  .request(() -> {
                    // 已登录时先检查药盒连接状态
                    if (AppPreferences.getInstance(context2).isLoggedIn()) {

                      // Same connection handling as the shake toggle. Every successful path ends
                      // in setVolume with the bar's current progress.
                      int connectState = BoxBleManager
                          .getInstance().getConnectState(
                              ApiUrls.currentBox
                                  .getMac());

                      if (connectState == 1) {
                        // 已经连接
                        LogUtils.debug("已与药盒连接");
                        setVolume(seekBar);

                      } else if (connectState == 0) {
                        //需要连接
                        LogUtils.debug("需要连接");
                        if (ApiUrls.currentBox != null) {
                          // 给出提示 设备正在连接中

                          ToastUtils2.show(context2,
                              context2.getString(
                                  R.string.medic_box_connecting_tip));

                          BoxBleManager
                              .getInstance()
                              .connectBox(
                                  ApiUrls.currentBox
                                      .getMac())
                              .setCallback(
                                  new ConnectCallback() {
                                    @Override
                                    public void connectRet(
                                        int retCode) {
                                      LogUtils.debug("retCode = " + retCode);
                                      switch (retCode) {
                                        case 0:
                                          setVolume(seekBar);
                                          break;
                                        case 1: {
                                          ToastUtils2
                                              .show(
                                                  context2,
                                                  context2
                                                      .getString(
                                                          R.string.machine_connected_fail));
                                          break;
                                        }
                                        case 2: {
                                          ToastUtils2
                                              .show(
                                                  context2,
                                                  context2
                                                      .getString(
                                                          R.string.machine_connected_time_out));
                                          break;
                                        }
                                        default:
                                          break;
                                      }
                                    }

                                  });
                        }

                      } else if (connectState
                          == 2) {
                        if (ApiUrls.currentBox != null) {
                          // 给出提示 设备正在连接中

                          ToastUtils2.show(context2,
                              context2.getString(
                                  R.string.medic_box_connecting_tip));

                          BoxBleManager
                              .getInstance()
                              .reconnectBox(
                                  ApiUrls.currentBox
                                      .getMac())
                              .setCallback(
                                  new ConnectCallback() {
                                    @Override
                                    public void connectRet(
                                        int retCode) {
                                      LogUtils.debug("retCode = " + retCode);
                                      if (retCode
                                          != 0) {

                                        BoxBleManager
                                            .getInstance()
                                            .connectBox(
                                                ApiUrls.currentBox
                                                    .getMac())
                                            .setCallback(
                                                new ConnectCallback() {
                                                  @Override
                                                  public void connectRet(
                                                      int retCode) {
                                                    LogUtils.debug("retCode = " + retCode);
                                                    switch (retCode) {
                                                      case 0:
                                                        setVolume(seekBar);
                                                        break;
                                                      case 1: {
                                                        ToastUtils2
                                                            .show(
                                                                context2,
                                                                context2
                                                                    .getString(
                                                                        R.string.machine_connected_fail));
                                                        break;
                                                      }
                                                      case 2: {
                                                        ToastUtils2
                                                            .show(
                                                                context2,
                                                                context2
                                                                    .getString(
                                                                        R.string.machine_connected_time_out));
                                                        break;
                                                      }
                                                      default:
                                                        break;
                                                    }

                                                  }

                                                });
                                      }
                                    }

                                  });
                        }

                      }

                    }
                  }, //蓝牙控制需要这样权限
                  new String[]{Manifest.permission.CAMERA,
                      Manifest.permission.ACCESS_COARSE_LOCATION,
                      Manifest.permission.ACCESS_FINE_LOCATION,
                      Manifest.permission.READ_PHONE_STATE});
            } else {
              new AlertDialog.Builder(context2)
                  .setTitle(R.string.notifyTitle)
                  .setMessage(R.string.gpsNotifyMsg)
                  .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                  .setPositiveButton(R.string.setting,
                      (dialog, which) -> {
                        Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                      }).setCancelable(false)
                  .show();
            }

          }
        }
      }

    });

    // 从无服药计划 添加
    addMedicArea.setOnClickListener(this::requestScanPermission);
    // 从有计划添加
    addMedicAction.setOnClickListener(this::requestAddPermission);
  }

  /**
   * 管理展开 关闭面板
   */
  private void togglePanel(View v) {

    // Flips the panel flag, then rotates the arrow and shows or hides the box panel to match.
    // Nothing else reads the flag, so its state only reflects clicks made since the view was
    // created.
    panelExpanded = !panelExpanded;
    if (panelExpanded) {
      ViewAnimator.rotateArrow(collectBlueBoxIcon, true);
      medicBoxArea.setVisibility(View.VISIBLE);
    } else {
      ViewAnimator.rotateArrow(collectBlueBoxIcon, false);
      medicBoxArea.setVisibility(View.GONE);
    }
  }

  /**
   * 申请权限后进入扫描页面
   */
  private void requestScanPermission(View v) {
    // RxPermissions emits one Boolean for the whole set, which is true only when every requested
    // permission is granted.
    RxPermissions rxPermission = new RxPermissions(getActivity());
    rxPermission.request(android.Manifest.permission.CAMERA,
        android.Manifest.permission.ACCESS_COARSE_LOCATION,
        android.Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.BLUETOOTH)
        .subscribe((Boolean granted) -> {
          // On grant the stored box code is reset to 0, then the capture screen opens with request
          // code 10. In box mode with a current box, Bluetooth is also either turned on or, if
          // already on, a scan-box tip is shown.
          if (granted) {
            // 重置当前选中的药盒格子
            TokenStore.saveBoxCode(context2, 0);
            // 跳转至扫描页面
            MipcaCaptureActivity
                .start(getActivity(), 10, null, true);
            if (ApiUrls.isBoxMode && ApiUrls.currentBox != null) {
              // 检测 手机蓝牙设备有没有打开，没有打开则打开蓝牙，已打开则给出提示

              if (!BleManager.getInstance().isSupportBle()) {
                ToastUtils2
                    .show(context2, context2.getString(R.string.machine_not_support_ble));
              } else {
                if (!BleManager.getInstance().isBlueEnable()) {
                  // 打开 蓝牙
                  BleManager.getInstance().enableBluetooth();
                  // ACTION_ENABLE_BLE makes BluetoothStateReceiver send MSG_BLE_ACTION 2000 ms
                  // after the adapter starts turning on, and messageHandler then shows the tip
                  // stored in ApiUrls.tipMessage.
                  ApiUrls.bleAction = ApiUrls.ACTION_ENABLE_BLE;
                } else {
                  //  给出提示
                  ApiUrls.tipMessage = ApiUrls.TIP_SCAN_BOX;
                  PlanHelper
                      .showTip(context2, ApiUrls.tipMessage);

                }
              }

            }
          } else {
            // Shown when any of the requested camera, location, phone-state or Bluetooth
            // permissions is refused.
            ToastUtils2.show(getActivity(), "请先打开摄像头和蓝牙使用权限");
          }
        });

  }

  /**
   * 申请权限后进入扫描页面
   */
  private void requestAddPermission(View v) {
    // Has the same body as requestScanPermission, so the empty-state add area and the add action
    // behave the same way.
    RxPermissions rxPermission = new RxPermissions(getActivity());
    rxPermission.request(android.Manifest.permission.CAMERA,
        android.Manifest.permission.ACCESS_COARSE_LOCATION,
        android.Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.BLUETOOTH)
        .subscribe((Boolean granted) -> {
          if (granted) {
            // 重置当前选中的药盒格子
            TokenStore.saveBoxCode(context2, 0);
            // 跳转至扫描页面
            MipcaCaptureActivity
                .start(getActivity(), 10, null, true);
            if (ApiUrls.isBoxMode && ApiUrls.currentBox != null) {
              // 检测 手机蓝牙设备有没有打开，没有打开则打开蓝牙，已打开则给出提示

              if (!BleManager.getInstance().isSupportBle()) {
                ToastUtils2
                    .show(context2, context2.getString(R.string.machine_not_support_ble));
              } else {
                if (!BleManager.getInstance().isBlueEnable()) {
                  // 打开 蓝牙
                  BleManager.getInstance().enableBluetooth();
                  ApiUrls.bleAction = ApiUrls.ACTION_ENABLE_BLE;
                } else {
                  //  给出提示
                  ApiUrls.tipMessage = ApiUrls.TIP_SCAN_BOX;
                  PlanHelper
                      .showTip(context2, ApiUrls.tipMessage);

                }
              }

            }
          } else {
            ToastUtils2.show(getActivity(), "请先打开摄像头和蓝牙使用权限");
          }
        });

  }

  /**
   * 震动控制
   */
  private void toggleShake() {

    // Reads the box's current shock flag and sends the opposite setting. When shock is on, the
    // sender gets 0 and 0 as its third and fourth arguments; when it is off, it gets 1 and 10000.
    // The loading overlay is hidden on both success and failure.
    showLoading();
    final boolean originShock = ApiUrls.currentBox.getInShock();
    // 设置 震动
    BluetoothSender.with(context2).sendShock(ApiUrls.currentBox,
        0,
        originShock ? 0 : 1,
        originShock ? 0 : 10000,
        90000L, new BluetoothSendCallback<BaseResponseBean>() {
          @Override
          public void onSuccess(BaseResponseBean baseResponseBean) {

            // Only after the box confirms are the in-memory bean, the stored row and the controls
            // flipped together. A failed write leaves all three unchanged and shows the error
            // text.
            ApiUrls.currentBox.setInShock(!originShock);
            MedicBoxDao.updateShock(ApiUrls.currentBox, !originShock);
            updateBoxControls(ApiUrls.currentBox);
            hideLoading();
          }

          @Override
          public void onFailure(String errorMsg) {

            hideLoading();
            ToastUtils2.show(context2, errorMsg);
          }
        });

  }

  /**
   * 音量调节
   */
  private void setVolume(SeekBar seekBar) {

    // Progress 0 sends status 0 and duration 0. Any other value sends status 1 and duration 5
    // together with the progress, so progress 3 becomes (1, 3, 5). On success the bean, the stored
    // row and the controls take the new volume.
    final int progress = seekBar.getProgress();
    showLoading();
    final int status, duration;
    if (progress == 0) {
      status = 0;
      duration = 0;
    } else {
      status = 1;
      duration = 5;
    }
    BluetoothSender.with(context2).sendVolume(ApiUrls.currentBox,
        status, progress,
        duration,
        90000L, new BluetoothSendCallback<BaseResponseBean>() {
          @Override
          public void onSuccess(BaseResponseBean baseResponseBean) {

            // updateBoxControls then calls setProgress in code, so onProgressChanged sees fromUser
            // as false and leaves the icon to that method.
            ApiUrls.currentBox.setVolume(progress);
            MedicBoxDao.updateVolume(ApiUrls.currentBox, progress);
            updateBoxControls(ApiUrls.currentBox);
            hideLoading();
          }

          @Override
          public void onFailure(String errorMsg) {
            hideLoading();
            ToastUtils2.show(context2, errorMsg);
          }

        });
  }

  // 开关控制
  private void updateBoxControls(MedicBoxBean box) {
    // 震动
    if (box.getInShock()) {
      // Shake on uses blue text and the highlighted background. Shake off uses grey.
      shakeText.setText(getString(R.string.medic_box_shake_on));
      shakeText.setTextColor(getResources().getColor(R.color.c_3592de));
      shakeIcon.setBackgroundResource(R.drawable.icon_medic_box_shake_on);
      shakeArea.setBackgroundResource(R.drawable.btn_transf_blue_side_half_bg);
    } else {
      shakeText.setText(getString(R.string.medic_box_shake_off));
      shakeText.setTextColor(getResources().getColor(R.color.c_999999));
      shakeIcon.setBackgroundResource(R.drawable.icon_medic_box_shake_off);
      shakeArea.setBackgroundResource(R.drawable.btn_transf_999999_side_half_bg);
    }
    // 音量调节
    volumeSeekBar.setProgress(box.getVolume());

    // A volume above 0 shows the voice-on icon, and 0 shows the muted icon, matching the bar
    // listener's rule.
    if (box.getVolume() > 0) {
      // 音量开
      voiceIcon.setBackgroundResource(R.drawable.icon_medic_box_voice_on);
    } else {
      // 音量关
      voiceIcon.setBackgroundResource(R.drawable.icon_medic_box_voice_off);
    }

  }

  /**
   * 显示 编辑、删除计划的 弹窗
   *
   * @param data 要操作的计划
   */
  private void showDeletePlanDialog(List<PlanBean> data) {

    // Opens a bottom sheet with edit, delete and cancel for one medicine's plans. The dialog is
    // shown first and its window content is set afterwards, so the MedicDeleteView layout takes
    // the place of the default dialog content.
    final Dialog deleteDialog = new AlertDialog.Builder(context2).create();
    deleteDialog.show();
    MedicDeleteView medicDelete = new MedicDeleteView(context2, data);
    medicDelete.setListener(new MedicDeleteView.Listener() {

      @Override
      public void onEdit(List<PlanBean> planBeans) {
        // 编辑
        deleteDialog.dismiss();
        // Edit closes the sheet. A null or empty selection stops there without opening the editor.
        if (planBeans == null || planBeans.isEmpty()) {
          return;
        }
        openPlanEditor(planBeans);

      }

      /**
       * 删除
       */
      @Override
      public void onDelete(List<PlanBean> backData) {
        // 删除
        deleteDialog.dismiss();

        // Delete asks for confirmation. Cancelling re-shows the sheet, so the user returns to the
        // three choices instead of leaving the flow.
        DialogUtils.showConfirm(context2, getString(R.string.medicine_delete_plan_tip),
            getString(R.string.medicine_fill_tip_2),
            getString(R.string.delete), getString(R.string.cancel),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {

                  // Outside box mode, plan mode and login, deletion goes straight to the server
                  // request. Otherwise, when a box is current and the first plan's position is a
                  // box position, the box is updated first through onDeleteConfirm. Only the first
                  // plan's position decides the route.
                  if (!ApiUrls.isBoxMode && !ApiUrls.isPlanMode
                      && !AppPreferences.getInstance(context2).isLoggedIn()) {
                    // 药箱删除
                    deletePlans(deleteDialog, backData);
                  } else {
                    if (ApiUrls.currentBox != null) {
                      int positionNo = backData.get(0).getPositionNo();
                      if (PlanHelper.isBoxPosition(positionNo)) {
                        onDeleteConfirm(deleteDialog, backData);
                      } else {
                        // 证明 要删除的计划不在 当前选中药箱内
                        deletePlans(deleteDialog, backData);
                      }

                    } else {
                      deletePlans(deleteDialog, backData);
                    }

                  }

                } else {
                  deleteDialog.show();
                }
              }
            });

      }

      @Override
      public void onCancel() {
        deleteDialog.dismiss();
      }

    });

    // The window background is removed so that the custom view draws the sheet's whole appearance.
    Window window = deleteDialog.getWindow();
    window.setBackgroundDrawable(null);
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    WindowManager.LayoutParams p = window.getAttributes();
    // The screen width is written to the current attributes. params copies them, then MATCH_PARENT
    // and WRAP_CONTENT are applied, so the sheet spans the screen and sits at the bottom.
    p.width = ToastUtils2.getScreenWidth(context2);
    params.copyFrom(p);
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    // 设置dialog宽度充满全屏
    window.setAttributes(params);
    window.setGravity(Gravity.BOTTOM); //可设置dialog的位置
    window.setContentView(medicDelete.getContentView());
  }

  /**
   * 获取计划
   */
  private void fetchMedicPlans() {

    // Requests the plan list from planUrl. A successful response is merged into planList by
    // PlanHelper, and CloseEvent is then posted so the list is redrawn. Errors are only logged.
    OkHttpManager.request()
        .url(ApiUrls.planUrl).build()
        .execute(new ResultCallBack<SucMedicPlanBean>(context2, SucMedicPlanBean.class) {
      @Override
      public void onResponse(final SucMedicPlanBean bean, int id) {

        if (bean.isSuccess()) {

          // 刷新完毕
          PlanHelper.updatePlans(planList, bean.data.plans);
          // The CloseEvent handler in this class rereads plans from PlanDao, so the list redraws
          // from the local table rather than straight from this response.
          EventBus
              .getDefault().post(new CloseEvent());
        }
      }

      @Override
      public void onError(String errMsg) {

        LogUtils.error(">>>>> 获取服药计划失败 》》 " + errMsg);
      }
    });

  }

  // 设置服药计划
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(RefreshEvent fillEvent) {

    // 刷新列表
    fetchMedicPlans();
  }

  /**
   * 刷新计划列表及药箱显示
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(CloseEvent exceptionEvent) {

    // 刷新列表
    if (!ApiUrls.isBoxMode && !ApiUrls.isPlanMode
        && !AppPreferences.getInstance(context2).isLoggedIn()) {
      // Outside box mode, plan mode and login, every local plan is shown and the box header is
      // hidden.
      List<PlanBean> polan = PlanDao.getAllPlans();
      showPlans(polan);
      connectBoxArea.setVisibility(View.GONE);
    } else {
      // With no boxes loaded, every plan is shown and the header stays hidden.
      if (boxes == null || boxes.isEmpty()) {
        showPlans(PlanDao.getAllPlans());
        connectBoxArea.setVisibility(View.GONE);
      } else {
        connectBoxArea.setVisibility(View.VISIBLE);
        // Stays 0 when the current box has no page.
        int matchedIndex = 0;
        // Refreshes only the current box's page. pagerViews is non-empty only when at least one
        // MOBILE box exists.
        if (ApiUrls.currentBox != null && !pagerViews.isEmpty()) {

          // page advances only for MOBILE boxes, matching how updateBoxes added pages. With boxes
          // [MOBILE a, HOME h, MOBILE b] and b current, b's view is replaced at page 1 and the
          // pager moves there.
          int page = 0;
          for (int i = 0; i < boxes.size(); i++) {
            final MedicBoxBean boxBean = boxes.get(i);
            if (!TextUtils.equals(boxBean.getBoxType(), "MOBILE")) {
              continue;
            }
            if (TextUtils.equals(ApiUrls.currentBox.getImei(), boxBean.getImei())) {
              // 匹配到 相同的 adapter
              pagerViews.remove(page);
              // The cast holds because updateBoxes stores only MobileBoxAdapter values in
              // boxAdapters.
              MobileBoxAdapter adapter = (MobileBoxAdapter) boxAdapters
                  .get(boxBean.getImei());
              // The stored view is removed and the adapter's view for the same IMEI is inserted at
              // the same index, so the page order does not change.
              pagerViews.add(page, adapter.getItem(boxBean.getImei()).view);
              matchedIndex = page;
            }
            page++;

          }
        }

        // 更新一波
        if (boxPagerAdapter == null) {
          boxPagerAdapter = new ViewListPagerAdapter(pagerViews);
          boxViewPager.setAdapter(boxPagerAdapter);
        } else {
          boxPagerAdapter.setViews(pagerViews);
        }

        // When the current box has no page, for example a HOME box, this selects page 0.
        selectedIndex = matchedIndex;
        boxViewPager.setCurrentItem(selectedIndex);
        List<PlanBean> tempBean = null;
        if (ApiUrls.currentBox != null) {
          tempBean = PlanDao.getPlansByImei(ApiUrls.currentBox.getImei());
        } else {
          tempBean = PlanDao.getAllPlans();
        }
        showPlans(tempBean);

      }

    }

  }


  /**
   * 编辑计划，已登录时先检查药品数据
   */
  private void openPlanEditor(List<PlanBean> plans) {
    // When logged in, looks up the first plan's medicine on the server before editing. If the data
    // is missing, the loaded flag is cleared and a warning is shown, but the editor still opens. A
    // network error only shows a toast and the editor does not open. Without login, the editor
    // opens directly.
    if (AppPreferences.getInstance(context2).isLoggedIn()) {
      OkHttpManager.request()
          .url(ApiUrls.medicineUrl +
              "/" + plans.get(0).getMedicineId())
          .build()
          .execute(new ResultCallBack<SucUserNameInfoBean>(context2, SucUserNameInfoBean.class) {

        @Override
        public void onResponse(SucUserNameInfoBean nameInfo, int id) {
          if (nameInfo.data == null) {
            AppPreferences.getInstance(context2).setDataLoaded(false);
            ToastUtils2.show(context2, getString(R.string.medic_box_medicine_data_exception));
          }
          startEditActivity(plans);
        }

        @Override
        public void onError(String errMsg) {
          ToastUtils2.show(context2, errMsg);
        }
      });
    } else {

      startEditActivity(plans);
    }
  }

  private void startEditActivity(List<PlanBean> plans) {

    Intent intent = null;
    // Plans whose first medicine name contains the localized insulin string open the insulin
    // editor. All others open the general plan editor.
    if (plans.get(0).getMedicineName()
        .contains(getString(R.string.insulin))) {
      intent = new Intent(context2, MedicInsulinPlanActivity.class);
    } else {
      intent = new Intent(context2, MedicEditPlanActivity.class);
    }
    intent.putExtra("make_medic_mode", "make_edit");
    // The list is cast to Serializable for the intent extra, so callers must pass a serializable
    // list implementation or the cast fails.
    intent.putExtra("medic_data_list", (Serializable) plans);
    intent.putExtra("search_by", plans.get(0).getMedicineVia());
    startActivity(intent);
  }

  /**
   * 关联的药箱变化后刷新药箱列表
   *
   * @param bind 绑定成功event
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(BindSuccessEvent bind) {

    // 刷新列表
    if (!ApiUrls.isBoxMode && !ApiUrls.isPlanMode
        && !AppPreferences.getInstance(context2).isLoggedIn()) {
      // Outside box mode, plan mode and login, a bind result only hides the header.
      connectBoxArea.setVisibility(View.GONE);
      return;
    }

    // Rebuilds the box pages from the local table. An empty table clears the shared box fields
    // first, so updateBoxes falls back to listing all plans.
    final List<MedicBoxBean> cache = MedicBoxDao.getAllBoxes();
    if (cache.size() == 0) {
      ApiUrls.currentBox = ApiUrls.connectedBox = ApiUrls.boxDevice = ApiUrls.currentDevice = ApiUrls.currentMedicBox = ApiUrls.bleDevice = ApiUrls.bindingBox = null;
    }

    updateBoxes(cache);
  }

  /**
   * 药箱状态变化后更新电量显示
   *
   * @param bind 药箱状态event
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(BoxStateEvent bind) {

    // 刷新列表
    if (!ApiUrls.isBoxMode && !ApiUrls.isPlanMode
        && !AppPreferences.getInstance(context2).isLoggedIn()) {
      connectBoxArea.setVisibility(View.GONE);
      return;
    }

    // With no stored boxes, only the shared fields are cleared. The header visibility and the plan
    // list are left as they are.
    if (MedicBoxDao.getAllBoxes().isEmpty()) {
      ApiUrls.currentBox = ApiUrls.connectedBox = ApiUrls.boxDevice = ApiUrls.currentDevice = ApiUrls.currentMedicBox = ApiUrls.bleDevice = ApiUrls.bindingBox = null;
    } else {

      // 显示 多个药箱区域
      connectBoxArea.setVisibility(View.VISIBLE);
      // Rewrites the header from the stored battery level and shows the same low-battery notice as
      // updateBoxes for a level of 10 or below.
      StringBuffer temp = new StringBuffer();
      temp.append(ApiUrls.currentBox.getImei4()).append(" ")
          .append(getString(R.string.medic_box_over_plus_power))
          .append(AppPreferences.getInstance(context2).getBatteryLevel()).append("%");
      selectBoxText.setText(temp.toString());

      if (Integer.parseInt(AppPreferences.getInstance(context2).getBatteryLevel()) <= 10) {
        DialogUtils.showNotice(context2,
            getString(R.string.home_notify_tip_4));
      }

      // >>>>>>>>>>>>此处拦截 第三代 内容
      if (bind.isOnline()) {
        // 第三代 内容更新 >> 启动服务 更新 电量
        if (TextUtils.equals(ApiUrls.currentBox.getBoxVer(), "V3")
            || TextUtils
            .equals(ApiUrls.currentBox.getBoxVer(),
                "V4")) {

          // For an online V3 or V4 box, a SHAKE_ACTION event flips only the in-memory shock flag.
          // The bean is then passed to UpdateMedicBoxPowerService as an intent extra.
          if (bind.getType() == ApiUrls.SHAKE_ACTION) {
            ApiUrls.currentBox.setInShock(!ApiUrls.currentBox
                .getInShock());
          }

          Intent intent = new Intent(context2, UpdateMedicBoxPowerService.class);
          intent.putExtra("MEDIC_BOX_BEAN", ApiUrls.currentBox);
          context2.startService(intent);
        }
      }

    }

  }

  // 显示计划的编辑、删除弹窗
  @Subscribe
  public void onEventMainThread(MedicListEvent event) {

    // This subscriber has no thread mode, so it runs on the posting thread. Because it builds a
    // dialog, MedicListEvent must be posted from the main thread.
    showDeletePlanDialog(event.plans);
  }

  /**
   * 接收广播 用来更新 药箱电量
   *
   * @param event 操作状态事件
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(CellStateEvent event) {

    // Only successful events carrying an Intent whose action is NOTIFY_CELL_STATE are handled. The
    // level itself comes from preferences, not from the intent.
    if (!event.isSuccess() || event.getIntent() == null) {
      return;
    }
    if (!TextUtils
        .equals("NOTIFY_CELL_STATE",
            event.getIntent().getAction())) {
      return;
    }

    // 更新电池电量
    String newPower = AppPreferences.getInstance(context2).getBatteryLevel();

    // An empty stored level leaves both the header and the stored row unchanged.
    if (ApiUrls.currentBox != null && !StringUtils.isEmpty(newPower)) {

      StringBuffer temp = new StringBuffer();
      temp.append(ApiUrls.currentBox.getImei4()).append(" ")
          .append(getString(R.string.medic_box_over_plus_power))
          .append(newPower).append("%");
      selectBoxText.setText(temp.toString());

      // The new level is persisted for the current box, so later loads from MedicBoxDao show it.
      MedicBoxDao.updateBattery(ApiUrls.currentBox, newPower);
    }
  }


  /**
   * 连接药盒后选择药品或进入扫描引导
   *
   * @param event 计划事件
   */
  @Subscribe
  public void onEventMainThread(MedicPlanEvent event) {

    // Like the MedicListEvent subscriber, this runs on the posting thread. It uses the same
    // Bluetooth, location and permission chain, then opens the selection screen when the event
    // carries plans, and otherwise the scan guide with type 10.
    if (!BleManager.getInstance().isSupportBle()) {
      ToastUtils2
          .show(context2, context2.getString(R.string.machine_not_support_ble));

    } else {

      if (!BleManager.getInstance().isBlueEnable()) {
        // 打开 蓝牙
        DialogUtils
            .showEnableBluetooth(context2);
        ApiUrls.bleAction = ApiUrls.ACTION_BLE_OFF;
      } else {
        if (AppUtils.isLocationEnabled(context2)) {
          PermissionRequester.with(context2)
              .request(() -> {
                // 已登录时先检查药盒连接状态
                if (AppPreferences.getInstance(context2).isLoggedIn()) {

                  // The connection state is read from the current box's MAC address. States 1, 0
                  // and 2 lead to opening now, connecting first, or reconnecting with a fallback.
                  int connectState = BoxBleManager
                      .getInstance()
                      .getConnectState(ApiUrls.currentBox.getMac());

                  if (connectState == 1) {
                    // 已经连接
                    LogUtils.debug(">>>>>>>>>>>> 已与药盒连接");
                    if (event.hasPlans()) {
                      //跳转选择页面
                      List<PlanBean> plans = event.getPlans();

                      SelectMedicInforActivity
                          .start(context2, "SELECT_MEDIC_IN_BOX", plans);
                    } else {
                      // 跳转 扫描引导
                      Intent intent = new Intent(context2, MedicScanGuideActivity.class);
                      intent.putExtra("SCAN_BOX_OR_MEDIC_TYPE",
                          10);
                      context2.startActivity(intent);
                    }
                  } else if (connectState == 0) {
                    //需要连接
                    LogUtils.debug("需要连接");
                    if (ApiUrls.currentBox != null) {
                      // 给出提示 设备正在连接中
                      ToastUtils2.show(context2,
                          context2.getString(
                              R.string.medic_box_connecting_tip));

                      BoxBleManager
                          .getInstance()
                          .connectBox(
                              ApiUrls.currentBox
                                  .getMac())
                          .setCallback(
                              new ConnectCallback() {
                                @Override
                                public void connectRet(
                                    int retCode) {
                                  LogUtils.debug("retCode = " + retCode);
                                  switch (retCode) {
                                    case 0:
                                      // 跳转进入
                                      waitingConnect = true;
                                      // waitingConnect is set to true just above, so this check
                                      // always passes on this path. A successful connect therefore
                                      // always opens the screen for the event and then clears the
                                      // flag.
                                      if (waitingConnect) {
                                        if (event.hasPlans()) {
                                          //跳转选择页面
                                          List<PlanBean> plans = event.getPlans();

                                          SelectMedicInforActivity
                                              .start(context2,
                                                  "SELECT_MEDIC_IN_BOX", plans);
                                        } else {
                                          // 跳转 扫描引导
                                          Intent intent = new Intent(context2,
                                              MedicScanGuideActivity.class);
                                          intent.putExtra("SCAN_BOX_OR_MEDIC_TYPE",
                                              10);
                                          context2.startActivity(intent);
                                        }
                                        waitingConnect = false;
                                      }

                                      break;
                                    case 1: {
                                      ToastUtils2.show(context2,
                                          context2.getString(
                                              R.string.machine_connected_fail));
                                      break;
                                    }
                                    case 2: {
                                      ToastUtils2.show(context2,
                                          context2.getString(
                                              R.string.machine_connected_time_out));
                                      break;
                                    }
                                    default:
                                      break;
                                  }
                                }
                              });
                    }

                  } else if (connectState
                      == 2) {
                    if (ApiUrls.currentBox != null) {
                      // 给出提示 设备正在连接中
                      ToastUtils2.show(context2,
                          context2.getString(
                              R.string.medic_box_connecting_tip));

                      BoxBleManager
                          .getInstance()
                          .reconnectBox(
                              ApiUrls.currentBox
                                  .getMac())
                          .setCallback(
                              new ConnectCallback() {
                                @Override
                                public void connectRet(
                                    int retCode) {
                                  LogUtils.debug("retCode = " + retCode);
                                  // As with the other handlers, a successful reconnect stops here.
                                  // Only a failed reconnect goes on to the fallback connect, and
                                  // only that connect's result 0 opens a screen.
                                  if (retCode
                                      != 0) {

                                    BoxBleManager
                                        .getInstance()
                                        .connectBox(
                                            ApiUrls.currentBox
                                                .getMac())
                                        .setCallback(
                                            new ConnectCallback() {
                                              @Override
                                              public void connectRet(
                                                  int retCode) {
                                                LogUtils.debug("retCode = " + retCode);
                                                switch (retCode) {
                                                  case 0:
                                                    // 跳转进入
                                                    waitingConnect = true;
                                                    if (waitingConnect) {
                                                      if (event.hasPlans()) {
                                                        //跳转选择页面
                                                        List<PlanBean> plans = event.getPlans();

                                                        SelectMedicInforActivity
                                                            .start(
                                                                context2,
                                                                "SELECT_MEDIC_IN_BOX",
                                                                plans);
                                                      } else {
                                                        // 跳转 扫描引导
                                                        Intent intent = new Intent(
                                                            context2,
                                                            MedicScanGuideActivity.class);
                                                        intent.putExtra(
                                                            "SCAN_BOX_OR_MEDIC_TYPE",
                                                            10);
                                                        context2
                                                            .startActivity(
                                                                intent);
                                                      }
                                                      waitingConnect = false;
                                                    }
                                                    break;
                                                  case 1: {
                                                    ToastUtils2
                                                        .show(
                                                            context2,
                                                            context2
                                                                .getString(
                                                                    R.string.machine_connected_fail));
                                                    break;
                                                  }
                                                  case 2: {
                                                    ToastUtils2
                                                        .show(
                                                            context2,
                                                            context2
                                                                .getString(
                                                                    R.string.machine_connected_time_out));
                                                    break;
                                                  }
                                                  default:
                                                    break;
                                                }
                                              }
                                            });
                                  }
                                }
                              });
                    }

                  }
                } else {
                  // When not logged in, box and plan modes open the target screen without any
                  // connection check. Box mode also shows the scan-box tip.
                  if (ApiUrls.isBoxMode || ApiUrls.isPlanMode) {
                    if (event.hasPlans()) {
                      //跳转选择页面
                      List<PlanBean> plans = event.getPlans();

                      SelectMedicInforActivity.start(context2, "SELECT_MEDIC_IN_BOX", plans);
                    } else {
                      // 跳转 扫描引导
                      Intent intent = new Intent(context2, MedicScanGuideActivity.class);
                      intent.putExtra("SCAN_BOX_OR_MEDIC_TYPE",
                          10);
                      context2.startActivity(intent);
                    }

                    if (ApiUrls.isBoxMode) {
                      ApiUrls.tipMessage = ApiUrls.TIP_SCAN_BOX;
                      PlanHelper.showTip(context2, ApiUrls.tipMessage);
                    }

                  }
                }
              }, //蓝牙控制需要这样权限
              new String[]{Manifest.permission.CAMERA,
                  Manifest.permission.ACCESS_COARSE_LOCATION,
                  Manifest.permission.ACCESS_FINE_LOCATION,
                  Manifest.permission.READ_PHONE_STATE});
        } else {
          new AlertDialog.Builder(context2)
              .setTitle(R.string.notifyTitle)
              .setMessage(R.string.gpsNotifyMsg)
              .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
              .setPositiveButton(R.string.setting,
                  (dialog, which) -> {
                    Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                  }).setCancelable(false)
              .show();
        }

      }
    }

  }

  @Override
  public void onDestroyView() {
    // Hides any loading overlay, unregisters the Bluetooth receiver this fragment holds and clears
    // the reference, then unregisters from EventBus so no further events reach the destroyed view.
    super.onDestroyView();
    hideLoading();
    if (bluetoothReceiver != null) {
      // 动态注册的 广播 销毁 取消注册
      context2.unregisterReceiver(bluetoothReceiver);
      bluetoothReceiver = null;
    }
    EventBus.getDefault().unregister(this);
  }

  /**
   * 执行删除计划
   *
   * @param deleteDialog 删除窗口
   * @param backData 要删除的计划集合
   */
  private void deletePlans(Dialog deleteDialog, List<PlanBean> backData) {

    // Clears the pending flag first, so a later DialogEvent confirmation cannot delete the same
    // plans again.
    deleteInProgress = false;
    // The request carries the stored token as a Bearer Authorization header.
    Map<String, String> map = new HashMap<>();
    map.put("Authorization", "Bearer " + TokenStore.getToken(context2));
    DeleteMedicPlanBean deleteBean = new DeleteMedicPlanBean();
    // The same timestamp goes into the request body and into PlanHelper.removePlans, so the local
    // removal carries the value the server received.
    final long timestamp = System.currentTimeMillis();
    deleteBean.setTimestamp(timestamp);
    List<String> ids = new ArrayList<>();
    for (int i = 0; i < backData.size(); i++) {
      final PlanBean planBean = backData.get(i);
      ids.add(planBean.getPlanId());
    }
    deleteBean.setIds(ids);
    Gson gson = new Gson();
    // The body is JSON holding the timestamp and the planId of every plan to delete, sent as a
    // DELETE to planUrl.
    String requestBody = gson.toJson(deleteBean);
    DeleteRequest deleteRequest = new DeleteRequest(ApiUrls.planUrl, null, map,
        requestBody,
        MediaType.parse("application/json;charset=UTF-8"));
    RequestCall requestCall = new RequestCall(deleteRequest);
    requestCall.execute(new CommonStringCallBack(context2) {
      @Override
      public void onResponse(String string, int id) {
        // 接口请求成功 表示 当前提交状态 成功
        SucMedicPlanBean bean = new JsonParser<SucMedicPlanBean>()
            .parse(string, SucMedicPlanBean.class);
        // Any reply that parses removes the plans from planList, saves the list, posts a
        // successful CloseEvent to redraw, and closes the sheet. A reply that does not parse
        // changes nothing here.
        if (bean != null) {
          // 刷新完毕
          PlanHelper.removePlans(planList, backData,
              String.valueOf(timestamp));
          PlanHelper.savePlanList(planList);
          final CloseEvent closeEvent = new CloseEvent();
          closeEvent.success = true;
          EventBus
              .getDefault()
              .post(closeEvent);
          deleteDialog.dismiss();
        }
      }
    });

  }


  private void onDeleteConfirm(Dialog deleteDialog, List<PlanBean> backData) {


    // When logged in, the plans are removed from the current box over Bluetooth. Success shows the
    // freed position of the first plan and reports through messageHandler, and failure passes the
    // error text to it. This path does not call deletePlans.
    if (AppPreferences.getInstance(context2).isLoggedIn()) {
      showLoading();
      BluetoothSender.with(context2).sendDelete(backData,
          ApiUrls.currentBox,
          90000L,
          new BluetoothSendCallback<BaseResponseBean>() {
            @Override
            public void onSuccess(BaseResponseBean baseResponseBean) {

              DialogUtils
                  .showPositionTip(context2, backData.get(0).getPositionNo());
              // Results go through messageHandler, which runs them on the Looper of the thread
              // that created the fragment and ignores them once the fragment is detached.
              messageHandler.sendEmptyMessage(MSG_DELETE_SUCCESS);
              deleteDialog.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {

              Message message = new Message();
              message.what = MSG_DELETE_FAIL;
              message.obj = errorMsg;
              messageHandler.sendMessage(message);

            }
          });

    } else {
      // This branch is reached only in box or plan mode, because the caller sends every other
      // state to deletePlans. Box mode parks the dialog and plans, shows the delete tip, and waits
      // for a DialogEvent to confirm.
      if (ApiUrls.isBoxMode) {
        pendingDialog = deleteDialog;
        pendingPlans = backData;
        deleteInProgress = true;
        ApiUrls.tipMessage = ApiUrls.TIP_DELETE_PLAN;
        PlanHelper.showTip(context2, ApiUrls.tipMessage);
        showLoading();
      } else if (ApiUrls.isPlanMode) {

        showLoading();
        // Plan mode sends the deletion through PlanSyncRequest, created with 3 and the plans, and
        // reports success or failure through messageHandler like the Bluetooth path.
        final PlanSyncRequest planSyncRequest = PlanSyncRequest
            .create(context2, null, 3, backData);
        planSyncRequest.send(ApiUrls.currentBox, new BindCallback() {
          @Override
          public void onSuccess(Object o) {

            messageHandler.sendEmptyMessage(MSG_DELETE_SUCCESS);
            deleteDialog.dismiss();
          }

          @Override
          public void onFailure(String backMsg) {

            Message message = new Message();
            message.what = MSG_DELETE_FAIL;
            message.obj = backMsg;
            messageHandler.sendMessage(message);
          }
        });
      }

    }


  }


  // 接收 确认 订阅
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(DialogEvent event) {

    // 删除 逻辑部分
    hideLoading();
    // Every DialogEvent hides the loading overlay, but only TIP_DELETE_PLAN events act on the
    // parked deletion.
    if (event.type == ApiUrls.TIP_DELETE_PLAN) {
      // Only a confirmation that arrives while the flag is set deletes the parked plans.
      // deletePlans clears the flag, so repeated confirmations do nothing.
      if (event.confirmed && deleteInProgress) {
        if (pendingDialog != null && pendingPlans != null && !pendingPlans.isEmpty()) {
          deletePlans(pendingDialog, pendingPlans);
        }
      } else {
        // A refusal, or a confirmation with no deletion pending, just closes the parked sheet. The
        // parked fields are not cleared.
        if (pendingDialog != null) {
          pendingDialog.dismiss();
        }
      }
    }

  }


  /**
   * 处理蓝牙状态变化和删除结果
   */
  private Handler messageHandler = new Handler() {
    // Runs Bluetooth follow-ups and deletion results. MSG_BLE_ACTION resumes whatever bleAction
    // names, while MSG_DELETE_SUCCESS and MSG_DELETE_FAIL report the outcome of onDeleteConfirm.
    @Override
    public void handleMessage(Message msg) {

      // Messages that arrive after the fragment has left its activity are dropped, because the
      // code below needs resources and a live context.
      if (!isAdded()) {
        return;
      }

      switch (msg.what) {
        case MSG_BLE_ACTION:
          // 根据之前发起的操作继续执行
          if (TextUtils.equals(ApiUrls.bleAction, ApiUrls.ACTION_SCAN)) {

            // ACTION_SCAN checks location again, then asks for permissions before opening the
            // scanner with type 11. ACTION_CONNECT posts BleConnectEvent, and ACTION_ENABLE_BLE
            // shows the tip stored in ApiUrls.tipMessage.
            if (AppUtils.isLocationEnabled(context2)) {
              // 扫描 蓝牙
              PermissionRequester.with(getActivity())
                  .request(() -> {
                    startScanActivity();
                  }, new String[]{Manifest.permission.CAMERA,
                      Manifest.permission.ACCESS_COARSE_LOCATION,
                      Manifest.permission.ACCESS_FINE_LOCATION,
                      Manifest.permission.READ_PHONE_STATE});
            } else {
              new AlertDialog.Builder(context2)
                  .setTitle(R.string.notifyTitle)
                  .setMessage(R.string.gpsNotifyMsg)
                  .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                  .setPositiveButton(R.string.setting,
                      (dialog, which) -> {
                        Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                      }).setCancelable(false)
                  .show();
            }

          } else if (TextUtils.equals(ApiUrls.bleAction, ApiUrls.ACTION_CONNECT)) {
            // 连接 蓝牙
            EventBus.getDefault().post(new BleConnectEvent());
          } else if (TextUtils.equals(ApiUrls.bleAction, ApiUrls.ACTION_ENABLE_BLE)) {
            // 蓝牙已经打开 给出提示
            PlanHelper.showTip(context2, ApiUrls.tipMessage);
          }
          break;
        // Success shows a toast, hides loading and posts a successful CloseEvent, so the list
        // redraws from PlanDao.
        case MSG_DELETE_SUCCESS:
          ToastUtils2
              .show(context2, getString(R.string.delete_success));
          hideLoading();
          final CloseEvent closeEvent = new CloseEvent();
          closeEvent.success = true;
          EventBus
              .getDefault()
              .post(closeEvent);
          break;
        case MSG_DELETE_FAIL:
          // 失败
          hideLoading();
          // A failure with no message shows the generic failure text. Otherwise the message object
          // is shown as a string.
          if (msg.obj == null) {
            ToastUtils2.show(context2, getString(R.string.delete_fail));
          } else {
            try {
              String temp = String.valueOf(msg.obj);

              ToastUtils2.show(context2, temp);
            } catch (Exception e) {
              ToastUtils2.show(context2, getString(R.string.delete_fail));
            }

          }
          break;
        default:
          break;
      }

    }


    /**
     * 进入扫描页面
     */
    private void startScanActivity() {

      // Opens the scanner with type 11, unlike the add buttons, which open it through
      // MipcaCaptureActivity.start with 10.
      Intent intent = new Intent(context2, MipcaCaptureActivity.class);
      intent.putExtra("SCAN_BOX_OR_MEDIC_TYPE", 11);

      context2.startActivity(intent);
    }
  };

  /**
   * 获取当前选中药箱
   */
  public int getSelectedIndex() {
    // Returns a pager page index. It is not an index into boxes, which also holds HOME boxes that
    // have no page.
    return selectedIndex;
  }

  /**
   * Walks boxes and counts down only on MOBILE entries. Because && short-circuits, position-- runs
   * only for MOBILE boxes. With [MOBILE a, HOME h, MOBILE b], position 1 skips a, passes h without
   * counting, and returns b.
   */
  private MedicBoxBean mobileBoxAt(int position) {
    for (MedicBoxBean box : boxes) {
      if (TextUtils.equals(box.getBoxType(), "MOBILE") && position-- == 0) {
        return box;
      }
    }
    // A position beyond the last MOBILE box returns null.
    return null;
  }

  /**
   * 注册广播 监听蓝牙打开状态
   */
  private void registerBluetoothReceiver() {

    // Listens for Bluetooth adapter state changes, so that actions started while Bluetooth was off
    // can continue through messageHandler.
    bluetoothReceiver = new BluetoothStateReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    context2.registerReceiver(bluetoothReceiver, filter);

  }

  /**
   * 适配 蓝牙 开关状态
   */
  class BluetoothStateReceiver extends BroadcastReceiver {
    /**
     * Scan and enable actions resume when the adapter starts turning on, while a connect waits for
     * the fully on state. Turning off only shows a toast.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

      // A missing state extra reads as BluetoothAdapter.ERROR, which falls through to the default
      // case and does nothing.
      int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
      switch (blueState) {
        case BluetoothAdapter.STATE_TURNING_ON:

          // 根据发起的操作继续执行
          if (TextUtils.equals(ApiUrls.bleAction, ApiUrls.ACTION_SCAN)) {

            messageHandler.sendEmptyMessage(MSG_BLE_ACTION);
          } else if (TextUtils.equals(ApiUrls.bleAction, ApiUrls.ACTION_ENABLE_BLE)) {

            // The enable follow-up is delayed 2000 ms, whereas ACTION_SCAN is sent at once.
            messageHandler.sendEmptyMessageDelayed(MSG_BLE_ACTION, 2000);
          }
          ToastUtils2
              .show(context2, getString(R.string.ble_start_up_success));
          break;
        case BluetoothAdapter.STATE_ON:

          // Connecting waits for STATE_ON, the point at which the adapter is fully on.
          if (TextUtils.equals(ApiUrls.bleAction, ApiUrls.ACTION_CONNECT)) {
            //这里仅仅尝试连接
            messageHandler.sendEmptyMessage(MSG_BLE_ACTION);
          }

          break;
        case BluetoothAdapter.STATE_TURNING_OFF:
          ToastUtils2
              .show(context2, getString(R.string.ble_start_off_tip));

          break;
        default:
          break;
      }

    }
  }

}
