/*
 * Lets the patient confirm and pay for a video or voice appointment with a doctor. start passes
 * the doctor, the chosen appointment slot and the order type as extras. initView takes the price
 * of the doctor's goods entry whose type matches the order type, and initData fills in the doctor
 * and slot details. The minus and plus buttons change a count that stops at 1 and 3, recomputing
 * the total each time. Paying builds an order from the goods id, channel, count and slot times and
 * hands it to the WeChat or Alipay task; a successful pay event then moves on and closes the page.
 */
package cn.evlalia.core.ui.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.BindDoctorBean;
import cn.evlalia.core.model.bean.DoctorAppInfoListBean;
import cn.evlalia.core.model.bean.OrderVideoAudioBean;
import cn.evlalia.core.model.event.OrderStatusEvent;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.views.CircleImageView;
import cn.evlalia.core.utils.alipay.AliPayTask;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.ui.ImageLoader;
import cn.evlalia.core.utils.wechat.DeviceUtils;
import cn.evlalia.core.utils.wechat.WeChatPayTask;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ImPayOrderActivity extends BaseActivity2 {
  @BindView(R.id.civ_avatar)
  CircleImageView civAvatar;
  @BindView(R.id.tv_name)
  TextView tvName;
  @BindView(R.id.tv_technical_title)
  TextView tvTechnicalTitle;
  @BindView(R.id.tv_department_info)
  TextView tvDepartmentInfo;
  @BindView(R.id.tv_order_time)
  TextView tvOrderTime;
  @BindView(R.id.tv_order_type)
  TextView tvOrderType;
  @BindView(R.id.tv_order_cost)
  TextView tvOrderCost;
  @BindView(R.id.iv_minus)
  ImageView ivMinus;
  @BindView(R.id.tv_order_time_number)
  TextView tvOrderTimeNumber;
  @BindView(R.id.iv_plus)
  ImageView ivPlus;
  @BindView(R.id.iv_wechat)
  ImageView ivWechat;
  @BindView(R.id.iv_alipay)
  ImageView ivAlipay;
  @BindView(R.id.tv_money)
  TextView tvMoney;

  /**
   * Order type key such as "VIDEO" or "AUDIO", compared with each goods entry's type string.
   */
  private String orderType;
  private BindDoctorBean doctorInfo;
  private DoctorAppInfoListBean appInfo;

  /**
   * Unit price text of the matching goods entry; updateTotalPrice parses it as a BigDecimal.
   */
  private String price;

  /**
   * Matching goods entry chosen in initView; its goods id is what submitOrder orders.
   */
  private BindDoctorBean.GoodsDescriptionsBean goodsDescription;

  /**
   * 支付渠道
   */
  private String payChannel = "WE_CHAT";

  @BindView(R.id.tv_department)
  TextView tvDepartment;

  /**
   * The doctor and slot beans travel as parcelable extras under the same keys initView reads them
   * back from.
   */
  public static void start(
      Activity activity, BindDoctorBean doctorBean, DoctorAppInfoListBean appInfo, String type) {
    Intent intent = new Intent(activity, ImPayOrderActivity.class);
    intent.putExtra("DOCTOR_GOODS_DETAIL_BEAN", doctorBean);
    intent.putExtra("DOCTOR_APP_INFO_LIST_BEAN", appInfo);
    intent.putExtra("SELECT_ORDER_TYPE", type);
    activity.startActivity(intent);
  }

  @Override
  protected void initLayout() {
    addView(View.inflate(this, R.layout.activity_im_pay_order, null));
    ButterKnife.bind(this);
    // Registered here and unregistered in onDestroy, so pay result events reach onEventMainThread
    // only during that span.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void initView() {
    Intent intent = getIntent();

    orderType = intent.getStringExtra("SELECT_ORDER_TYPE");

    doctorInfo =
        intent.getParcelableExtra("DOCTOR_GOODS_DETAIL_BEAN");

    appInfo =
        intent.getParcelableExtra("DOCTOR_APP_INFO_LIST_BEAN");

    List<BindDoctorBean.GoodsDescriptionsBean> list = doctorInfo.getGoodsDescriptions();

    // The loop has no break, so if several entries match the order type, the last one's price and
    // entry are kept.
    for (BindDoctorBean.GoodsDescriptionsBean items : list) {
      if (items.getType().toString().equals(orderType)) {
        goodsDescription=items;
        price = items.getPrice();

      }
    }

    // Shows the total for a count of 1 before any button is pressed.
    updateTotalPrice(1, price);
  }

  @Override
  protected void initData() {
    titleView.setText(R.string.title_pay_order);
    rightLayout.setVisibility(View.GONE);
    // Each visibility change is also reported to VdsAgent with the same value.
    VdsAgent.onSetViewVisibility(rightLayout, View.GONE);
    rightExtraTextView.setVisibility(View.GONE);
    VdsAgent.onSetViewVisibility(rightExtraTextView, View.GONE);

    showOrderInfo(doctorInfo, appInfo, orderType);
  }

  @Override
  protected void initListener() {
    backView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          @Instrumented
          public void onClick(View v) {
            VdsAgent.onClick(this, v);
            finish();
          }
        });
  }

  /**
   * The count is kept only in the text view, so this and increaseCount parse it back each time
   * instead of reading a field.
   */
  private void decreaseCount() {
    int currentNumber = Integer.parseInt(tvOrderTimeNumber.getText().toString());

    // At the lower bound the tap does nothing, so the icons stay as they are.
    if (currentNumber == 1) {
      return;
    }

    currentNumber--;

    tvOrderTimeNumber.setText(String.valueOf(currentNumber));

    // After any decrease the count is below 3, so plus is re-enabled; minus is greyed only on
    // reaching 1. For example, 2 becomes 1, plus turns normal and minus turns disabled.
    ivPlus.setImageResource(R.drawable.ic_plus_normal);

    if (currentNumber == 1) {
      ivMinus.setImageResource(R.drawable.ic_minus_disabled);
    }

    updateTotalPrice(currentNumber, price);
  }

  /**
   * Mirrors decreaseCount at the upper bound of 3: for example, 2 becomes 3, minus turns normal,
   * plus turns disabled, and the total becomes three times the price.
   */
  private void increaseCount() {
    int currentNumber = Integer.parseInt(tvOrderTimeNumber.getText().toString());

    if (currentNumber == 3) {
      return;
    }

    currentNumber++;

    tvOrderTimeNumber.setText(String.valueOf(currentNumber));

    ivMinus.setImageResource(R.drawable.ic_minus_normal);

    if (currentNumber == 3) {
      ivPlus.setImageResource(R.drawable.ic_plus_disabled);
    }

    updateTotalPrice(currentNumber, price);
  }



  /**
   * The disabled icons are only images, so taps at a bound still arrive here and are ignored by
   * the count methods.
   */
  @OnClick({
      R.id.iv_minus,
      R.id.iv_plus,
      R.id.ll_wechat,
      R.id.ll_alipay,
      R.id.tv_sure_pay,
  })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_minus:
        decreaseCount();
        break;
      case R.id.iv_plus:
        increaseCount();
        break;
      case R.id.ll_wechat:

        // Only submitOrder reads the channel; the two icons act as a radio pair showing which one
        // is chosen.
        payChannel = "WE_CHAT";

        ivWechat.setImageResource(R.drawable.ic_pay_choose_selected);
        ivAlipay.setImageResource(R.drawable.ic_pay_choose_normal);

        break;
      case R.id.ll_alipay:

        payChannel = "ALIPAY";

        ivAlipay.setImageResource(R.drawable.ic_pay_choose_selected);
        ivWechat.setImageResource(R.drawable.ic_pay_choose_normal);

        break;
      case R.id.tv_sure_pay:
        // Uses the goods entry picked in initView, not one looked up again.
        submitOrder(doctorInfo, appInfo, goodsDescription);
        break;
      default:
        break;
    }
  }

  /**
   * Builds the slot line as the formatted date, the week name, then the first daily slot's begin
   * and end times joined by a separator string. With no daily slots the line ends after the week
   * name and a space.
   */
  private void showOrderInfo(BindDoctorBean doctorBean, DoctorAppInfoListBean appInfo,
      String orderType) {

    ImageLoader.display(
        this, civAvatar, doctorBean.getAvatar(), R.drawable.ic_default_avatar);

    StringBuffer stringBuffer = new StringBuffer();

    stringBuffer.append(DateUtils.formatDate(appInfo.getDate()))
        .append(" ")
        .append(DateUtils.getWeekName(appInfo.getWeek()))
        .append(" ");

    if (!appInfo.getDailyInfo().isEmpty()) {
      DoctorAppInfoListBean.DailyInfoBean dailyInfoBean =
          appInfo.getDailyInfo().get(0);
      stringBuffer.append(dailyInfoBean.getBegintime())
          .append(
              context.getString(R.string.medicine_unit_eng_line))
          .append(dailyInfoBean.getEndtime());
    }

    tvOrderTime.setText(stringBuffer.toString());
    tvName.setText(doctorBean.getName());
    tvTechnicalTitle.setText(doctorBean.getTitle());
    tvDepartmentInfo.setText(doctorBean.getHospitalName());
    tvDepartment.setText(doctorBean.getDepartmentName());


    // Any type other than VIDEO or AUDIO leaves the order type text as laid out.
    if (orderType.equals("VIDEO")) {
      tvOrderType.setText(getString(R.string.video_service_order));
    } else if (orderType.equals("AUDIO")) {
      tvOrderType.setText(getString(R.string.voice_service_order));
    }

    // Same matching as initView, used here only to show the unit price; the local price hides the
    // field of that name.
    for (BindDoctorBean.GoodsDescriptionsBean items : doctorBean.getGoodsDescriptions()) {
      if (items.getType().toString().equals(orderType)) {

        String price = items.getPrice();
        tvOrderCost.setText(getString(R.string.voice_video_service_price, price));
      }
    }
  }

  /**
   * The total is the count times the price, computed in exact decimal and printed as a double. For
   * example, a price of "50" and a count of 3 gives "150.0元", and "19.9" times 3 gives "59.7元".
   */
  private void updateTotalPrice(int currentNumber, String price) {

    StringBuffer stringBuffer = new StringBuffer();

    stringBuffer.append(new BigDecimal(price).multiply(BigDecimal.valueOf(currentNumber))
        .doubleValue()).append("元");

    tvMoney.setText(stringBuffer.toString());
  }

  /**
   * The extra data carries the doctor and the slot. Start and end times are the slot date, a space
   * and the first daily slot's begin or end time, parsed by DateUtils. With no daily slot, the
   * am/pm type and both times stay unset.
   */
  private void submitOrder(
      BindDoctorBean doctorBean, DoctorAppInfoListBean appInfo, BindDoctorBean.GoodsDescriptionsBean goodsDescription) {

    OrderVideoAudioBean orderBean = new OrderVideoAudioBean();

    List<String> goodsIdList = new ArrayList<>();
    // The order always carries one goods id; the quantity goes separately in count.
    goodsIdList.add(goodsDescription.getGoodsId());

    orderBean.setGoodsId(goodsIdList);

    /* 支付渠道 */
    orderBean.setPayChannel(payChannel);

    // The device IP address is sent along with the order.
    orderBean.setDeviceIp(DeviceUtils.getIpAddress(this));

    /* 购买数量 */
    orderBean.setCount(Integer.parseInt(tvOrderTimeNumber.getText().toString()));

    OrderVideoAudioBean.OrderExtraDataBean extraData = new OrderVideoAudioBean.OrderExtraDataBean();

    extraData.setDoctorId(doctorBean.getId());
    extraData.setDoctorName(doctorBean.getName());
    extraData.setTitle(doctorBean.getTitle());
    extraData.setDoctorOrgId(doctorBean.getOrganizationId());
    extraData.setOrganizationName(doctorBean.getHospitalName());
    extraData.setType(orderType);
    extraData.setWeekType(appInfo.getWeek());

    if (!appInfo.getDailyInfo().isEmpty()) {
      DoctorAppInfoListBean.DailyInfoBean dailyInfoBean =
          appInfo.getDailyInfo().get(0);
      extraData.setAmpmType(dailyInfoBean.getAmpmType());

      StringBuffer startTime =
          new StringBuffer().append(appInfo.getDate()).append(" ").append(dailyInfoBean.getBegintime());

      StringBuffer endTime =
          new StringBuffer().append(appInfo.getDate()).append(" ").append(dailyInfoBean.getEndtime());

      extraData.setAppointmentStartTime(DateUtils.parseDateTime(startTime.toString()));
      extraData.setAppointmentEndTime(DateUtils.parseDateTime(endTime.toString()));
    }

    orderBean.setExtraData(extraData);

    // The pay result events carry this pay type; onEventMainThread checks for 6.
    ApiUrls.payType = 6;
    // payChannel only ever holds one of these two values in this class, so one pay task always
    // starts.
    if (payChannel.equals("WE_CHAT")) {
      new WeChatPayTask(ImPayOrderActivity.this, orderBean).pay();
    } else if (payChannel.equals("ALIPAY")) {
      new AliPayTask(ImPayOrderActivity.this, orderBean).pay();
    }
  }

  /* 支付结果回调 */
  @Subscribe
  public void onEventMainThread(OrderStatusEvent orderStatusEvent) {
    // Only a successful payment of pay type 6 continues to the patient description step and
    // closes this page.
    if (orderStatusEvent.success && orderStatusEvent.payType == 6) {
      // Opens the patient description screen in its ENTRY_ADD mode, then finishes so this page is
      // removed from the back stack.
      PatientDescriptionActivity.startWithEntryType(ImPayOrderActivity.this,
          "ENTRY_ADD");
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Matches the register in initLayout; without it the bus would keep this destroyed activity as
    // a subscriber.
    EventBus.getDefault().unregister(this);
  }
}
