/*
 * Runs a full-screen animation that walks the user through opening and closing one cell of the
 * connected medicine box, driven by cell-status messages the box sends over Bluetooth. The cell
 * number comes from TokenStore and the box from ApiUrls.currentBox, and both are read again on
 * every event. A listener set on the BoxBleManager singleton parses each message as JSON and swaps
 * between the open_ and close_ animations. When the cover reports 0, acceptType chooses the next
 * step: a plan lookup, a plain finish, or a CloseEvent broadcast.
 */
package cn.evlalia.core.ui.medicine.medic_scan.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import cn.evlalia.core.ui.medicine.medic_scan.dialog.picker.MedicConfirmClearTipView;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.example.autolayoutlib.utils.AutoLayoutHelper;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelnefen.btsdk.LtBleBusiData;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class TDBoxGifActivity extends BaseActivity2 {

    private ImageView iv_gif_close_dialog;
    private GifImageView gifImage;
    private TextView box_dialog_first;
    private TextView box_dialog_second;
    /**
     * Mode string from the caller. The listener compares it with MEDIC_FILL_ACTIVITY,
     * MEDIC_OTHER_ACTIVITY and MEDIC_EDIT_ACTIVITY to decide what a cover change does.
     */
    private String acceptType;
    private KeyWordBean keyWord;
    /**
     * In fill mode, true skips the clear-confirm dialog, and closing the cell then ends the flow
     * with a success toast.
     */
    private boolean isSameMedic;
    /**
     * Forwarded unchanged to MedicEditPlanActivity when a new plan must be made; it is 2 when the
     * extra is absent.
     */
    private int searchBy;

    /**
     * Set while the clear-confirm dialog is up. It keeps repeated status messages from stacking
     * dialogs and keeps a cover-0 event from starting plan handling until the user confirms.
     */
    private boolean isClearShow = false;
    /**
     * Read only when a box is connected; otherwise it stays 0.
     */
    private int oldBox;

    @Override
    protected void initViews() {

    }

    /**
     * Views are bound here after super.onCreate, and the open animation for the stored cell is
     * shown at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_imageview);
        iv_gif_close_dialog = (ImageView) findViewById(R.id.iv_gif_close_dialog);
        gifImage = (GifImageView) findViewById(R.id.gif_img);
        box_dialog_first = (TextView) findViewById(R.id.box_dialog_first);
        box_dialog_second = (TextView) findViewById(R.id.box_dialog_second);
        int position = TokenStore.getCellPosition(this);
        updateBoxImage(position, true);

        iv_gif_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The close icon sends an openDoor command for the stored cell and finishes only
                // when the box acknowledges it. On failure the box's message is toasted and the
                // screen stays; with no connected box the tap does nothing.
                if (ApiUrls.currentBox != null)
                    BluetoothSender.getInstance(TDBoxGifActivity.this).openDoor(ApiUrls.currentBox, TokenStore.getCellPosition(TDBoxGifActivity.this), 0, 0, 90 * 1000, new BluetoothSendCallback<BoxActionResponseBean>() {
                        @Override
                        public void onSuccess(BoxActionResponseBean response) {
                            finish();
                        }

                        @Override
                        public void onFailure(String message) {
                            ToastUtils2.show(TDBoxGifActivity.this, message);
                        }
                    });
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void readIntentExtras() {
        Intent intent = getIntent();
        acceptType = intent.getStringExtra("MEDIC_ACTIVITY_ACCEPT_TYPE");
        searchBy = intent.getIntExtra("search_by", 2);
        isSameMedic = intent.getBooleanExtra("gif_is_same_medic", false);
        keyWord = (KeyWordBean) intent.getSerializableExtra("gif_keyword");
        if (ApiUrls.currentBox != null)
            oldBox = intent.getIntExtra("medic_box_old_code", 0);
    }

    /**
     * Swallows the back key, so the screen leaves only through its own callbacks.
     */
    @Override
    public void onBackPressed() {
        ;
    }

    @Override
    protected void onResume() {
        // Restarts the animation when the screen returns to the foreground. The cast relies on
        // GifImageView holding a GifDrawable for GIF resources.
        super.onResume();
        ((GifDrawable) (gifImage.getDrawable())).start();
    }

    @Override
    protected void initListeners() {
        // Replaces any listener the singleton held, and onDestroy clears it. Each message arrives
        // as raw bytes holding JSON.
        BoxBleManager.getInstance().setDataListener(new BoxBleManager.BleDataListener() {
            @Override
            public void onDataReceived(LtBleBusiData data) {
                if (data == null) {
                    return;
                }
                // The bytes are decoded with the platform default charset. A parse error is only
                // logged, and the message is dropped, as is a null parse result.
                String dataStr = new String(data.data);
                LogUtils.debug(dataStr);
                MedicBoxCellStatusBean statusBean = null;
                try {
                    statusBean = new Gson().fromJson(dataStr, MedicBoxCellStatusBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (statusBean == null) {
                    return;
                }
                //开关抽屉的块号id
                int cell_id = TokenStore.getCellPosition(TDBoxGifActivity.this);

                // Only status messages for the stored cell are handled. The cell is re-read on
                // each message because queryPlans can overwrite it.
                if (statusBean.getAction() == ApiUrls.ACTION_CELL_STATUS) {
                    if (statusBean.getPosition() == cell_id) {
                        // Cover 1 swaps to the close_ animation. The exception is fill mode with a
                        // different medicine, where the clear-confirm dialog is shown once
                        // instead.
                        if (statusBean.getCellCover() == 1) {
                            if (acceptType.equals("MEDIC_FILL_ACTIVITY")) {
                                if (isSameMedic) {
                                    updateBoxImage(TokenStore.getCellPosition(TDBoxGifActivity.this), false);
                                } else {
                                    if (!isClearShow) {
                                        showClearConfirmDialog();
                                        isClearShow = true;
                                    }
                                }
                            } else {
                                updateBoxImage(TokenStore.getCellPosition(TDBoxGifActivity.this), false);
                            }
                        } else if (statusBean.getCellCover() == 0) {//关闭格子
                            ((GifDrawable) (gifImage.getDrawable())).stop();
                            // Cover 0 has stopped the animation. Then other mode looks up plans
                            // and edit mode finishes. Fill mode with the same medicine toasts
                            // success, posts a CloseEvent and finishes; with a different medicine
                            // it looks up plans unless the clear dialog is still open.
                            if (acceptType.equals("MEDIC_OTHER_ACTIVITY")) {
                                handleKeyWordPlans(keyWord, searchBy);
                            } else if (acceptType.equals("MEDIC_EDIT_ACTIVITY")) {
                                finish();
                            } else if (acceptType.equals("MEDIC_FILL_ACTIVITY")) {
                                if (isSameMedic) {
                                    ToastUtils2.show(TDBoxGifActivity.this, R.string.medicine_fill_success_tip);
                                    CloseEvent CloseEvent = new CloseEvent();
                                    CloseEvent.close = true;
                                    EventBus.getDefault().post(CloseEvent);
                                    finish();
                                } else {
                                    if (!isClearShow) {
                                        handleKeyWordPlans(keyWord, searchBy);
                                    }
                                }
                            }
                        }

                    }
                } else if(statusBean.getAction() == ApiUrls.ACTION_HORIZONTAL_LAY) {
                    //药盒横放提示
                    ToastUtils2.show(TDBoxGifActivity.this, getString(R.string.box_horizontal_lay_tip));
                }
            }

            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected() {

            }
        });
    }

    /**
     * Resolves a drawable name at runtime from state and cell: cell 3 gives open_3 when open and
     * close_3 when closed. Every cell number therefore needs both GIF resources.
     */
    public void updateBoxImage(int cell_id, boolean isOpen) {
        ApplicationInfo appInfo = getApplicationInfo();
        StringBuffer filename = new StringBuffer();
        if (isOpen) {
            filename.append("open_");
        } else {
            filename.append("close_");
        }
        filename.append(cell_id);

        int resId = getResources().getIdentifier(filename.toString(), "drawable", appInfo.packageName);


        ((GifDrawable) (gifImage.getDrawable())).stop();
        // The old GifDrawable is stopped before setImageResource replaces it, then the new one is
        // started.
        gifImage.setImageResource(resId);
        ((GifDrawable) (gifImage.getDrawable())).start();


        if (isOpen) {
            box_dialog_first.setText(getString(R.string.third_box_open_first, TokenStore.getCellPosition(this)));
            box_dialog_second.setText(getString(R.string.third_box_open_second));
        } else {
            box_dialog_first.setText(getString(R.string.third_box_close_first));
            box_dialog_second.setText(getString(R.string.third_box_close_second, TokenStore.getCellPosition(this)));
        }
    }


    /**
     * An empty list sends the user to MedicEditPlanActivity in make_new mode with the keyword and
     * search mode, and this screen finishes. A non-empty list shows the plan list dialog and keeps
     * this screen. A null result does nothing.
     */
    private void handleKeyWordPlans(KeyWordBean keyWordBean, int searchBy) {
        List<PlanBean> plans = queryPlans(keyWordBean);
        if (plans != null && plans.isEmpty()) {
            Intent intent = new Intent(this, MedicEditPlanActivity.class);
            intent.putExtra("make_medic_mode", "make_new");
            intent.putExtra("key_word_bean", keyWordBean);
            intent.putExtra("search_by", searchBy);
            startActivity(intent);
            finish();
        } else if (plans != null && !plans.isEmpty()) {
            //弹出计划列表
            DialogUtils.showPlanListDialog(this, plans);
        }
    }

    /**
     * With a box, plans are matched by medicine hash and box IMEI, and the first match's
     * positionNo becomes the stored cell for later getCellPosition calls. Without a box only the
     * hash is used and the cell is left as it was.
     */
    private List<PlanBean> queryPlans(KeyWordBean keyWordBean) {
        List<PlanBean> plans;
        if (ApiUrls.currentBox != null) {
            plans = PlanDao.queryByHashAndImei(keyWordBean.getMedicineHash(), ApiUrls.currentBox.getImei());
            if (plans != null && !plans.isEmpty()) {
                TokenStore.saveCellPosition(this, plans.get(0).getPositionNo());
            }
        } else {
            plans = PlanDao.queryByHash(keyWord.getMedicineHash());
        }
        return plans;
    }

    /**
     * Passing 0, 0 turns off the window transition animation on entering and leaving.
     */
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

    /**
     * Detaches the listener so the singleton no longer delivers data to this activity or keeps a
     * reference to it.
     */
    @Override
    protected void onDestroy() {
        BoxBleManager.getInstance().setDataListener(null);
        super.onDestroy();
    }


    /**
     * The dialog is non-cancelable, so only the view's two callbacks act on it.
     */
    public void showClearConfirmDialog() {
        Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        VdsAgent.showDialog(dialog);
        MedicConfirmClearTipView dialogView = new MedicConfirmClearTipView(this);
        dialogView.setListener(new MedicConfirmClearTipView.Listener() {
            @Override
            public void onClose() {
                // Sends the same door command as the close icon and finishes on success. With no
                // box this does nothing.
                if (ApiUrls.currentBox != null)
                BluetoothSender.getInstance(TDBoxGifActivity.this).openDoor(ApiUrls.currentBox, TokenStore.getCellPosition(TDBoxGifActivity.this), 0, 0, 90 * 1000, new BluetoothSendCallback<BoxActionResponseBean>() {
                    @Override
                    public void onSuccess(BoxActionResponseBean response) {
                        finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils2.show(TDBoxGifActivity.this, message);
                    }
                });
            }

            @Override
            public void onConfirmClear() {
                isClearShow = false;
                dialog.dismiss();
                updateBoxImage(TokenStore.getCellPosition(TDBoxGifActivity.this), false);
            }
        });
        AutoLayoutHelper.autoSize(dialogView.getRootView());
        // Content is set after show() so that it replaces the layout the AlertDialog installs when
        // first shown.
        dialog.getWindow().setContentView(dialogView.getRootView());
        DialogUtils.setupDialogWindow(dialog, 0, getResources().getDimensionPixelOffset(R.dimen.dialog_box_num_width), R.drawable.corner_l_r_t_b_half_white_bg);
    }
}
