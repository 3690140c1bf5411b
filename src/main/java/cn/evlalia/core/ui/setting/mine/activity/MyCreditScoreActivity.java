/*
 * Shows a patient's credit score, the amount it converts to under the first listed exchange
 * activity, and the history of past exchanges, and lets the patient redeem the score. The score
 * bean arrives in the launching intent, bindCreditInfo derives the exchangeable amount into
 * changeCount, and showExchangeDialog picks one of four dialog modes from that amount and the
 * stored bank details. A confirmed exchange is posted to the credit-exchange endpoint. On success
 * the screen zeroes the score, rebinds, reloads the history with a GET on the same endpoint and
 * posts a ScoreResetEvent.
 */
package cn.evlalia.core.ui.setting.mine.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.UserDao;
import cn.evlalia.core.database.sqlite.databean.UserBean;
import cn.evlalia.core.model.event.ScoreResetEvent;
import cn.evlalia.core.model.bean.UserChangeCreditBean;
import cn.evlalia.core.model.bean.UserCreditScoreBean;
import cn.evlalia.core.model.bean.success.BaseResponseBean;
import cn.evlalia.core.model.bean.success.SucUserExchangeInfoBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.setting.account.update.SettingUserInfoActivity;
import cn.evlalia.core.ui.setting.mine.adapter.UserChangeActivityHistoryAdapter;
import cn.evlalia.core.ui.setting.mine.dialog.CreditExchangeDialog;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyCreditScoreActivity extends BaseActivity2 {

    private RelativeLayout rlUserChangeActivity;
    private TextView tvCreditScore;
    private TextView tvCreditScoreChangeResult;
    private TextView tvUserTodayScore;
    private TextView tvNoneChangeActivity;
    private TextView tvUserChangeActivityName, tvUserChangeActivityContent, tvUserChangeActivityAction;
    private TextView tvNoneChangeActivityHistory;
    private RecyclerView rvChangeActivityHistory;

    /**
     * Exchangeable amount: the score divided by the activity's unit rule score. It stays null when
     * no exchange activity exists, and showExchangeDialog compares it with a threshold of 10.
     */
    private Double changeCount;
    private UserCreditScoreBean userCreditScore;
    private UserChangeActivityHistoryAdapter historyAdapter;
    private UserCreditScoreBean.ActivityInfoBean activityInfo;
    /**
     * historyAdapter is built on this same list, so loadExchangeInfo refills it in place instead
     * of handing the adapter a new list.
     */
    private List<UserChangeCreditBean> changeCreditBeans = new ArrayList<>();
    /**
     * Always three decimals, so 9.5 shows as 9.500 and 1/3 as 0.333.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.000");

    /**
     * The extra key written here must match the one read in initData, where the bean is read back
     * as a Parcelable.
     */
    public static void start(Context context, UserCreditScoreBean userCreditScoreBean) {
        Intent starter = new Intent(context, MyCreditScoreActivity.class);
        starter.putExtra("USER_CREDIT_SCORE_BEAN", userCreditScoreBean);
        context.startActivity(starter);
    }

    @Override
    protected void initView() {
        addView(View.inflate(this, R.layout.activity_my_credit_score, null));
        rlUserChangeActivity = findViewById(R.id.rl_user_change_activity);
        tvCreditScore = findViewById(R.id.tv_credit_score);
        tvCreditScoreChangeResult = findViewById(R.id.tv_credit_score_change_result);
        tvUserTodayScore = findViewById(R.id.tv_user_today_score);
        tvNoneChangeActivity = findViewById(R.id.tv_none_change_activity);
        tvUserChangeActivityName = findViewById(R.id.tv_user_change_activity_name);
        tvUserChangeActivityContent = findViewById(R.id.tv_user_change_activity_content);
        tvUserChangeActivityAction = findViewById(R.id.tv_user_change_activity_action);
        tvNoneChangeActivityHistory = findViewById(R.id.tv_none_change_activity_history);
        rvChangeActivityHistory = findViewById(R.id.rv_change_activity_history);
    }

    @Override
    protected void initData() {
        // Must be set before setupViews calls bindCreditInfo, which uses it without a null check.
        userCreditScore = getIntent().getParcelableExtra("USER_CREDIT_SCORE_BEAN");
        loadExchangeInfo();
    }

    @Override
    protected void setupViews() {
        hideButton(rightButton);
        setTitleText(getString(R.string.user_credit_score_title));
        bindCreditInfo();
        historyAdapter = new UserChangeActivityHistoryAdapter(changeCreditBeans);
        // Vertical scrolling is switched off, so the history list never scrolls on its own.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvChangeActivityHistory.setLayoutManager(linearLayoutManager);
        rvChangeActivityHistory.setAdapter(historyAdapter);
    }

    /**
     * Runs from setupViews and again after a successful exchange, so the score texts and the
     * derived amount are recomputed each time. Only the else branch changes visibility, and
     * nothing here makes the activity row visible again.
     */
    private void bindCreditInfo() {
        tvCreditScore.setText(String.valueOf(userCreditScore.getScore()));
        tvUserTodayScore.setText(getString(R.string.user_today_get_score, String.valueOf(userCreditScore.getTodayScore())));
        if (userCreditScore.getActivityInfos() != null && !userCreditScore.getActivityInfos().isEmpty()) { //有兑换活动
            // Only the first activity is used; any later entries are ignored.
            activityInfo = userCreditScore.getActivityInfos().get(0);
            tvUserChangeActivityName.setText(activityInfo.getActivityName());
            tvUserChangeActivityContent.setText(getString(R.string.user_current_change_activity_rule, String.valueOf(activityInfo.getUnitRuleScore())));
            // Example: a score of 2500 with a unit rule score of 100 gives 25.0, while a score of
            // 950 gives 9.5, which is below the exchange threshold.
            changeCount = userCreditScore.getScore() / (activityInfo.getUnitRuleScore() * 1.0);
            tvCreditScoreChangeResult.setText(getString(R.string.user_to_change_result, StringUtils.formatNumber(decimalFormat.format(changeCount))));
        } else {
            rlUserChangeActivity.setVisibility(View.GONE);
            tvNoneChangeActivity.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListeners() {
        backButton.setOnClickListener(view -> onBackClick(view));
        tvUserChangeActivityAction.setOnClickListener(view -> onExchangeClick(view));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onExchangeClick(View view) {
        showExchangeDialog(false);
    }

    /**
     * hasExchange is true only for the confirmation shown after a successful exchange. Otherwise a
     * missing bank name or card number selects bank binding first. Only then does changeCount
     * decide: 1000 / 100 = 10.0 reaches the exchange mode, while 950 / 100 = 9.5 gets the
     * not-enough mode.
     */
    private void showExchangeDialog(boolean hasExchange) {
        UserBean userBean = UserDao.getUser(TokenStore.getPatientId(this));
        final int type;
        if (hasExchange) type = CreditExchangeDialog.TYPE_INFO; //兑换成功
        else if (StringUtils.isEmpty(userBean.getBank()) || StringUtils.isEmpty(userBean.getBankCardNumber())) {
            type = CreditExchangeDialog.TYPE_BIND_BANK; //未绑定银行卡
        } else {
            if (changeCount >= 10) {
                type = CreditExchangeDialog.TYPE_EXCHANGE; //到达兑换门槛
            } else {
                type = CreditExchangeDialog.TYPE_NOT_ENOUGH; //未到达兑换门槛
            }
        }
        // show() comes before setContentView because AlertDialog installs its own layout while it
        // is being shown. Setting the window content afterwards replaces that layout with the
        // custom view.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // Receives changeCount and the score as they are at call time. After an exchange, these
        // are still the values from before the reset.
        CreditExchangeDialog creditExchangeDialog = new CreditExchangeDialog(this, type, changeCount, userCreditScore.getScore());
        creditExchangeDialog.setOnExchangeActionListener(new CreditExchangeDialog.OnExchangeActionListener() {
            @Override
            public void onConfirm() {
                // Each of the four modes dismisses the dialog. Only the exchange mode sends a
                // request, and the bank mode opens the account settings screen so card details can
                // be added.
                if (type == CreditExchangeDialog.TYPE_INFO || type == CreditExchangeDialog.TYPE_NOT_ENOUGH) {
                    dialog.dismiss();
                } else if (type == CreditExchangeDialog.TYPE_EXCHANGE) {
                    dialog.dismiss();
                    exchangeScore(userCreditScore.getScore(), changeCount);
                } else if (type == CreditExchangeDialog.TYPE_BIND_BANK) {
                    dialog.dismiss();
                    SettingUserInfoActivity.start(activity);
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setContentView(creditExchangeDialog.createView());

        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM by default; clear it so the soft keyboard can appear
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        DialogUtils.setupDialog(dialog, 0,
                activity.getResources().getDimensionPixelOffset(R.dimen.dialog_box_num_width),
                R.drawable.corner_l_r_t_b_half_white_bg);
    }

    /**
     * Builds the exchange request: the score as given, the amount converted to cents, the fixed
     * type AMOUNT, and the activity's organization id only when an activity was bound.
     */
    private void exchangeScore(int score, double count) {
        UserChangeCreditBean userChangeScoreBean = new UserChangeCreditBean();
        userChangeScoreBean.setScore(score);
        // Rounded to whole cents after the multiply: 12.5 becomes 1250, and 10.2 gives 1020
        // although 10.2 * 100 is 1019.99... as a double.
        userChangeScoreBean.setExchangeMoney((int) Math.round(count * 100));
        userChangeScoreBean.setExchangeType("AMOUNT");
        if (activityInfo != null) {
            userChangeScoreBean.setActivityOrganizationId(activityInfo.getActivityOrganizationId());
        }
        // On failure this shows the server message if there is one, or else a fallback string
        // resource.
        OkHttpManager.postJson().content(userChangeScoreBean).url(ApiUrls.CREDIT_EXCHANGE).build()
                .execute(new ResultCallBack<BaseResponseBean>(this, BaseResponseBean.class) {
                    @Override
                    public void onFailure(String errorMsg) {
                        if (!StringUtils.isEmpty(errorMsg)) {
                            ToastUtils2.showToast(MyCreditScoreActivity.this, errorMsg);
                        } else {
                            ToastUtils2.showToast(MyCreditScoreActivity.this, R.string.bind_doctor_fail);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponseBean responseBean, int mId) {
                        // Shown before the reset so the success dialog still receives the redeemed
                        // score and amount.
                        showExchangeDialog(true);
                        // Zeroing the score and rebinding recomputes changeCount as 0 for the same
                        // activity, so a second tap lands in the not-enough mode.
                        userCreditScore.setScore(0);
                        bindCreditInfo();
                        // Reloads the history so the new exchange record can appear. The event
                        // lets subscribers on the default EventBus react to the reset.
                        loadExchangeInfo();
                        EventBus.getDefault().post(new ScoreResetEvent());
                    }
                });
    }

    /**
     * Fetches the exchange history with a GET to the same URL that exchangeScore posts to.
     */
    private void loadExchangeInfo() {
        OkHttpManager.get().url(ApiUrls.CREDIT_EXCHANGE).build()
                .execute(new ResultCallBack<SucUserExchangeInfoBean>(activity, SucUserExchangeInfoBean.class, false) {
                    @Override
                    public void onFailure(String errorMsg) {
                        if (!StringUtils.isEmpty(errorMsg)) {
                            ToastUtils2.showToast(MyCreditScoreActivity.this, errorMsg);
                        } else {
                            ToastUtils2.showToast(MyCreditScoreActivity.this, getString(R.string.exception_request_server));
                        }
                    }

                    @Override
                    public void onSuccess(SucUserExchangeInfoBean userExchangeInfoBean, int mId) {
                        // Replaces the contents in place, keeping the list the adapter holds. An
                        // empty result hides the RecyclerView and shows the no-history text
                        // instead of notifying the adapter.
                        List<UserChangeCreditBean> exchangeInfos = userExchangeInfoBean.data.getInfos();
                        changeCreditBeans.clear();
                        changeCreditBeans.addAll(exchangeInfos);
                        if (changeCreditBeans == null || changeCreditBeans.isEmpty()) {
                            rvChangeActivityHistory.setVisibility(View.GONE);
                            tvNoneChangeActivityHistory.setVisibility(View.VISIBLE);
                        } else {
                            historyAdapter.notifyDataSetChanged();
                            rvChangeActivityHistory.setVisibility(View.VISIBLE);
                            tvNoneChangeActivityHistory.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
