/*
 * Offers a retry screen for a lost connection; tapping refresh runs a chain of three authorized
 * requests that rebuild the local database before another screen opens. The user-info response
 * decides the branch from the user's status: 2 opens the conversation screen, 1 stores the user
 * and doctor and goes on to the medication plans, and any other value stops the chain. Plans and
 * their alarms are replaced and the nearest alarm is scheduled, then operation records are
 * replaced and home opens. Each step starts only from the previous step's success callback, so a
 * null parse at any step ends the chain on this screen.
 */
package cn.evlalia.core.ui.setting.network;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.account.AccountUtil;
import cn.evlalia.core.database.sqlite.DBUtil;
import cn.evlalia.core.model.bean.AlarmBean;
import cn.evlalia.core.database.sqlite.databean.DoctorBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.database.sqlite.databean.UserBean;
import cn.evlalia.core.model.bean.success.SucGetRecordOperatorBean;
import cn.evlalia.core.model.bean.success.SucMedicPlanBean;
import cn.evlalia.core.model.bean.success.SucUserBean;
import cn.evlalia.core.ui.common.XZLApplication;
import cn.evlalia.core.ui.common.base.TitleActivity;
import cn.evlalia.core.ui.home.activity.HomeActivity;
import cn.evlalia.core.ui.setting.login.ConversateActivity;
import cn.evlalia.core.utils.alarm.AlarmUtil;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.http.callback.ResponseCallback;
import cn.evlalia.core.utils.http.request.ApiRequest;
import cn.evlalia.core.utils.http.request.RequestExecutor;
import cn.evlalia.core.utils.layout.LayoutUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 没有网络
 */


public class NetWorkExceptionActivity extends TitleActivity {
    private TextView refreshView;
    private ImageView backgroundView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw beneath a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }


    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_network_exception);
        refreshView = (TextView) findViewById(R.id.tv_refresh_net_work);
        backgroundView = (ImageView) findViewById(R.id.iv_net_work_exception_bg);
        // The background image is sized from the screen dimensions held by XZLApplication, so it
        // scales with the device.
        backgroundView.setLayoutParams(LayoutUtil.createScaledParams(XZLApplication.screenWidth, XZLApplication.screenHeight, 340, 300));
    }

    @Override
    protected void initEvents() {
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshNetwork();
            }
        });
    }

    /**
     * Every tap restarts the whole chain from the user-info request.
     */
    private void refreshNetwork() {

        fetchUserInfo();
    }

    /**
     * 获取用户相关的接口   获取用户信息
     */
    private void fetchUserInfo() {
        // Each request in the chain builds its own header map carrying the current access token in
        // the form "bearer <token>".
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + AccountUtil.getAccessToken(this));
        ApiRequest apiRequest = new ApiRequest(ApiUrls.USER_INFO
                , null, headers);
        new RequestExecutor(apiRequest).execute(new ResponseCallback(this) {

            @Override
            public void onSuccess(String json, int code) {
                SucUserBean sucUserBean = new JsonParser<SucUserBean>().parse(json, SucUserBean.class);
                if (sucUserBean != null) {
                    // Only statuses 2 and 1 are handled; any other status leaves this screen open
                    // with nothing stored.
                    if (sucUserBean.data.user.getStatus() == 2) {
                        openActivity(ConversateActivity.class);
                        NetWorkExceptionActivity.this.finish();
                    } else if (sucUserBean.data.user.getStatus() == 1) {//状态为1
                        //保存用户信息进数据库
                        DBUtil.deleteUser(NetWorkExceptionActivity.this);
                        UserBean.getInstance();
                        // The parsed user object itself is stored after the old row was deleted
                        // above, with its user id overwritten by the one AccountUtil holds rather
                        // than taken from the response.
                        UserBean userBean = sucUserBean.data.user;
                        userBean.setUserId(AccountUtil.getUserId(NetWorkExceptionActivity.this));
                        // The doctor id comes from the first bound doctor: the binding list must
                        // contain at least one element or get(0) throws, and that element must be
                        // a DoctorBean for the cast.
                        userBean.setDoctorId(((DoctorBean) sucUserBean.data.user.getBindingDoctor().get(0)).getDoctorId());
                        DBUtil.addUser(NetWorkExceptionActivity.this, userBean);
                        AccountUtil.saveDoctorId(NetWorkExceptionActivity.this, userBean.getDoctorId());
                        // Plans are fetched only after the user and doctor id have been saved.
                        fetchMedicPlans();

                    }
                }
            }
        });
    }


    /**
     * 获取用户服药计划的接口
     */
    private void fetchMedicPlans() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + AccountUtil.getAccessToken(this));
        ApiRequest apiRequest = new ApiRequest(ApiUrls.MEDIC_PLANS
                , null, headers);
        new RequestExecutor(apiRequest).execute(new ResponseCallback(this) {

            @Override
            public void onSuccess(String json, int code) {
                Log.v(" 获取用户服药计划的json", json);
                SucMedicPlanBean sucMedicPlanBean = new JsonParser<SucMedicPlanBean>().parse(json, SucMedicPlanBean.class);
                if (sucMedicPlanBean != null) {
                    //保存用户服药计划进数据库 先删除 再添加
                    DBUtil.deleteAllMedicPlan(NetWorkExceptionActivity.this);
                    DBUtil.deleteAllMeidicAlarm(NetWorkExceptionActivity.this);
                    for (int i = 0; i < sucMedicPlanBean.data.plans.size(); i++) {
                        PlanBean planBean = sucMedicPlanBean.data.plans.get(i);
                        DBUtil.addMedicPlan(NetWorkExceptionActivity.this,
                                planBean);

                        /*添加闹钟的代码*/
                        List<AlarmBean> list = DBUtil.getMeidicAlarmByHourMinCycleDay(NetWorkExceptionActivity.this,
                                planBean.getTakeAt() / 60, 0, planBean.getCycleDays());
                        // The hour is takeAt divided by 60 with integer division and the minute is
                        // fixed at 0, e.g. takeAt 510 gives hour 8 and minute 0. A new alarm is
                        // added only when no stored alarm matches that hour, minute 0 and cycle
                        // days.
                        if (list.size() == 0) {
                            AlarmBean bean = new AlarmBean();  //查询的数据库没有
                            //根据cycleDay是否是0  区别对待
                            if (planBean.getCycleDays() == 0) {
                                //随机生成一个id
                                double d = Math.random() * 10000000;
                                // The random double below 10,000,000 is truncated to an int id
                                // between 0 and 9,999,999.
                                bean.setAlarmId((int) d);

                            } else if (planBean.getCycleDays() == -1) {
                                //随机生成一个id
                                double d = Math.random() * 10000000;
                                bean.setAlarmId((int) d);
                            }
                            bean.setHour(planBean.getTakeAt() / 60);
                            bean.setMinute(0);
                            bean.setCycleDay(planBean.getCycleDays());
                            bean.setEnable("ON");

                            String week = "";
                            if (planBean.getCycleDays() == 0) {
                                // For cycle days 0 the loop builds "1:2:3:4:5:6:7:" and the
                                // substring drops the trailing colon, giving "1:2:3:4:5:6:7";
                                // cycle days -1 keeps an empty week.
                                for (int j = 0; j < 7; j++) {
                                    week = week + (j + 1) + ":";
                                }
                                week = week.substring(0, week.length() - 1);
                            } else if (planBean.getCycleDays() == -1) {
                                week = "";
                            }

                            bean.setWeek(week);

                            DBUtil.addMeidicAlarm(NetWorkExceptionActivity.this, bean);
                        }

                    }
                    /*遍历一下数据库 设置最近的闹钟*/
                    ArrayList<String> arrayList = AlarmUtil.getNextAlarm(NetWorkExceptionActivity.this);
                    // getNextAlarm returns an alarm id at index 0 and a trigger time in
                    // milliseconds as text at index 1. Index 0 is parsed unconditionally, so it
                    // must always be an integer string; an empty time string means no alarm is
                    // set.
                    int id = Integer.parseInt(arrayList.get(0));
                    String timeMillis = arrayList.get(1);
                    if (!timeMillis.equals("")) {
                        AlarmUtil.setAlarm(NetWorkExceptionActivity.this, id,
                                Long.parseLong(timeMillis));
                    }
                    // Operation records are fetched only after plans and alarms are stored.
                    fetchRecordOperators();


                }
            }

        });

    }

    /**
     * 获取24内用药记录
     */
    private void fetchRecordOperators() {

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "bearer " + AccountUtil.getAccessToken(this));
        ApiRequest apiRequest = new ApiRequest(ApiUrls.RECORD_OPERATIONS
                , null, headers);
        new RequestExecutor(apiRequest).execute(new ResponseCallback(this) {

            @Override
            public void onSuccess(String json, int code) {
                Log.v("获取24小时以内服药记录操作表", json);
                SucGetRecordOperatorBean sucGetRecordOperatorBean =
                        new JsonParser<SucGetRecordOperatorBean>().
                                parse(json, SucGetRecordOperatorBean.class);
                if (sucGetRecordOperatorBean != null) {
                    //本地数据库保存数据
                    DBUtil.deleteAllMeidicRecordOperator(NetWorkExceptionActivity.this);
                    for (int i = 0; i < sucGetRecordOperatorBean.data.operations.size(); i++) {
                        DBUtil.addMeidicRecordOperator(NetWorkExceptionActivity.this,
                                sucGetRecordOperatorBean.data.operations.get(i));
                    }
                    goHome();
                }
            }
        });


    }

    //登录后的主界面
    private void goHome() {
        // Finishing keeps the back button from returning to this retry screen.
        openActivity(HomeActivity.class);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("杀死应用", "onDestroy");
        // AccountUtil.onAppDestroy runs whenever this activity is destroyed, including right after
        // it finishes on the way to home or the conversation screen.
        AccountUtil.onAppDestroy(this);
    }


}
