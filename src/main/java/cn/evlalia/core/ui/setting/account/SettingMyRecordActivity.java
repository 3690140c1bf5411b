/*
 * Profile-editing screen. It loads the signed-in user's record from the local database into the
 * form and lets the user change sex, birth date, height, weight and waistline through wheel
 * pickers that share one popup. It posts the whole record to the server as JSON when the title-bar
 * save text is pressed. Each picker row's handler sets pickerType, builds a fresh picker view and
 * places it in wheelViewContent; the confirm button then reads pickerType to decide which picker's
 * value goes back into which text view. The user field is the shared state: filled in initData,
 * changed by the address event, rebuilt from the text views on save, then replaced by the server's
 * copy before the local account table is updated.
 */
package cn.evlalia.core.ui.setting.account;

import okhttp3.MediaType;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.account.AccountUtil;
import cn.evlalia.core.database.sqlite.DBUtil;
import cn.evlalia.core.model.event.AddressEvent;
import cn.evlalia.core.model.event.AvatarChangedEvent;
import cn.evlalia.core.model.event.CloseAllEvent;
import cn.evlalia.core.model.event.LogoutEvent;
import cn.evlalia.core.database.sqlite.databean.UserBean;
import cn.evlalia.core.model.bean.success.SucUserBean;
import cn.evlalia.core.ui.common.base.TitleActivity;
import cn.evlalia.core.ui.common.views.CircleImageView;
import cn.evlalia.core.ui.common.wheelview.DatePickerWheel;
import cn.evlalia.core.ui.common.wheelview.DateFormatUtil;
import cn.evlalia.core.ui.common.wheelview.WaistlinePickerWheel;
import cn.evlalia.core.ui.common.wheelview.TimeWheelData;
import cn.evlalia.core.ui.common.wheelview.SexPickerWheel;
import cn.evlalia.core.ui.common.wheelview.HeightPickerWheel;
import cn.evlalia.core.ui.common.wheelview.WeightPickerWheel;
import cn.evlalia.core.ui.setting.account.address.SettingUserAddressActivity;
import cn.evlalia.core.ui.setting.login.LoginActivity;
import cn.evlalia.core.ui.setting.login.popupwindow.SelectPicActivity;
import cn.evlalia.core.utils.http.request.BodyRequest;
import cn.evlalia.core.utils.http.request.RequestExecutor;
import cn.evlalia.core.utils.http.callback.ResponseCallback;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.ui.ToastUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的资料
 */
public class SettingMyRecordActivity extends TitleActivity implements View.OnClickListener {
    private RelativeLayout sureButtonLayout; //点击“确认”按钮
    private RelativeLayout cancelButtonLayout; //点击“取消”按钮
    private RelativeLayout bornLayout; //编辑“出生”布局
    private RelativeLayout addressLayout; //编辑地址布局
    private RelativeLayout statureLayout; //编辑“身高”布局
    private RelativeLayout weightLayout; //编辑“体重”布局
    private RelativeLayout waistlineLayout; //编辑“腰围”布局
    private RelativeLayout wheelViewPopRoot; //弹出性别和年月日的布局
    private RelativeLayout bmiTipPopRoot; //弹出bmi值帮助提示布局
    private RelativeLayout sexLayout; //编辑“性别”布局
    private LinearLayout wheelViewContent; //弹出滚轮控件整体的内容布局
    private LinearLayout bmiTipContent; //bmi值帮助提示的整体布局
    private LinearLayout iKnowArea; // 点击提示框下面的“我知道了”
    private ImageView bmiHelpIcon; //点击之后，弹出的bmi值提示框
    private EditText usernameInput; // 用户名
    private TextView sexText; //性别
    private TextView telText; //手机号码
    private TextView bornText; //生日
    private TextView statureText; //身高 的值
    private TextView weightText; //体重 的值
    private TextView waistlineText; //腰围 的值
    private TextView bmiText; //bmi 计算值
    private TextView statureUnitText; // cm 的单位值
    private TextView weightUnitText; // kg 的单位值
    private TextView waistlineUnitText; // cm 的单位值

    private DatePickerWheel datePicker;     //选择日期控件
    private SexPickerWheel sexWheel;        //选择性别控件
    private HeightPickerWheel statureWheel;      //选择身高的控件
    private WeightPickerWheel weightWheel;   //选择体重的控件
    private WaistlinePickerWheel waistlineWheel;//选择腰围的控件

    /**
     * Parses the birth date text when the date picker opens; its pattern matches what initData
     * writes into bornText.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Formats the BMI with one decimal and at least one integer digit, so 22.491 shows as 22.5.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("##0.0");
    /**
     * Set by a picker row's click handler before the popup is shown and read by the confirm
     * button; it takes sex_type, born_type, stature_type, weight_type or kummerbund_type.
     */
    private String pickerType;      //滚轮控件要区分“性别”，“出生日期”

    private CircleImageView avatarImage; //头像
    private RelativeLayout headAreaLayout;    //头像布局
    /**
     * Loaded in initData, changed in place by the AddressEvent handler and by initScreenParams,
     * and replaced by the server's returned user after a successful save.
     */
    private UserBean user; //本地存储的用户信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy, so the subscriber methods below get events only
        // while this screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        // The profile layout is added to the TitleActivity container first, because every
        // findViewById below expects its views to be present.
        addView(View.inflate(SettingMyRecordActivity.this, R.layout.activity_my_record, null));
        headAreaLayout = (RelativeLayout) findViewById(R.id.rl_update_user_head_area);
        bornLayout = (RelativeLayout) findViewById(R.id.rl_user_born_title);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_user_address_title);
        statureLayout = (RelativeLayout) findViewById(R.id.rl_update_user_stature);
        weightLayout = (RelativeLayout) findViewById(R.id.rl_update_user_weight);
        waistlineLayout = (RelativeLayout) findViewById(R.id.rl_update_user_kummerbund);
        sureButtonLayout = (RelativeLayout) findViewById(R.id.rl_select_sure_btn);
        cancelButtonLayout = (RelativeLayout) findViewById(R.id.rl_select_cancle_btn);
        wheelViewPopRoot = (RelativeLayout) findViewById(R.id.rl_wheel_view_pop_root);
        bmiTipPopRoot = (RelativeLayout) findViewById(R.id.rl_bmi_tip_pop_root);
        sexLayout = (RelativeLayout) findViewById(R.id.rl_update_user_sex);
        wheelViewContent = (LinearLayout) findViewById(R.id.ll_wheelview_content);
        iKnowArea = (LinearLayout) findViewById(R.id.ll_i_know_area);
        bmiTipContent = (LinearLayout) findViewById(R.id.ll_bmi_tip_content);
        bmiHelpIcon = (ImageView) findViewById(R.id.iv_user_bmi_help);
        usernameInput = (EditText) findViewById(R.id.et_input_username);
        sexText = (TextView) findViewById(R.id.tv_user_sex);
        telText = (TextView) findViewById(R.id.tv_user_telep);
        bornText = (TextView) findViewById(R.id.tv_user_born);
        statureText = (TextView) findViewById(R.id.tv_user_stature);
        weightText = (TextView) findViewById(R.id.tv_user_weight);
        waistlineText = (TextView) findViewById(R.id.tv_user_kummerbund);
        bmiText = (TextView) findViewById(R.id.tv_user_bmi);
        statureUnitText = (TextView) findViewById(R.id.tv_stature_cm);
        weightUnitText = (TextView) findViewById(R.id.tv_weight_kg);
        waistlineUnitText = (TextView) findViewById(R.id.tv_kummerbund_cm);
        avatarImage = (CircleImageView) findViewById(R.id.civ_user_icon);
    }

    @Override
    protected void initData() {
        // Reads the stored record for the current account id; the rest of this method relies on it
        // being non-null and on initViews having bound the views.
        user = DBUtil.getUserById(SettingMyRecordActivity.this, AccountUtil.getUserId(SettingMyRecordActivity.this));
        if (!TextUtils.isEmpty(user.getName())) {
            usernameInput.setText(user.getName());
            // Removes focus from the prefilled name field so it does not hold focus when the
            // screen opens.
            usernameInput.clearFocus();
        }
        //性别
        if (0 == user.getSex()) {
            // A stored sex of 0 shows female and 1 shows male; any other value leaves sexText
            // untouched.
            sexText.setText(R.string.female);
        } else if (1 == user.getSex()) {
            sexText.setText(R.string.male);
        }
        //电话号码 *
        telText.setText(user.getTel());
        //生日 *
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The birthday is stored as epoch milliseconds and shown as yyyy-MM-dd, the same form that
        // initScreenParams parses back on save.
        Date date = new Date(user.getBirthday());
        bornText.setText(sdf.format(date));
        //身高
        if (!TextUtils.isEmpty(user.getHeight())) {
            statureText.setText(user.getHeight());
            // Unit labels appear only once a value exists, so an empty field shows neither a
            // number nor a unit.
            statureUnitText.setVisibility(View.VISIBLE); //cm
        }
        //体重
        if (!TextUtils.isEmpty(user.getWeight())) {
            weightText.setText(user.getWeight());
            weightUnitText.setVisibility(View.VISIBLE); //kg
        }
        //腰围
        if (!TextUtils.isEmpty(user.getWaistline())) {
            waistlineText.setText(user.getWaistline());
            waistlineUnitText.setVisibility(View.VISIBLE); //cm
        }
        //bmi值
        if (!TextUtils.isEmpty(user.getHeight()) && !TextUtils.isEmpty(user.getWeight()) && !TextUtils.isEmpty(user.getWaistline())) {
            // BMI is weight in kg divided by height in metres squared; height is in cm, so its
            // square is divided by 10000. For 170 cm and 65 kg: 28900/10000 = 2.89, 65/2.89 ≈
            // 22.49, shown as 22.5. It is computed only when height, weight and waistline are all
            // filled, and the stored strings must parse as numbers.
            double i = (Double.parseDouble(user.getWeight())) / ((Double.parseDouble(user.getHeight()) * Double.parseDouble(user.getHeight())) / 10000);
            bmiText.setText(decimalFormat.format(i));
        }
    }

    @Override
    protected void initListeners() {
        // The right icon is hidden and the right text becomes the save action, which onClick
        // routes to initScreenParams.
        hideButton(iv_title_right);
        tv_title_right.setText(R.string.user_save);
        setTitle2(getString(R.string.my_detail_title));
        //加載頭像
        int size = ToastUtils.getImageSize();
        // The avatar URL comes from the UserBean singleton, not from the user record; the default
        // head photo shows while loading and on failure.
        Glide.with(SettingMyRecordActivity.this).load(UserBean.getInstance().getAvatar()).placeholder(R.drawable.signin_headphoto_normal).error(R.drawable.signin_headphoto_normal).into(avatarImage);
    }

    @Override
    protected void initEvents() {
        // Routes these views to the switch in onClick; the picker rows get their own listeners
        // below.
        headAreaLayout.setOnClickListener(this);
        rl_title_left.setOnClickListener(this);
        sureButtonLayout.setOnClickListener(this);
        cancelButtonLayout.setOnClickListener(this);
        rl_navi_bar_mask.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        wheelViewPopRoot.setOnClickListener(this);
        iKnowArea.setOnClickListener(this);
        bmiHelpIcon.setOnClickListener(this);
        bmiTipPopRoot.setOnClickListener(this);
        // This listener is replaced by the anonymous one set just below, because a view keeps only
        // its last OnClickListener.
        sexLayout.setOnClickListener(this);
        rl_title_right.setOnClickListener(this);
        //点击性别显示控件
        sexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //区分点击的类型
                pickerType = "sex_type";
                //创建显示滚轮控件的view
                View popView = LayoutInflater.from(SettingMyRecordActivity.this).inflate(R.layout.popu_sex_picker, null);
                // Each opening builds a new picker around a freshly inflated view, so no scroll
                // state carries over from an earlier opening; the wheel gets its data from
                // TimeWheelData before init.
                TimeWheelData timeWheelData = new TimeWheelData(SettingMyRecordActivity.this); //传入上下文
                sexWheel = new SexPickerWheel(SettingMyRecordActivity.this, popView);
                sexWheel.data = timeWheelData.getData();
                sexWheel.init();
                // Shows the shared popup root and the navigation mask, then swaps the content so
                // only this picker is inside; confirm, cancel, an outside tap or back hides both
                // again.
                wheelViewPopRoot.setVisibility(View.VISIBLE);
                rl_navi_bar_mask.setVisibility(View.VISIBLE);
                wheelViewContent.removeAllViews();
                wheelViewContent.addView(popView);
            }
        });
        //点击出生日期显示控件
        bornLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //区分点击的类型
                pickerType = "born_type";
                //创建显示滚轮控件的view
                View popView = LayoutInflater.from(SettingMyRecordActivity.this).inflate(R.layout.popu_time_picker, null);
                TimeWheelData timeWheelData = new TimeWheelData(SettingMyRecordActivity.this); //传入上下文
                datePicker = new DatePickerWheel(SettingMyRecordActivity.this, popView);
                datePicker.data = timeWheelData.getData();
                Calendar c = Calendar.getInstance();
                //显示“year”,“month”,'day'之间的关系
                if (DateFormatUtil.isDate(bornText.getText().toString(), "yyyy-MM-dd")) {
                    try {
                        // If bornText already holds a yyyy-MM-dd date, the picker opens on it;
                        // otherwise it opens on a fixed fallback date. A ParseException is only
                        // logged, which leaves the calendar at the current time.
                        c.setTime(dateFormat.parse(bornText.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        c.setTime(dateFormat.parse("1965-5-6"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                int year = c.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so 1990-03-15 gives year 1990, month 2, day 15,
                // and DatePickerWheel.init receives the month in that form.
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                datePicker.init(year, month, day);
                wheelViewPopRoot.setVisibility(View.VISIBLE);
                rl_navi_bar_mask.setVisibility(View.VISIBLE);
                wheelViewContent.removeAllViews();
                wheelViewContent.addView(popView);
            }
        });
        //点击身高显示控件
        statureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //区分点击的类型
                pickerType = "stature_type";
                //创建显示滚轮控件的view
                View popView = LayoutInflater.from(SettingMyRecordActivity.this).inflate(R.layout.popu_stature_picker, null);
                TimeWheelData timeWheelData = new TimeWheelData(SettingMyRecordActivity.this); //传入上下文
                statureWheel = new HeightPickerWheel(SettingMyRecordActivity.this, popView);
                //显示滚轮控件，当点击控件时，当前text值为空时，预设160.否则显示滚轮所在的数值
                statureWheel.data = timeWheelData.getData();
                // When the text equals the empty string, the wheel opens at 160; otherwise the
                // text must be a whole number for parseInt, so 172 opens at 172.
                if (statureText.getText().equals("")) {
                    statureWheel.init(160);
                } else {
                    statureWheel.init(Integer.parseInt(statureText.getText().toString()));
                }
                wheelViewPopRoot.setVisibility(View.VISIBLE);
                rl_navi_bar_mask.setVisibility(View.VISIBLE);
                wheelViewContent.removeAllViews();
                wheelViewContent.addView(popView);
            }
        });
        //点击体重显示控件
        weightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //区分点击的类型
                pickerType = "weight_type";
                //创建显示滚轮控件的view
                View popView = LayoutInflater.from(SettingMyRecordActivity.this).inflate(R.layout.popu_stature_picker, null);
                TimeWheelData timeWheelData = new TimeWheelData(SettingMyRecordActivity.this); //传入上下文
                weightWheel = new WeightPickerWheel(SettingMyRecordActivity.this, popView);
                //显示滚轮控件，当点击控件时，当前text值为空时，预设70.否则显示滚轮所在的数值
                weightWheel.data = timeWheelData.getData();
                if (weightText.getText().equals("")) {
                    weightWheel.init(70);
                } else {
                    weightWheel.init(Integer.parseInt(weightText.getText().toString()));
                }
                wheelViewPopRoot.setVisibility(View.VISIBLE);
                rl_navi_bar_mask.setVisibility(View.VISIBLE);
                wheelViewContent.removeAllViews();
                wheelViewContent.addView(popView);
            }
        });
        //点击腰围显示 *
        waistlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //区分点击的类型
                pickerType = "kummerbund_type";
                //创建显示滚轮控件的view
                View popView = LayoutInflater.from(SettingMyRecordActivity.this).inflate(R.layout.popu_stature_picker, null);
                TimeWheelData timeWheelData = new TimeWheelData(SettingMyRecordActivity.this); //传入上下文
                waistlineWheel = new WaistlinePickerWheel(SettingMyRecordActivity.this, popView);
                //显示滚轮控件，当点击控件时，当前text值为空时，预设90.否则显示滚轮所在的数值
                waistlineWheel.data = timeWheelData.getData();
                if (waistlineText.getText().equals("")) {
                    waistlineWheel.init(90);
                } else {
                    waistlineWheel.init(Integer.parseInt(waistlineText.getText().toString()));
                }
                wheelViewPopRoot.setVisibility(View.VISIBLE);
                rl_navi_bar_mask.setVisibility(View.VISIBLE);
                wheelViewContent.removeAllViews();
                wheelViewContent.addView(popView);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_left:
                finish();
                break;
            case R.id.rl_select_cancle_btn:
                //关闭弹框
                wheelViewPopRoot.setVisibility(View.GONE);
                rl_navi_bar_mask.setVisibility(View.GONE);
                break;
            case R.id.rl_select_sure_btn:
                //判断滚轮弹出类型，确认更新“性别”
                if (pickerType.equals("sex_type")) {
                    if (sexWheel.getSelected() == 0) {
                        sexText.setText(R.string.male);
                    } else if (sexWheel.getSelected() == 1) {
                        sexText.setText(R.string.female);
                    }
                    wheelViewPopRoot.setVisibility(View.GONE);
                    rl_navi_bar_mask.setVisibility(View.GONE);
                    //更改“出生日期”
                } else if (pickerType.equals("born_type")) {
                    wheelViewPopRoot.setVisibility(View.GONE);
                    rl_navi_bar_mask.setVisibility(View.GONE);
                    // This string is what initScreenParams later parses as yyyy-MM-dd and what the
                    // next date-picker opening checks with DateFormatUtil.isDate.
                    bornText.setText(datePicker.getDate());
                    //更改“身高”
                } else if (pickerType.equals("stature_type")) {
                    wheelViewPopRoot.setVisibility(View.GONE);
                    rl_navi_bar_mask.setVisibility(View.GONE);
                    // Picker values go only into the text views; the user object is not changed
                    // until save.
                    statureText.setText(statureWheel.getValue());
                    statureUnitText.setVisibility(View.VISIBLE); //cm
                    //更改“体重”
                } else if (pickerType.equals("weight_type")) {
                    wheelViewPopRoot.setVisibility(View.GONE);
                    rl_navi_bar_mask.setVisibility(View.GONE);
                    weightText.setText(weightWheel.getValue());
                    weightUnitText.setVisibility(View.VISIBLE); //kg
                    //更改“腰围”
                } else if (pickerType.equals("kummerbund_type")) {
                    wheelViewPopRoot.setVisibility(View.GONE);
                    rl_navi_bar_mask.setVisibility(View.GONE);
                    waistlineText.setText(waistlineWheel.getValue());
                    waistlineUnitText.setVisibility(View.VISIBLE); //cm
                }
                break;
            case R.id.rl_update_user_head_area:
                // This screen shows a new avatar when an AvatarChangedEvent arrives.
                SelectPicActivity.start(this);
                break;
            case R.id.rl_user_address_title:
                Intent address = new Intent(this, SettingUserAddressActivity.class);
                // The current area and address go to the address screen as extras; updated values
                // come back through the AddressEvent handler below.
                address.putExtra("area",user.getArea());
                address.putExtra("address",user.getAddress());
                startActivity(address);
                break;
            case R.id.iv_user_bmi_help:
                // Opens the BMI help tip with the mask; the i-know area closes it through the
                // shrink animation.
                bmiTipPopRoot.setVisibility(View.VISIBLE);
                rl_navi_bar_mask.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_wheel_view_pop_root:
                //关闭弹框
                wheelViewPopRoot.setVisibility(View.GONE);
                rl_navi_bar_mask.setVisibility(View.GONE);
                break;
            case R.id.ll_i_know_area:
                dismissDeleteTipZoomInAnim(bmiTipContent);
                break;
            case R.id.rl_title_right:
                // Builds the update request from the form and sends it.
                initScreenParams();
                break;
        }
    }

    /**
     * 加載头像
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadAvatarEvent(AvatarChangedEvent event) {
        // Runs on the main thread, where Glide loads must start; unlike initListeners, no
        // placeholder is set.
        Glide.with(SettingMyRecordActivity.this).load(event.avatar).error(R.drawable.signin_headphoto_normal).into(avatarImage);
    }
    /**
     * 获取返回值刷新地址
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread (AddressEvent event) {
        // Only the user object changes, since no view here shows area or address; the new values
        // go out with the next save.
        user.setArea(event.area);
        user.setAddress(event.detailAddress);
    }

    @Subscribe
    public void onEventMainThread(CloseAllEvent event) {
        // With no thread mode given, EventBus calls this on the posting thread.
        finish();
    }

    @Subscribe
    public void onEventMainThread(LogoutEvent event) {
        // On logout, the login screen opens and this one finishes.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    public void dismissDeleteTipZoomInAnim(final View view) {
        // The tip fades from opaque to transparent while shrinking to zero around its centre; both
        // run over 250 ms as one set that shares an interpolator.
        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
        ScaleAnimation scaleAnim = new ScaleAnimation(1, 0, 1, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(alphaAnim);
        as.addAnimation(scaleAnim);
        as.setDuration(250);
        // fillAfter keeps the shrunken, transparent state after the animation ends until
        // clearAnimation runs, so the tip does not reappear before its root is hidden.
        as.setFillAfter(true);
        view.startAnimation(as);
        as.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation makes the tip draw normally the next time it is shown,
                // and hiding the root and the mask closes it.
                view.clearAnimation();
                bmiTipPopRoot.setVisibility(View.GONE);
                rl_navi_bar_mask.setVisibility(View.GONE);
            }
        });
    }
    //将输入的数据保存到user，提交服务器，成功后更新本地
    private void initScreenParams() {
        // A sex text that matches neither string resource leaves the stored sex as it was.
        String trim = sexText.getText().toString();
        if (!TextUtils.isEmpty(trim)) {
            if (trim.equals(getString(R.string.female))) {
                user.setSex(0);
            } else if (trim.equals(getString(R.string.male))) {
                user.setSex(1);
            }
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // If the birth text fails to parse, the exception is logged and the previous birthday
            // stays in user.
            long l = sdf.parse(bornText.getText().toString().trim()).getTime();
            user.setBirthday(l);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Name and body values are copied as trimmed strings, so empty fields are sent as empty
        // strings.
        user.setName(usernameInput.getText().toString().trim());
        user.setHeight(statureText.getText().toString().trim());
        user.setWeight(weightText.getText().toString().trim());
        user.setWaistline(waistlineText.getText().toString().trim());
        // Gson serializes the non-transient, non-static fields of user into the body, which is
        // sent as UTF-8 JSON to the update endpoint.
        String json = new Gson().toJson(user);
        Log.v(" 修改用户信息的json", json);
        BodyRequest request = new BodyRequest(ApiUrls.UPDATE_USER_INFO, null, null, json, MediaType.parse("application/json;charset=UTF-8"));
        new RequestExecutor(request).execute(new ResponseCallback(this) {
            @Override
            public void onResponse(String s, int code) {
                // When the response parses, the server's user replaces the local one, is written
                // to the account table under the current id, and the screen closes; otherwise the
                // screen stays open with the edits.
                SucUserBean sucUserBean = new JsonParser<SucUserBean>().parse(s, SucUserBean.class);
                if (sucUserBean != null) {
                    user = sucUserBean.data.user;
                    //修改信息后，更新account表
                    DBUtil.updateUserInfo(SettingMyRecordActivity.this, AccountUtil.getUserId(SettingMyRecordActivity.this), user);
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes an open picker popup instead of leaving; otherwise, including while the
            // BMI tip shows, the key goes to the superclass.
            if (View.VISIBLE == wheelViewPopRoot.getVisibility()) {
                //关闭弹框
                wheelViewPopRoot.setVisibility(View.GONE);
                rl_navi_bar_mask.setVisibility(View.GONE);
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
