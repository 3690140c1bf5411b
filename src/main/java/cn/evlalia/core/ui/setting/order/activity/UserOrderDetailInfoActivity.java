/*
 * Shows one user order fetched from the server and lets the user pay for it, cancel it or call a
 * number. initData reads the order id from the launching intent and calls loadOrderDetail, whose
 * callback passes the response to showOrderDetail. showOrderDetail paints the status header, then
 * decodes the goods detail into a bean chosen by goods category and fills the shared text views.
 * It also records the category in the static ApiUrls.orderGoodsType and the payable amount in
 * totalPrice; the EventBus handler and the pay button read these later. A main-thread Handler
 * counts down the unpaid time once per second and cancels the order when it reaches zero.
 */
package cn.evlalia.core.ui.setting.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.event.OrderStatusEvent;
import cn.evlalia.core.model.bean.AudioVideoOrderDetailBean;
import cn.evlalia.core.model.bean.UserOrderDetailInfo;
import cn.evlalia.core.model.bean.success.BaseResponseBean;
import cn.evlalia.core.model.bean.success.SucGetUserOrderDetailBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.dialog.PayPickerDialogFragment;
import cn.evlalia.core.ui.common.views.BottomLineTextView;
import cn.evlalia.core.utils.alipay.AliPayTask;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;
import cn.evlalia.core.utils.wechat.WeChatPayTask;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Screen for one order, launched through start. It registers with EventBus in initViews and
 * unregisters in onDestroy, so each instance receives OrderStatusEvent only while it exists.
 */
public class UserOrderDetailInfoActivity extends BaseActivity2 implements View.OnClickListener {
    private RelativeLayout titleStatusLayout;
    private RelativeLayout operatorLayout;
    private LinearLayout lowerDoctorInfoLayout;
    private ImageView statusIcon;
    private ImageView orderIcon;
    private BottomLineTextView telText;
    private TextView cancelText;
    private TextView toPayText;
    private TextView statusText;
    private TextView remainTimeText;
    private TextView titleText;
    private TextView countText;
    private TextView totalText;
    private TextView highDoctorName;
    private TextView highDoctorDepartment;
    private TextView highDoctorOrganization;
    private TextView highDoctorServerLevel;
    private TextView highDoctorServerTimeLimit;
    private TextView lowerDoctorName;
    private TextView lowerDoctorDepartment;
    private TextView lowerDoctorOrganization;
    private TextView lowerDoctorServerLevel;
    private TextView lowerDoctorServerTimeLimit;
    private TextView orderListMoney;
    private TextView highDoctorPrice;
    private TextView lowerDoctorPrice;
    private TextView orderListTotalMoney;
    private TextView orderNumText;
    private TextView orderTimeText;
    private TextView payChannelText;
    private TextView transactionNumText;

    private RelativeLayout highDoctorArea;
    private RelativeLayout lowerDoctorArea;
    private LinearLayout payDetailLayout;
    private TextView highDoctorLeftText;
    private TextView lowerDoctorLeftText;
    private TextView totalLeftText;
    private TextView priceLeftText;

    private TextView highOrderInfo0;
    private TextView highOrderInfo1;
    private TextView highOrderInfo2;
    private TextView highOrderInfo3;
    private TextView highOrderInfo4;
    private TextView lowerOrderInfo0;
    private TextView lowerOrderInfo1;
    private TextView lowerOrderInfo2;
    private TextView lowerOrderInfo3;
    private TextView lowerOrderInfo4;

    /**
     * Server id of the shown order, taken from the "USER_ORDER_ID" extra. It is sent by the detail
     * request, the cancel request and both pay tasks.
     */
    private String orderId;
    /**
     * Amount the pay picker checks before it opens. showOrderDetail sets it from totalFee, so a
     * refunded VIP order holds the refund price here rather than the goods total.
     */
    private String totalPrice;

    /**
     * Seconds left to pay, copied from orderUnPayTime for TO_BE_PAID orders. The handler lowers it
     * by one before each check, so it runs down to 0 or below and never goes back up.
     */
    private int remainSeconds = 0;

    /**
     * Created during construction on the main thread, so the handler binds to the main looper and
     * can update views directly. Each message lowers remainSeconds by one; a positive result
     * schedules the next message one second later. For example, starting at 3, the first message
     * shows 2, the next shows 1, and the third reaches 0, which cancels the order.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The first message arrives with no delay, so the displayed time starts one second
            // below the server value.
            remainSeconds--;

            if (remainSeconds <= 0) {
                // 自动取消订单
                showCanceledState();

                // The cancel request fires only on the exact transition to 0. If remainSeconds
                // started at 0 because orderUnPayTime was empty, the first tick gives -1, so the
                // screen shows the canceled state without telling the server.
                if (remainSeconds == 0) {
                    cancelOrder(orderId, "CANCELED");
                }
            } else {
                // The next tick is scheduled before the label is updated, so the countdown
                // continues at one message per second.
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
                remainTimeText.setText(getString(R.string.remain) +
                        DateUtils.formatRemainTime(UserOrderDetailInfoActivity.this, remainSeconds));
            }
        }
    };

    /**
     * Entry point for other screens. The extra key must match the one read in initData, or orderId
     * is null.
     */
    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, UserOrderDetailInfoActivity.class);
        intent.putExtra("USER_ORDER_ID", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // Registration comes first so that events posted while the screen is alive reach
        // onEventMainThread. onDestroy undoes it.
        EventBus.getDefault().register(this);
        addView(View.inflate(this, R.layout.activity_user_order_detail_info, null));
        // titleLeftLayout is not declared in this class; it is assigned here and used in
        // initListeners and onClick for the back action.
        titleLeftLayout = (RelativeLayout) findViewById(R.id.rl_title_left);
        titleStatusLayout = (RelativeLayout) findViewById(R.id.rl_title_status);
        operatorLayout = (RelativeLayout) findViewById(R.id.rl_user_order_operator);
        lowerDoctorInfoLayout = (LinearLayout) findViewById(R.id.ll_lower_doctor_info);
        statusIcon = (ImageView) findViewById(R.id.iv_user_order_status);
        orderIcon = (ImageView) findViewById(R.id.iv_user_order_icon);
        telText = (BottomLineTextView) findViewById(R.id.btv_user_order_tel);
        cancelText = (TextView) findViewById(R.id.tv_user_order_cancel);
        toPayText = (TextView) findViewById(R.id.user_order_to_pay);
        statusText = (TextView) findViewById(R.id.tv_user_order_list_status);
        remainTimeText = (TextView) findViewById(R.id.tv_user_order_list_remain_time);
        titleText = (TextView) findViewById(R.id.tv_user_order_title);
        countText = (TextView) findViewById(R.id.tv_user_order_count);
        totalText = (TextView) findViewById(R.id.tv_user_order_total);
        highDoctorName = (TextView) findViewById(R.id.tv_high_doctor_name);
        highDoctorDepartment = (TextView) findViewById(R.id.tv_high_doctor_department);
        highDoctorOrganization = (TextView) findViewById(R.id.tv_high_doctor_organization);
        highDoctorServerLevel = (TextView) findViewById(R.id.tv_high_doctor_server_level);
        highDoctorServerTimeLimit = (TextView) findViewById(R.id.tv_high_doctor_server_time_limit);
        lowerDoctorName = (TextView) findViewById(R.id.tv_lower_doctor_name);
        lowerDoctorDepartment = (TextView) findViewById(R.id.tv_lower_doctor_department);
        lowerDoctorOrganization = (TextView) findViewById(R.id.tv_lower_doctor_organization);
        lowerDoctorServerLevel = (TextView) findViewById(R.id.tv_lower_doctor_server_level);
        lowerDoctorServerTimeLimit = (TextView) findViewById(R.id.tv_lower_doctor_server_time_limit);
        orderListMoney = (TextView) findViewById(R.id.tv_order_list_money);
        highDoctorPrice = (TextView) findViewById(R.id.tv_high_doctor_price);
        lowerDoctorPrice = (TextView) findViewById(R.id.tv_lower_doctor_price);
        orderListTotalMoney = (TextView) findViewById(R.id.tv_order_list_total_money);
        orderNumText = (TextView) findViewById(R.id.tv_user_order_list_num);
        orderTimeText = (TextView) findViewById(R.id.tv_user_order_list_time);
        payChannelText = (TextView) findViewById(R.id.tv_user_order_list_pay_channel);
        transactionNumText = (TextView) findViewById(R.id.tv_user_order_list_transaction_num);

        highDoctorArea = (RelativeLayout) findViewById(R.id.rl_high_doctor_area);
        lowerDoctorArea = (RelativeLayout) findViewById(R.id.rl_lower_doctor_area);
        payDetailLayout = (LinearLayout) findViewById(R.id.ll_pay_detail_info);
        highDoctorLeftText = (TextView) findViewById(R.id.tv_high_doctor_left);
        lowerDoctorLeftText = (TextView) findViewById(R.id.tv_lower_doctor_left);
        totalLeftText = (TextView) findViewById(R.id.tv_order_total_left);
        priceLeftText = (TextView) findViewById(R.id.tv_order_price_left);

        highOrderInfo0 = (TextView) findViewById(R.id.tv_high_order_list_info_0);
        highOrderInfo1 = (TextView) findViewById(R.id.tv_high_order_list_info_1);
        highOrderInfo2 = (TextView) findViewById(R.id.tv_high_order_list_info_2);
        highOrderInfo3 = (TextView) findViewById(R.id.tv_high_order_list_info_3);
        highOrderInfo4 = (TextView) findViewById(R.id.tv_high_order_list_info_4);

        lowerOrderInfo0 = (TextView) findViewById(R.id.tv_lower_order_list_info_0);
        lowerOrderInfo1 = (TextView) findViewById(R.id.tv_lower_order_list_info_1);
        lowerOrderInfo2 = (TextView) findViewById(R.id.tv_lower_order_list_info_2);
        lowerOrderInfo3 = (TextView) findViewById(R.id.tv_lower_order_list_info_3);
        lowerOrderInfo4 = (TextView) findViewById(R.id.tv_lower_order_list_info_4);
    }

    @Override
    protected void initData() {

        // Must be set before loadOrderDetail, which sends it as the "id" query parameter.
        orderId = getIntent().getStringExtra("USER_ORDER_ID");

        loadOrderDetail();
    }

    @Override
    protected void initTitleBar() {
        hideButton(titleRightButton);
        setTitleText(getString(R.string.user_order_list_detail));
    }

    /**
     * GET request for the order detail. On success the typed response goes to showOrderDetail; on
     * failure the server message is shown as a toast and the views keep their layout defaults.
     */
    private void loadOrderDetail() {
        OkHttpManager.get()
                .url(ApiUrls.USER_ORDER_DETAIL)
                .addParams("id", orderId)
                .build()
                .execute(new ResultCallBack(this, SucGetUserOrderDetailBean.class) {
                    @Override
                    public void onResponse(Object response, int id) {
                        onOrderDetailLoaded((SucGetUserOrderDetailBean) response, id);
                    }

                    public void onOrderDetailLoaded(SucGetUserOrderDetailBean response, int id) {
                        UserOrderDetailInfo detailInfo = response.data;

                        // The goods detail is serialized back to JSON so that showOrderDetail can
                        // decode it into whichever bean matches the goods category.
                        String goodsDetailJson = new Gson().toJson(detailInfo.getGoodsDetail());
                        showOrderDetail(detailInfo, goodsDetailJson);
                    }

                    @Override
                    public void onError(String response) {
                        ToastUtils2.show(UserOrderDetailInfoActivity.this, response);
                    }
                });
    }

    /**
     * Fills the whole screen from one detail response; it runs again after each successful
     * OrderStatusEvent. Status and goods category are compared against fixed strings. A status
     * matching none of the branches leaves the header unchanged, and an unknown category leaves
     * the shared fields as the empty defaults set below.
     */
    private void showOrderDetail(UserOrderDetailInfo detailInfo, String goodsDetailJson) {

        if (detailInfo.getOrderStatus().equals("TO_BE_PAID")) {
            statusText.setText(getString(R.string.user_order_list_status_to_be_paid));
            titleStatusLayout.setBackgroundColor(getResources().getColor(R.color.c_3592de));
            statusIcon.setBackgroundResource(R.drawable.icon_user_order_pending_pay);

            // Only the unpaid state shows the cancel and pay buttons and the countdown label. The
            // successful-pay event and showCanceledState hide them again.
            operatorLayout.setVisibility(View.VISIBLE);
            remainTimeText.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(detailInfo.getOrderUnPayTime())) {
                remainSeconds = Integer.parseInt(detailInfo.getOrderUnPayTime());
            }
            // Starts the countdown immediately; every later tick is scheduled by the handler
            // itself.
            countdownHandler.sendEmptyMessage(0);

        } else if (detailInfo.getOrderStatus().equals("UNDER_WAY")) {
            statusText.setText(getString(R.string.user_order_list_status_under_way));
            titleStatusLayout.setBackgroundColor(getResources().getColor(R.color.c_3592de));
            statusIcon.setBackgroundResource(R.drawable.icon_user_order_working);
        } else if (detailInfo.getOrderStatus().equals("RECEIPT")) {
            statusText.setText(getString(R.string.user_order_list_status_receipt));
            titleStatusLayout.setBackgroundColor(getResources().getColor(R.color.c_3592de));
            statusIcon.setBackgroundResource(R.drawable.icon_user_order_received);
        } else if (detailInfo.getOrderStatus().equals("CANCELED")) {
            statusText.setText(getString(R.string.user_order_list_status_canceled));
            // Canceled and refunding orders use the grey header color; the other statuses use the
            // blue one.
            titleStatusLayout.setBackgroundColor(getResources().getColor(R.color.c_858e99));
            statusIcon.setBackgroundResource(R.drawable.icon_user_order_cancel);
        } else if (detailInfo.getOrderStatus().equals("COMPLETED")) {
            statusText.setText(getString(R.string.user_order_list_status_completed));
            titleStatusLayout.setBackgroundColor(getResources().getColor(R.color.c_3592de));
            statusIcon.setBackgroundResource(R.drawable.icon_user_order_done);
        } else if (detailInfo.getOrderStatus().equals("REFUNDED")) {
            statusText.setText(getString(R.string.user_order_list_status_refund));
            titleStatusLayout.setBackgroundColor(getResources().getColor(R.color.c_3592de));
            statusIcon.setBackgroundResource(R.drawable.icon_user_order_done);
        } else if (detailInfo.getOrderStatus().equals("REFUNDING")) {
            statusText.setText(getString(R.string.user_order_list_status_refunding));
            titleStatusLayout.setBackgroundColor(getResources().getColor(R.color.c_858e99));
            statusIcon.setBackgroundResource(R.drawable.icon_user_order_refunding);
        }

        // These defaults reach the views unchanged for any category not handled below. The
        // category branches only assign values, and the views are written after all branches, so
        // the branches share one set of text views.
        String goodsName = "";
        int count = 0;
        String total = "";
        String doctorName = "";
        String doctorLevel = "";
        String orgName = "";
        String visitPerson = "";
        String visitTime = "";
        String totalFee = "";

        if (detailInfo.getGoodsCategory().equals("DOCTOR_CONSULTATION")) {
            // Static goods-type code read by onEventMainThread. It holds the category of the order
            // painted most recently, whichever screen painted it.
            ApiUrls.orderGoodsType = 0;
            Glide.with(context).load(R.drawable.icon_user_order_consultation).into(orderIcon);

            highOrderInfo0.setText(getString(R.string.user_order_list_info_con_left_0));
            highOrderInfo1.setText(getString(R.string.user_order_list_info_con_left_1));
            highOrderInfo2.setText(getString(R.string.user_order_list_info_con_left_2));
            highOrderInfo3.setText(getString(R.string.user_order_list_info_con_left_3));
            highOrderInfo4.setText(getString(R.string.user_order_list_info_con_left_4));

            UserOrderDetailInfo.GoodsConsultationDetailBean consultationDetailBean
                    = new Gson().fromJson(goodsDetailJson, UserOrderDetailInfo.GoodsConsultationDetailBean.class);

            // A missing detail ends the method here, so the header text, prices, order number and
            // totalPrice keep their earlier values.
            if (consultationDetailBean == null) {
                return;
            }

            goodsName = consultationDetailBean.getGoodsName();
            count = consultationDetailBean.getCount();
            total = consultationDetailBean.getTotal();

            doctorName = consultationDetailBean.getConsultationDoctorName();
            doctorLevel = consultationDetailBean.getLevel();
            orgName = consultationDetailBean.getOrgName();

            visitPerson = consultationDetailBean.getServiceType();
            visitTime = consultationDetailBean.getServiceTimeLimit();
            totalFee = consultationDetailBean.getTotal();

        } else if (detailInfo.getGoodsCategory().equals("VIP_PATIENT")) {
            // VIP orders have one doctor or two. Rows for the upper doctor and, when present, the
            // lower doctor share the same left-hand labels.
            ApiUrls.orderGoodsType = 2;
            Glide.with(context).load(R.drawable.icon_user_order_medic_manage).into(orderIcon);
            highOrderInfo1.setText(getString(R.string.user_order_list_info_vip_left_1));
            highOrderInfo2.setText(getString(R.string.user_order_list_info_vip_left_2));
            highOrderInfo3.setText(getString(R.string.user_order_list_info_vip_left_3));
            highOrderInfo4.setText(getString(R.string.user_order_list_info_vip_left_4));
            lowerOrderInfo1.setText(getString(R.string.user_order_list_info_vip_left_1));
            lowerOrderInfo2.setText(getString(R.string.user_order_list_info_vip_left_2));
            lowerOrderInfo3.setText(getString(R.string.user_order_list_info_vip_left_3));
            lowerOrderInfo4.setText(getString(R.string.user_order_list_info_vip_left_4));
            UserOrderDetailInfo.GoodsVIPDetailBean vipDetailBean
                    = new Gson().fromJson(goodsDetailJson, UserOrderDetailInfo.GoodsVIPDetailBean.class);

            UserOrderDetailInfo.GoodsVIPDetailBean.GoodsVIPDoctorBean doctorBean = null;
            UserOrderDetailInfo.GoodsVIPDetailBean.GoodsVIPDoctorBean doctorBean1 = null;

            if (vipDetailBean == null) {
                return;
            }

            List<UserOrderDetailInfo.GoodsVIPDetailBean.GoodsVIPDoctorBean> doctorBeans = vipDetailBean.getDoctors();

            // Indexes the doctors by their goods category. If two doctors share a category, the
            // later one in the list replaces the earlier.
            Map<String, UserOrderDetailInfo.GoodsVIPDetailBean.GoodsVIPDoctorBean> map = new HashMap<>();

            for (UserOrderDetailInfo.GoodsVIPDetailBean.GoodsVIPDoctorBean doctorsBean1 : doctorBeans) {
                map.put(doctorsBean1.getGoodsCategory(), doctorsBean1);
            }

            // A list of two or more is read as a superior/subordinate pair; a single doctor is
            // looked up as "INDEPENDENT_VIP". The chosen bean fills the upper row.
            if (doctorBeans.size() > 1) {

                doctorBean = map.get("SUPERIOR_VIP");
            } else {
                doctorBean = map.get("INDEPENDENT_VIP");
            }

            goodsName = vipDetailBean.getGoodsName();
            count = vipDetailBean.getCount();
            total = vipDetailBean.getTotal();

            doctorName = doctorBean.getDoctorName();
            doctorLevel = doctorBean.getLevel() + " | " + doctorBean.getDeptName();
            orgName = doctorBean.getOrgName();

            visitPerson = vipDetailBean.getServiceType();
            // The service time limit is parsed as a millisecond timestamp before formatting, so it
            // must be a decimal number string when present.
            if (vipDetailBean.getServiceTimeLimit() != null) {
                visitTime = DateUtils.formatDate(Long.parseLong(vipDetailBean.getServiceTimeLimit()));
            }

            totalFee = vipDetailBean.getTotal();
            highDoctorPrice.setText("￥" + doctorBean.getPrice());

            // Same size test as above, so the lower row is shown exactly when the upper row came
            // from "SUPERIOR_VIP".
            if (doctorBeans.size() > 1) {

                lowerDoctorInfoLayout.setVisibility(View.VISIBLE);
                highDoctorArea.setVisibility(View.VISIBLE);
                lowerDoctorArea.setVisibility(View.VISIBLE);
                highOrderInfo0.setText(getString(R.string.user_order_list_info_left_20));
                lowerOrderInfo0.setText(getString(R.string.user_order_list_info_left_21));
                doctorBean1 = map.get("SUBORDINATE_VIP");
                lowerDoctorName.setText(doctorBean1.getDoctorName());
                lowerDoctorDepartment.setText(doctorBean1.getLevel() + " | " + doctorBean1.getDeptName());
                lowerDoctorOrganization.setText(doctorBean1.getOrgName());
                lowerDoctorServerLevel.setText(visitPerson);
                lowerDoctorServerTimeLimit.setText(visitTime);
                lowerDoctorPrice.setText("￥" + doctorBean1.getPrice());

            } else {
                lowerDoctorInfoLayout.setVisibility(View.GONE);
                highDoctorArea.setVisibility(View.VISIBLE);
                lowerDoctorArea.setVisibility(View.GONE);
                highOrderInfo0.setText(getString(R.string.user_order_list_info_vip_left_0));
                highDoctorLeftText.setText(getString(R.string.user_order_list_info_left_19));
            }

            // Refunded VIP orders reuse the doctor rows as a refund breakdown: the upper price
            // shows the remaining days, and the lower price shows total minus refund.
            if (detailInfo.getOrderStatus().equals("REFUNDED")) {

                highDoctorArea.setVisibility(View.VISIBLE);
                lowerDoctorArea.setVisibility(View.VISIBLE);
                payDetailLayout.setVisibility(View.GONE);

                totalLeftText.setText(getString(R.string.user_order_list_info_left_22));
                highDoctorLeftText.setText(getString(R.string.user_order_list_info_left_23));
                lowerDoctorLeftText.setText(getString(R.string.user_order_list_info_left_24));
                priceLeftText.setText(getString(R.string.user_order_list_info_left_25));

                highDoctorPrice.setText(detailInfo.getRestDays() + getString(R.string.days));
                lowerDoctorPrice.setText("￥" + vipDetailBean.getPrice());

                // From here on totalFee is the refund price, so orderListMoney and totalPrice show
                // the refund, not the goods total.
                totalFee = detailInfo.getRefundPrice();
                // BigDecimal keeps the subtraction exact before it is turned into a double. For
                // example, a total of "100.00" and a refund of "30.50" give 69.5, shown as
                // "￥69.5". Both strings must be valid decimals, or the constructor throws
                // NumberFormatException.
                BigDecimal totalAmount = new BigDecimal(vipDetailBean.getTotal());
                BigDecimal refundAmount = new BigDecimal(totalFee);
                double remainAmount = totalAmount.subtract(refundAmount).doubleValue();

                // Replaces the unit price set two lines above, so the lower row ends with the
                // remaining amount.
                lowerDoctorPrice.setText("￥" + remainAmount);

                // The total field shows the trade number here. The check further down skips
                // REFUNDED, so this value is not replaced by the price.
                orderListTotalMoney.setText(detailInfo.getTradeNo());
            }

        } else if (detailInfo.getGoodsCategory().equals("REGISTER_SERVICE")) {

            // Booking orders put other data into the doctor-named slots: the organization name
            // goes into doctorName and the visit time into orgName. The left labels set just below
            // describe what these slots hold.
            ApiUrls.orderGoodsType = 3;

            Glide.with(context).load(R.drawable.icon_user_oder_book).into(orderIcon);

            highOrderInfo0.setText(getString(R.string.user_order_list_info_book_left_0));
            highOrderInfo1.setText(getString(R.string.user_order_list_info_book_left_1));
            highOrderInfo2.setText(getString(R.string.user_order_list_info_book_left_2));
            highOrderInfo3.setText(getString(R.string.user_order_list_info_book_left_3));
            highOrderInfo4.setText(getString(R.string.user_order_list_info_book_left_4));

            UserOrderDetailInfo.GoodsBookDetailBean goodsDetailBean
                    = new Gson().fromJson(goodsDetailJson, UserOrderDetailInfo.GoodsBookDetailBean.class);

            goodsName = goodsDetailBean.getGoodsName();
            count = goodsDetailBean.getCount();
            total = goodsDetailBean.getTotal();
            doctorName = goodsDetailBean.getOrgName();
            doctorLevel = goodsDetailBean.getDoctorLevel();
            orgName = goodsDetailBean.getVisitTime();
            visitPerson = goodsDetailBean.getVisitPerson();
            visitTime = StringUtils.formatExpectDate(this, goodsDetailBean.getExpectDate());
            totalFee = goodsDetailBean.getTotal();
        } else if (detailInfo.getGoodsCategory().equals("MEDIA_SERVICE")) {
            // Media orders load no icon unless the detail type is "VIDEO" or "AUDIO".
            ApiUrls.orderGoodsType = 6;

            highOrderInfo0.setText(getString(R.string.user_order_list_info_media_left_0));
            highOrderInfo1.setText(getString(R.string.user_order_list_info_media_left_1));
            highOrderInfo2.setText(getString(R.string.user_order_list_info_media_left_2));
            highOrderInfo3.setText(getString(R.string.user_order_list_info_media_left_3));
            highOrderInfo4.setText(getString(R.string.user_order_list_info_media_left_4));

            AudioVideoOrderDetailBean videoOrderDetailBean
                    = new Gson().fromJson(goodsDetailJson, AudioVideoOrderDetailBean.class);

            if (videoOrderDetailBean.getGoodsDetailType().equals("VIDEO")) {
                Glide.with(context).load(R.drawable.icon_user_oder_video).into(orderIcon);
            } else if (videoOrderDetailBean.getGoodsDetailType().equals("AUDIO")) {
                Glide.with(context).load(R.drawable.icon_user_oder_voice).into(orderIcon);
            }

            goodsName = videoOrderDetailBean.getGoodsName();
            count = videoOrderDetailBean.getCount();
            total = videoOrderDetailBean.getTotal();

            doctorName = videoOrderDetailBean.getDoctorName();
            doctorLevel = videoOrderDetailBean.getOrganizationName();
            orgName = videoOrderDetailBean.getTitle();

            // The "visit person" slot holds the appointment date followed by the week type, both
            // passed through DateUtils.formatDate.
            visitPerson = new StringBuffer().append(DateUtils.formatDate(videoOrderDetailBean.getAppointmentStartTime())).append(" ")
                    .append(DateUtils.formatDate(videoOrderDetailBean.getWeekType())).toString();

            // The "visit time" slot holds the start and end times joined by a hyphen, for example
            // a start-end pair formatted as two clock times.
            visitTime = new StringBuffer().append(DateUtils.formatTime(videoOrderDetailBean.getAppointmentStartTime())).append("-")
                    .append(DateUtils.formatTime(videoOrderDetailBean.getAppointmentEndTime())).toString();
            totalFee = videoOrderDetailBean.getTotal();
        }

        // Saved for the pay button; showPayPicker receives this exact string.
        totalPrice = totalFee;

        titleText.setText(goodsName);
        countText.setText("x" + count);
        totalText.setText(total);

        highDoctorName.setText(doctorName);
        highDoctorDepartment.setText(doctorLevel);
        highDoctorOrganization.setText(orgName);
        highDoctorServerLevel.setText(visitPerson);
        highDoctorServerTimeLimit.setText(visitTime);

        orderListMoney.setText("￥" + totalFee);

        // The paid total is filled in only for statuses where money has been paid and not
        // returned.
        if (!detailInfo.getOrderStatus().equals("TO_BE_PAID") && !detailInfo.getOrderStatus().equals("CANCELED")
                && !detailInfo.getOrderStatus().equals("REFUNDED")) {
            orderListTotalMoney.setText("￥" + totalFee);
        }

        // A refunded media order replaces the order-number line with the refunded amount and hides
        // the time and channel lines.
        if (detailInfo.getGoodsCategory().equals("MEDIA_SERVICE") && detailInfo.getOrderStatus().equals("REFUNDED")) {
            orderNumText.setText(getString(R.string.user_order_list_info_left_16) + "￥" + totalFee);
            orderTimeText.setVisibility(View.GONE);
            payChannelText.setVisibility(View.GONE);

        } else {
            orderNumText.setText(getString(R.string.user_order_list_info_left_9) + detailInfo.getOrderNo());
            // createdAt is read as a millisecond timestamp and must be numeric when it is not
            // empty.
            if (!StringUtils.isEmpty(detailInfo.getCreatedAt())) {
                orderTimeText.setText(getString(R.string.user_order_list_info_left_10) +
                        DateUtils.formatDateTime(Long.valueOf(detailInfo.getCreatedAt())));
            }
            // Only the two known channel codes produce a label; any other value leaves the
            // layout's text in place.
            if (detailInfo.getChannel().equals("WE_CHAT")) {
                payChannelText.setText(getString(R.string.user_order_list_info_left_11) +
                        getString(R.string.user_order_list_channel_we_chat));
            } else if (detailInfo.getChannel().equals("ALIPAY")) {
                payChannelText.setText(getString(R.string.user_order_list_info_left_11) +
                        getString(R.string.user_order_list_channel_ali_pay));
            }
        }

        if (!StringUtils.isEmpty(detailInfo.getTradeNo())) {
            // Refund states reuse the refund label for the trade number line; other states use the
            // ordinary transaction label.
            if (detailInfo.getOrderStatus().equals("REFUNDING") || detailInfo.getOrderStatus().equals("REFUNDED")) {
                transactionNumText.setText(getString(R.string.user_order_list_info_left_25) + detailInfo.getTradeNo());
            } else {
                transactionNumText.setText(getString(R.string.user_order_list_info_left_12) + detailInfo.getTradeNo());
            }

        } else {
            // The transaction line is hidden once and never shown again on this screen, even after
            // a reload.
            transactionNumText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {
        // All four clickable views route to onClick, which tells them apart by view id.
        titleLeftLayout.setOnClickListener(this);
        telText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        toPayText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_left:
                finish();
                break;

            case R.id.btv_user_order_tel:
                // Dials whatever number the tel view currently shows, trimmed of surrounding
                // spaces.
                DialogUtils.callPhone(this, telText.getText().toString().trim());
                break;

            case R.id.tv_user_order_cancel:
                // The cancel button sends the same request the countdown sends when it reaches
                // zero.
                cancelOrder(orderId, "CANCELED");
                break;

            case R.id.user_order_to_pay:
                showPayPicker(totalPrice, orderId);
                break;
        }
    }

    /**
     * Handles order-status events on the main thread. Only events with success set take effect;
     * the event this class posts after a cancel has success false, so this method ignores it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderStatusEvent event) {
        if (event.success) {
            // The goods type is static and was set by the last showOrderDetail. Consultation (0)
            // and booking (3) become "under way", VIP (2) becomes "completed", and media (6) gets
            // no status change before the reload.
            if (ApiUrls.orderGoodsType == 0 || ApiUrls.orderGoodsType == 3) {
                statusText.setText(getString(R.string.user_order_list_status_under_way));
                titleStatusLayout.setBackgroundColor(getResources().getColor(R.color.c_3592de));
                statusIcon.setBackgroundResource(R.drawable.icon_user_order_working);

                highDoctorArea.setVisibility(View.GONE);
                lowerDoctorArea.setVisibility(View.GONE);

            } else if (ApiUrls.orderGoodsType == 2) {

                statusText.setText(getString(R.string.user_order_list_status_completed));
                titleStatusLayout.setBackgroundColor(getResources().getColor(R.color.c_3592de));
                statusIcon.setBackgroundResource(R.drawable.icon_user_order_done);

                highDoctorArea.setVisibility(View.VISIBLE);
                lowerDoctorArea.setVisibility(View.VISIBLE);
            }

            operatorLayout.setVisibility(View.GONE);
            remainTimeText.setVisibility(View.GONE);

            // Stops the countdown so it cannot cancel an order that this event reports as
            // successful.
            if (countdownHandler != null) {
                countdownHandler.removeCallbacksAndMessages(null);
            }

            // Reloads the order so the server's current state replaces the optimistic header set
            // above.
            loadOrderDetail();
        }
    }

    private void showPayPicker(String totalPrice, final String orderId) {
        // Skips the picker only when the price is exactly the string "0"; a value such as "0.00"
        // or null still opens it.
        if ("0".equals(totalPrice)) {
            return;
        }
        PayPickerDialogFragment payPickerDialog = PayPickerDialogFragment.newInstance(new PayPickerDialogFragment.PayMethodPickedListener() {
            @Override
            public void onPayMethodSelected(String payMethod) {
                // Each pay task receives the order id; a method string other than the two handled
                // here starts no payment.
                switch (payMethod) {
                    case "wechat":
                        // 微信
                        new WeChatPayTask(UserOrderDetailInfoActivity.this, orderId).pay();
                        break;
                    case "alipay":
                        new AliPayTask(UserOrderDetailInfoActivity.this, orderId).pay();
                        // Ali
                        break;
                }
            }
        });
        payPickerDialog.show(getSupportFragmentManager(), "payPicker");
    }

    /**
     * Shared by countdown expiry and a successful cancel response. It repaints the header as
     * canceled and hides the countdown and the action buttons.
     */
    private void showCanceledState() {
        statusText.setText(getString(R.string.user_order_list_status_canceled));
        titleStatusLayout.setBackgroundColor(getResources().getColor(R.color.c_858e99));
        statusIcon.setBackgroundResource(R.drawable.icon_user_order_cancel);

        remainTimeText.setVisibility(View.GONE);
        operatorLayout.setVisibility(View.GONE);
    }

    /**
     * Posts the new status for the order. On success it repaints the screen as canceled, stops the
     * countdown and broadcasts an OrderStatusEvent with success false, which this screen's handler
     * ignores. On failure it shows the server message, or a generic connection-failure text when
     * the message is empty.
     */
    private void cancelOrder(String orderId, String orderStatus) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("orderStatus", orderStatus);


        OkHttpManager.post()
                .url(ApiUrls.USER_ORDER_STATUS)
                .params(map)
                .build()
                .execute(new ResultCallBack(this, BaseResponseBean.class) {
                    @Override
                    public void onResponse(Object response, int id) {
                        onCancelResponse((BaseResponseBean) response, id);
                    }

                    public void onCancelResponse(BaseResponseBean response, int id) {
                        if (response.isSuccess()) {
                            showCanceledState();
                            // Clears pending ticks so a running countdown cannot call
                            // showCanceledState again or send a second cancel.
                            countdownHandler.removeCallbacksAndMessages(null);

                            OrderStatusEvent event = new OrderStatusEvent();
                            event.success = false;
                            EventBus.getDefault().post(event);
                        }
                    }

                    @Override
                    public void onError(String response) {
                        if (!StringUtils.isEmpty(response)) {
                            ToastUtils2.show(UserOrderDetailInfoActivity.this, response);
                        } else {
                            ToastUtils2.show(UserOrderDetailInfoActivity.this, getString(R.string.machine_connect_fail));
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending countdown messages so no tick runs against the views of a destroyed
        // activity.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }

        // Matches the register call in initViews; without it EventBus would keep a reference to
        // this activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
