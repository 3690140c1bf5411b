/*
 * Lists the user's medicine boxes from the local database plus one in-memory row for a bound smart
 * band, and lets the user add a box, bind a band or unbind either one. Tapping a box row opens an
 * option dialog, then Bluetooth, GPS and permission checks run before the box version picks an
 * unbind route. V2 Bluetooth and V3/V4 results come back through the handler as message codes 0, 1
 * or 2, while the V2 request path updates the views in its own callback. EventBus events for band
 * and bind changes all call refreshBoxes to rebuild the list, so registration in initView must
 * stay paired with unregistration in onDestroy.
 */
package cn.evlalia.core.ui.setting.kitbox.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.helper.BandDataStore;
import cn.evlalia.core.database.sqlite.dao.MedicBoxDao;
import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.device.ble.callback.BluetoothSendCallback;
import cn.evlalia.core.device.ble.manager.BluetoothSender;
import cn.evlalia.core.device.ble.manager.BoxBleManager;
import cn.evlalia.core.box.bind.callback.BindCallback;
import cn.evlalia.core.box.bind.request.MedicBoxBindRequest;
import cn.evlalia.core.box.bind.request.MedicBoxBinder;
import cn.evlalia.core.model.event.BindSuccessEvent;
import cn.evlalia.core.model.event.CloseEvent;
import cn.evlalia.core.model.bean.success.SucMedicPlanBean;
import cn.evlalia.core.ui.band.event.BandFinishEvent;
import cn.evlalia.core.ui.band.event.BandBoundEvent;
import cn.evlalia.core.ui.band.manager.BandManager;
import cn.evlalia.core.ui.band.activity.SearchSmartBandActivity;
import cn.evlalia.core.ui.band.dialog.SmartBandUnbindDialog;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.medicine.medic_scan.activity.MipcaCaptureActivity;
import cn.evlalia.core.ui.setting.kitbox.adapter.MedicBoxListAdapter;
import cn.evlalia.core.ui.setting.kitbox.dialog.BoxOptionDialog;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.app.AppUtils;
import cn.evlalia.core.utils.permission.PermissionRequester;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.BluetoothHelper;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.clj.fastble.BleManager;
import com.google.gson.Gson;
import com.pelnefen.btsdk.BtSdkMain;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingKitActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Row the user last tapped; the handler later reads its version to decide on a retry and, in
     * message 0, its MAC to disconnect.
     */
    private MedicBoxBean mMedicBoxBean;

    private RecyclerView mRvMedicBox;
    private TextView mTvCollectMedicBox;
    private MedicBoxListAdapter mAdapter;
    private EmptyTipLayout mEmptyLayout;
    private TextView tvSmartBand;
    /**
     * List handed to the adapter; it is never reassigned, only cleared and refilled, followed by a
     * notifyDataSetChanged call.
     */
    private List<MedicBoxBean> boxBeans = new ArrayList<>();
    /**
     * True only after the dialog's positive choice; message 2 reopens the option dialog for V3/V4
     * boxes only while this is true.
     */
    private boolean isBoxReTry;

    /**
     * Convenience launcher; any Context can start the screen with a plain intent and no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingKitActivity.class));
    }

    @Override
    protected void initView() {
        // Registered before any view work so band and bind events posted while the screen is open
        // are received.
        EventBus.getDefault().register(this);
        View contentView = View.inflate(this, R.layout.activity_medic_box_list, null);
        addView(contentView);
        mRvMedicBox = (RecyclerView) findViewById(R.id.rv_medic_box);
        mTvCollectMedicBox = (TextView) findViewById(R.id.tv_to_collect_medic_box);
        mEmptyLayout = (EmptyTipLayout) findViewById(R.id.empty_layout);
        tvSmartBand = (TextView) findViewById(R.id.tv_bind_smart_band);
    }

    @Override
    protected void initData() {
        mAdapter = new MedicBoxListAdapter(boxBeans);
        mRvMedicBox.setLayoutManager(new LinearLayoutManager(this));
        mRvMedicBox.setAdapter(mAdapter);
        // Runs after the adapter is attached so the first notifyDataSetChanged reaches the
        // RecyclerView.
        refreshBoxes();
    }

    /**
     * Rebuilds boxBeans from the database, appends a band row when a band name is stored, then
     * sets visibility for the list, the empty tip and both add buttons.
     */
    private void refreshBoxes() {
        List<MedicBoxBean> dbBoxes = MedicBoxDao.queryAll();
        boxBeans.clear();
        if (dbBoxes != null && !dbBoxes.isEmpty()) {
            boxBeans.addAll(dbBoxes);
        }
        mAdapter.notifyDataSetChanged();

        // 获取是否绑定智能手环
        String smartBandName = BandDataStore.getInstance().getBandName();
        String smartBandMac = BandDataStore.getInstance().getBandMac();
        LogUtils.debug(">>>>>>>>>>>>>>>> name = " + smartBandName + " , mac = " + smartBandMac);
        boolean isBindSmartBand = false;
        // A band counts as bound only when its stored name is non-empty; the row is built here in
        // memory with type "smartBand", the band MAC and the band name in the imei field.
        if (!TextUtils.isEmpty(smartBandName)) {
            isBindSmartBand = true;
            MedicBoxBean boxBean = new MedicBoxBean();
            boxBean.setBoxType("smartBand");
            boxBean.setMac(smartBandMac);
            boxBean.setImei(smartBandName);
            boxBeans.add(boxBean);
            LogUtils.debug(new Gson().toJson(boxBeans));
            tvSmartBand.setVisibility(View.GONE);
        } else {
            tvSmartBand.setVisibility(View.VISIBLE);
        }

        // 列表有内容就显示列表
        if (!boxBeans.isEmpty()) {
            mRvMedicBox.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        } else {
            mRvMedicBox.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        }

        // 已有药盒时不能再添加药盒
        if ((isBindSmartBand && boxBeans.size() > 1) || (!isBindSmartBand && boxBeans.size() > 0)) {
            mTvCollectMedicBox.setVisibility(View.GONE);
        } else {
            mTvCollectMedicBox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setupTitle() {
        hideButton(titleLeftText);
        setTitleText(getString(R.string.user_my_device));
        // Needs mEmptyLayout from initView and mAdapter from initData, so this method must run
        // after both.
        mEmptyLayout.setLayoutContent(1004);

        mAdapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    /**
     * The band row goes to the band unbind dialog only while the band is connected; every other
     * row opens the box option dialog with showForgetPwd true.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
        if (!boxBeans.isEmpty()) {
            mMedicBoxBean = boxBeans.get(i);
            if (TextUtils.equals(mMedicBoxBean.getBoxType(), "smartBand")) {
                boolean connected = BandManager.getInstance().isConnected();
                if (connected) {
                    showUnbindSmartBandDialog();
                } else {
                    showMessage("请先连接手环");
                }
            } else {
                showBoxDialog(mMedicBoxBean, true);
            }
        }
    }

    private void showUnbindSmartBandDialog() {
        SmartBandUnbindDialog dialog = new SmartBandUnbindDialog(this);
        dialog.show();
        dialog.setOnConfirmListener(() -> {
            unbindSmartBand();
        });
    }

    /**
     * Connection is checked again because the user confirms some time after the dialog opened; the
     * finish arrives as BandFinishEvent, whose handler hides the loading and refreshes.
     */
    private void unbindSmartBand() {
        boolean connected = BandManager.getInstance().isConnected();
        if (connected) {
            setLoading(true);
            BandManager.getInstance().unbind();
        }
    }

    @Override
    protected void setListeners() {
        titleLeftLayout.setOnClickListener(this);
        mTvCollectMedicBox.setOnClickListener(this);
        tvSmartBand.setOnClickListener(this);
    }

    /**
     * Shows a non-cancelable AlertDialog and then swaps its window content for the BoxOptionDialog
     * view, so only the three listener callbacks close it.
     */
    private void showBoxDialog(MedicBoxBean bean, boolean showForgetPwd) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();

        BoxOptionDialog optionDialog = new BoxOptionDialog(this, showForgetPwd);
        optionDialog.setListener(new BoxOptionDialog.OptionListener() {
            @Override
            public void onPositive() {
                dialog.dismiss();
                isBoxReTry = true;
                checkBleAndConnect(bean, true);
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
                isBoxReTry = false;
                checkBleAndConnect(bean, false);
            }

            @Override
            public void onCancel() {
                isBoxReTry = false;
                dialog.dismiss();
            }
        });

        // Set after show(), once the AlertDialog has installed its own layout, so this custom view
        // replaces it.
        dialog.getWindow().setContentView(optionDialog.getContentView());
        DialogUtils.setDialogWindow(dialog, Gravity.NO_GRAVITY,
                context.getResources().getDimensionPixelOffset(R.dimen.dialog_box_num_width),
                R.drawable.corner_l_r_t_b_half_white_bg);
    }

    /**
     * Ends a band unbind: clears the loading started in unbindSmartBand and rebuilds the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BandFinishEvent event) {
        hideLoading();
        refreshBoxes();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BandBoundEvent event) {
        LogUtils.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>");
        refreshBoxes();
    }

    /**
     * Posted by the unbind paths in this class, so a finished unbind reloads the list from the
     * database.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BindSuccessEvent event) {
        refreshBoxes();
    }


    /**
     * Three gates run in order: BLE support, Bluetooth on, GPS on; only when all pass and the four
     * permissions are granted does startUnbind run.
     */
    private void checkBleAndConnect(MedicBoxBean bean, boolean reset) {
        if (BleManager.getInstance().isSupportBle()) {
            if (!BleManager.getInstance().isBlueEnable()) {
                BluetoothHelper.openBluetooth(this);
                ToastUtils2.show(this, getString(R.string.ble_open_and_operator));
                // Nothing is connected here; the status field records the pending connect action
                // and the user repeats the tap once Bluetooth is on.
                ApiUrls.bleStatus = ApiUrls.BLE_STATUS_OPEN_FOR_CONNECT;
            } else {
                if (AppUtils.isGpsEnabled(this)) {
                    PermissionRequester.with(this)
                            .request(() -> {
                                startUnbind(bean, reset);
                            }, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
                } else {
                    // With GPS off the unbind is dropped; the dialog only offers the location
                    // settings screen.
                    new AlertDialog.Builder(context).setTitle(R.string.notifyTitle)
                            .setMessage(R.string.gpsNotifyMsg)
                            .setNegativeButton(R.string.cancel, (dialog, which) -> {
                                dialog.dismiss();
                            })
                            .setPositiveButton(R.string.setting, (dialog, which) -> {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            })
                            .setCancelable(false)
                            .show();
                }
            }
        } else {
            ToastUtils2.show(this, getString(R.string.machine_not_support_ble));
        }
    }

    /**
     * Shows loading before dispatch; each route is expected to hide it in its success or failure
     * handling.
     */
    private void startUnbind(MedicBoxBean bean, boolean reset) {
        showLoading();
        unbindByVersion(bean, reset);
    }


    /**
     * Dispatches on box version: V2 prefers the request route when useBoxUnbind is set and
     * otherwise uses Bluetooth when useBleUnbind is set; V3 and V4 share the Bluetooth sender and
     * take the reset flag.
     */
    private void unbindByVersion(MedicBoxBean bean, boolean reset) {
        if (bean.getBoxVer().equals("V2")) {
            if (ApiUrls.useBoxUnbind) {
                unbindV2Box(bean);
            } else if (ApiUrls.useBleUnbind) {
                unbindV2Ble(bean);
            }
        } else if (bean.getBoxVer().equals("V3")
                || TextUtils.equals(bean.getBoxVer(), "V4")) {
            unbindV3Box(bean, reset);
        }
    }

    /**
     * Updates the views directly in the callback rather than through the handler, then posts
     * BindSuccessEvent and a successful CloseEvent.
     */
    private void unbindV2Box(MedicBoxBean bean) {
        MedicBoxBindRequest.create(this, bean, 1)
                .execute(new BindCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        EventBus.getDefault().post(new BindSuccessEvent());
                        ToastUtils2.show(SettingKitActivity.this, R.string.unbinding_medic_box_success);
                        boxBeans.clear();
                        mAdapter.notifyDataSetChanged();

                        if (boxBeans.isEmpty()) {
                            mRvMedicBox.setVisibility(View.GONE);
                            mEmptyLayout.setVisibility(View.VISIBLE);
                            mTvCollectMedicBox.setEnabled(true);
                            mTvCollectMedicBox.setBackgroundResource(R.drawable.selector_btn_blue_common_corner);
                        }
                        CloseEvent evt = new CloseEvent();
                        evt.success = true;
                        EventBus.getDefault().post(evt);
                        hideLoading();
                    }

                    @Override
                    public void onFailure(String error) {
                        hideLoading();
                        // A non-blank error text from the request is shown as is; a blank one
                        // falls back to the generic failure string.
                        if (!StringUtils.isBlank(error)) {
                            ToastUtils2.show(SettingKitActivity.this, error);
                        } else {
                            ToastUtils2.show(SettingKitActivity.this, R.string.unbinding_medic_box_fail);
                        }
                    }
                });
    }

    /**
     * Results go through the handler: success becomes message 0 and failure becomes message 2
     * carrying the error text.
     */
    private void unbindV2Ble(MedicBoxBean bean) {
        MedicBoxBinder.create(this, bean, 1).execute(new BindCallback() {
            @Override
            public void onSuccess(Object data) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(String error) {
                Message message = new Message();
                message.what = 2;
                message.obj = error;
                handler.sendMessage(message);
            }
        });
    }

    private void unbindV3Box(MedicBoxBean bean, boolean reset) {
        // The reset flag from the option dialog is passed to the sender; success becomes message
        // 1, and failure becomes message 2 with the error text.
        BluetoothSender.getInstance(this).send(bean, reset, 90000L, new BluetoothSendCallback<SucMedicPlanBean>() {
            @Override
            public void onSuccess(SucMedicPlanBean sucPlan) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(String errMessage) {
                Message message = new Message();
                message.what = 2;
                message.obj = errMessage;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so messages from the Bluetooth
     * callbacks are handled on the main thread; code 0 is V2 Bluetooth success, 1 is V3/V4
     * success, 2 is failure from either.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Clears the list and shows the empty state at once; the BindSuccessEvent posted
                // next makes refreshBoxes reload the database rows and the band row.
                case 0: {
                    ToastUtils2.show(SettingKitActivity.this, R.string.unbinding_medic_box_success);
                    boxBeans.clear();
                    mAdapter.notifyDataSetChanged();

                    /*no record to show */
                    if (boxBeans.isEmpty()) {
                        mRvMedicBox.setVisibility(View.GONE);
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        /*the list is empty, so collect button enable*/
                        mTvCollectMedicBox.setEnabled(true);
                        mTvCollectMedicBox.setBackgroundResource(R.drawable.selector_btn_blue_common_corner);
                    }
                    // 取消绑定：通知刷新列表 (the box is forgotten already; a bound band keeps its row)
                    EventBus.getDefault().post(new BindSuccessEvent());

                    // 判断是否绑定智能手环
                    AppPreferences.clearBindState(SettingKitActivity.this);
                    boolean isBandBound = AppPreferences.isBandBound();
                    // When the band-bound flag is still set, it is cleared and the SDK connection
                    // to the tapped row's MAC is dropped.
                    if (isBandBound) {
                        AppPreferences.clearBindState(SettingKitActivity.this);
                        AppPreferences.setBandBound(false);
                        BtSdkMain.getInstance().disConnectDevice(mMedicBoxBean.getMac());
                    }

                    CloseEvent closeEvent = new CloseEvent();
                    closeEvent.success = true;
                    EventBus.getDefault().post(closeEvent);

                    hideLoading();

                    // 解绑后断开所有蓝牙设备
                    BleManager.getInstance().disconnectAllDevice();
                    break;
                }
                // Disconnects using the global current box MAC rather than mMedicBoxBean; unlike
                // message 0, it drops no SDK connection and does not disconnect all devices.
                case 1:
                    BoxBleManager.getInstance().disconnect(ApiUrls.currentBox.getMac());
                    ToastUtils2.show(SettingKitActivity.this, R.string.unbinding_medic_box_success);
                    boxBeans.clear();
                    mAdapter.notifyDataSetChanged();

                    /*no record to show */
                    if (boxBeans.isEmpty()) {
                        mRvMedicBox.setVisibility(View.GONE);
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        /*the list is empty, so collect button enable*/
                        mTvCollectMedicBox.setEnabled(true);
                        mTvCollectMedicBox.setBackgroundResource(R.drawable.selector_btn_blue_common_corner);
                    }
                    // 取消绑定：通知刷新列表 (the box is forgotten already; a bound band keeps its row)
                    EventBus.getDefault().post(new BindSuccessEvent());

                    // 判断是否绑定智能手环
                    AppPreferences.clearBindState(SettingKitActivity.this);
                    boolean isBandBound = AppPreferences.isBandBound();
                    if (isBandBound) {
                        AppPreferences.clearBindState(SettingKitActivity.this);
                        AppPreferences.setBandBound(false);
                    }

                    CloseEvent closeEvent = new CloseEvent();
                    closeEvent.success = true;
                    EventBus.getDefault().post(closeEvent);
                    hideLoading();
                    break;
                // Shows the error text when one was attached; a null obj gives no toast, and the
                // generic failure text appears only if conversion throws.
                case 2:
                    hideLoading();
                    if (msg.obj != null) {
                        try {
                            String errMessage = String.valueOf(msg.obj);
                            ToastUtils2.show(SettingKitActivity.this, errMessage);
                        } catch (Exception e) {
                            ToastUtils2.show(SettingKitActivity.this, getString(R.string.unbinding_medic_box_fail));
                        }
                    }
                    // 解绑失败，让用户再次选择
                    if ((TextUtils.equals(mMedicBoxBean.getBoxVer(), "V3")
                            || TextUtils.equals(mMedicBoxBean.getBoxVer(), "V4"))
                            && isBoxReTry) {
                        showBoxDialog(mMedicBoxBean, false);
                    }
                    break;
            }
        }
    };

    /**
     * The back area closes the screen; the other two ids repeat the BLE, Bluetooth and GPS gate
     * before opening the scanner or the band search.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_title_left) {
            finish();
        } else if (id == R.id.tv_to_collect_medic_box) {
            if (BleManager.getInstance().isSupportBle()) {
                if (!BleManager.getInstance().isBlueEnable()) {
                    BluetoothHelper.openBluetooth(this);
                    // Marks the pending collect action; unlike the unbind path, no toast is shown.
                    ApiUrls.bleStatus = ApiUrls.BLE_STATUS_OPEN_FOR_COLLECT;
                } else {
                    if (AppUtils.isGpsEnabled(this)) {
                        // Box collection asks for camera, both location permissions and phone
                        // state before the scanner opens.
                        PermissionRequester.with(this)
                                .request(() -> {
                                    openScanner();
                                }, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
                    } else {
                        new AlertDialog.Builder(context).setTitle(R.string.notifyTitle)
                                .setMessage(R.string.gpsNotifyMsg)
                                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .setPositiveButton(R.string.setting, (dialog, which) -> {
                                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                })
                                .setCancelable(false)
                                .show();
                    }
                }
            } else {
                ToastUtils2.show(this, getString(R.string.machine_not_support_ble));
            }
        } else if (id == R.id.tv_bind_smart_band) {
            if (BleManager.getInstance().isSupportBle()) {
                if (!BleManager.getInstance().isBlueEnable()) {
                    // The band path leaves bleStatus untouched and shows no toast when Bluetooth
                    // is off.
                    BluetoothHelper.openBluetooth(this);
                } else {
                    if (AppUtils.isGpsEnabled(this)) {
                        // Band search asks only for the two location permissions.
                        PermissionRequester.with(this)
                                .request(() -> {
                                    openSearchBand();
                                }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                    } else {
                        new AlertDialog.Builder(context).setTitle(R.string.notifyTitle)
                                .setMessage(R.string.gpsNotifyMsg)
                                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .setPositiveButton(R.string.setting, (dialog, which) -> {
                                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                })
                                .setCancelable(false)
                                .show();
                    }
                }
            } else {
                ToastUtils2.show(this, getString(R.string.machine_not_support_ble));
            }
        }
    }

    /**
     * Opens the scan screen with the fixed type extra that the box collection flow passes.
     */
    private void openScanner() {
        Intent intent = new Intent(this, MipcaCaptureActivity.class);
        intent.putExtra("SCAN_BOX_OR_MEDIC_TYPE", 11);
        startActivity(intent);
    }

    private void openSearchBand() {
        SearchSmartBandActivity.start(this);
    }

    /**
     * Pending handler messages are removed so a late Bluetooth result cannot update views after
     * the screen is gone, and EventBus is unregistered to match the registration in initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
