/*
 * Shows health news in a RecyclerView and loads it from the server the first time the fragment has
 * a view and is visible. onCreateView binds the views, builds the retry view and an empty adapter,
 * registers for EventBus, and then lets lazyLoad decide whether to load. loadHealthNews fills the
 * adapter or sets a tip view or the retry view. Later reloads come from the retry button or from a
 * RefreshEvent2 of type 7. onDestroyView unbinds, unregisters and calls OkHttpManager.cancelAll.
 */
package cn.evlalia.core.ui.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.model.event.RefreshEvent2;
import cn.evlalia.core.model.bean.HealthNewsBean;
import cn.evlalia.core.model.bean.success.GetHealthNewsResponseBean;
import cn.evlalia.core.ui.common.base.BaseLazyFragment;
import cn.evlalia.core.ui.home.adapter.HealthNewsAdapter;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

/**
 * 健康动态页面
 *
 */
public class HealthNewsFragment extends BaseLazyFragment {

    @BindView(R.id.rv_health_news)
    RecyclerView rvHealthNews;

    private Context context;

    /**
     * 可见时是否需要重新加载
     */
    private boolean needsReload;

    private HealthNewsAdapter adapter;

    /**
     * Reload label inside emptyView; clicking it reruns loadHealthNews.
     */
    private TextView retryButton;

    /**
     * Error layout the adapter shows when the request fails; it is inflated without a parent so
     * the adapter can attach it.
     */
    private View emptyView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    Unbinder unbinder;
    private boolean viewCreated;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_news, container, false);
        unbinder = ButterKnife.bind(this, view);
        // dispatchVisible must run after bind because it configures rvHealthNews. needsReload and
        // viewCreated are set before lazyLoad, so a fragment that is already visible loads at
        // once.
        dispatchVisible();
        needsReload = true;
        viewCreated = true;
        lazyLoad();
        return view;
    }

    /**
     * Builds the retry view and attaches an adapter with no data; only loadHealthNews fills the
     * list. EventBus.getDefault().register(this) here pairs with EventBus.getDefault().unregister(this) in onDestroyView.
     */
    private void dispatchVisible() {
        emptyView = LayoutInflater.from(context).inflate(R.layout.empty_rv_error, null);
        retryButton = (TextView) emptyView.findViewById(R.id.tv_reload);
        retryButton.setOnClickListener(this::onReloadClick);

        EventBus.getDefault().register(this);

        adapter = new HealthNewsAdapter(null);

        rvHealthNews.setLayoutManager(new LinearLayoutManager(context));
        rvHealthNews.setAdapter(adapter);
    }

    private void onReloadClick(View v) {
        VdsAgent.lambdaOnClick(v);
        loadHealthNews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent2 event) {
        // Only type 7 reloads this list, and unlike lazyLoad this path ignores visibility; other
        // types are dropped.
        if (event.type == 7) {
            loadHealthNews();
        }
    }

    @Override
    protected void lazyLoad() {
        // Both a created view and visibility are required. needsReload is cleared before the
        // request, so later visibility changes do not reload until onCreateView sets it again.
        if (!viewCreated || !visible) {
            return;
        }
        if (needsReload) {
            needsReload = false;
            loadHealthNews();
        }
    }

    private void loadHealthNews() {
        OkHttpManager.get().url(ApiUrls.HEALTH_NEWS).build().execute(new CommonStringCallBack(context) {
            @Override
            public void onResponse(String response, int id) {
                try {
                    // A null data object throws here and lands in the catch; an empty list leads
                    // to the plain tip layout.
                    List<HealthNewsBean> list = new Gson().fromJson(response, GetHealthNewsResponseBean.class).data.news;
                    adapter.setNewData(list);
                    if (adapter.getData().size() == 0)
                        adapter.setEmptyView(R.layout.empty_rv_tip);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils2.show(context, R.string.exception_request_server);
                    adapter.setEmptyView(R.layout.empty_rv_tip);
                }
            }

            @Override
            public void onFailure(int errorType, String msg) {
                super.onFailure(errorType, msg);
                // A failed request shows the retry view so the user can reload, while the parse
                // errors above show only the tip layout.
                adapter.setEmptyView(emptyView);
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

        EventBus.getDefault().unregister(this);

        OkHttpManager.cancelAll();
    }


}
