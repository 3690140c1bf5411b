/*
 * Runs a three-page questionnaire in a ViewPager whose swiping is locked on each newly shown page
 * and unlocked once that page is answered. The pages ask for sex, a birthday chosen from a date
 * wheel popup, and symptom checkboxes. Answers collect in userInfo; confirming the symptoms fills
 * its anamnesis list and posts userInfo as JSON, and on success loadUserInfo fetches the user and
 * routes by status. Status 1 stores the user locally and opens HomeActivity, status 2 reopens this
 * screen, and a failed fetch opens NetWorkExceptionActivity. Destroying the activity clears the
 * session.
 */
package cn.evlalia.core.ui.setting.login;

import okhttp3.MediaType;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.account.AccountUtil;
import cn.evlalia.core.database.sqlite.DBUtil;
import cn.evlalia.core.database.sqlite.databean.UserBean;
import cn.evlalia.core.model.bean.UserTempBean;
import cn.evlalia.core.model.bean.success.SucUserBean;
import cn.evlalia.core.ui.common.base.TitleActivity;
import cn.evlalia.core.ui.common.viewpager.ConversatePagerAdapter;
import cn.evlalia.core.ui.common.views.ConversateViewPager;
import cn.evlalia.core.ui.common.wheelview.DatePickerWheel;
import cn.evlalia.core.ui.common.wheelview.DateFormatUtil;
import cn.evlalia.core.ui.common.wheelview.TimeWheelData;
import cn.evlalia.core.ui.home.activity.HomeActivity;
import cn.evlalia.core.ui.common.base.NetWorkExceptionActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.http.callback.ResponseCallback;
import cn.evlalia.core.utils.http.request.ApiRequest;
import cn.evlalia.core.utils.okhttp.request.PostRequest;
import cn.evlalia.core.utils.http.request.RequestExecutor;

import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversateActivity extends TitleActivity implements View.OnClickListener{
    private ConversateViewPager viewPager;
    /**
     * The three pages in display order. The adapter is built from this list, so the list must hold
     * all three pages before initData runs.
     */
    private List<View> pageViews = new ArrayList<>();
    private ConversatePagerAdapter pagerAdapter;
    private TextView maleButton;
    private TextView femaleButton;
    private TextView answerSureButton;

    private RelativeLayout cancelBtn;
    private RelativeLayout sureBtn;
    private RelativeLayout wheelPopRoot;
    private LinearLayout timeWheelContent;
    private LinearLayout birthdayRow;
    private TextView bornText;
    private TextView addBornText;

    private LinearLayout symptomOption1;
    private LinearLayout symptomOption2;
    private LinearLayout symptomOption3;
    private LinearLayout symptomOption4;
    private LinearLayout symptomOption5;

    private ImageView symptomIcon1;
    private ImageView symptomIcon2;
    private ImageView symptomIcon3;
    private ImageView symptomIcon4;
    private ImageView symptomIcon5;
    private DatePickerWheel timePicker;
    /**
     * Reads bornText back into a Calendar; a separate format with the same pattern turns the
     * chosen date into a timestamp.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Holds the answers that initScreenParams serializes: sex, birthday in epoch milliseconds, and
     * the anamnesis list.
     */
    private UserTempBean userInfo = new UserTempBean();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS lets the content extend under a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void initViews() {
        // Sets the pager layout as the whole window content.
        setContentView(R.layout.activity_conversed_page);
        viewPager = (ConversateViewPager) findViewById(R.id.cvp_view_page);
        // Paging starts locked, so the first page cannot be left until a sex button unlocks it.
        viewPager.setScrollble(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view1 = inflater.inflate(R.layout.tab_conversate_01, null);
        View view2 = inflater.inflate(R.layout.tab_conversate_02, null);
        View view3 = inflater.inflate(R.layout.tab_conversate_03, null);
        pageViews.add(view1);
        pageViews.add(view2);
        pageViews.add(view3);
        maleButton = (TextView) view1.findViewById(R.id.tv_sex_male);
        femaleButton = (TextView) view1.findViewById(R.id.tv_sex_female);

        bornText = (TextView) view2.findViewById(R.id.tv_user_born);
        addBornText = (TextView) view2.findViewById(R.id.tv_add_user_born);
        wheelPopRoot = (RelativeLayout) view2.findViewById(R.id.rl_wheel_view_pop_root);
        sureBtn = (RelativeLayout) view2.findViewById(R.id.rl_select_sure_btn);
        cancelBtn = (RelativeLayout) view2.findViewById(R.id.rl_select_cancle_btn);
        timeWheelContent = (LinearLayout) view2.findViewById(R.id.ll_wheelview_content);

        birthdayRow = (LinearLayout) view2.findViewById(R.id.ll_add_user_born);


        symptomOption1 = (LinearLayout)view3.findViewById(R.id.ll_symptom_select_1);
        symptomOption2 = (LinearLayout)view3.findViewById(R.id.ll_symptom_select_2);
        symptomOption3 = (LinearLayout)view3.findViewById(R.id.ll_symptom_select_3);
        symptomOption4 = (LinearLayout)view3.findViewById(R.id.ll_symptom_select_4);
        symptomOption5 = (LinearLayout)view3.findViewById(R.id.ll_symptom_select_5);

        symptomIcon1 = (ImageView) view3.findViewById(R.id.iv_symptom_select_1);
        symptomIcon2 = (ImageView) view3.findViewById(R.id.iv_symptom_select_2);
        symptomIcon3 = (ImageView) view3.findViewById(R.id.iv_symptom_select_3);
        symptomIcon4 = (ImageView) view3.findViewById(R.id.iv_symptom_select_4);
        symptomIcon5 = (ImageView) view3.findViewById(R.id.iv_symptom_select_5);
        answerSureButton = (TextView) view3.findViewById(R.id.tv_answer_sure);

        // Half transparent and disabled until a symptom option is tapped.
        answerSureButton.setAlpha((float) 0.5);
        answerSureButton.setEnabled(false);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        pagerAdapter = new ConversatePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initEvents() {
        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        birthdayRow.setOnClickListener(this);
        symptomOption1.setOnClickListener(this);
        symptomOption2.setOnClickListener(this);
        symptomOption3.setOnClickListener(this);
        symptomOption4.setOnClickListener(this);
        symptomOption5.setOnClickListener(this);
        answerSureButton.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Locks swiping again whenever a page is shown, so each page must be answered
                // before moving on. Answering calls setScrollble(true) again.
                viewPager.setScrollble(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // A view holds one click listener, so this replaces the one set on birthdayRow above, and
        // taps on the row never reach onClick.
        birthdayRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker view and DatePickerWheel are built on each open; timePicker is
                // assigned here and read by onClick's sure case.
                View pickerView = LayoutInflater.from(ConversateActivity.this)
                        .inflate(R.layout.popu_time_picker, null);
                TimeWheelData timeWheelData = new TimeWheelData(ConversateActivity.this);
                // 时间选择器
                timePicker = new DatePickerWheel(ConversateActivity.this, pickerView);
                timePicker.screenHeight = timeWheelData.getScreenHeight();
                Calendar c = Calendar.getInstance();
                // 设置日期
                if (DateFormatUtil.isDate(bornText.getText().toString(), "yyyy-MM-dd")) {
                    try {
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
                // Calendar.MONTH is zero-based, so 1990-03-15 gives year 1990, month 2 and day 15,
                // which are passed to setDate unchanged.
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                timePicker.setDate(year, month, day);

                wheelPopRoot.setVisibility(View.VISIBLE);


                // Clearing first detaches the previous picker view before the new one is added.
                timeWheelContent.removeAllViews();
                timeWheelContent.addView(pickerView);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_select_cancle_btn:
                wheelPopRoot.setVisibility(View.GONE);
                break;
            case R.id.rl_select_sure_btn:
                // Choosing a date unlocks paging to the symptoms page.
                viewPager.setScrollble(true);
                wheelPopRoot.setVisibility(View.GONE);
                addBornText.setVisibility(View.GONE);
                bornText.setText(timePicker.getDate());

                // The getDate text is parsed as local midnight in epoch milliseconds. If it does
                // not parse, the exception is printed and birthday keeps its old value, while
                // bornText already shows the new text.
                try{
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    long timestamp = sdf.parse(timePicker.getDate()).getTime();
                    userInfo.birthday = timestamp;
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case R.id.tv_sex_male:
                viewPager.setScrollble(true);
                maleButton.setBackgroundResource(R.drawable.btn_sex_select_bg_pressed);
                maleButton.setTextColor(getResources().getColor(R.color.c_6dd1c8));
                femaleButton.setBackgroundResource(R.drawable.btn_sex_select_bg_normal);
                femaleButton.setTextColor(getResources().getColor(R.color.white));
                // sex is stored as 1 for male and 0 for female. Each button resets the other's
                // background and text colour, so only one appears selected.
                userInfo.sex = 1;
                break;
            case R.id.tv_sex_female:
                viewPager.setScrollble(true);
                maleButton.setBackgroundResource(R.drawable.btn_sex_select_bg_normal);
                maleButton.setTextColor(getResources().getColor(R.color.white));
                femaleButton.setBackgroundResource(R.drawable.btn_sex_select_bg_pressed);
                femaleButton.setTextColor(getResources().getColor(R.color.c_6dd1c8));
                userInfo.sex = 0;
                break;
            case R.id.ll_symptom_select_1:
                // Options 1 to 4 toggle their own check icon and can be combined. Any tap on them
                // clears option 5 and enables confirm, even a tap that unchecks the last checked
                // option; confirm then sends an empty anamnesis.
                if (symptomIcon1.getVisibility() == View.VISIBLE) {
                    symptomIcon1.setVisibility(View.GONE);
                } else {
                    symptomIcon1.setVisibility(View.VISIBLE);
                }

                answerSureButton.setAlpha((float) 1);
                answerSureButton.setEnabled(true);
                symptomIcon5.setVisibility(View.GONE);
                break;
            case R.id.ll_symptom_select_2:
                if (symptomIcon2.getVisibility() == View.VISIBLE) {
                    symptomIcon2.setVisibility(View.GONE);
                } else {
                    symptomIcon2.setVisibility(View.VISIBLE);
                }

                answerSureButton.setAlpha((float) 1);
                answerSureButton.setEnabled(true);
                symptomIcon5.setVisibility(View.GONE);
                break;
            case R.id.ll_symptom_select_3:
                if (symptomIcon3.getVisibility() == View.VISIBLE) {
                    symptomIcon3.setVisibility(View.GONE);
                } else {
                    symptomIcon3.setVisibility(View.VISIBLE);
                }

                answerSureButton.setAlpha((float) 1);
                answerSureButton.setEnabled(true);
                symptomIcon5.setVisibility(View.GONE);
                break;
            case R.id.ll_symptom_select_4:
                if (symptomIcon4.getVisibility() == View.VISIBLE) {
                    symptomIcon4.setVisibility(View.GONE);
                } else {
                    symptomIcon4.setVisibility(View.VISIBLE);
                }

                answerSureButton.setAlpha((float) 1);
                answerSureButton.setEnabled(true);
                symptomIcon5.setVisibility(View.GONE);
                break;
            case R.id.ll_symptom_select_5:
                // option 5 excludes the other four options
                if (symptomIcon5.getVisibility() == View.VISIBLE) {
                    symptomIcon5.setVisibility(View.GONE);
                } else {
                    symptomIcon5.setVisibility(View.VISIBLE);
                    // Checking option 5 also empties anamnesis at once; confirm rebuilds the list
                    // from the icons anyway.
                    userInfo.anamnesis.clear();
                }

                answerSureButton.setAlpha((float) 1);
                answerSureButton.setEnabled(true);
                // Any tap on option 5, whether it checks or unchecks it, clears options 1 to 4.
                symptomIcon1.setVisibility(View.GONE);
                symptomIcon2.setVisibility(View.GONE);
                symptomIcon3.setVisibility(View.GONE);
                symptomIcon4.setVisibility(View.GONE);
                break;
            case R.id.tv_answer_sure:
                // Each tap on confirm resets anamnesis, then appends the checked options in order
                // 1 to 5.
                userInfo.anamnesis.clear();
                if (symptomIcon1.getVisibility() == View.VISIBLE){
                    userInfo.anamnesis.add(getString(R.string.symptom_1));
                }
                if (symptomIcon2.getVisibility() == View.VISIBLE){
                    userInfo.anamnesis.add(getString(R.string.symptom_2));
                }
                if (symptomIcon3.getVisibility() == View.VISIBLE){
                    userInfo.anamnesis.add(getString(R.string.symptom_3));
                }
                if (symptomIcon4.getVisibility() == View.VISIBLE){
                    userInfo.anamnesis.add(getString(R.string.symptom_4));
                }
                if (symptomIcon5.getVisibility() == View.VISIBLE){
                    userInfo.anamnesis.add(getString(R.string.symptom_5));
                }

                // anamnesis now holds the labels of the checked options; for example, options 2
                // and 4 give the symptom_2 and symptom_4 strings in that order.
                initScreenParams();
                break;
            default:
                break;
        }
    }

    /**
     * Posts userInfo as JSON to the user (UPDATE_USER_INFO) with a bearer token. Only success leads
     * on to loadUserInfo, and failure handling is left to ResponseCallback.
     */
    private void initScreenParams() {
        // Gson writes every non-null field of userInfo and leaves null fields out by default.
        Gson gson = new Gson();
        String json = gson.toJson(userInfo);
        Map<String, String> headers = new HashMap<>();
        // The token from AccountUtil is sent with a bearer prefix, so token abc gives the header
        // value "bearer abc".
        headers.put("Authorization", "bearer " + AccountUtil.getToken(this));
        PostRequest request = new PostRequest(
                ApiUrls.UPDATE_USER_INFO, null, headers, json,
                MediaType.parse("application/json;charset=UTF-8"));

        RequestExecutor executor = new RequestExecutor(request);
        executor.execute(new ResponseCallback(this) {
            @Override
            public void onSuccess(String body, int code) {
                loadUserInfo();
            }
        });
    }
    /**
     * Fetches the current user with the same bearer header and routes on the user's status. A
     * status other than 1 or 2, or a body that parses to null, leaves this screen open.
     */
    private void loadUserInfo(){
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + AccountUtil.getToken(this));
        ApiRequest request = new ApiRequest(ApiUrls.USER_INFO, null, headers);
        RequestExecutor executor = new RequestExecutor(request);

        executor.execute(new ResponseCallback(this) {
            @Override
            public void onSuccess(String body, int code) {
                SucUserBean userInfo = (SucUserBean) new JsonParser<>().parse(body,SucUserBean.class);
                if (userInfo != null) {
                    // Status 2 starts a fresh ConversateActivity and finishes this one, so the
                    // questionnaire starts again from the first page.
                    if (userInfo.data.user.getStatus() == 2) {
                        openActivity(ConversateActivity.class);
                        finish();
                    } else if (userInfo.data.user.getStatus() == 1) {
                        // Status 1 replaces the stored user: the row is deleted, and the server's
                        // user object is given the local user id and the first binding doctor's id
                        // before it is saved. get(0) needs at least one binding doctor; on an
                        // empty list it throws.
                        DBUtil.deleteUser(ConversateActivity.this);
                        UserBean _userInfo = UserBean.getInstance();
                        _userInfo = userInfo.data.user;
                        _userInfo.setUserId(AccountUtil.getUserId(ConversateActivity.this));
                        _userInfo.setDoctorId(userInfo.data.user.getBindingDoctor().get(0).getDoctorId());
                        DBUtil.addUser(ConversateActivity.this,_userInfo);
                        // The doctor id is also stored through AccountUtil before HomeActivity
                        // opens and this screen finishes.
                        AccountUtil.setDoctorId(ConversateActivity.this, _userInfo.getDoctorId());
                        Intent intent = new Intent(ConversateActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // The base failure handling runs first, then the network error screen replaces
                // this one.
                super.onFailure(error);
                showNetworkError();
            }
        });
    }

    private void showNetworkError() {
        openActivity(NetWorkExceptionActivity.class);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("杀死应用", "onDestroy");
        // Runs whenever this activity is destroyed, including after each finish call in this
        // class.
        AccountUtil.clearSession(this);
    }
}
