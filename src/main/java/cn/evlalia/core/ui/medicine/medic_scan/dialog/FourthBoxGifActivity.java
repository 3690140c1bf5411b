/*
 * Bluetooth counterpart of the box cell guide: it shows a non-cancelable dialog that hosts
 * MedicBoxGifView and listens for cell packets from the BoxBleManager singleton. readIntent must
 * run before initViews, because the dialog opens on the boxPosition snapshot taken there.
 * Cell-status packets for the saved cell drive the same flow as the event-based guide. Lid open
 * moves the view to its closed state or asks to clear the cell, and lid closed finishes, posts a
 * CloseEvent or looks up plans. Where the flow ends, SelectBoxCodeActivity is also finished
 * through ActivityStack, because starting this screen leaves the caller running.
 */
package cn.evlalia.core.ui.medicine.medic_scan.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.PlanDao;
import cn.evlalia.core.database.sqlite.databean.KeyWordBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.device.ble.callback.BluetoothSendCallback;
import cn.evlalia.core.device.ble.manager.BluetoothSender;
import cn.evlalia.core.device.ble.manager.BoxBleManager;
import cn.evlalia.core.model.bean.box.BoxActionResponseBean;
import cn.evlalia.core.model.bean.box.MedicBoxCellStatusBean;
import cn.evlalia.core.model.event.CloseEvent;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.medicine.medic_plan.activity.MedicEditPlanActivity;
import cn.evlalia.core.ui.medicine.medic_scan.dialog.picker.MedicBoxGifView;
import cn.evlalia.core.ui.medicine.medic_scan.dialog.picker.MedicConfirmClearTipView;
import cn.evlalia.core.utils.activity.ActivityStack;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;
import cn.evlalia.core.utils.view.DialogWindowUtils;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.pelnefen.btsdk.LtBleBusiData;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FourthBoxGifActivity extends BaseActivity2 {
    /**
     * boxPosition is the saved cell read once in readIntent and used for the first view state and
     * the cancel command. Later checks read TokenStore again, and queryPlans may have changed that
     * value.
     */
    private int oldCode, boxPosition, searchBy;
    private boolean sameMedic;
    private String acceptType;
    private KeyWordBean keyWord;
    /**
     * True while the clear prompt is pending; it blocks a second prompt and plan handling until
     * the user confirms.
     */
    private boolean dialogShown;
    private MedicBoxGifView gifView;
    /**
     * Kept so onDestroy can dismiss the guide dialog.
     */
    private Dialog gifDialog;

    public static void start(Activity mActivity, int searchBy, int oldCode,
                             String acceptType, boolean isSameMedic, KeyWordBean keyWord) {
        // Uses the same extras as BoxGifActivity.start4, but the caller is not finished here.
        Intent intent = new Intent(mActivity, FourthBoxGifActivity.class);
        intent.putExtra("search_by", searchBy);
        intent.putExtra("medic_box_old_code", oldCode);
        intent.putExtra("MEDIC_ACTIVITY_ACCEPT_TYPE", acceptType);
        intent.putExtra("gif_is_same_medic", isSameMedic);
        intent.putExtra("gif_keyword", keyWord);
        mActivity.startActivity(intent);
    }

    @Override
    protected void onPrepare() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_display);
    }

    @Override
    protected void readIntent() {
        Intent intent = getIntent();
        acceptType = getIntent().getStringExtra("MEDIC_ACTIVITY_ACCEPT_TYPE");
        searchBy = intent.getIntExtra("search_by", 2);
        sameMedic = intent.getBooleanExtra("gif_is_same_medic", false);
        keyWord = (KeyWordBean) intent.getSerializableExtra("gif_keyword");

        // Without a current device, oldCode stays 0.
        if (ApiUrls.currentDevice != null) {
            oldCode = intent.getIntExtra("medic_box_old_code", 0);
        }
        boxPosition = TokenStore.getBoxPosition(FourthBoxGifActivity.this);
    }

    @Override
    protected void initViews() {

        Dialog dialog = new AlertDialog.Builder(context).create();
        gifDialog = dialog;
        dialog.setCancelable(false);
        dialog.show();
        VdsAgent.showDialog(dialog);
        gifView = new MedicBoxGifView(context);
        // true puts the view in its opening state for the snapshot cell.
        gifView.updateBoxState(boxPosition, true);

        gifView.setListener(new MedicBoxGifView.CancelListener() {
            @Override
            public void onCancel() {
                // Cancel sends openDoor for the snapshot cell. Only success closes the dialog and
                // the screen; a failure just shows its message, and with no current device nothing
                // happens.
                if (ApiUrls.currentDevice != null) {
                    BluetoothSender.getInstance(FourthBoxGifActivity.this)
                            .openDoor(ApiUrls.currentDevice, boxPosition, 0, 0L, 90000L, new BluetoothSendCallback<BoxActionResponseBean>() {
                                @Override
                                public void onSuccess(BoxActionResponseBean t) {
                                    dialog.dismiss();
                                    finish();
                                }

                                @Override
                                public void onFailure(String errMsg) {
                                    ToastUtils2.show(FourthBoxGifActivity.this, errMsg);
                                }
                            });
                }
            }
        });

        dialog.getWindow().setContentView(gifView.getRootView());

        DialogWindowUtils.setupWindow(dialog, 0, context.getResources().getDimensionPixelOffset(R.dimen.dp_300), R.drawable.corner_l_r_t_b_half_white_bg);
    }

    @Override
    protected void onRegisterListeners() {
        // Replaces any listener already set on the singleton; onDestroy clears it again.
        BoxBleManager.getInstance().setDataListener(new BoxBleManager.BleDataListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected() {

            }

            @Override
            public void onDataReceived(LtBleBusiData data) {
                if (data == null) return;

                // The payload is decoded with the platform default charset and parsed as JSON. A
                // parse error is logged and the packet dropped, as is a null result.
                String json = new String(data.data);
                LogUtils.debug(json);

                MedicBoxCellStatusBean response = null;

                try {
                    response = new Gson().fromJson(json, MedicBoxCellStatusBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (response == null) return;
                int boxposition = TokenStore.getBoxPosition(FourthBoxGifActivity.this);

                // Cell-status packets for other cells are ignored, a horizontal-lay packet only
                // shows a tip, and other actions do nothing.
                if (response.getAction() == ApiUrls.cellStatusAction) {
                    int position = response.getPosition();
                    if (position == boxposition) {
                        // Cover 1 is handled as lid open and 0 as lid closed, with the same
                        // branching as in BoxGifActivity.
                        if (response.getCellCover() == 1) {
                            if (acceptType.equals("MEDIC_FILL_ACTIVITY")) {
                                if (sameMedic) {
                                    // The closed-state view uses the position now in TokenStore
                                    // rather than the boxPosition snapshot.
                                    gifView.updateBoxState(TokenStore.getBoxPosition(FourthBoxGifActivity.this), false);
                                } else {
                                    if (!dialogShown) {
                                        showClearConfirmDialog();
                                        dialogShown = true;
                                    }
                                }
                            } else {
                                //其他活动设置为只是关闭
                                gifView.updateBoxState(TokenStore.getBoxPosition(FourthBoxGifActivity.this), false);
                            }
                        } else if (response.getCellCover() == 0) {
                            gifView.stopAnimation();
                            // Edit and same-medicine fill end both this screen and
                            // SelectBoxCodeActivity, and fill also shows the success toast and
                            // posts a CloseEvent with closed set. A different-medicine fill goes
                            // to plan lookup only when no clear prompt is pending.
                            if (acceptType.equals("MEDIC_OTHER_ACTIVITY")) {
                                handlePlans(keyWord, searchBy);
                            } else if (acceptType.equals("MEDIC_EDIT_ACTIVITY")) {
                                ActivityStack.finishActivity(SelectBoxCodeActivity.class);
                                FourthBoxGifActivity.this.finish();
                            } else if (acceptType.equals("MEDIC_FILL_ACTIVITY")) {
                                if (sameMedic) {
                                    ToastUtils2.show(FourthBoxGifActivity.this, R.string.medicine_fill_success_tip);
                                    CloseEvent closeEvent = new CloseEvent();
                                    closeEvent.closed = true;
                                    EventBus.getDefault().post(closeEvent);
                                    ActivityStack.finishActivity(SelectBoxCodeActivity.class);
                                    FourthBoxGifActivity.this.finish();
                                } else {
                                    if (!dialogShown)
                                        handlePlans(keyWord, searchBy);
                                }
                            }
                        }
                    }
                } else if (response.getAction() == ApiUrls.horizontalLayAction) {
                    ToastUtils2.show(FourthBoxGifActivity.this, FourthBoxGifActivity.this.getString(R.string.box_horizontal_lay_tip));
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Detaching the listener first stops packets from reaching this activity after
        // destruction, and dismissing the guide dialog keeps its window from outliving the
        // activity.
        BoxBleManager.getInstance().setDataListener(null);
        if (gifDialog != null) gifDialog.dismiss();
        super.onDestroy();
    }

    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {

                return true;
            } else {
                return false;
            }
        }
    };


    /**
     * 处理取药时的数据
     */
    private void handlePlans(KeyWordBean keyWord, int searchBy) {
        // 查询是否该药的用药计划
        List<PlanBean> plans = queryPlans(keyWord);

        // An empty list opens MedicEditPlanActivity in "make_new" mode and closes both this screen
        // and SelectBoxCodeActivity. A non-empty list shows the existing plans and stays open. A
        // null result does nothing.
        if (plans != null && plans.isEmpty()) {
            // 制定
            Intent intent = new Intent(this, MedicEditPlanActivity.class);
            intent.putExtra("make_medic_mode", "make_new");
            intent.putExtra("key_word_bean", keyWord);
            intent.putExtra("search_by", searchBy);
            startActivity(intent);
            ActivityStack.finishActivity(SelectBoxCodeActivity.class);
            finish();
        } else if (plans != null && !plans.isEmpty()) {
            // 提示: 已有计划
            DialogUtils.showPlans(this, plans);
        }
    }

    /**
     * With a device, plans are filtered by medicine hash and IMEI, and the first plan's cell
     * becomes the saved position, so following packets are matched against that cell. Without a
     * device, only the medicine hash from the field is used, and every caller passes that field.
     */
    private List<PlanBean> queryPlans(KeyWordBean keyWord) {
        List<PlanBean> plans;
        if (ApiUrls.currentDevice != null) {
            plans = PlanDao.findByMedicineAndImei(
                    keyWord.getMedicineHash(),
                    ApiUrls.currentDevice.getImei());
            if (plans != null && !plans.isEmpty()) {
                TokenStore.setBoxPosition(this, plans.get(0).getPositionNo());
            }
        } else {
            plans = PlanDao.findByMedicine(
                    this.keyWord.getMedicineHash());
        }
        return plans;
    }


    public void showClearConfirmDialog() {
        Dialog dialog = new AlertDialog.Builder(this).create();
        // Not cancelable, so the user leaves only through one of the two actions.
        dialog.setCancelable(false);
        dialog.show();
        VdsAgent.showDialog(dialog);
        MedicConfirmClearTipView rootView = new MedicConfirmClearTipView(this);
        rootView.setListener(new MedicConfirmClearTipView.Listener() {
            @Override
            public void onClose() {

                // Uses the current TokenStore position, not the boxPosition snapshot. Success
                // dismisses this dialog and finishes both activities. Failure only shows a
                // toast and leaves the dialog up.
                if (ApiUrls.currentDevice != null) {
                    BluetoothSender.getInstance(FourthBoxGifActivity.this)
                            .openDoor(ApiUrls.currentDevice, TokenStore.getBoxPosition(FourthBoxGifActivity.this), 0, 0L, 90000L, new BluetoothSendCallback<BoxActionResponseBean>() {
                                @Override
                                public void onSuccess(BoxActionResponseBean t) {
                                    dialog.dismiss();
                                    ActivityStack.finishActivity(SelectBoxCodeActivity.class);
                                    FourthBoxGifActivity.this.finish();
                                }

                                @Override
                                public void onFailure(String errMsg) {
                                    ToastUtils2.show(FourthBoxGifActivity.this, errMsg);
                                }
                            });
                }

            }

            @Override
            public void onConfirmClear() {
                //初始化状态
                dialogShown = false;
                dialog.dismiss();
                // Resetting the flag before the view returns to its closed state lets the next
                // lid-closed packet go on to handlePlans.
                gifView.updateBoxState(TokenStore.getBoxPosition(FourthBoxGifActivity.this), false);
            }
        });
        // The view is auto-sized first, and the window width then comes from dialog_box_num_width.
        com.example.autolayoutlib.utils.AutoLayoutHelper.autoSize(rootView.getRootView());
        dialog.getWindow().setContentView(rootView.getRootView());

        DialogUtils.setupWindow(dialog, 0, getResources().getDimensionPixelOffset(R.dimen.dialog_box_num_width), R.drawable.corner_l_r_t_b_half_white_bg);
    }
}
