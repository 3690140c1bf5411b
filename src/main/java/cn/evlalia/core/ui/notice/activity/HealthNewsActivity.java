/*
 * Shows a list of health news fetched by a GET request without an Authorization header. One tip
 * layout stands in for both the empty state and the error state. onCreate binds the views and
 * registers for events, and initViews makes the first request. Later reloads come from a
 * RefreshEvent2 of type 7, the reload button inside the tip layout, or onResume while
 * needsReloadOnResume is set. Each successful reply replaces the adapter outright.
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
import cn.evlalia.core.model.bean.HealthNewsBean;
import cn.evlalia.core.model.bean.success.GetHealthNewsResponseBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.ui.notice.adapter.HealthNewsAdapter2;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HealthNewsActivity extends BaseActivity {

    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    @BindView(R.id.lv_health_news)
    ListView mLvHealthNews;
    @BindView(R.id.empty_data_page)
    EmptyTipLayout mEmptyTipLayout;
    /**
     * Kept from ButterKnife.bind so onDestroy can clear the bound views.
     */
    private Unbinder unbinder;

    /**
     * Starts false, and onResume reloads only while it is true.
     */
    private boolean needsReloadOnResume = false;

    public static void start(Context context) {
        Intent starter = new Intent(context, HealthNewsActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_news);
        EventBus.getDefault().register(HealthNewsActivity.this);
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        mTlTitleView.setTitle(getString(R.string.home_health_news));
        // The list is shown before the first reply arrives, so no empty or error tip appears while
        // loading.
        showState(0);
        loadNews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsReloadOnResume) {
            loadNews();
        }
    }

    /**
     * Only a RefreshEvent2 with type 7 reloads the news; other types are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent2 event) {
        // 刷新界面
        if (event.type == 7) {
            loadNews();
        }
    }

    private void loadNews() {
        OkHttpManager.get().url(ApiUrls.HEALTH_NEWS).build().execute(new CommonStringCallBack(this) {
            @Override
            public void onSuccess(String response, int id) {
                try {
                    GetHealthNewsResponseBean bean = new Gson().fromJson(response, GetHealthNewsResponseBean.class);
                    GetHealthNewsResponseBean.GetHealthNewsBean newsBean = bean.data;
                    List<HealthNewsBean> newsBeans = newsBean.news;
                    // A null or empty news list shows the empty tip (state 1). Otherwise a new
                    // adapter replaces the old one, the list scrolls to its last row, and state 0
                    // is shown.
                    if (newsBeans != null && !newsBeans.isEmpty()) {
                        HealthNewsAdapter2 adapter = new HealthNewsAdapter2(HealthNewsActivity.this, newsBeans);
                        mLvHealthNews.setAdapter(adapter);
                        mLvHealthNews.setSelection(mLvHealthNews.getCount() - 1);
                        showState(0);
                    } else {
                        showState(1);
                    }
                } catch (Exception e) {
                    // A parse error, or a reply without data, throws into here and shows the
                    // request-error tip plus a toast.
                    e.printStackTrace();
                    showState(2);
                    ToastUtils2.show(HealthNewsActivity.this, R.string.exception_request_server);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Every failure shows the error tip, even when an earlier load had filled the
                // list.
                super.onFailure(code, message);
                showState(2);
            }
        });
    }

    @OnClick(R.id.tv_empty_reload)
    public void onReloadClick() {
        loadNews();
    }

    /**
     * State 0 shows the list and hides the tip. States 1 and 2 hide the list and show the tip with
     * content 1002 or 1001. Any other value changes nothing.
     */
    private void showState(int state) {
        switch (state) {
            case 0:
                mLvHealthNews.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mLvHealthNews, View.VISIBLE);
                mEmptyTipLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mEmptyTipLayout, View.GONE);
                break;
            case 1:
                mLvHealthNews.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLvHealthNews, View.GONE);
                // empty-data content
                mEmptyTipLayout.setLayoutContent(1002);
                mEmptyTipLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mEmptyTipLayout, View.VISIBLE);
                break;
            case 2:
                mLvHealthNews.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLvHealthNews, View.GONE);
                // request-error content
                mEmptyTipLayout.setLayoutContent(1001);
                mEmptyTipLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mEmptyTipLayout, View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unbinding comes last, after events are unregistered, so no refresh event can reach
        // loadNews once the view fields are nulled.
        unbinder.unbind();
    }
}
