/*
 * Shows the user's notice list: it fetches notices from the server, fills a ListView through
 * NoticeAdapter and switches between the list and an empty or error tip through showState. Loading
 * starts in onCreate via initView and runs again on a reload tap, on a matching RefreshEvent2
 * post, and on resume once a notice has been reported. Tapping a notice sends a PUT that marks it
 * read; on success the activity opens the receipt upload screen and sets reloadOnResume so the
 * list is refreshed when the user comes back. ButterKnife fills the view fields and clears them in
 * onDestroy, after which showState does nothing.
 */
package cn.evlalia.core.ui.notice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.model.event.RefreshEvent2;
import cn.evlalia.core.model.bean.NoticeBean;
import cn.evlalia.core.model.bean.success.GetNoticeResponseBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.ui.notice.adapter.NoticeAdapter;
import cn.evlalia.core.ui.setting.document.activity.UploadRecieptActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;
import cn.evlalia.core.database.helper.AppPreferences;

import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 公告提醒页面
 */

public class AppRemindActivity extends BaseActivity {

    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;

    @BindView(R.id.empty_data_page)
    EmptyTipLayout mEmptyTipLayout;

    @BindView(R.id.lv_notice_items)
    ListView mLvNoticeItems;

    /**
     * Handle returned by ButterKnife.bind; onDestroy calls unbind on it, which sets the bound view
     * fields to null.
     */
    private Unbinder unbinder;

    /**
     * 是否需要在显示该页面时重新请求数据
     */
    private boolean reloadOnResume = false;

    /**
     * Launcher that passes no extras; the page loads all of its data from the server.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AppRemindActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_remind);

        // Paired with the unregister in onDestroy, so the bus stops holding this activity once it
        // is gone.
        EventBus.getDefault().register(this);
        // Binding must happen before initView, because initView and showState use the bound views.
        unbinder = ButterKnife.bind(this);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mTlTitleView.setTitle(getString(R.string.home_data_remind));

        // Shows the list and hides the tip layout while the first request is running.
        showState(STATE_LOADING);

        loadNotices();
        requestSettings();

    }

    /**
     * 请求用户设置信息
     */
    private void requestSettings() {
        OkHttpManager.backgroundGet().url(ApiUrls.USER_SETTINGS).build().execute(new CommonStringCallBack(loadingDialog,
                false) {
            @Override
            public void onSuccess(String response, int responseCode) {

            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // False on the first resume, so the first load comes only from initView; it becomes true
        // after a notice is reported.
        if (reloadOnResume) {
            loadNotices();
        }
    }

    /**
     * Delivered on the main thread so it can touch views. Only types 3 to 6 reload the list and
     * clear the stored notice-remind flag; any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent2 refreshEvent) {
        //消息列表有更新
        if (refreshEvent.type == 3 ||
                refreshEvent.type == 4 ||
                refreshEvent.type == 5 ||
                refreshEvent.type == 6) {
            loadNotices();
            AppPreferences.getInstance(this).setNoticeRemind(false);
        }
    }

    /**
     * 加载通知列表
     */
    private void loadNotices() {
        // Each call fetches the whole list again and installs a new adapter rather than updating
        // the old one.
        OkHttpManager.get().url(ApiUrls.NOTICES).build().execute(new CommonStringCallBack(this) {
            @Override
            public void onSuccess(String response, int responseCode) {
                try {
                    // Any parse problem ends in the catch below: a null or empty body makes
                    // fromJson return null and the field access throws, as does a body without
                    // data.
                    GetNoticeResponseBean responseBean = new Gson().fromJson(response,
                            GetNoticeResponseBean.class);
                    List<NoticeBean> noticeBeans = responseBean.data.notices;
                    // A null or empty notices list shows the empty tip instead of the list.
                    if (noticeBeans == null || noticeBeans.isEmpty()) {
                        showState(STATE_EMPTY);
                    } else {
                        NoticeAdapter noticeAdapter = new NoticeAdapter(AppRemindActivity.this, noticeBeans,
                                new NoticeAdapter.OnNoticeClickListener() {
                                    @Override
                                    public void onNoticeClick(String noticeUuid) {
                                        reportNotice(noticeUuid);
                                    }

                                });
                        mLvNoticeItems.setAdapter(noticeAdapter);
                        // STATE_LOADING is the state that shows the list, so it is reused here
                        // once the adapter is set.
                        showState(STATE_LOADING);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A parse failure shows the error tip and a toast; a request failure, handled
                    // below, shows only the tip plus whatever the base callback does.
                    showState(STATE_ERROR);
                    ToastUtils2.show(AppRemindActivity.this, R.string.exception_request_server);
                }
            }

            @Override
            public void onFailure(int responseCode, String errorMessage) {
                super.onFailure(responseCode, errorMessage);
                showState(STATE_ERROR);
            }

        });
    }


    /**
     * 告诉消息服务器消息已经读取
     */
    private void reportNotice(String noticeUUid) {
        // Example: uuid abc becomes a PUT to ApiUrls.NOTICES + "/abc" with an empty body.
        OkHttpManager.put().url(ApiUrls.NOTICES + "/" + noticeUUid).content("")
                .build().execute(new CommonStringCallBack(this) {
            @Override
            public void onSuccess(String response, int responseCode) {
                // The receipt screen opens only after the server accepts the read mark, with both
                // extras null; the flag makes onResume refresh the list on return.
                UploadRecieptActivity.start(AppRemindActivity.this, null, null);
                reloadOnResume = true;
            }
        });
    }

    /**
     * 重新加载数据
     */
    @OnClick(R.id.tv_empty_reload)
    public void onReloadClick() {
        // Reached from the reload view inside the tip layout; it reloads without first switching
        // to the list state.
        loadNotices();
    }

    /**
     * Values passed to showState; any other value falls to the default case and changes nothing.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_EMPTY = 1;
    private static final int STATE_ERROR = 2;

    /**
     * 展示页面的状态
     *
     * @param state 状态
     *              <p>
     *              loading: 显示列表
     *              empty: 数据为空
     *              error: 其他错误
     *              </p>
     */
    private void showState(int state) {
        // After onDestroy the unbind has set these fields to null, so network callbacks that
        // arrive late return here instead of touching views.
        if (mLvNoticeItems == null) {
            return;
        }
        switch (state) {
            case STATE_LOADING:
                mLvNoticeItems.setVisibility(View.VISIBLE);
                mEmptyTipLayout.setVisibility(View.GONE);
                break;

            case STATE_EMPTY:
                mLvNoticeItems.setVisibility(View.GONE);
                mEmptyTipLayout.setVisibility(View.VISIBLE);
                mEmptyTipLayout.setLayoutContent(1002);
                mEmptyTipLayout.setVisibility(View.VISIBLE);
                break;

            case STATE_ERROR:
                mLvNoticeItems.setVisibility(View.GONE);
                mEmptyTipLayout.setLayoutContent(1001);
                mEmptyTipLayout.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unbinding sets to null the views that showState checks, so responses that arrive after
        // this point are ignored there.
        unbinder.unbind();
        OkHttpManager.cancelAll();
    }

}
