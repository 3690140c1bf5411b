/*
 * Shows an animated guide that tells the user to open and then close one medicine box cell, and
 * reacts when the box reports that cell's lid state. The watched cell is the position saved in
 * TokenStore. Status arrives on the main thread as BoxStatusEvent or BoxResponseEvent through
 * EventBus, which is registered in onCreate and unregistered in onDestroy. A lid-open report
 * switches the guide to the close animation, or first asks the user to clear the cell when a
 * different medicine is being filled. A lid-closed report ends the flow according to acceptType:
 * it finishes, posts a CloseEvent, or hands over to plan lookup, which opens a new plan editor or
 * lists existing plans.
 */
package cn.evlalia.core.ui.medicine.medic_scan.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.PlanDao;
import cn.evlalia.core.database.sqlite.databean.KeyWordBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.device.remote.api.RemoteBoxClient;
import cn.evlalia.core.device.remote.callback.RequestCallback;
import cn.evlalia.core.model.bean.MedicBoxResponseBean;
import cn.evlalia.core.model.event.BoxResponseEvent;
import cn.evlalia.core.model.event.BoxStatusEvent;
import cn.evlalia.core.model.event.CloseEvent;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.medicine.medic_plan.activity.MedicEditPlanActivity;
import cn.evlalia.core.ui.medicine.medic_scan.dialog.picker.MedicConfirmClearTipView;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 药盒开关的替换GIF
 */
public class BoxGifActivity extends BaseActivity2 {
    private ImageView closeButton;
    private GifImageView gifImage;
    private TextView firstText, secondText;
    /**
     * Set while the clear-cell prompt is pending. It blocks a second prompt and keeps a lid-closed
     * report from starting plan handling until the user confirms the clear, which resets it to
     * false.
     */
    private boolean dialogShown;//出现取药或填药提示框
    /**
     * oldCode is the cell position written back into TokenStore when the user leaves with the
     * close button; searchBy is only passed on to the plan editor.
     */
    private int oldCode, searchBy;
    private boolean sameMedic;
    /**
     * Compared against "MEDIC_FILL_ACTIVITY", "MEDIC_EDIT_ACTIVITY" and "MEDIC_OTHER_ACTIVITY" in
     * the event handlers, and it must be non-null there because equals is called on it.
     */
    private String acceptType;
    private KeyWordBean keyWord;

    /**
     *
     * @param mActivity
     * @param searchBy  搜索药的类型
     * @param oldCode    原药盒格子
     * @param acceptType 获取值的类型
     * @param isSameMedic 是否是同一种药
     * @param keyWord    药品
     */
    public static void start4(Activity mActivity, int searchBy, int oldCode,
                             String acceptType, boolean isSameMedic, KeyWordBean keyWord) {
        // Uses the same extra keys that readIntent reads back. The caller is finished right after
        // starting this screen, so it is not on the back stack when this one closes.
        Intent intent = new Intent(mActivity, BoxGifActivity.class);
        intent.putExtra("search_by", searchBy);
        intent.putExtra("medic_box_old_code", oldCode);
        intent.putExtra("MEDIC_ACTIVITY_ACCEPT_TYPE", acceptType);
        intent.putExtra("gif_is_same_medic", isSameMedic);
        intent.putExtra("gif_keyword", keyWord);

        mActivity.startActivity(intent);
        mActivity.finish();
    }


    @Override
    protected void onPrepare() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onRegisterListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_imageview);
        EventBus.getDefault().register(BoxGifActivity.this);
        closeButton = (ImageView) findViewById(R.id.iv_gif_close_dialog);
        gifImage = (GifImageView) findViewById(R.id.gif_img);
        firstText = (TextView) findViewById(R.id.box_dialog_first);
        secondText = (TextView) findViewById(R.id.box_dialog_second);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Leaving first turns the current cell off (switchCell with false) and then
                // restores the saved position to oldCode. In remote mode the command is sent and
                // the activity finishes at once. In direct mode both success and failure restore
                // the position and finish, so a failed command never keeps the user here. With
                // neither mode set, the tap does nothing.
                if (ApiUrls.remoteMode) {
                    RemoteBoxClient.get(BoxGifActivity.this, ApiUrls.currentDevice.getImei()).switchCell(false, TokenStore.getBoxPosition(BoxGifActivity.this));
                    TokenStore.setBoxPosition(BoxGifActivity.this, oldCode);
                    finish();
                } else if (ApiUrls.directMode) {
                    BoxActionHelper.switchCell(BoxGifActivity.this, ApiUrls.currentDevice, TokenStore.getBoxPosition(BoxGifActivity.this), false, new RequestCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            TokenStore.setBoxPosition(BoxGifActivity.this, oldCode);
                            finish();
                        }

                        @Override
                        public void onFailure(String errMsg) {
                            TokenStore.setBoxPosition(BoxGifActivity.this, oldCode);
                            finish();
                        }
                    });

                }
            }
        });
    }



    @Override
    protected void readIntent() {
        Intent intent = getIntent();
        acceptType = getIntent().getStringExtra("MEDIC_ACTIVITY_ACCEPT_TYPE");
        searchBy = intent.getIntExtra("search_by", 2);
        sameMedic = intent.getBooleanExtra("gif_is_same_medic", false);
        keyWord = (KeyWordBean) intent.getSerializableExtra("gif_keyword");

        // Without a current device, oldCode stays 0, and that is the value the close button
        // restores.
        if (ApiUrls.currentDevice != null) {
            oldCode = intent.getIntExtra("medic_box_old_code", 0);
        }
    }

    @Override
    protected void onResume() {
        // Restarts the animation each time the screen returns to the foreground; the image must
        // hold a GifDrawable or the cast fails.
        super.onResume();
        ((GifDrawable) gifImage.getDrawable()).start();
    }

    /**
     *  根据设置对应的图片 关闭或打开
     * @param state 图片资源
     */
    public void setBoxState(int state) {
        //停掉 重新设置  开启
        ((GifDrawable) gifImage.getDrawable()).stop();
        // The state is a drawable resource id, so the image is swapped for that GIF, and the new
        // drawable must again be a GifDrawable for the restart that follows.
        gifImage.setImageResource(state);
        ((GifDrawable) gifImage.getDrawable()).start();

        // Only the close and open drawables update the two captions; any other id changes the
        // picture but leaves the previous text.
        switch (state) {
            case R.drawable.close: {
                firstText.setText(getString(R.string.box_close_first));
                secondText.setText(getString(R.string.box_close_second));
                break;
            }
            case R.drawable.open: {
                firstText.setText(getString(R.string.box_open_first));
                secondText.setText(getString(R.string.box_open_second));
                break;
            }
        }
    }

    /**
     * 处理取药时的数据
     * @param keyWord 该药的唯一标识
     * @param searchBy 搜索药品的方式
     */
    private void handlePlans(KeyWordBean keyWord, int searchBy) {
        // 查询是否有该药的用药计划?
        List<PlanBean> plans = queryPlans(keyWord);

        // There are three outcomes. An empty list opens MedicEditPlanActivity in "make_new" mode
        // for this medicine and closes this screen. A non-empty list shows the existing plans and
        // keeps this screen open. A null result does nothing.
        if (plans != null && plans.isEmpty()) {
            // 制定
            Intent intent = new Intent(this, MedicEditPlanActivity.class);
            intent.putExtra("make_medic_mode", "make_new");
            intent.putExtra("key_word_bean", keyWord);
            intent.putExtra("search_by", searchBy);
            startActivity(intent);
            finish();
        } else if (plans != null && !plans.isEmpty()) {
            // 提示: 已有计划
            DialogUtils.showPlans(this, plans);
        }
    }

    /**
     * With a current device, plans are filtered by medicine hash and that device's IMEI, and the
     * first plan's cell becomes the saved box position, so later status events are matched against
     * that cell. Without a device only the medicine hash is used, read from the keyWord field,
     * which every caller here passes in.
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
     * Back is swallowed, so this screen closes only through the close button, the clear prompt, or
     * a box status report.
     */
    @Override
    public void onBackPressed() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BoxStatusEvent event) {
        // Reports for any other cell are ignored. State 1 means the lid is open and 0 that it is
        // closed; other values do nothing.
        int boxposition = TokenStore.getBoxPosition(BoxGifActivity.this);
        if (event.position == boxposition) {
            if (event.state == 1) {
                //盖子已打开
                if (acceptType.equals("MEDIC_FILL_ACTIVITY")) {
                    // For the same medicine this only shows the close animation. For a different
                    // medicine it asks once to clear the cell, and the flag keeps repeated open
                    // reports from stacking prompts.
                    if (sameMedic) {
                        setBoxState(R.drawable.close);
                    } else {
                        if (!dialogShown) {
                            showClearConfirmDialog();
                            dialogShown = true;
                        }

                    }
                } else {
                    //其他活动设置为只是关闭
                    setBoxState(R.drawable.close);
                }
            } else if (event.state == 0) {
                ((GifDrawable) gifImage.getDrawable()).stop();

                // Remote mode also switches the cell off through RemoteBoxClient before deciding;
                // direct mode skips that command and goes straight to the same decision.
                if (ApiUrls.remoteMode) {
                    RemoteBoxClient.get(BoxGifActivity.this, ApiUrls.currentDevice.getImei()).switchCell(false, TokenStore.getBoxPosition(BoxGifActivity.this));

                    // "MEDIC_OTHER_ACTIVITY" goes to plan lookup and "MEDIC_EDIT_ACTIVITY" simply
                    // closes. A same-medicine fill shows a success toast and posts a CloseEvent
                    // with closed set before closing.
                    if (acceptType.equals("MEDIC_OTHER_ACTIVITY")) {
                        handlePlans(keyWord, searchBy);
                    } else if (acceptType.equals("MEDIC_EDIT_ACTIVITY")) {
                        finish();
                    } else if (acceptType.equals("MEDIC_FILL_ACTIVITY")) {
                        if (sameMedic) {
                            ToastUtils2.show(BoxGifActivity.this, R.string.medicine_fill_success_tip);
                            CloseEvent closeEvent = new CloseEvent();
                            closeEvent.closed = true;
                            EventBus.getDefault().post(closeEvent);
                            finish();
                        } else {
                            // Example: the lid opens on a different medicine, the prompt appears
                            // and dialogShown becomes true. The user confirms, dialogShown returns
                            // to false and the close animation plays, so the next closed report
                            // reaches handlePlans. A closed report while the prompt is still up is
                            // ignored.
                            if (!dialogShown)
                                handlePlans(keyWord, searchBy);
                        }
                    }
                } else if (ApiUrls.directMode) {
                    if (acceptType.equals("MEDIC_OTHER_ACTIVITY")) {
                        handlePlans(keyWord, searchBy);
                    } else if (acceptType.equals("MEDIC_EDIT_ACTIVITY")) {

                        finish();
                    } else if (acceptType.equals("MEDIC_FILL_ACTIVITY")) {
                        if (sameMedic) {

                            ToastUtils2.show(BoxGifActivity.this, R.string.medicine_fill_success_tip);
                            CloseEvent closeEvent = new CloseEvent();
                            closeEvent.closed = true;
                            EventBus.getDefault().post(closeEvent);
                            finish();
                        } else {
                            if (!dialogShown)
                                handlePlans(keyWord, searchBy);
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BoxResponseEvent event) {
        // Only successful responses with the "NOTIFY_CELL_STATE" action are read, and a missing or
        // empty state list is dropped.
        if (event.isSuccess() && "NOTIFY_CELL_STATE".equals(event.getResponse().getAction())) {
            int boxposition = TokenStore.getBoxPosition(BoxGifActivity.this);
            List<MedicBoxResponseBean.StateListBean> stateList = event.getResponse().getContent().getStateList();

            if (stateList == null || stateList.size() <= 0) return;//无效数据
            // Stops at the first entry for the saved cell, so later duplicates are ignored. Cover
            // value 1 is handled like lid open and 0 like lid closed.
            for (MedicBoxResponseBean.StateListBean stateListBean : stateList) {
                if (boxposition == stateListBean.getPosition()) {
                    if (stateListBean.getCellState().getCellCover() == 1) {
                        if (acceptType.equals("MEDIC_FILL_ACTIVITY")) {
                            if (sameMedic) {
                                setBoxState(R.drawable.close);
                            } else {
                                if (!dialogShown) {
                                    showClearConfirmDialog();
                                    dialogShown = true;
                                }
                            }
                        } else {
                            //其他活动设置为只是关闭
                            setBoxState(R.drawable.close);
                        }
                    } else if (stateListBean.getCellState().getCellCover() == 0) {
                        ((GifDrawable) gifImage.getDrawable()).stop();
                        // Unlike the BoxStatusEvent path, this switch-off always goes through
                        // RemoteBoxClient, whatever the mode flags say.
                        RemoteBoxClient.get(this, ApiUrls.currentDevice.getImei()).switchCell(false, TokenStore.getBoxPosition(BoxGifActivity.this));

                        if (acceptType.equals("MEDIC_OTHER_ACTIVITY")) {
                            handlePlans(keyWord, searchBy);
                        } else if (acceptType.equals("MEDIC_EDIT_ACTIVITY")) {
                            finish();
                        } else if (acceptType.equals("MEDIC_FILL_ACTIVITY")) {
                            if (sameMedic) {
                                ToastUtils2.show(this, R.string.medicine_fill_success_tip);
                                CloseEvent closeEvent = new CloseEvent();
                                closeEvent.closed = true;
                                EventBus.getDefault().post(closeEvent);
                                finish();
                            } else {
                                if (!dialogShown)
                                    handlePlans(keyWord, searchBy);
                            }
                        }
                    }
                    break;
                }

            }
        }
    }


    public void showClearConfirmDialog() {
        // The prompt is not cancelable, so the user must pick one of the view's two actions.
        Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        VdsAgent.showDialog(dialog);
        MedicConfirmClearTipView rootView = new MedicConfirmClearTipView(this);
        rootView.setListener(new MedicConfirmClearTipView.Listener() {
            @Override
            public void onClose() {

                // Closing the prompt abandons the flow. The cell is switched off and the screen
                // finishes: at once in remote mode, or after the request succeeds or fails in
                // direct mode. Unlike the close button, this does not restore the saved position
                // to oldCode.
                if (ApiUrls.remoteMode) {
                    RemoteBoxClient.get(BoxGifActivity.this, ApiUrls.currentDevice.getImei()).switchCell(false, TokenStore.getBoxPosition(BoxGifActivity.this));
                    dialog.dismiss();
                    finish();
                } else if (ApiUrls.directMode) {
                    BoxActionHelper.switchCell(BoxGifActivity.this, ApiUrls.currentDevice, TokenStore.getBoxPosition(BoxGifActivity.this), false, new RequestCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onFailure(String errMsg) {
                            dialog.dismiss();
                            finish();
                        }
                    });

                }

            }

            @Override
            public void onConfirmClear() {
                //初始化状态
                dialogShown = false;
                // Clearing the flag before the close animation lets the next lid-closed report go
                // on to handlePlans.
                dialog.dismiss();
                setBoxState(R.drawable.close);
            }
        });
        // The view is scaled by the auto-layout helper before it becomes the dialog content, and
        // the window width then comes from the dialog_box_num_width dimension.
        com.example.autolayoutlib.utils.AutoLayoutHelper.autoSize(rootView.getRootView());
        dialog.getWindow().setContentView(rootView.getRootView());

        DialogUtils.setupWindow(dialog, 0, getResources().getDimensionPixelOffset(R.dimen.dialog_box_num_width), R.drawable.corner_l_r_t_b_half_white_bg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
