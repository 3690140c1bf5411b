/*
 * Shows each stored box of type "MOBILE" as a page in a pager and lets the user pick one. The
 * selected page's box becomes Globals.currentMedicBox. The select button reads the slot position
 * saved in TokenStore. A zero position finishes the screen, or first handles medication plans. A
 * nonzero one goes through permission, Bluetooth and location checks and then sends a command by
 * one of three transports; on success a GIF activity starts. EventBus events report cloud-send
 * results and position changes, so registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package cn.evlalia.core.ui.medicine.medic_scan.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.device.ble.callback.BluetoothSendCallback;
import cn.evlalia.core.device.ble.manager.BluetoothSender;
import cn.evlalia.core.box.bind.callback.BindCallback;
import cn.evlalia.core.box.mobile.state.BoxStateCache;
import cn.evlalia.core.box.mobile.view.BoxViewPager;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.MedicBoxDao;
import cn.evlalia.core.database.sqlite.dao.PlanDao;
import cn.evlalia.core.database.sqlite.databean.KeyWordBean;
import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.model.event.BoxPositionEvent;
import cn.evlalia.core.model.event.DialogEvent;
import cn.evlalia.core.model.bean.box.BoxActionResponseBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.base.LoadingDialog;
import cn.evlalia.core.ui.common.viewpager.ViewListPagerAdapter;
import cn.evlalia.core.ui.common.views.ContentViewPager;
import cn.evlalia.core.ui.medicine.medic_plan.activity.MedicEditPlanActivity;
import cn.evlalia.core.utils.bdtts.TtsHelper;
import cn.evlalia.core.utils.bdtts.utils.TtsParams;
import cn.evlalia.core.utils.cloud.CloudSender;
import cn.evlalia.core.utils.global.Globals;
import cn.evlalia.core.utils.network.NetworkUtils;
import cn.evlalia.core.utils.app.AppUtils;
import cn.evlalia.core.utils.permission.PermissionRequester;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;
import cn.evlalia.core.utils.ui.tip.TipConditions;

import com.clj.fastble.BleManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @purpose：选择药盒位置
 */

public class SelectBoxCodeActivity extends BaseActivity2 implements View.OnClickListener {

    //药盒标题
    private TextView titleText;
    /**
     * Pager holding one page per MOBILE box; a page index is turned back into a box through
     * mobileBoxAt.
     */
    private ContentViewPager viewPager;
    //选择按钮
    private Button selectButton;

    /**
     * Created on first use by the handler's message 0 and reused after that.
     */
    protected TtsHelper ttsHelper;
    /**
     * Medicine keyword from the intent; passed on to plan handling and the next activity, and its
     * dosage form selects which spoken tip plays.
     */
    private KeyWordBean keyWordBean;
    /**
     * Defaults to 2 when the intent has no "search_by" extra.
     */
    private int searchBy;
    /**
     * Read from the intent only when Globals.currentMedicBox is already set in initData, otherwise
     * it stays 0; closing the screen writes it back to TokenStore.
     */
    private int boxOldCode;
    private boolean isSameMedic;
    /**
     * Compared with "MEDIC_EDIT_ACTIVITY" and "MEDIC_OTHER_ACTIVITY"; any other value makes the
     * select button and sendBoxCommand take no branch.
     */
    private String acceptType;
    private ImageButton closeButton;

    private LinearLayout viewPagerLayout;
    private ImageButton indicatorButton1;
    private ImageButton indicatorButton2;
    private ViewListPagerAdapter pagerAdapter;
    /**
     * Every stored box, including ones that are not MOBILE, so a list index can differ from a page
     * index.
     */
    private List<MedicBoxBean> medicBoxes;
    private int currentPosition;
    /**
     * Root views of the MOBILE boxes' pages, in the order the boxes come from the DAO.
     */
    private List<View> pageViews = new ArrayList<>();
    /**
     * Maps each MOBILE box's IMEI to the BoxViewPager built for it.
     */
    private Map<String, Object> boxViewsByImei;

    /**
     * Writes the extras under the same keys initData reads, then finishes the calling activity so
     * that it does not stay below this screen.
     */
    public static void start(Activity activity, int boxOldCode, int searchBy, String acceptType,
                             KeyWordBean keyWordBean, boolean isSameMedic) {
        Intent intent = new Intent(activity, SelectBoxCodeActivity.class);
        intent.putExtra("medic_box_old_code", boxOldCode);
        intent.putExtra("search_by", searchBy);
        intent.putExtra("MEDIC_ACTIVITY_ACCEPT_TYPE", acceptType);
        intent.putExtra("medic_key_word", keyWordBean);
        intent.putExtra("gif_is_same_medic", isSameMedic);
        activity.startActivity(intent);
        activity.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets both onEventMainThread subscribers receive events while this activity
        // lives.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        // initData styles selectButton and sets titleText, so it depends on the lookups done here
        // having run first.
        setContentView(R.layout.activity_select_box_code);
        titleText = (TextView) findViewById(R.id.tv_select_medic_box_title);
        viewPager = (ContentViewPager) findViewById(R.id.vp_medic_box);
        selectButton = (Button) findViewById(R.id.btn_select_box_code);

        viewPagerLayout = (LinearLayout) findViewById(R.id.ll_view_pager_layout);
        indicatorButton1 = (ImageButton) findViewById(R.id.ib_view_pager_1);
        indicatorButton2 = (ImageButton) findViewById(R.id.ib_view_pager_2);
        closeButton = (ImageButton) findViewById(R.id.ib_close_choose_box_code);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        acceptType = intent.getStringExtra("MEDIC_ACTIVITY_ACCEPT_TYPE");
        searchBy = intent.getIntExtra("search_by", 2);
        isSameMedic = intent.getBooleanExtra("gif_is_same_medic", false);
        keyWordBean = (KeyWordBean) intent.getSerializableExtra("medic_key_word");
        // The button is styled only when a box is already current: for example, boxOldCode 3 gives
        // the blue "ensure in" look, and 0 gives the orange "out of" look.
        if (Globals.currentMedicBox != null) {
            boxOldCode = intent.getIntExtra("medic_box_old_code", 0);
            if (boxOldCode > 0) {
                selectButton.setBackgroundResource(R.drawable.btn_blue_common_45);
                selectButton.setText(R.string.medic_box_ensure_in);
            } else {
                selectButton.setBackgroundResource(R.drawable.btn_ff9932_common_45);
                selectButton.setText(R.string.medic_box_out_of);
            }
        }

        // Pages are built only for "MOBILE" boxes; "HOME" boxes add no page. The index passed to
        // addPageView is the page's index in pageViews.
        medicBoxes = MedicBoxDao.queryAll();
        boxViewsByImei = new HashMap<>();
        pageViews.clear();
        for (int i = 0; i < medicBoxes.size(); i++) {
            MedicBoxBean medicBoxBean = medicBoxes.get(i);
            if (medicBoxBean.getBoxType().equals("MOBILE")) {
                // Builds the box view and takes its page by IMEI; the same root view goes to both
                // pageViews and the pager.
                BoxViewPager boxViewPager4 = BoxViewPager.create(this, medicBoxBean);
                pageViews.add(boxViewPager4.findPage(medicBoxBean.getImei()).rootView);
                viewPager.addPageView(boxViewPager4.findPage(medicBoxBean.getImei()).rootView, pageViews.size() - 1);
                boxViewsByImei.put(medicBoxBean.getImei(), boxViewPager4);
            } else if (medicBoxBean.getBoxType().equals("HOME")) {
            }

            // This runs inside the loop, so every pass sets the box on page 0 (the first MOBILE
            // box, else the first box) as current and the position to 0. With no boxes, the loop
            // does not run and Globals.currentMedicBox keeps its earlier value.
            Globals.currentMedicBox = mobileBoxAt(0) != null ? mobileBoxAt(0) : medicBoxes.get(0);
            titleText.setText(getString(R.string.portable_medic_box) + " \u2022 Box_P4_"
                    + Globals.currentMedicBox.getImei4());
            currentPosition = 0;
        }

        // The first call creates and attaches the adapter; later calls swap in the rebuilt view
        // list, so re-running initData refreshes the pages without a new adapter.
        if (pagerAdapter == null) {
            pagerAdapter = new ViewListPagerAdapter(pageViews);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.setViews(pageViews);
        }
    }

    @Override
    protected void initListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Updated before the early return, so the position is tracked even when there is
                // only one box.
                currentPosition = position;
                viewPager.setPagePosition(position);
                // Counts all stored boxes, not pages; with zero or one box the current box and
                // indicators are left unchanged.
                if (medicBoxes == null || medicBoxes.size() <= 1) return;
                // Maps the page to its MOBILE box; a null result leaves Globals.currentMedicBox as
                // it was.
                MedicBoxBean selectedBox = mobileBoxAt(position);
                if (selectedBox != null) Globals.currentMedicBox = selectedBox;
                // Only two indicator buttons exist, so positions above 1 leave both indicators as
                // they were.
                if (position == 0) {
                    indicatorButton1.setBackground(getResources().getDrawable(
                            R.drawable.medic_box_view_pager_seleted));
                    indicatorButton2.setBackground(getResources().getDrawable(
                            R.drawable.calendar_gray_background));

                } else if (position == 1) {
                    indicatorButton1.setBackground(getResources().getDrawable(
                            R.drawable.calendar_gray_background));
                    indicatorButton2.setBackground(getResources().getDrawable(
                            R.drawable.medic_box_view_pager_seleted));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // 选择第一个药盒
        viewPager.setPagePosition(0);
    }


    @Override
    protected void bindClickListeners() {
        closeButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the GrowingIO agent before it is handled.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.btn_select_box_code: {
                // A stored position of 0 takes the take-out path; any other value is the slot to
                // fill.
                int post = TokenStore.getBoxPosition(this);
                if (post == 0) {
                    if (acceptType.equals("MEDIC_EDIT_ACTIVITY")) {
                        // 出仓
                        if (post == boxOldCode || post == 0) {
                            finish();
                        }

                    } else if (acceptType.equals("MEDIC_OTHER_ACTIVITY")) {
                        // 处理计划
                        handlePlans(keyWordBean, searchBy);
                        finish();
                    }
                } else {
                    // 入仓
                    PermissionRequester.with(this).request(() -> checkBleAndConnect(post),
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH});
                }
                break;
            }
            case R.id.ib_close_choose_box_code: {
                // Restores the position stored before this screen opened, discarding any slot
                // chosen here; for example, a boxOldCode of 0 resets the stored position to 0.
                finish();
                TokenStore.saveBoxPosition(this, boxOldCode);
                break;
            }

        }

    }

    //检查蓝牙和定位，再申请所需权限
    private void checkBleAndConnect(int post) {

        // With no BLE support the user gets a toast. With Bluetooth off, the enable dialog opens
        // and the method returns. With location services off, a settings prompt appears. Only when
        // all three checks pass are the four permissions requested, and their grant leads to
        // sending the command.
        if (BleManager.getInstance().isSupportBle()) {
            if (!BleManager.getInstance().isBlueEnable()) {
                DialogUtils.showOpenBluetoothDialog(this);
                // Records in Globals that a Bluetooth-enable request is pending; no command is
                // sent on this call.
                Globals.pendingBleRequest = Globals.BLE_REQUEST_ENABLE;
                return;
            }
            if (AppUtils.isLocationEnabled(this)) {
                PermissionRequester.with(this).request(() -> onBlePermissionGranted(post),
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.READ_PHONE_STATE});

            } else {
                // Not cancelable, so the user must choose cancel or open the location settings
                // screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle(R.string.notifyTitle)
                        .setMessage(R.string.gpsNotifyMsg)
                        .setNegativeButton(R.string.cancel,
                                (dialogInterface, i) -> dismissDialog(dialogInterface, i))
                        .setPositiveButton(R.string.setting,
                                (dialogInterface, i) -> openLocationSettings(dialogInterface, i))
                        .setCancelable(false);
                AlertDialog dialog = builder.show();
                // The GrowingIO agent is told about the dialog after it is shown.
                VdsAgent.showAlertDialogBuilder(builder, dialog);
            }
        } else {
            ToastUtils2.show(this, getString(R.string.machine_not_support_ble));
        }
    }

    private void onBlePermissionGranted(int post) {
        sendBoxCommand(post);
    }

    // Pages exist only for "MOBILE" boxes, so a page index counts only those boxes.
    private MedicBoxBean mobileBoxAt(int position) {
        // Counts only MOBILE boxes. For example, with boxes [HOME, MOBILE A, MOBILE B], position 0
        // gives A, 1 gives B, and 2 returns null.
        int index = 0;
        for (MedicBoxBean box : medicBoxes) {
            if (box.getBoxType().equals("MOBILE")) {
                if (index == position) return box;
                index++;
            }
        }
        return null;
    }

    /**
     * Static because it uses no activity state; it only records the click and closes the dialog.
     */
    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        VdsAgent.lambdaOnDialogClick(dialogInterface, i);
        dialogInterface.dismiss();
    }

    private void openLocationSettings(DialogInterface dialogInterface, int i) {
        VdsAgent.lambdaOnDialogClick(dialogInterface, i);
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * A network connection is required first. The transport is then chosen in a fixed order: the
     * fourth-box Bluetooth sender, then cloud send, then direct Bluetooth connect. If none of the
     * three flags is set, nothing is sent.
     */
    private void sendBoxCommand(int post) {
        if (acceptType.equals("MEDIC_EDIT_ACTIVITY")) {
            if (!NetworkUtils.isConnected(this)) {
                ToastUtils2.show(this, getString(R.string.exception_network_connect));
                return;
            }
            // Preferences are initialised before isFourthBox is read.
            AppPreferences.init(this);
            if (AppPreferences.isFourthBox()) {
                // The command carries a one-element list holding the chosen position.
                List<Integer> posList = new ArrayList<Integer>();
                int targetPost = post;
                posList.add(targetPost);
                // Shown before sending and hidden in both callbacks, so a failure does not leave
                // it on screen.
                showLoading();
                BluetoothSender.with(this).send(Globals.currentMedicBox, posList, 1,
                        90000L, new BluetoothSendCallback<BoxActionResponseBean>() {
                            @Override
                            public void onSuccess(BoxActionResponseBean responseBean) {
                                hideLoading();
                                FourthBoxGifActivity.start(SelectBoxCodeActivity.this,
                                        searchBy, boxOldCode, acceptType, isSameMedic, keyWordBean);
                            }

                            @Override
                            public void onFailure(String message) {
                                hideLoading();
                                ToastUtils2.show(SelectBoxCodeActivity.this, message);
                            }
                        });

            } else if (Globals.cloudSendEnabled) {
                // 云端发送
                showProgress();
                // The result comes back as a DialogEvent with this type, handled by
                // onEventMainThread, which also hides the progress dialog shown here.
                Globals.dialogType = Globals.DIALOG_MOBILE_CLOUD_SEND;
                CloudSender.send(this, Globals.dialogType);

            } else if (Globals.bleDirectConnect) {
                // 蓝牙直连
                showLoading();
                // On failure only the loading view is hidden; unlike the fourth-box branch, no
                // message is shown.
                BoxConnector.connect(this, Globals.currentMedicBox, post, new BindCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        hideLoading();
                        BoxGifActivity.start4(SelectBoxCodeActivity.this,
                                searchBy, boxOldCode, acceptType, isSameMedic, keyWordBean);
                    }

                    @Override
                    public void onFailure(String message) {
                        hideLoading();
                    }
                });
            }
        } else if (acceptType.equals("MEDIC_OTHER_ACTIVITY")) {
            // In this flow a zero position sends nothing.
            if (post == 0) return;
            if (!NetworkUtils.isConnected(this)) {
                ToastUtils2.show(this, getString(R.string.exception_network_connect));
                return;
            }
            AppPreferences.init(this);
            // Same transport order and callbacks as the edit flow above.
            if (AppPreferences.isFourthBox()) {
                List<Integer> posList = new ArrayList<Integer>();
                posList.add(post);
                showLoading();
                BluetoothSender.with(this)
                        .send(Globals.currentMedicBox, posList, 1,
                                90000L,
                                new BluetoothSendCallback<BoxActionResponseBean>() {
                                    @Override
                                    public void onSuccess(BoxActionResponseBean responseBean) {
                                        hideLoading();
                                        FourthBoxGifActivity.start(SelectBoxCodeActivity.this,
                                                searchBy, boxOldCode, acceptType, isSameMedic, keyWordBean);
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        hideLoading();
                                        ToastUtils2.show(SelectBoxCodeActivity.this, message);
                                    }
                                });

            } else if (Globals.cloudSendEnabled) {
                // 云端发送
                showProgress();
                Globals.dialogType = Globals.DIALOG_MOBILE_CLOUD_SEND;
                CloudSender.send(this, Globals.dialogType);

            } else if (Globals.bleDirectConnect) {
                // 蓝牙直连
                showLoading();
                BoxConnector.connect(this, Globals.currentMedicBox, post, new BindCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        hideLoading();
                        BoxGifActivity.start4(SelectBoxCodeActivity.this,
                                searchBy, boxOldCode, acceptType, isSameMedic, keyWordBean);
                    }

                    @Override
                    public void onFailure(String message) {
                        hideLoading();
                    }
                });
            }
        }
    }

    private void handlePlans(KeyWordBean bean, int searchBy) {
        // A null result does nothing. An empty list opens the plan editor in "make_new" mode with
        // the keyword and searchBy. A non-empty list is shown in a plan dialog.
        List<PlanBean> planBeans = queryPlans(bean);
        if (planBeans != null && planBeans.isEmpty()) {
            //服药计划为空，设定[新建服药计划]
            Intent intent = new Intent(this, MedicEditPlanActivity.class);
            intent.putExtra("make_medic_mode", "make_new");
            intent.putExtra("key_word_bean", bean);
            intent.putExtra("search_by", searchBy);
            startActivity(intent);

        } else if (planBeans != null && !planBeans.isEmpty()) {
            DialogUtils.showPlans(this, planBeans);
        }
    }

    private List<PlanBean> queryPlans(KeyWordBean bean) {
        List<PlanBean> planBeans;
        // With a current box, plans are matched by medicine hash and box IMEI, and the first
        // plan's position is saved as the stored box position. Without one, plans are matched by
        // medicine hash only, using the keyWordBean field rather than the parameter.
        if (Globals.currentMedicBox != null) {
            planBeans = PlanDao.queryByMedicineAndImei(bean.getMedicineHash(),
                    Globals.currentMedicBox.getImei());
            //如果有服药计划，则将服药计划的药盒位置存储
            if (planBeans != null && !planBeans.isEmpty()) {
                TokenStore.saveBoxPosition(this,
                        planBeans.get(0).getPositionNo());
            }
        } else {
            planBeans = PlanDao.queryByMedicine(keyWordBean.getMedicineHash());
        }

        return planBeans;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DialogEvent event) {
        // Events of other dialog types are ignored.
        if (event.type == Globals.DIALOG_MOBILE_CLOUD_SEND) {
            hideProgress();
            if (event.success) {
                // 更新本地缓存并跳转
                BoxStateCache.get(this, Globals.currentMedicBox.getImei())
                        .updateCommand(Globals.cloudSendCmd.intValue());
                BoxStateCache.get(this, Globals.currentMedicBox.getImei())
                        .updatePosition(true, TokenStore.getBoxPosition(this));
                BoxGifActivity.start4(SelectBoxCodeActivity.this,
                        searchBy, boxOldCode, acceptType, isSameMedic, keyWordBean);
            } else {
                // A failed cloud send closes the screen without starting the GIF activity.
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BoxPositionEvent event) {
        // Uses the same styling rule as initData: a positive position shows blue "ensure in", and
        // zero or below shows orange "out of".
        if (event.position > 0) {
            selectButton.setBackgroundResource(R.drawable.btn_blue_common_45);
            selectButton.setText(R.string.medic_box_ensure_in);
        } else {
            selectButton.setBackgroundResource(R.drawable.btn_ff9932_common_45);
            selectButton.setText(R.string.medic_box_out_of);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Passing 0 for both animations turns off the transition animation when the activity
        // starts and when it pauses.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    //进度框显示时，屏蔽back按键
    private LoadingDialog progressDialog;
    /**
     * Consumes the first back press while the progress dialog is up; repeated presses and other
     * keys return false and go to the dialog's default handling.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
            if (i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };

    public void showProgress() {
        try {
            // Any dialog already shown is dismissed first, so only one is tracked in
            // progressDialog.
            hideProgress();
            progressDialog = new LoadingDialog(this, false);
            progressDialog.setOnKeyListener(keyListener);
            progressDialog.setCancelable(false);
            progressDialog.show();
            VdsAgent.showDialog((Dialog) progressDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgress() {
        try {
            if (progressDialog != null) {
                // The reference is kept after dismissal, so a later call dismisses the same dialog
                // again.
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message 0 creates the TTS helper if needed. Each enabled tip is then spoken and toasted when
     * the medicine's dosage form matches that tip's format string. Other message codes are
     * ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (ttsHelper == null) {  // 初始化
                        ttsHelper = new TtsHelper(SelectBoxCodeActivity.this,
                                TtsParams.create());
                    }
                    if (TipConditions.isTip2Enabled()) {
                        // An exception here, for example from a null keyWordBean or dosage form,
                        // is printed and the second tip is still checked.
                        try {
                            if (keyWordBean.getDosageForm().equals(
                                    getString(R.string.medic_dose_format_2))) {
                                ttsHelper.speak(getString(R.string.medic_fill_box_tip_2));
                                ToastUtils2.show(SelectBoxCodeActivity.this, getString(R.string.medic_fill_box_tip_2));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (TipConditions.isTip1Enabled()) {
                        try {
                            if (keyWordBean.getDosageForm().equals(
                                    getString(R.string.medic_dose_format_1))) {
                                ttsHelper.speak(getString(R.string.medic_fill_box_tip_1));
                                ToastUtils2.show(SelectBoxCodeActivity.this, getString(R.string.medic_fill_box_tip_1));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
