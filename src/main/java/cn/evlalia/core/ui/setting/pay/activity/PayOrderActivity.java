/*
 * Lets the user pick one paid service from a doctor team and pay for it, or skip payment where the
 * mode allows. One of three static launchers passes the doctors, a bindForm mode and, optionally,
 * an advice id and an existing order. initPayItems reads these, fills the doctor cards through
 * bindDoctorCards, filters and sorts the service items by mode, and preselects the first item.
 * Tapping an item updates the selection, the shown price and the expiry date that is saved before
 * paying. clickPayConfirm either posts an OrderStatusEvent for a free order, opens the doctor team
 * for pay-later or zero-price cases, or shows a picker that starts WeChat or Alipay payment for an
 * existing order, a remaining price or the chosen goods, and any OrderStatusEvent received closes
 * the screen.
 */
package cn.evlalia.core.ui.setting.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.model.bean.BindDoctorBean;
import cn.evlalia.core.model.bean.ConsultationOrderInfoBean;
import cn.evlalia.core.model.bean.PayRemainPriceBean;
import cn.evlalia.core.model.event.AdviceStatusEvent;
import cn.evlalia.core.model.event.OrderStatusEvent;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.dialog.PayPickerDialogFragment;
import cn.evlalia.core.ui.common.views.CircleImageView;
import cn.evlalia.core.ui.common.views.SimpleGridView;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.ui.common.webview.WebViewActivity;
import cn.evlalia.core.ui.notice.activity.ConsultationDoctorActivity;
import cn.evlalia.core.ui.notice.helper.ConsultationDialogHelper;
import cn.evlalia.core.ui.setting.activity.MedicDoctorTeamActivity;
import cn.evlalia.core.ui.setting.pay.adapter.PayGoodsAdapter;
import cn.evlalia.core.utils.activity.ActivityStack;
import cn.evlalia.core.utils.alipay.AliPayTask;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.ImageLoader;
import cn.evlalia.core.utils.ui.ToastUtils2;
import cn.evlalia.core.utils.wechat.DeviceUtils;
import cn.evlalia.core.utils.wechat.WeChatPayTask;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.business.session.event.RefreshImMessageEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener{


    @BindView(R.id.ll_pay_later)
    LinearLayout mLLPayLater;
    @BindView(R.id.tv_pay_later)
    TextView mTVPayLater;
    @BindView(R.id.civ_home_high_doctor_portrait)
    CircleImageView civHomeHighDoctorPortrait;
    @BindView(R.id.tv_high_doctor_name)
    TextView tvHighDoctorName;
    @BindView(R.id.tv_high_doctor_free_manager)
    TextView tvHighDoctorFreeManager;
    @BindView(R.id.tv_high_doctor_title)
    TextView tvHighDoctorTitle;
    @BindView(R.id.tv_high_doctor_department)
    TextView tvHighDoctorDepartment;
    @BindView(R.id.tv_high_doctor_hospital)
    TextView tvHighDoctorHospital;
    @BindView(R.id.civ_home_lower_doctor_portrait)
    CircleImageView civHomeLowerDoctorPortrait;
    @BindView(R.id.tv_lower_doctor_name)
    TextView tvLowerDoctorName;
    @BindView(R.id.tv_lower_doctor_free_manager)
    TextView tvLowerDoctorFreeManager;
    @BindView(R.id.tv_lower_doctor_title)
    TextView tvLowerDoctorTitle;
    @BindView(R.id.tv_lower_doctor_department)
    TextView tvLowerDoctorDepartment;
    @BindView(R.id.tv_lower_doctor_hospital)
    TextView tvLowerDoctorHospital;
    @BindView(R.id.total_price)
    TextView mTVTotalPrice;
    @BindView(R.id.gv_pay_order_info)
    SimpleGridView gv_pay_order_info;
    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    @BindView(R.id.ll_lower_doctor_info)
    LinearLayout ll_lower_doctor_info;
    @BindView(R.id.tv_pay_confirm)
    TextView tv_pay_confirm;

    private Unbinder unbinder;
    private ArrayList<BindDoctorBean> doctorBeans;
    private ArrayList<BindDoctorBean.GoodsDescriptionsBean> goodsDescriptions;
    /**
     * Selects the flow. Modes 0 and 1 hide pay-later and drop the three VIP categories; mode 1
     * also pays the order from ORDER_DETAIL. Mode 2 drops the consultation item and pays a
     * remaining price. Any other value shows pay-later and uses the plain goods payment.
     */
    private int bindForm;
    private String adviceId;

    /**
     * Static handle set in the constructor and returned by getInstance; it points to the most
     * recently constructed activity, and this class never clears it.
     */
    private static PayOrderActivity instance;
    private BindDoctorBean.GoodsDescriptionsBean selectedGoods;
    /**
     * Price of the selected item as text, parsed as a float in clickPayConfirm; it stays "0" when
     * there are no items or when pay-later is chosen.
     */
    private String price = "0";
    private boolean payAfter;
    private PayGoodsAdapter goodsAdapter;
    /**
     * Expiry date for VIP items, computed in onItemClick and saved before a goods payment; it
     * stays empty until an item of one of the four VIP types is tapped, because preselecting the
     * first item does not compute it.
     */
    private String payTime = "";
    private BindDoctorBean highDoctor = null;
    private BindDoctorBean lowerDoctor = null;
    private ConsultationOrderInfoBean orderDetail;
    /**
     * Passed to collectGoodsDescriptions and read in buildRemainPriceBean by goods type, to find
     * the goods ids for a remaining-price payment.
     */
    private Map<String, List<String>> goodsIdMap = new HashMap<>();

    /**
     * Launcher that also carries the existing order; initPayItems reads ORDER_DETAIL only when
     * bindForm is 1, so in other modes the order is ignored.
     */
    public static void startForOrder(Context context, ConsultationOrderInfoBean detail, ArrayList<BindDoctorBean> doctorBeans, String adviceId, int bindForm) {
        Intent intent = new Intent(context, PayOrderActivity.class);
        intent.putExtra("BIND_DOCTOR_BEANS", doctorBeans);
        intent.putExtra("BIND_DOCTOR_FORM", bindForm);
        intent.putExtra("ADVICE_ID", adviceId);
        intent.putExtra("ORDER_DETAIL", detail);
        context.startActivity(intent);
    }

    /**
     * Launcher with an advice id, which goods payments and the advice status event later use.
     */
    public static void startForAdvice(Context context, ArrayList<BindDoctorBean> doctorBeans, String adviceId, int bindForm) {
        Intent intent = new Intent(context, PayOrderActivity.class);
        intent.putExtra("BIND_DOCTOR_BEANS", doctorBeans);
        intent.putExtra("BIND_DOCTOR_FORM", bindForm);
        intent.putExtra("ADVICE_ID", adviceId);
        context.startActivity(intent);
    }

    /**
     * Launcher without an advice id or an order, so adviceId stays null and orderDetail is never
     * read.
     */
    public static void startForDoctors(Context context, ArrayList<BindDoctorBean> doctorBeans, int bindForm) {
        Intent intent = new Intent(context, PayOrderActivity.class);
        intent.putParcelableArrayListExtra("BIND_DOCTOR_BEANS", doctorBeans);
        intent.putExtra("BIND_DOCTOR_FORM", bindForm);
        context.startActivity(intent);
    }

    public static PayOrderActivity getInstance() {
        return instance;
    }

    public PayOrderActivity() {
        super();
        instance = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);

        EventBus.getDefault().register(this);//订阅者需要注册自己
        // Binding must follow setContentView and precede setting the title and initPayItems, both
        // of which write to the bound views.
        unbinder = ButterKnife.bind(this);
        mTlTitleView.setTitle(getString(R.string.pay_service));
        initPayItems();
    }


    private void initPayItems() {

        // A missing BIND_DOCTOR_FORM gives 0 and a missing ADVICE_ID gives null.
        doctorBeans = getIntent().getParcelableArrayListExtra("BIND_DOCTOR_BEANS");
        bindForm = getIntent().getIntExtra("BIND_DOCTOR_FORM", 0);
        adviceId = getIntent().getStringExtra("ADVICE_ID");

        if (bindForm == 1) {
            orderDetail = getIntent().getParcelableExtra("ORDER_DETAIL");
        }

        // Copies the mode into a static field on ApiUrls, a process-wide value that stays set
        // after this screen closes.
        ApiUrls.bindDoctorForm = bindForm;

        bindDoctorCards(doctorBeans);

        // goodsIdMap is handed over together with the doctors; the returned list is what the loop
        // below filters in place and the grid shows.
        goodsDescriptions = ConsultationDialogHelper.collectGoodsDescriptions(doctorBeans, goodsIdMap);


        // Pay-later is offered only outside modes 0 and 1; its text is built from the pay-later
        // info held in TokenStore.
        if (bindForm == 0 || bindForm == 1) {
            mLLPayLater.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mLLPayLater, View.GONE);
        } else {
            mLLPayLater.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLLPayLater, View.VISIBLE);
            mTVPayLater.setText(DialogUtils.buildPayLaterText(this, TokenStore.getPayLaterInfo(context)));
        }

        // Removing through the iterator lets items be dropped during the loop. For example, with
        // bindForm 1 and an order whose goods category equals an item's category, that item stays
        // only if its type matches the order's goods detail type.
        for (Iterator<BindDoctorBean.GoodsDescriptionsBean> it = goodsDescriptions.iterator(); it.hasNext(); ) {
            BindDoctorBean.GoodsDescriptionsBean d = it.next();
            if (bindForm == 2) { //隐藏单次问诊价格项
                if (d.getCategory().equals("DOCTOR_CONSULTATION")) {
                    it.remove();
                }
            } else if (bindForm == 0 || bindForm == 1) {
                if (d.getCategory().equals("SUPERIOR_VIP") || d.getCategory().equals("INDEPENDENT_VIP") || d.getCategory().equals("SUBORDINATE_VIP"))
                    //默认只显示单次金额项
                    it.remove();
                if (orderDetail != null && d.getCategory().equals(orderDetail.getGoodsCategory())) { //在订单详情里只显示订单里选择的会员服务类型项
                    if (!d.getType().toString().equals(orderDetail.getGoodsDetail().getGoodsDetailType())) {
                        it.remove();
                    }
                }
            }
        }
        // The bean type serves as its own comparator, so the grid order comes from its compare
        // method.
        Collections.sort(goodsDescriptions, new BindDoctorBean.GoodsDescriptionsBean());

        goodsAdapter = new PayGoodsAdapter(this, goodsDescriptions);
        gv_pay_order_info.setAdapter(goodsAdapter);

        // Preselects the first item so confirm works without a tap; with no items, selectedGoods
        // stays null and price stays "0".
        if (!goodsDescriptions.isEmpty()) {
            goodsAdapter.setSelectedPosition(0);
            selectedGoods = goodsDescriptions.get(0);
            price = selectedGoods.getPrice();
            mTVTotalPrice.setText(String.format(getString(R.string.pay_total_price), selectedGoods.getPrice()));
        }
        gv_pay_order_info.setOnItemClickListener(this);
    }

    /**
     * 判断医生团队包含几个医生进行布局
     */
    private void bindDoctorCards(ArrayList<BindDoctorBean> doctors) {


        // Uses at most the first two doctors; an empty list leaves both cards untouched.
        if (!doctors.isEmpty()) {
            if (doctors.size() > 1) {//两个医生：高级医生和初级医生
                ll_lower_doctor_info.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(ll_lower_doctor_info, View.VISIBLE);

                BindDoctorBean doctor1 = doctors.get(0);
                BindDoctorBean doctor2 = doctors.get(1);
                // Roles follow the first service item of a doctor that has any: SUPERIOR_VIP makes
                // that doctor the higher one, and any other category makes the other doctor
                // higher. If neither doctor has items, the list order stands, with the first
                // higher and the second lower.
                if (doctor1.getGoodsDescriptions().isEmpty() && doctor2.getGoodsDescriptions().isEmpty()) { //两位医生都无服务项
                    highDoctor = doctor1;
                    lowerDoctor = doctor2;
                } else if (!doctor1.getGoodsDescriptions().isEmpty()) {
                    if (doctor1.getGoodsDescriptions().get(0).getCategory().equals("SUPERIOR_VIP")) {
                        highDoctor = doctor1;
                        lowerDoctor = doctor2;
                    } else {
                        highDoctor = doctor2;
                        lowerDoctor = doctor1;
                    }
                } else if (!doctor2.getGoodsDescriptions().isEmpty()) {
                    if (doctor2.getGoodsDescriptions().get(0).getCategory().equals("SUPERIOR_VIP")) {
                        highDoctor = doctor2;
                        lowerDoctor = doctor1;
                    } else {
                        highDoctor = doctor1;
                        lowerDoctor = doctor2;
                    }
                }

                if (highDoctor != null) {

                    ImageLoader.loadImage(context, civHomeHighDoctorPortrait, highDoctor.getAvatar(), R.drawable.doctor_head_bg);
                    StringBuffer fillBuffer = new StringBuffer();
                    fillBuffer.append(StringUtils.formatName(highDoctor.getName()))
                            .append(" (")
                            .append(getString(R.string.home_higher_doctor))
                            .append(")");
                    tvHighDoctorName.setText(fillBuffer.toString());
                    tvHighDoctorTitle.setText(highDoctor.getTitle());
                    tvHighDoctorDepartment.setText(highDoctor.getDepartmentName());
                    tvHighDoctorHospital.setText(highDoctor.getHospitalName());

                    // The free-manager label appears when any of the doctor's items is VIP_YEAR
                    // with a price string exactly equal to "0"; a price written as "0.00" does not
                    // match.
                    for (BindDoctorBean.GoodsDescriptionsBean d : highDoctor.getGoodsDescriptions()) {
                        if (d.getType().toString().equals("VIP_YEAR") && d.getPrice().equals("0")) {
                            tvHighDoctorFreeManager.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(tvHighDoctorFreeManager, View.VISIBLE);
                        }
                    }
                }
                if (lowerDoctor != null) {

                    ImageLoader.loadImage(context, civHomeLowerDoctorPortrait, lowerDoctor.getAvatar(), R.drawable.doctor_head_bg);
                    StringBuffer fillBuffer = new StringBuffer();
                    fillBuffer.append(StringUtils.formatName(lowerDoctor.getName()))
                            .append(" (")
                            .append(getString(R.string.home_lower_doctor))
                            .append(")");
                    tvLowerDoctorName.setText(fillBuffer.toString());
                    tvLowerDoctorTitle.setText(lowerDoctor.getTitle());
                    tvLowerDoctorDepartment.setText(lowerDoctor.getDepartmentName());
                    tvLowerDoctorHospital.setText(lowerDoctor.getHospitalName());

                    for (BindDoctorBean.GoodsDescriptionsBean d : lowerDoctor.getGoodsDescriptions()) {
                        if (d.getType().toString().equals("VIP_YEAR") && d.getPrice().equals("0")) {
                            tvLowerDoctorFreeManager.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(tvLowerDoctorFreeManager, View.VISIBLE);
                        }
                    }
                }

            } else if (doctors.size() == 1) {//只有一位医生
                // A single doctor fills only the higher card, named without the role suffix; the
                // lower card's visibility is not changed here.
                highDoctor = doctors.get(0);

                ImageLoader.loadImage(context, civHomeHighDoctorPortrait, highDoctor.getAvatar(), R.drawable.doctor_head_bg);
                tvHighDoctorName.setText(highDoctor.getName());
                tvHighDoctorTitle.setText(highDoctor.getTitle());
                tvHighDoctorDepartment.setText(highDoctor.getDepartmentName());
                tvHighDoctorHospital.setText(highDoctor.getHospitalName());

            }
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // position indexes goodsDescriptions directly, matching the adapter built from the same
        // list.
        selectedGoods = goodsDescriptions.get(position);
        price = selectedGoods.getPrice();
        mTVTotalPrice.setText(String.format(getString(R.string.pay_total_price), price));
        // Types other than the four VIP periods leave payTime unchanged.
        if (goodsAdapter != null) goodsAdapter.setSelectedPosition(position);
        //计算所选服务的到期时间
        if ("VIP_YEAR".equals(selectedGoods.getType().toString())) {
            payTime = DateUtils.getYearLaterDate(System.currentTimeMillis());
        } else if ("VIP_HALF_YEAR".equals(selectedGoods.getType().toString())) {
            payTime = DateUtils.getHalfYearLaterDate(System.currentTimeMillis());
        } else if ("VIP_QUARTER".equals(selectedGoods.getType().toString())) {
            payTime = DateUtils.getQuarterLaterDate(System.currentTimeMillis());
        } else if ("VIP_MONTH".equals(selectedGoods.getType().toString())) {
            payTime = DateUtils.getMonthLaterDate(System.currentTimeMillis());
        }


    }

    @OnClick(R.id.tv_pay_agreement)
    public void clickPayAgreement() {
        WebViewActivity.start2(this, ApiUrls.USER_AGREEMENT, getString(R.string.user_user_agreement));
    }

    @OnClick(R.id.ll_pay_later)
    public void clickPayLater() {
        setPayAfter(true);
    }

    @OnClick(R.id.tv_pay_confirm)
    public void clickPayConfirm() {

        // price must parse as a float, or Float.valueOf throws NumberFormatException. Subtracting
        // Float.valueOf("0") leaves the value unchanged, so the checks below compare the price
        // with zero.
        float originPrice = Float.valueOf(price);
        // Modes 0 and 1 with a zero price and no pay-later need no payment. The success event is
        // posted directly; this activity's own subscriber then closes the screen because the type
        // is 0, and any registered UserUnDoneOrderFragment reloads its first page.
        if ((bindForm == 0 || bindForm == 1) && !payAfter && originPrice - Float.valueOf("0") == 0) {
            OrderStatusEvent orderStatusEvent = new OrderStatusEvent();
            orderStatusEvent.success = true;
            orderStatusEvent.paid = true;
            orderStatusEvent.type = 0;
            if (selectedGoods != null) {
                orderStatusEvent.goodsType = selectedGoods.getType().toString();
            }
            EventBus.getDefault().post(orderStatusEvent);
            return;
        } else if ((bindForm != 0 && bindForm != 1) && (payAfter || !payAfter && originPrice - Float.valueOf("0") == 0)) { //选择稍后支付或费用为0时跳转界面
            // Other modes with pay-later or a zero price skip the picker: the team screen already
            // in the stack is closed and the doctor team is opened for the two chosen doctors.
            ActivityStack.finishActivity(MedicDoctorTeamActivity.class);
            ConsultationDialogHelper.openDoctorTeam(this, highDoctor, lowerDoctor);
            return;
        }

        // Reached in modes 0 and 1 unless the price is zero without pay-later, and in other modes
        // only with a non-zero price and no pay-later; selectedGoods is null only when the item
        // list was empty.
        if (selectedGoods == null) {
            ToastUtils2.showToast(this, getString(R.string.medicine_add_medic_data_exception));
            return;
        }

        PayPickerDialogFragment dialog = PayPickerDialogFragment.newInstance(new PayPickerDialogFragment.PayMethodPickedListener() {
            @Override
            public void onPayMethodSelected(String payMethod) {
                // For both channels, mode 1 pays the existing order by id and does nothing without
                // orderDetail. Mode 2 pays the remaining price with the channel name set on the
                // bean. Every other mode saves payTime as the expiry date and buys selectedGoods
                // for adviceId.
                switch (payMethod) {
                    case "wechat":
                        if (bindForm == 1) {
                            if (orderDetail != null) {
                                new WeChatPayTask(PayOrderActivity.this, orderDetail.getOrderId()).payOrder();
                            }
                            break;
                        } else if (bindForm == 2) { // 按剩余价格微信支付
                            PayRemainPriceBean remainPriceBean = buildRemainPriceBean();
                            remainPriceBean.setPayChannel("WE_CHAT");
                            new WeChatPayTask(PayOrderActivity.this, remainPriceBean).payRemainPrice();
                            break;
                        }
                        AppPreferences.saveExpireTime(payTime);
                        new WeChatPayTask(PayOrderActivity.this, selectedGoods, adviceId).payGoods();//微信支付
                        break;
                    case "alipay":
                        if (bindForm == 1) {
                            if (orderDetail != null) {
                                new AliPayTask(PayOrderActivity.this, orderDetail.getOrderId()).payOrder();
                            }
                            break;
                        } else if (bindForm == 2) {
                            PayRemainPriceBean remainPriceBean = buildRemainPriceBean();
                            remainPriceBean.setPayChannel("ALIPAY");
                            new AliPayTask(PayOrderActivity.this, remainPriceBean).payRemainPrice();
                            break;
                        }
                        AppPreferences.saveExpireTime(payTime);
                        // The Alipay goods payment also takes the price string, which the WeChat
                        // one does not.
                        new AliPayTask(price, PayOrderActivity.this, selectedGoods, adviceId).payGoods();//支付宝支付

                        break;
                }
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        dialog.show(fragmentManager, "payPicker");
        VdsAgent.showDialogFragment(dialog, fragmentManager, "payPicker");
    }

    /**
     * 设置是否稍后支付，选择稍后支付后取消选中的服务项
     */
    public void setPayAfter(boolean payAfter) {
        PayOrderActivity.this.payAfter = payAfter;
        // Choosing pay-later zeroes the price and clears the grid highlight with position -1,
        // while selectedGoods keeps the last item. The false branch restores only the button text
        // and style, leaving price and highlight as they are.
        if (payAfter) {
            price = "0";
            if (goodsAdapter != null) goodsAdapter.setSelectedPosition(-1);
            mTVTotalPrice.setText(String.format(getString(R.string.pay_total_price), price));
            tv_pay_confirm.setText(getString(R.string.confirm_pay_free));
            mTVPayLater.setBackgroundResource(R.drawable.btn_blue_common_bg_normal_16);
            mTVPayLater.setTextColor(getResources().getColor(R.color.white));
        } else {
            tv_pay_confirm.setText(getString(R.string.confirm_pay_service));
            mTVPayLater.setBackgroundResource(R.drawable.btn_transf_858e99_side_6);
            mTVPayLater.setTextColor(getResources().getColor(R.color.primary_text_gray_32));
            goodsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs selectedGoods to be set, which clickPayConfirm checks before showing the picker. With
     * a filled goodsIdMap, the ids come from the entry for the selected type, for example all ids
     * stored under VIP_YEAR, and a type with no entry yields null. An empty map sends just the
     * selected item's goodsId. The count is always 1, and payAfter is copied from the current
     * flag.
     */
    private PayRemainPriceBean buildRemainPriceBean() {
        PayRemainPriceBean bean = new PayRemainPriceBean();
        if (!goodsIdMap.isEmpty()) {
            bean.setGoodsId(goodsIdMap.get(selectedGoods.getType().toString()));
        } else {
            List<String> ids = new ArrayList<>();
            ids.add(selectedGoods.getGoodsId());
            bean.setGoodsId(ids);
        }
        bean.setCount(1);
        bean.setDeviceIp(DeviceUtils.getIpAddress(this));
        bean.setPayAfter(payAfter);
        return bean;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderStatusEvent orderStatusEvent) {
        // Every status event first posts an IM refresh and ends in finish, so any order outcome
        // closes this screen; only a successful type 1 event also marks the advice PATIENT_AGREED
        // and closes ConsultationDoctorActivity.
        EventBus.getDefault().post(new RefreshImMessageEvent(""));
        if (orderStatusEvent.type == 1) {
            if (orderStatusEvent.success) {
                AdviceStatusEvent adviceStatusEvent = new AdviceStatusEvent();
                adviceStatusEvent.adviceId = adviceId;
                adviceStatusEvent.status = "PATIENT_AGREED";
                EventBus.getDefault().post(adviceStatusEvent);
                ActivityStack.finishActivity(ConsultationDoctorActivity.class);
                finish();
            } else {
                finish();
            }
        } else {
            finish();
        }

    }


    @Override
    protected void onDestroy() {
        // Unbinds views and unregisters before super.onDestroy, pairing with the bind and register
        // in onCreate; events posted afterwards no longer reach this activity.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);//订阅者需要注销自己
        super.onDestroy();
    }

}
