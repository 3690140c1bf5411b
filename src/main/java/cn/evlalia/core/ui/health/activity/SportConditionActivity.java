/*
 * Loads the user's latest sport condition from the server each time the screen resumes, and fills
 * a set of text fields from it. Gson parses the JSON response into SportConditionResponseBean. The
 * date line is built from createdAt, then the habit fields are filled. showState switches between
 * three panels: data, empty (no habit recorded) and server error, with the manual record link
 * visible on the first two. The reload button calls the same loader again, and onDestroy unbinds
 * the views, which is why the async callbacks check for null fields first.
 */
package cn.evlalia.core.ui.health.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.SportHabitBean;
import cn.evlalia.core.model.bean.success.SportConditionResponseBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.ui.notice.activity.LifeCollectActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.Date;

/**
 * 运动状况
 */
public class SportConditionActivity extends BaseActivity {
    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    @BindView(R.id.ll_sport_condition)
    LinearLayout mLlSportCondition;
    @BindView(R.id.tv_sport_time)
    TextView mTvSportTime;
    @BindView(R.id.tv_sport_regular)
    TextView mTvSportRegular;
    @BindView(R.id.tv_sport_patterns)
    TextView mTvSportPatterns;
    @BindView(R.id.tv_sport_duration)
    TextView mTvSportDuration;
    @BindView(R.id.tv_sport_strength)
    TextView mTvSportStrength;
    @BindView(R.id.tv_sport_rate)
    TextView mTvSportRate;
    @BindView(R.id.empty_data_page)
    LinearLayout mLlEmptyDataPage;
    @BindView(R.id.server_error_page)
    LinearLayout mLlServerErrorPage;
    @BindView(R.id.tv_health_manual_record)
    TextView mTvManualRecord;

    /**
     * Kept so onDestroy can release the bindings; after that, every bound field is null.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_condition);
        unbinder = ButterKnife.bind(this);

        mTlTitleView.setTitle(getString(R.string.health_sport_detail));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the data whenever the user comes back,
        // for example after filling in a record through LifeCollectActivity.
        loadSportCondition();
    }

    private void loadSportCondition() {
        OkHttpManager.get().url(ApiUrls.SPORT_CONDITION_URL).build().execute(new CommonStringCallBack(mContext) {
            @Override
            public void onSuccess(String response, int id) {
                // The response may arrive after onDestroy has unbound the views; a null field
                // means the screen is gone and nothing should be touched.
                if (mTvSportTime == null) {
                    return;
                }
                // A parse error or a missing nested object such as data, patterns or heartRate
                // throws inside this block. It then ends on the error panel with a toast instead
                // of crashing.
                try {
                    Gson gson = new Gson();
                    SportConditionResponseBean responseBean = gson.fromJson(response, SportConditionResponseBean.class);
                    SportConditionResponseBean.SportConditionBean sportCondition = responseBean.data;

                    // 日期
                    long createdAt = sportCondition.createdAt;
                    String date = DateUtils.formatDate(new Date(createdAt));
                    String week = DateUtils.formatWeek(new Date(createdAt));
                    mTvSportTime.setText(date + " " + week);

                    // 运动习惯
                    SportHabitBean sportHabit = sportCondition.sportHabit;
                    // Data with no habit shows the empty panel, which keeps the manual record link
                    // visible so the user can fill it in. The date line set above stays filled but
                    // is hidden.
                    if (sportHabit == null) {   // 无运动习惯数据
                        // 提示去补填
                        showState(1);
                        return;
                    }
                    // 是否规律运动
                    mTvSportRegular.setText(sportHabit.regular ? R.string.health_condition_yes : R.string.health_condition_no);
                    // Blue for yes and gray for no, matching the text chosen on the line above.
                    mTvSportRegular.setTextColor(sportHabit.regular ? getResources().getColor(R.color.primary_blue_2b) : getResources().getColor(R.color.primary_text_gray_c5));
                    // 运动方式
                    StringBuilder sport = new StringBuilder();
                    // Puts " | " only between items. For example, ["A","B","C"] gives "A | B | C",
                    // a single item gives "A", and an empty list gives an empty string.
                    for (int i = 0; i < sportHabit.patterns.size(); i++) {
                        sport.append(sportHabit.patterns.get(i));
                        if (i != sportHabit.patterns.size() - 1) {
                            sport.append(" | ");
                        }
                    }
                    mTvSportPatterns.setText(sport.toString());
                    // 运动时间
                    mTvSportDuration.setText(sportHabit.time);
                    // 运动强度
                    mTvSportStrength.setText(sportHabit.strength);
                    // 运动时心率
                    mTvSportRate.setText(sportHabit.heartRate.monitor ? sportHabit.heartRate.value + getString(R.string.health_rate_unit) : getString(R.string.health_condition_no));
                    mTvSportRate.setTextColor(sportHabit.heartRate.monitor ? getResources().getColor(R.color.primary_blue_2b) : getResources().getColor(R.color.primary_text_gray_c5));

                    // Reached only after every field is set, so a partial fill never shows the
                    // data panel.
                    showState(0);
                } catch (Exception e) {
                    showState(2);
                    e.printStackTrace();
                    ToastUtils2.showToast(context, R.string.exception_request_server);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The null check comes after the super call, so the base callback's failure
                // handling still runs even after the screen is destroyed.
                super.onFailure(errorCode, errorMsg);
                if (mLlServerErrorPage == null) {
                    return;
                }
                showState(2);
            }
        });
    }

    @OnClick(R.id.tv_reload)
    public void onReloadClick() {
        loadSportCondition();
    }

    /**
     * @param state 0 加载成功显示数据；1 无数据页；2 加载失败页
     */
    private void showState(int state) {
        // Each case sets all four views, so the previous state never leaks through. Any value
        // other than 0, 1 or 2 leaves visibility unchanged.
        switch (state) {
            case 0:
                mLlSportCondition.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mLlSportCondition, View.VISIBLE);
                mTvManualRecord.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mTvManualRecord, View.VISIBLE);
                mLlEmptyDataPage.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlEmptyDataPage, View.GONE);
                mLlServerErrorPage.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlServerErrorPage, View.GONE);
                break;

            case 1:
                mLlSportCondition.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlSportCondition, View.GONE);
                mTvManualRecord.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mTvManualRecord, View.VISIBLE);
                mLlEmptyDataPage.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mLlEmptyDataPage, View.VISIBLE);
                mLlServerErrorPage.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlServerErrorPage, View.GONE);
                break;

            case 2:
                mLlSportCondition.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlSportCondition, View.GONE);
                mTvManualRecord.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mTvManualRecord, View.GONE);
                mLlEmptyDataPage.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlEmptyDataPage, View.GONE);
                mLlServerErrorPage.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mLlServerErrorPage, View.VISIBLE);
                break;
        }
    }

    @OnClick(R.id.tv_health_manual_record)
    public void onManualRecordClick() {
        // Opens the record screen with the sport record URL, this page's title and the
        // "USER_SPORT" argument; onResume fetches the new data on return.
        LifeCollectActivity.start(mContext, ApiUrls.SPORT_RECORD_URL, getString(R.string.health_sport_detail), "USER_SPORT");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls every bound field, which the callbacks above check before touching the UI.
        unbinder.unbind();
    }
}
