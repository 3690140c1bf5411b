/*
 * Lists the user's refund orders, fetched from ApiUrls.GET_USER_ORDERS with orderType REFUND,
 * twenty per page. They are shown in an XListView that loads more on pull-up and has
 * pull-to-refresh off. onCreateView saves the inflater and activity context and subscribes to
 * OrderStatusEvent. initViews then builds the list, initData creates orderList and requests page
 * 1, and loadData sends row taps to the order detail screen. orderList and pageNo are shared
 * between the load callback, the event handler and onLoadMore: page 1 replaces the list, later
 * pages are appended, and an OrderStatusEvent restarts from page 1.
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
import cn.evlalia.core.ui.setting.order.activity.UserOrderDetailInfoActivity;
import cn.evlalia.core.ui.setting.order.adapter.UserOrderAdapter;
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

/**
 * 退款订单
 */
public class UserRefundOrderFragment extends BaseFragment implements XListView.OnXListViewListener {

    private XListView listView;
    private LayoutInflater inflater;
    private UserOrderAdapter orderAdapter;
    private List<UserOrderInfo> orderList;
    /**
     * The 1-based page number is sent as pageAt. A pull-up raises it before the request, and a
     * failed pull-up lowers it back. For example, a failed page 4 returns pageNo to 3, so the next
     * pull retries page 4.
     */
    private int pageNo = 1;
    private Context activityContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both are stored before the base onCreateView call, since initViews inflates with
        // this.inflater and loadOrders gives activityContext to the result callback.
        activityContext = getActivity();
        this.inflater = inflater;
        // Paired with EventBus.getDefault().unregister(this) in onDestroyView, once per view creation.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initViews() {
        View orderView = inflater.inflate(R.layout.fragment_all_order, null);
        addContentView(orderView);
        // The lookup uses getView(), so the fragment's root must already exist and hold orderView
        // after addContentView.
        listView = (XListView) getView().findViewById(R.id.lv_user_order_list);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
    }

    @Override
    protected void initData() {
        // Must be created before any load or event handling, because both clear this list and then
        // fill it.
        orderList = new ArrayList<>();
        loadOrders(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderStatusEvent orderStatusEvent) {
        // Emptying the list and setting pageNo to 1 before the request means the next pull-up
        // continues from page 2 of the reloaded refund list.
        orderList.clear();
        pageNo = 1;
        loadOrders(false);
    }

    /**
     * Every request carries orderType REFUND. isLoadMore selects replace (page-1 loads) or append
     * plus stopLoadMore (pull-ups), and pageNo is read when the request is built.
     */
    private void loadOrders(final boolean isLoadMore) {
        OkHttpManager.newRequest().url(ApiUrls.GET_USER_ORDERS).addParams("pageAt", String.valueOf(pageNo))
                .addParams("pageSize", "20")
                .addParams("orderType", "REFUND")
                .build().execute(new ResultCallBack(activityContext, SucGetUserOrderBean.class) {

            @Override
            public void onSuccess(Object obj, int what) {
                handleSuccess((SucGetUserOrderBean) obj, what);
            }

            @Override
            public void onError(String error) {
                // Only pull-up failures are undone. A failed page-1 request leaves the list and
                // pageNo unchanged.
                if (isLoadMore) {
                    --pageNo;
                    listView.stopLoadMore();
                }
            }

            public void handleSuccess(SucGetUserOrderBean bean, int what) {
                List<UserOrderInfo> orderInfoList = bean.data.getOrderApiInfo();
                if (!isLoadMore) {
                    orderList.clear();
                } else {
                    listView.stopLoadMore();
                }
                // Example: with 20 refund orders shown, a pull-up returning 3 more leaves 23,
                // while a reload returning 3 leaves 3.
                orderList.addAll(orderInfoList);

                // The adapter is created once around orderList, and later responses pass the same
                // list back via setData.
                if (orderAdapter == null) {
                    orderAdapter = new UserOrderAdapter(context, orderList);
                    listView.setAdapter(orderAdapter);
                } else {
                    orderAdapter.setData(orderList);
                }
            }

        });
    }

    @Override
    protected void loadData() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                VdsAgent.onItemClick(this, adapterView, view, pos, l);
                // A row at pos reads orderList index pos - 1, so the first order sits at position
                // 1. The isEmpty check only ignores taps while no orders are loaded.
                if (!orderList.isEmpty()) {
                    UserOrderDetailInfoActivity.start(activityContext, orderList.get(pos - 1).getOrderId());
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
        // Raised first so loadOrders sends the next page number; onError restores it if that page
        // fails.
        ++pageNo;
        loadOrders(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // No OrderStatusEvent reaches this fragment again until a new view registers it in
        // onCreateView.
        EventBus.getDefault().unregister(this);
    }

}
