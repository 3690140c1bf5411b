/*
 * Runs a hospital home-visit booking form. It loads the hospital's doctor levels and their
 * services, lists them in two grids, and collects the patient's details and preferred visit times.
 * When the details pass validation, it builds a booking record, asks for a payment method, and
 * hands the order to a WeChat or Alipay pay task. Three static fields on ApiUrls carry shared
 * state: visitTimeType is read by the time picker, patientType is copied into the booking, and
 * orderType is set before payment. The page registers with EventBus when its views are built and
 * closes when an OrderStatusEvent arrives.
 */
package cn.evlalia.core.ui.setting.book.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.UserDao;
import cn.evlalia.core.database.sqlite.databean.UserBean;
import cn.evlalia.core.model.event.OrderStatusEvent;
import cn.evlalia.core.model.bean.BookVisitServiceBean;
import cn.evlalia.core.model.bean.UserBookDoctorInfo;
import cn.evlalia.core.model.bean.UserBookVisitTimeBean;
import cn.evlalia.core.model.bean.success.SucGetBookDoctorInfoBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.dialog.PayPickerDialogFragment;
import cn.evlalia.core.ui.common.views.SimpleGridView;
import cn.evlalia.core.ui.setting.book.adapter.BookDoctorAdapter;
import cn.evlalia.core.ui.setting.book.adapter.BookGoodsAdapter;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.wechat.DeviceUtils;
import cn.evlalia.core.utils.wechat.WeChatPayTask;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.alipay.AliPayTask;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Form state moves in one direction: choosing a doctor resets the service, choosing a service
 * resets the visit times, and pressing pay reads all of it.
 */
public class UserBookVisitEditActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Taken from the launch intent and sent as the vendorId parameter of the doctor-info request.
     */
    private String hospitalId;
    private BookDoctorAdapter doctorAdapter; //医生Adapter
    private BookGoodsAdapter goodsAdapter; //商品参数Adapter
    /**
     * Doctor levels from the server. A position in doctorLevelGrid indexes this list directly.
     */
    private List<UserBookDoctorInfo> doctorInfos;
    /**
     * Services of the currently selected doctor. A position in timeGrid indexes this list, which
     * is replaced each time a doctor is shown.
     */
    private List<UserBookDoctorInfo.GoodsDetailsBean> goodsDetails;
    private SimpleGridView doctorLevelGrid; //选择医生等级
    private SimpleGridView timeGrid; //选择服务时间
    private RadioGroup patientRadioGroup;
    private RadioButton ownRadio, otherRadio;
    private TextView totalPriceText; //总价
    private EditText etUserName; //预约患者名字
    private EditText etCardNum;
    private EditText etMedicareType;
    private EditText etTelephone;
    private EditText etTelephoneBack; //备用联系电话
    private EditText etMedicDescribe;
    private EditText etComment;
    private TextView timeResultText;
    private TextView payConfirmText; //支付
    private TextView tvPayAgreement; //支付协议
    private RelativeLayout rlSelectTime; //填写上门时间
    private RelativeLayout rlTelephoneBack; //备用联系方式
    private ImageView ivAddTelephone; //增加联系方式
    private ImageView ivDeleteTelephone; //减少联系方式

    /**
     * Set by showDoctorInfo whenever a doctor level is shown.
     */
    private UserBookDoctorInfo selectedDoctor; //当前选择的医生
    /**
     * Stays null until the first doctor info arrives, so the pay button checks it before
     * validating. Its id and price drive the order and the total shown.
     */
    private UserBookDoctorInfo.GoodsDetailsBean selectedGoods; //当前选择的服务
    /**
     * Looked up by the stored token. It may be null, and the self-patient prefill checks for that.
     */
    private UserBean user;

    /**
     * These four hold the values accepted by the last successful validateInput, and submitOrder
     * reads them. telephoneBack is null whenever the backup phone row is hidden.
     */
    private String name;
    private String cardId;
    private String telephone;
    private String telephoneBack;
    /**
     * Stays null until the time picker returns. It is reset to null whenever the service changes,
     * and it is sent as-is even if no time was chosen.
     */
    private ArrayList<UserBookVisitTimeBean.ExpectDateBean> expectDates; //预约时间
    /**
     * The picker rows chosen last time. They are passed to the time picker so it can restore them,
     * then replaced by the list it returns.
     */
    private ArrayList<Integer> timePositions = new ArrayList<>();

    /**
     * The extra key here must match the one read in initData.
     */
    public static void start(Context context, String hospitalId) {
        Intent intent = new Intent(context, UserBookVisitEditActivity.class);
        intent.putExtra("USER_BOOK_HOSPITAL_ID", hospitalId);
        context.startActivity(intent);
    }


    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy, so order events reach onEventMainThread only
        // while this page exists.
        EventBus.getDefault().register(this);
        addView(View.inflate(this, R.layout.activity_user_book_visit_edit, null));
        titleLeftLayout = (RelativeLayout) findViewById(R.id.rl_title_left);
        doctorLevelGrid = (SimpleGridView) findViewById(R.id.gv_book_visit_doctor_level_info);
        timeGrid = (SimpleGridView) findViewById(R.id.gv_book_visit_doctor_time);
        patientRadioGroup = (RadioGroup) findViewById(R.id.rg_select_visit_people);
        ownRadio = (RadioButton) findViewById(R.id.rb_select_visit_own);
        otherRadio = (RadioButton) findViewById(R.id.rb_select_visit_other);
        timeResultText = (TextView) findViewById(R.id.tv_user_visit_time_result);
        totalPriceText = (TextView) findViewById(R.id.tv_total_price);
        payConfirmText = (TextView) findViewById(R.id.tv_pay_confirm);
        tvPayAgreement = (TextView)findViewById(R.id.tv_pay_agreement);
        rlSelectTime = (RelativeLayout) findViewById(R.id.rl_user_visit_select_time);
        rlTelephoneBack = (RelativeLayout) findViewById(R.id.rl_user_telephone_back_area);
        etUserName = (EditText) findViewById(R.id.et_user_book_visit_name);
        etCardNum = (EditText) findViewById(R.id.et_user_card_num);
        etMedicareType = (EditText) findViewById(R.id.et_user_medic_protect_type);
        etTelephone = (EditText) findViewById(R.id.et_user_telephone);
        etTelephoneBack = (EditText) findViewById(R.id.et_user_telephone_back);
        etMedicDescribe = (EditText) findViewById(R.id.et_user_medic_describe);
        etComment = (EditText) findViewById(R.id.et_user_book_visit_comment);
        ivAddTelephone = (ImageView) findViewById(R.id.iv_user_visit_add_telephone);
        ivDeleteTelephone = (ImageView) findViewById(R.id.iv_user_visit_delete_telephone);
    }

    @Override
    protected void initData() {
        hospitalId = getIntent().getStringExtra("USER_BOOK_HOSPITAL_ID");
        // May yield null, and switchPatientType guards against that before using the user's name
        // and phone.
        user = UserDao.findUserByToken(TokenStore.getToken(this));
        requestDoctorInfo();
    }

    @Override
    protected void setupTitle() {
        hideButton(rightButton);
        setTitle(getString(R.string.user_book_visit));
        // Applies the self-patient styling and prefill, and sets ApiUrls.patientType to the self
        // value.
        switchPatientType(0); //默认自己
    }


    /**
     * 取数据
     */
    private void requestDoctorInfo() {
        // Asks for this hospital's REGISTER_SERVICE goods. The response is parsed into
        // SucGetBookDoctorInfoBean and passed to handleDoctorInfos.
        OkHttpManager.getInstance().url(ApiUrls.bookDoctorInfoUrl)
                .addParam("vendorId", hospitalId)
                .addParam("category", "REGISTER_SERVICE")
                .build().execute(new ResultCallBack(this, SucGetBookDoctorInfoBean.class) {
            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onSuccess(Object data, int code) {
                handleDoctorInfos((SucGetBookDoctorInfoBean)data, code);

            }
        });

    }

    private void handleDoctorInfos(SucGetBookDoctorInfoBean data, int code) {
        doctorInfos = data.data.getGoodsApiInfos();
        // The doctor adapter is built only once, around the list from this response.
        if(doctorAdapter == null) {
            doctorAdapter = new BookDoctorAdapter(this, doctorInfos);
            doctorLevelGrid.setAdapter(doctorAdapter);
        }
        // With at least one doctor, the first level is highlighted and its services are loaded.
        // With none, both grids stay without a selection and selectedGoods stays null.
        if (!doctorInfos.isEmpty()) {
            doctorAdapter.setSelectedPosition(0); //默认选第一个标签
            //显示第一个的信息
            //先判断有无数据
            if(!doctorInfos.isEmpty()) {
                showDoctorInfo(doctorInfos, 0);
            }
        }
    }

    /**
     * 选择不同的医生身份,默认选择第一套服务
     */
    private void showDoctorInfo(List<UserBookDoctorInfo> doctorInfos, int position) {
        // Reads goodsDetails.get(0) below, so this assumes the chosen doctor has at least one
        // service.
        selectedDoctor = doctorInfos.get(position);
        goodsDetails = selectedDoctor.getGoodsDetails();
        if(goodsAdapter == null) {
            goodsAdapter = new BookGoodsAdapter(this, goodsDetails);
            timeGrid.setAdapter(goodsAdapter);
        }else {
            goodsAdapter.setData(goodsDetails);
        }
        // Defaults to the first service, such as index 0 of a two-item list, and charges that
        // service's price until the user taps another.
        goodsAdapter.setSelectedPosition(0); //默认选择第一个服务时间
        selectedGoods = goodsDetails.get(0);
        // Times chosen under the previous service are cleared so they are not submitted with the
        // new one. The label and the positions restored in the picker are cleared with them.
        timePositions.clear();
        expectDates = null;
        timeResultText.setText("");
        // Fills the pay_total_price format string with the selected service's price.
        totalPriceText.setText(String.format(getString(R.string.pay_total_price), selectedGoods.getPrice()));
        // Publishes the visit-time range matching this service for the time picker.
        applyGoodsType(selectedGoods);
    }

    /**
     * Maps a service type to the time range the picker shows. For example, "ASSOCIATE_WEEK" maps
     * to "HOME_VISIT_TIME_FOUR_SEVEN". Any other type leaves ApiUrls.visitTimeType at its previous
     * value.
     */
    private void applyGoodsType(UserBookDoctorInfo.GoodsDetailsBean selectedGoods) {
        if(selectedGoods.getGoodsType().equals("PROFESSOR_THREE")) {
            ApiUrls.visitTimeType = "HOME_VISIT_TIME_ONE_THREE";
        }else if(selectedGoods.getGoodsType().equals("PROFESSOR_WEEK")){
            ApiUrls.visitTimeType = "HOME_VISIT_TIME_FOUR_SEVEN";
        }else if(selectedGoods.getGoodsType().equals("ASSOCIATE_THREE")) {
            ApiUrls.visitTimeType = "HOME_VISIT_TIME_ONE_THREE";
        }else if(selectedGoods.getGoodsType().equals("ASSOCIATE_WEEK")) {
            ApiUrls.visitTimeType = "HOME_VISIT_TIME_FOUR_SEVEN";
        }
    }

    @Override
    protected void bindListeners() {
        titleLeftLayout.setOnClickListener(this);
        rlSelectTime.setOnClickListener(this);
        ivAddTelephone.setOnClickListener(this);
        ivDeleteTelephone.setOnClickListener(this);
        payConfirmText.setOnClickListener(this);
        tvPayAgreement.setOnClickListener(this);
        // Tapping a doctor level highlights it and reloads the services grid, resetting the
        // service, times and price.
        doctorLevelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                doctorAdapter.setSelectedPosition(position);
                if (!doctorInfos.isEmpty()) {
                    showDoctorInfo(doctorInfos, position);
                }
            }
        });
        // Tapping a service keeps the current doctor but performs the same time reset and price
        // update as showDoctorInfo.
        timeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                selectedGoods = goodsDetails.get(position);
                //改变选中状态
                if(goodsAdapter != null) {
                    goodsAdapter.setSelectedPosition(position);
                }
                timePositions.clear();
                expectDates = null;
                timeResultText.setText("");
                totalPriceText.setText(String.format(getString(R.string.pay_total_price), selectedGoods.getPrice()));
                applyGoodsType(selectedGoods);
            }
        });
        patientRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // Any other checked id is ignored.
                switch (checkedId) {
                    case R.id.rb_select_visit_own: //自己
                        switchPatientType(0);
                        break;
                    case R.id.rb_select_visit_other:
                        switchPatientType(1);
                        break;
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.rl_title_left:
                finish();
                break;
            case R.id.rl_user_visit_select_time: //选择时间
                // Request code 1 is the one onActivityResult accepts. The current time type and
                // earlier picks go to the picker.
                UserBookVisitTimeSelectActivity.start(this, ApiUrls.visitTimeType, timePositions, 1);
                break;
            case R.id.tv_pay_confirm:
                // The null check runs first, so an order cannot be built before any service
                // exists. Validation then stops at the first bad field.
                if(selectedGoods != null && validateInput()) {//先验证
                    submitOrder();
                }
                break;
            case R.id.iv_user_visit_add_telephone:
                // Showing the backup row also hides the add icon. validateInput reads the backup
                // number only while this row is visible.
                rlTelephoneBack.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(rlTelephoneBack, View.VISIBLE);
                ivAddTelephone.setVisibility(View.GONE);
                break;
            case R.id.iv_user_visit_delete_telephone:
                // Hiding the row makes the next validation drop any typed backup number.
                rlTelephoneBack.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(rlTelephoneBack, View.GONE);
                ivAddTelephone.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that succeeded and carry data are handled, and only from the time picker,
        // which uses request code 1.
        if(resultCode == RESULT_OK && data != null) {
            if(requestCode == 1) {
                // The returned positions replace the old list, so reopening the picker restores
                // exactly this selection.
                expectDates = data.getParcelableArrayListExtra("USER_HOPE_VISIT_TIME_LIST");
                timePositions = data.getIntegerArrayListExtra("USER_HOPE_VISIT_TIME_POSITION_LIST");
                // Shows the is_selected text when at least one time came back, and clears the
                // label otherwise.
                if(!expectDates.isEmpty()) {
                    timeResultText.setText(getString(R.string.is_selected));
                }else {
                    timeResultText.setText("");
                }
            }
        }
    }


    /**
     * 患者类型
     */
    private void switchPatientType(int patientType) {
        // Case 0 is self and case 1 is another person. Either one swaps the highlight between the
        // two radio buttons and writes ApiUrls.patientType, which submitOrder copies into the
        // booking.
        switch (patientType) {
            case 0: //自己
                ApiUrls.patientType = ApiUrls.selfPatientType;
                ownRadio.setTextColor(getResources().getColor(R.color.white));
                ownRadio.setBackgroundResource(R.drawable.btn_blue_common_bg_normal_16);
                otherRadio.setTextColor(getResources().getColor(R.color.c_2c2f32));
                otherRadio.setBackgroundResource(R.drawable.btn_transf_858e99_side_6);
                if(user != null) {
                    String userName = user.getName();
                    // A user without a name is shown with the home_user_name text, filled with the
                    // masked phone from StringUtils.hidePhone.
                    userName = TextUtils.isEmpty(userName) ? getString(R.string.home_user_name, StringUtils.hidePhone(user.getTel())) : userName;
                    etUserName.setText(userName);
                    etTelephone.setText(user.getTel());
                }
                break;
            case 1:
                ApiUrls.patientType = ApiUrls.otherPatientType;
                otherRadio.setTextColor(getResources().getColor(R.color.white));
                otherRadio.setBackgroundResource(R.drawable.btn_blue_common_bg_normal_16);
                ownRadio.setTextColor(getResources().getColor(R.color.c_2c2f32));
                ownRadio.setBackgroundResource(R.drawable.btn_transf_858e99_side_6);
                // Switching to another patient clears any prefilled name and phone, so the self
                // user's details are never submitted for someone else.
                etUserName.setText("");
                etTelephone.setText("");
                break;
        }
    }

    /**
     * 验证输入
     */

    private boolean validateInput() {
        // Checks the name, the phone, the backup phone if its row is visible, and the ID card, in
        // that order. It toasts the first problem and returns false. On success the fields hold
        // the trimmed values.
        name = etUserName.getText().toString().trim();

        if(TextUtils.isEmpty(name)) {
            showToast(getString(R.string.user_book_visit_person_name));
            return false;
        }
        telephone = etTelephone.getText().toString().trim();
        if (TextUtils.isEmpty(telephone)) {
            showToast(getString(R.string.login_input_phone_num));
            return false;
        }

        // A main number that is present but badly formed gets the format-error toast rather than
        // the empty-number toast.
        if (!StringUtils.isValidPhone(telephone)) {
            showToast(getString(R.string.register_phone_format_error));
            return false;
        }
        if(rlTelephoneBack.getVisibility() == View.VISIBLE) {
            telephoneBack = etTelephoneBack.getText().toString();
            if (TextUtils.isEmpty(telephoneBack)) {
                showToast(getString(R.string.login_input_phone_num));
                return false;
            }
            // The backup number is checked with isValidTelephone, while the main number uses
            // isValidPhone.
            if (!StringUtils.isValidTelephone(telephoneBack)) {
                showToast(getString(R.string.register_phone_format_error));
                return false;
            }
        } else {
            telephoneBack = null;
        }
        cardId = etCardNum.getText().toString().trim();
        if(TextUtils.isEmpty(cardId)) {
            showToast(getString(R.string.login_input_user_card_id));
            return false;
        }
        // The ID card is checked with StringUtils.isValidIdCard after the empty check.
        if(!StringUtils.isValidIdCard(cardId)) {
            showToast(getString(R.string.login_input_correct_user_card_id));
            return false;
        }
        return true;
    }

    /**
     * 提交用户填的订单信息
     */

    private void submitOrder() {
        // Sets the static order type before payment begins.
        ApiUrls.orderType = 3;
        UserBookVisitTimeBean timeBean = new UserBookVisitTimeBean();
        timeBean.setPatientType(ApiUrls.patientType);
        timeBean.setName(name);
        //idNo
        timeBean.setIdNo(cardId);
        //tel
        timeBean.setTel(telephone);
        //telBack
        if(!StringUtils.isEmpty(telephoneBack)) {
            List<String> telephoneBacks = new ArrayList<>();
            telephoneBacks.add(telephoneBack);
            timeBean.setTelBack(telephoneBacks);
        }
        // The medicare type, description and note are optional. They are trimmed but never
        // validated.
        timeBean.setMedicareType(etMedicareType.getText().toString().trim());
        timeBean.setSelfIntroduction(etMedicDescribe.getText().toString().trim());
        // Visit times are not required by validateInput, so this may be null when the user never
        // picked one.
        timeBean.setExpectDate(expectDates);
        timeBean.setNote(etComment.getText().toString().trim());
        //取得支付渠道
        showPayDialog(timeBean);
    }

    /**
     * 选择支付方式
     */
    private void showPayDialog(UserBookVisitTimeBean timeBean) {
        // The order is assembled only after a method is chosen. It uses count 1, the device IP,
        // the selected service id as a one-element list, and the booking as extra data. The
        // selected service is read at that moment.
        PayPickerDialogFragment payPickerDialogFragment = PayPickerDialogFragment.newInstance(new PayPickerDialogFragment.PayMethodPickedListener() {
                @Override
                public void onPayMethodSelected(String tag) {
                    String payChannel = "";
                    BookVisitServiceBean serviceBean = new BookVisitServiceBean();
                    List<String> goodIds = new ArrayList<>();
                    serviceBean.setCount(1); //默认为1
                    serviceBean.setDeviceIp(DeviceUtils.getIp(UserBookVisitEditActivity.this));
                    goodIds.add(selectedGoods.getId());
                    serviceBean.setGoodsId(goodIds);
                    //extraData
                    serviceBean.setExtraData(timeBean);
                    // "wechat" maps to WE_CHAT and "alipay" maps to ALIPAY. Any other tag builds
                    // the bean but starts no payment.
                    switch(tag) {
                        case "wechat":
                            payChannel = "WE_CHAT";
                            serviceBean.setPayChannel(payChannel);
                            new WeChatPayTask(UserBookVisitEditActivity.this, serviceBean).pay();
                            break;
                        case "alipay":
                            payChannel = "ALIPAY";
                            serviceBean.setPayChannel(payChannel);
                            new AliPayTask(UserBookVisitEditActivity.this, serviceBean).pay();
                            break;
                    }
                }
            });

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The dialog is shown under the "payPicker" tag. The next line reports the same dialog
        // under that tag to the analytics agent.
        payPickerDialogFragment.show(supportFragmentManager, "payPicker");
        VdsAgent.showDialogFragment(payPickerDialogFragment, supportFragmentManager, "payPicker");
    }


    /**
     * 收到订单事件时关闭页面
     */
    @Subscribe
    public void onEventMainThread(OrderStatusEvent event) {
        // Any OrderStatusEvent closes the page, whatever its content.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus no longer delivers events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
