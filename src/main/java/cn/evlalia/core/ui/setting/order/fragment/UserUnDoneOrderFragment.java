/*
 * Lists the user's unfinished orders (orderType UN_FINISH) in a list that only loads more, twenty
 * per page, and opens an order's detail screen when a row is tapped. initData starts page one and
 * onLoadMore asks for the next page. Both go through loadOrders, whose callback either replaces or
 * extends the shared orders list and hands it to a single adapter. Any OrderStatusEvent posted on
 * the EventBus resets paging and reloads page one. The fragment receives these events from
 * onCreateView until onDestroyView.
 */
package cn.evlalia.core.ui.setting.order.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.UserOrderInfo;
import cn.evlalia.core.model.bean.success.SucGetUserOrderBean;
import cn.evlalia.core.model.event.OrderStatusEvent;
import cn.evlalia.core.ui.common.base.BaseFragment;
import cn.evlalia.core.ui.common.views.xlistview.XListView;
import cn.evlalia.core.ui.setting.order.adapter.UserOrderAdapter;
import cn.evlalia.core.ui.setting.order.activity.UserOrderDetailInfoActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserUnDoneOrderFragment extends BaseFragment implements XListView.OnXListViewListener {


    /**
     * Kept from onCreateView because initViews inflates the content layout with it, so it must be
     * set before initViews runs.
     */
    private LayoutInflater inflater;
    /**
     * The XListView that shows the orders; loadOrders callbacks end its load-more indicator.
     */
    private XListView initListeners;
    /**
     * Created on the first successful response and reused afterwards, so later pages only call
     * updateData.
     */
    private UserOrderAdapter orderAdapter;
    private List<UserOrderInfo> orders;
    /**
     * One-based page number sent as pageAt; onLoadMore raises it before requesting, and a failed
     * load-more lowers it again.
     */
    private int pageIndex = 1;
    private Context hostActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored for the request callback and for launching the detail screen.
        hostActivity = getActivity();
        this.inflater = inflater;

        EventBus.getDefault().register(this);//订阅订单状态更新的消息，在onDestroyView中注销
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initViews() {
        addContentView(inflater.inflate(R.layout.fragment_all_order, null));
        initListeners = (XListView) getView().findViewById(R.id.lv_user_order_list);
        //只支持加载更多，不支持下拉刷新
        initListeners.setPullLoadEnable(true);
        initListeners.setPullRefreshEnable(false);
        initListeners.setXListViewListener(this);

    }

    @Override
    protected void initData() {
        orders = new ArrayList<>();
        loadOrders(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderStatusEvent orderStatusEvent){
        // Drops the shown orders and returns to page one, so the reload below rebuilds the list
        // from the start.
        orders.clear();
        pageIndex = 1;
        loadOrders(false);
    }


    /**
     * isHeader true marks a load-more request whose rows are appended; false marks a first-page
     * load whose rows replace the list.
     */
    private void loadOrders(final boolean isHeader) {
        OkHttpManager.get()
                .url(ApiUrls.GET_USER_ORDER_LIST)
                .addParams("pageAt", String.valueOf(pageIndex))
                .addParams("pageSize", "20")
                .addParams("orderType", "UN_FINISH")
                .build()
                .execute(new ResultCallBack(hostActivity, SucGetUserOrderBean.class) {
                    @Override
                    public void onResponse(Object result, int errorCode) {
                        showOrders((SucGetUserOrderBean) result, errorCode);
                    }

                    public void showOrders(SucGetUserOrderBean sucGetUserOrderBean, int errorCode) {
                        List<UserOrderInfo> orderInfos = sucGetUserOrderBean.data.getOrderApiInfo();
                        // A first-page load empties the list before adding, so a reload never
                        // duplicates rows; a load-more instead ends the list's loading indicator.
                        if (!isHeader) {
                            orders.clear();
                        } else {
                            initListeners.stopLoadMore();
                        }
                        orders.addAll(orderInfos);
                        if (orderAdapter == null) {
                            orderAdapter = new UserOrderAdapter(context, orders);
                            initListeners.setAdapter(orderAdapter);
                        } else {
                            orderAdapter.updateData(orders);
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // Only a failed load-more rewinds pageIndex: if onLoadMore raised it from
                        // 2 to 3, a failure sets it back to 2, so the next load-more asks for page
                        // 3 again.
                        if (isHeader) {
                            initListeners.stopLoadMore();
                            pageIndex--;
                        }
                    }

                });
    }

    @Override
    protected void loadData() {
        initListeners.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The tapped position is shifted down by one before indexing orders, so position 1
                // opens orders.get(0); the empty check stops a lookup when nothing has loaded.
                if (!orders.isEmpty()) {
                    UserOrderDetailInfoActivity.start(hostActivity, orders.get(position - 1).getOrderId());
                }
            }
        });

    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        loadOrders(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);//订阅者需要注销自己
    }

}
