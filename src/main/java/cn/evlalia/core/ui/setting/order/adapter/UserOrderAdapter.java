/*
 * Backs a ListView of orders from a list the caller owns; setData and updateData swap the whole
 * list and redraw. getView reuses row views, fills them from the order at the position and maps
 * the server's status codes to strings through statusText. The pay button posts a PayEvent on the
 * default EventBus with the order's total and id, so whichever subscriber is registered performs
 * the payment.
 */
package cn.evlalia.core.ui.setting.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.UserOrderInfo;
import cn.evlalia.core.model.event.PayEvent;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.text.StringUtils;

/**
 * Rows of the patient's orders: goods, state, time and total. An unpaid order has a pay button,
 * which asks the order list (PayEvent) to pay it.
 */
public class UserOrderAdapter extends BaseAdapter {

    private final Context context;
    /**
     * May be null, in which case getCount reports no rows.
     */
    private List<UserOrderInfo> orders;

    public UserOrderAdapter(Context context, List<UserOrderInfo> orders) {
        this.context = context;
        this.orders = orders;
    }

    public void setData(List<UserOrderInfo> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    /**
     * Same as setData.
     */
    public void updateData(List<UserOrderInfo> orders) {
        setData(orders);
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public UserOrderInfo getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled without a holder, so findViewById runs on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_order, parent, false);
        }
        final UserOrderInfo order = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_order_goods_name)).setText(order.getGoodsName());
        ((TextView) convertView.findViewById(R.id.tv_order_status)).setText(statusText(order.getOrderStatus()));
        ((TextView) convertView.findViewById(R.id.tv_order_total)).setText("￥" + order.getTotal());
        TextView timeText = (TextView) convertView.findViewById(R.id.tv_order_time);
        // createdAt is a numeric string turned into a long for DateUtils.formatDateTime; an empty
        // or null value shows nothing, and a non-numeric one throws NumberFormatException.
        timeText.setText(StringUtils.isEmpty(order.getCreatedAt()) ? ""
                : DateUtils.formatDateTime(Long.valueOf(order.getCreatedAt())));
        TextView payText = (TextView) convertView.findViewById(R.id.tv_order_to_pay);
        // Both branches set visibility and the listener, because a recycled row could otherwise
        // keep a previous order's pay button.
        if ("TO_BE_PAID".equals(order.getOrderStatus())) {
            payText.setVisibility(View.VISIBLE);
            payText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // order is captured final, so the click pays the order this row showed when it
                    // was bound.
                    EventBus.getDefault().post(new PayEvent(order.getTotal(), order.getOrderId()));
                }
            });
        } else {
            payText.setVisibility(View.GONE);
            payText.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * A null or unlisted status gives empty text; note that "REFUNDED" maps to the refund string.
     */
    private String statusText(String orderStatus) {
        if ("TO_BE_PAID".equals(orderStatus)) {
            return context.getString(R.string.user_order_list_status_to_be_paid);
        } else if ("UNDER_WAY".equals(orderStatus)) {
            return context.getString(R.string.user_order_list_status_under_way);
        } else if ("RECEIPT".equals(orderStatus)) {
            return context.getString(R.string.user_order_list_status_receipt);
        } else if ("CANCELED".equals(orderStatus)) {
            return context.getString(R.string.user_order_list_status_canceled);
        } else if ("COMPLETED".equals(orderStatus)) {
            return context.getString(R.string.user_order_list_status_completed);
        } else if ("REFUNDED".equals(orderStatus)) {
            return context.getString(R.string.user_order_list_status_refund);
        } else if ("REFUNDING".equals(orderStatus)) {
            return context.getString(R.string.user_order_list_status_refunding);
        }
        return "";
    }
}
