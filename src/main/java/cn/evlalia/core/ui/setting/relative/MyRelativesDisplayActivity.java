/*
 * Shows the user's relatives one per page in a ViewPager, with a row of dots and a panel of
 * notification switches and day choices for the relative on screen. Data comes from RelativeDao,
 * and from the USER_RELATIVES endpoint only when the local store is empty; fetched entries are
 * saved to the store. The switch and radio listeners write into currentRelative, which is the same
 * object as the list entry for the current page. Those edits stay in memory until a page change or
 * the title's left item PUTs the whole bean and updates the store. The SMS switch instead sends
 * its own PUT at once, and a RelativeChangedEvent clears the list and reloads it at the position
 * the event carries.
 */
package cn.evlalia.core.ui.setting.relative;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.dao.RelativeDao;
import cn.evlalia.core.database.sqlite.databean.UserRelativeBean;
import cn.evlalia.core.model.event.RelativeChangedEvent;
import cn.evlalia.core.model.bean.success.BaseResponseBean;
import cn.evlalia.core.model.bean.success.UserRelativesResponseBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.network.NetworkUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.PageTransformer;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.gson.Gson;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 展示我的亲友页面
 */
public class MyRelativesDisplayActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Children of this layout are used by index in showRelatives; a missing child is skipped, so
     * that relative gets no dot.
     */
    @BindView(R.id.ll_dots)
    LinearLayout mLlDotsLayout;
    @BindView(R.id.vp_my_relatives)
    ViewPager mVpMyRelatives;
    @BindView(R.id.ll_display_my_relatives)
    LinearLayout mLlDisplayMyRelatives;
    /**
     * Shown by showState for the empty and failure states in place of the relative panel.
     */
    @BindView(R.id.ll_add_my_relatives)
    EmptyTipLayout emptyTipLayout;
    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;//标题栏
    /**
     * The only switch whose listener sends a request right away, through updateSmsEnable.
     */
    @BindView(R.id.sw_notification_switch)
    SwitchButton mSwNotificationSwitch;
    @BindView(R.id.tv_notification_content)
    TextView mTvNotificationContent;
    /**
     * Like the switches below it, this only sets one flag on currentRelative; nothing is sent
     * until saveRelativeAndExit runs.
     */
    @BindView(R.id.sw_key_standards_switch)
    SwitchButton sw_key_standards_switch;
    @BindView(R.id.sw_review_notify_switch)
    SwitchButton sw_review_notify_switch;
    @BindView(R.id.sw_symptom_notify_switch)
    SwitchButton sw_symptom_notify_switch;
    @BindView(R.id.sw_reference_notify_switch)
    SwitchButton sw_reference_notify_switch;
    @BindView(R.id.sw_renewal_notify_switch)
    SwitchButton sw_renewal_notify_switch;
    @BindView(R.id.sw_new_diagnosis_notify_switch)
    SwitchButton sw_new_diagnosis_notify_switch;
    @BindView(R.id.sw_doctor_advice_switch)
    SwitchButton sw_doctor_advice_switch;

    /**
     * updateRelativeViews checks one of its three buttons from masNotifyDays 1, 2 or 3, and
     * checking fires onRGMasNotifyCheck.
     */
    @BindView(R.id.rg_mas_notify_days)
    RadioGroup rg_mas_notify_days;
    /**
     * Checked from pushPlanNotifyDays: zero selects rb_select_tip_now, any other value selects
     * rb_select_tip_other.
     */
    @BindView(R.id.rg_plan_notify_days)
    RadioGroup rg_plan_notify_days;

    @BindView(R.id.rb_select_one_day)
    RadioButton rb_select_one_day;
    @BindView(R.id.rb_select_two_day)
    RadioButton rb_select_two_day;
    @BindView(R.id.rb_select_other_day)
    RadioButton rb_select_other_day;

    @BindView(R.id.rb_select_tip_now)
    RadioButton rb_select_tip_now;
    @BindView(R.id.rb_select_tip_other)
    RadioButton rb_select_tip_other;

    /**
     * Replaced wholesale by RelativeDao.queryAll or by the parsed response, and cleared by the
     * change event, so other code must not keep a reference to an old list.
     */
    private List<UserRelativeBean> relatives = new ArrayList<>();//亲友列表
    private RelativePagerAdapter pagerAdapter;
    /**
     * Indexes relatives directly in several places, so it must be below relatives.size() whenever
     * showRelatives, updateSmsEnable or the notification click runs.
     */
    private int currentPosition;//当前展示的亲友下标
    /**
     * Index i matches relative i only while every dot child exists; deleteRelative removes from
     * this list and from relatives at the same index.
     */
    private List<ImageView> dotViews = new ArrayList<>();//底部小圆点
    private LinearLayout titleRightContainer;//标题栏右侧添加项
    private RelativeLayout titleLeftContainer;//标题栏左侧返回项

    /**
     * Starts as an empty bean so listeners have an object before data arrives. After showRelatives
     * it is the list element for the current page, and it becomes null once the last relative is
     * deleted.
     */
    private UserRelativeBean currentRelative = new UserRelativeBean();//用户本地对亲友的选项
    private Unbinder unbinder;

    /**
     * Plain launch with no extras; the page loads its own data in onCreate.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MyRelativesDisplayActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_relatives_display);
        EventBus.getDefault().register(this);
        // Views must be bound before initViews, which dereferences the bound title and pager.
        unbinder = ButterKnife.bind(this);
        initViews();
        // Runs after initViews because showState touches titleRightContainer, which initViews
        // assigns.
        loadRelatives();
    }

    /*---------------- 以下为页面初始化相关方法 ----------------*/
    //初始化View
    private void initViews() {
        //标题栏
        mTlTitleView.setTitle(getString(R.string.user_my_relatives));
        // Both containers are looked up inside the TitleLayout; the right one is kept because
        // showState toggles its visibility.
        titleRightContainer = mTlTitleView.findViewById(R.id.ll_title_right);
        titleLeftContainer = mTlTitleView.findViewById(R.id.rl_title_left);
        ImageView iv_right = mTlTitleView.findViewById(R.id.iv_right);
        TextView tv_right = mTlTitleView.findViewById(R.id.tv_right);
        tv_right.setText(getString(R.string.add));
        titleRightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three or more relatives only a toast appears; otherwise the edit screen
                // opens.
                if (relatives.size() >= 3) {
                    ToastUtils2.showToast(MyRelativesDisplayActivity.this, getString(R.string.user_relative_count_enough));
                } else {
                    MyRelativeEditActivity.start(context, 0);
                }
            }
        });
        titleLeftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending edits are saved with action 0, so the page closes only after the PUT
                // succeeds. It finishes directly only when currentRelative is null, which happens
                // after the last relative is deleted.
                if (currentRelative != null) {
                    saveRelativeAndExit(currentRelative, 0);
                } else {
                    finish();
                }
            }
        });
        //页面数据
        mVpMyRelatives.setPageMargin(ToastUtils2.dp2px(22.0F));
        // An offscreen limit of 3 keeps neighbouring pages attached; with the add cap of three
        // relatives, every page stays alive.
        mVpMyRelatives.setOffscreenPageLimit(3);
        mVpMyRelatives.setPageTransformer(true, new PageTransformer());
        // onPageSelected below is what saves the previous relative and refreshes the panel on each
        // swipe.
        mVpMyRelatives.addOnPageChangeListener(this);
    }

    //获取数据,初始化Adapter
    private void loadRelatives() {
        // Offline, the failure state is shown without reading the local store, even if it holds
        // relatives.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showState(2);
            return;
        }
        // The local store is read first; the network is hit only when it returns null or nothing.
        relatives = RelativeDao.queryAll();
        if (relatives == null || relatives.isEmpty()) {
            fetchRelatives();
        } else {
            showRelatives();
        }
    }

    /**
     * Called at the end of every showRelatives, after updateRelativeViews has set the initial
     * states, so each call replaces the previous listeners.
     */
    private void bindSwitchListeners() {
        mSwNotificationSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The change goes to the server straight away; see updateSmsEnable for when it is
                // skipped.
                updateSmsEnable(isChecked);
            }
        });
        sw_key_standards_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                LogUtils.log("============================" + isChecked);
                if (currentRelative != null) {
                    if (isChecked) {
                        currentRelative.setKeyStandardsNotify(true);
                    } else {
                        currentRelative.setKeyStandardsNotify(false);
                    }
                }
            }
        });

        sw_review_notify_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    currentRelative.setReviewNotify(true);
                } else {
                    currentRelative.setReviewNotify(false);
                }
            }
        });

        sw_symptom_notify_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    currentRelative.setSymptomNotify(true);
                } else {
                    currentRelative.setSymptomNotify(false);
                }
            }
        });

        sw_reference_notify_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    currentRelative.setReferenceNotify(true);
                } else {
                    currentRelative.setReferenceNotify(false);
                }
            }
        });

        sw_renewal_notify_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    currentRelative.setRenewalNotify(true);
                } else {
                    currentRelative.setRenewalNotify(false);
                }
            }
        });
        sw_new_diagnosis_notify_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (currentRelative != null) {
                    if (isChecked) {
                        currentRelative.setNewDiagosisNotify(true);
                    } else {
                        currentRelative.setNewDiagosisNotify(false);
                    }
                }
            }
        });
        sw_doctor_advice_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (currentRelative != null) {
                    if (isChecked) {
                        currentRelative.setDoctorAdviceNotify(true);
                    } else {
                        currentRelative.setDoctorAdviceNotify(false);
                    }
                }
            }
        });

    }

    /**
     * ButterKnife routes all three buttons here. Only the newly checked button's event acts: it
     * stores 1, 2 or 3 into masNotifyDays and paints itself blue and the other two grey. For
     * example, tapping rb_select_two_day stores 2.
     */
    @OnCheckedChanged({R.id.rb_select_two_day, R.id.rb_select_one_day, R.id.rb_select_other_day})
    public void onRGMasNotifyCheck(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.rb_select_one_day:
                if (isChecked) {
                    currentRelative.setMasNotifyDays(1);
                    rb_select_one_day.setBackgroundResource(R.drawable.btn_transf_blue_side_half_bg);
                    rb_select_one_day.setTextColor(getResources().getColor(R.color.c_3592de));
                    rb_select_two_day.setBackgroundResource(R.drawable.btn_transf_858e99_side_bg);
                    rb_select_two_day.setTextColor(getResources().getColor(R.color.c_858e99));
                    rb_select_other_day.setBackgroundResource(R.drawable.btn_transf_858e99_side_bg);
                    rb_select_other_day.setTextColor(getResources().getColor(R.color.c_858e99));
                }
                break;
            case R.id.rb_select_two_day:
                if (isChecked) {
                    currentRelative.setMasNotifyDays(2);
                    rb_select_two_day.setBackgroundResource(R.drawable.btn_transf_blue_side_half_bg);
                    rb_select_two_day.setTextColor(getResources().getColor(R.color.c_3592de));
                    rb_select_one_day.setBackgroundResource(R.drawable.btn_transf_858e99_side_bg);
                    rb_select_one_day.setTextColor(getResources().getColor(R.color.c_858e99));
                    rb_select_other_day.setBackgroundResource(R.drawable.btn_transf_858e99_side_bg);
                    rb_select_other_day.setTextColor(getResources().getColor(R.color.c_858e99));
                }
                break;
            case R.id.rb_select_other_day:
                if (isChecked) {
                    // The third button maps to 3, the same value updateRelativeViews reads back to
                    // check rb_select_other_day.
                    currentRelative.setMasNotifyDays(3);
                    rb_select_other_day.setBackgroundResource(R.drawable.btn_transf_blue_side_half_bg);
                    rb_select_other_day.setTextColor(getResources().getColor(R.color.c_3592de));
                    rb_select_one_day.setBackgroundResource(R.drawable.btn_transf_858e99_side_bg);
                    rb_select_one_day.setTextColor(getResources().getColor(R.color.c_858e99));
                    rb_select_two_day.setBackgroundResource(R.drawable.btn_transf_858e99_side_bg);
                    rb_select_two_day.setTextColor(getResources().getColor(R.color.c_858e99));
                }
                break;
        }
    }

    /**
     * The now button stores 0 and the other button stores 3; only the checked event restyles the
     * pair.
     */
    @OnCheckedChanged({R.id.rb_select_tip_other, R.id.rb_select_tip_now})
    public void onPushPlanNotifyCheck(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.rb_select_tip_now:
                if (isChecked) {
                    currentRelative.setPushPlanNotifyDays(0);
                    rb_select_tip_now.setBackgroundResource(R.drawable.btn_transf_blue_side_half_bg);
                    rb_select_tip_now.setTextColor(getResources().getColor(R.color.c_3592de));
                    rb_select_tip_other.setBackgroundResource(R.drawable.btn_transf_858e99_side_bg);
                    rb_select_tip_other.setTextColor(getResources().getColor(R.color.c_858e99));
                }
                break;
            case R.id.rb_select_tip_other:
                if (isChecked) {
                    currentRelative.setPushPlanNotifyDays(3);
                    rb_select_tip_other.setBackgroundResource(R.drawable.btn_transf_blue_side_half_bg);
                    rb_select_tip_other.setTextColor(getResources().getColor(R.color.c_3592de));
                    rb_select_tip_now.setBackgroundResource(R.drawable.btn_transf_858e99_side_bg);
                    rb_select_tip_now.setTextColor(getResources().getColor(R.color.c_858e99));
                }
                break;
        }
    }

    /**
     * Parses the GET response with Gson and replaces relatives with its list. An empty list shows
     * the empty state; a non-empty list is saved and shown.
     */
    private void fetchRelatives() {
        OkHttpManager.get().url(ApiUrls.USER_RELATIVES).build().execute(new CommonStringCallBack(context) {
            @Override
            public void onSuccess(String result, int id) {
                try {
                    // Malformed JSON or a null data field throws inside the try and ends in the
                    // failure state with a toast.
                    UserRelativesResponseBean relativesBean = new Gson().fromJson(result, UserRelativesResponseBean.class);
                    UserRelativesResponseBean.UserRelativesBean relativesData = relativesBean.data;
                    relatives = relativesData.relatives;
                    if (relatives == null || relatives.isEmpty()) {
                        showState(1);
                    } else {
                        for (UserRelativeBean relative : relatives) {
                            // Each fetched relative is stored so the next loadRelatives can show
                            // them without a request.
                            RelativeDao.save(relative);
                        }
                        showRelatives();
                    }
                } catch (Exception e) {
                    showState(2);
                    e.printStackTrace();
                    ToastUtils2.showToast(mContext, R.string.exception_request_server);
                }
            }

            @Override
            public void onError(int code, String errorMessage) {
                super.onError(code, errorMessage);
                showState(2);
            }
        });
    }

    /**
     * Builds a new adapter each time. currentPosition is read with relatives.get, so it must index
     * an existing relative.
     */
    private void showRelatives() {
        showState(0);
        pagerAdapter = new RelativePagerAdapter(context, relatives, new RelativePagerAdapter.RelativeItemListener() {
            @Override
            public void onEditClick(int position) {
                // The edit screen receives both the relative and its index in the list.
                MyRelativeEditActivity.start(context, relatives.get(position), position);
            }

            @Override
            public void onDeleteClick(final int position) {
                DialogUtils.showDialog(context,
                        getString(R.string.prompt),
                        getString(R.string.user_relative_whether_delete),
                        getString(R.string.sure),
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button deletes; cancel or dismiss leaves the
                                // list untouched.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    deleteRelative(position);
                                }
                            }
                        });
            }
        });
        mVpMyRelatives.setAdapter(pagerAdapter);
        mVpMyRelatives.setCurrentItem(currentPosition);
        updateRelativeViews(currentPosition);
        // From here on, listener edits change the list entry itself, since this is the same
        // object.
        currentRelative = relatives.get(currentPosition);

        // Dots are rebuilt from the layout's children: each one up to relatives.size() is made
        // visible and selected only at currentPosition. With 2 relatives on page 1, child 0 is
        // unselected and child 1 selected; later children are left as they were.
        dotViews.clear();
        for (int i = 0; i < relatives.size(); i++) {
            ImageView dotView = (ImageView) mLlDotsLayout.getChildAt(i);
            if (dotView != null) {
                dotView.setVisibility(View.VISIBLE);
                dotView.setSelected(i == currentPosition);
                dotViews.add(dotView);
            }
        }
        bindSwitchListeners();
    }

    //状态：0-数据加载成功;1-数据为空时展示 2-加载失败
    private void showState(int state) {
        // Only the failure state hides the add item, so adding stays offered when the list is
        // empty. Each non-data case passes its own code to setLayoutContent.
        switch (state) {
            case 0:
                emptyTipLayout.setVisibility(View.GONE);
                mLlDisplayMyRelatives.setVisibility(View.VISIBLE);
                titleRightContainer.setVisibility(View.VISIBLE);
                break;
            case 1:
                emptyTipLayout.setLayoutContent(1007);
                emptyTipLayout.setVisibility(View.VISIBLE);
                mLlDisplayMyRelatives.setVisibility(View.GONE);
                titleRightContainer.setVisibility(View.VISIBLE);
                break;
            case 2:
                mLlDisplayMyRelatives.setVisibility(View.GONE);
                emptyTipLayout.setLayoutContent(1001);
                emptyTipLayout.setVisibility(View.VISIBLE);
                titleRightContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 收到亲友变化事件后重新加载数据,并将当前下标指向事件中传递过来的下标
     *
     * @param event 亲友添加或者删除刷新事件信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RelativeChangedEvent event) {
        // Clearing first means an offline reload leaves the list empty rather than stale.
        relatives.clear();
        // Taken from the event before loading so showRelatives opens on that page.
        currentPosition = event.position;
        loadRelatives();
        // Offline, or with nothing cached, the list is still empty here; showRelatives sets it later.
        if (currentPosition < relatives.size()) {
            currentRelative = relatives.get(currentPosition);
        }
    }

    /**
     * Goes straight to the network, skipping the local-store read that loadRelatives does first.
     */
    @OnClick(R.id.tv_reload)
    public void onReloadClick() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showState(2);
        } else {
            fetchRelatives();
        }
    }

    @OnClick(R.id.tv_notification_content)
    public void onNotificationContentClick() {
        // Opens the notification screen for the relative on the current page along with its index.
        MyRelativeNotificationActivity.start(context, relatives.get(currentPosition), currentPosition);
    }

    private void deleteRelative(final int position) {
        // The id and position are captured when the dialog is confirmed; the list must keep the
        // same order until the response arrives.
        final String relativeId = relatives.get(position).getRelativeId();
        OkHttpManager.delete().url(ApiUrls.USER_RELATIVES + "/" + relativeId).build().execute(new ResultCallBack<BaseResponseBean>(context, BaseResponseBean.class) {
            @Override
            public void onSuccess(BaseResponseBean result, int id) {
                RelativeDao.delete(relativeId);
                relatives.remove(position);
                pagerAdapter.notifyDataSetChanged();
                // The dot is hidden, not removed from the layout, so a later showRelatives reuses
                // that child by index and shows it again.
                dotViews.get(position).setVisibility(View.GONE);
                dotViews.remove(position);
                ToastUtils2.showToast(mContext, R.string.delete_success);
                // After the last deletion currentRelative is null, so the title's left item
                // finishes without a save.
                if (relatives.isEmpty()) {
                    currentRelative = null;
                    showState(1);
                } else {
                    // The next current relative is taken from the pager's current item after the
                    // adapter refresh, not from the deleted position.
                    currentRelative = relatives.get(mVpMyRelatives.getCurrentItem());
                    LogUtils.log(new Gson().toJson(currentRelative));
                    updateRelativeViews(mVpMyRelatives.getCurrentItem());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // Prefers the server's message and falls back to a generic request error.
                if (!StringUtils.isEmpty(errorMsg)) {
                    ToastUtils2.showToast(MyRelativesDisplayActivity.this, errorMsg);
                } else {
                    ToastUtils2.showToast(MyRelativesDisplayActivity.this, getString(R.string.exception_request_server));
                }
            }
        });
    }

    /**
     * Fills the panel for one relative in three steps: summary text, radio groups, then switches;
     * a null Boolean counts as off everywhere. The summary joins the enabled review, mas and
     * push-plan names with "、" and drops the trailing separator. For example, review and push-plan
     * on with mas off gives the review name, "、", then the push-plan name.
     */
    private void updateRelativeViews(final int position) {
        UserRelativeBean relative = relatives.get(position);
        StringBuilder stringBuilder = new StringBuilder();
        if (relative.getReviewNotify() != null && relative.getReviewNotify()) {
            stringBuilder.append(getString(R.string.user_relative_review_notify));
            stringBuilder.append("、");
        }
        if (relative.getMasNotify() != null && relative.getMasNotify()) {
            stringBuilder.append(getString(R.string.user_relative_mas_notify));
            stringBuilder.append("、");
        }
        if (relative.getPushPlanNotify() != null && relative.getPushPlanNotify()) {
            stringBuilder.append(getString(R.string.user_relative_pushplan_notify));
            stringBuilder.append("、");
        }
        String notificationString = stringBuilder.toString();
        if (!TextUtils.isEmpty(notificationString)) {
            notificationString = notificationString.substring(0, notificationString.length()
                    - "、".length());
            mTvNotificationContent.setText(notificationString);
        } else {
            mTvNotificationContent.setText("");
        }
        //mas 通知点日
        if (relative.getMasNotifyDays() == 1) {
            // Only 1, 2 and 3 select a button; any other value leaves the previous selection in
            // place.
            rg_mas_notify_days.check(R.id.rb_select_one_day);
        } else if (relative.getMasNotifyDays() == 2) {
            rg_mas_notify_days.check(R.id.rb_select_two_day);
        } else if (relative.getMasNotifyDays() == 3) {
            rg_mas_notify_days.check(R.id.rb_select_other_day);
        }
        //plan 推送天数
        if (relative.getPushPlanNotifyDays() == 0) {
            // Zero means the now option; every other value shows the other option.
            rg_plan_notify_days.check(R.id.rb_select_tip_now);
        } else {
            rg_plan_notify_days.check(R.id.rb_select_tip_other);
        }

        //通知开关
        if (relative.getSmsEnable() == null || !relative.getSmsEnable()) {
            // The SMS switch shows off for both null and false, matching how updateSmsEnable
            // treats null.
            mSwNotificationSwitch.setChecked(false);
        } else {
            mSwNotificationSwitch.setChecked(true);
        }
        LogUtils.log("=================== keystandard = " + relative.getKeyStandardsNotify());
        if (relative.getKeyStandardsNotify() == null || !relative.getKeyStandardsNotify()) {
            sw_key_standards_switch.setChecked(false);
        } else {
            sw_key_standards_switch.setChecked(true);
        }
        if (relative.getReviewNotify() == null || !relative.getReviewNotify()) {
            sw_review_notify_switch.setChecked(false);
        } else {
            sw_review_notify_switch.setChecked(true);
        }
        if (relative.getSymptomNotify() == null || !relative.getSymptomNotify()) {
            sw_symptom_notify_switch.setChecked(false);
        } else {
            sw_symptom_notify_switch.setChecked(true);
        }
        if (relative.getReferenceNotify() == null || !relative.getReferenceNotify()) {
            sw_reference_notify_switch.setChecked(false);
        } else {
            sw_reference_notify_switch.setChecked(true);
        }
        if (relative.getRenewalNotify() == null || !relative.getRenewalNotify()) {
            sw_renewal_notify_switch.setChecked(false);
        } else {
            sw_renewal_notify_switch.setChecked(true);
        }
        if (relative.getNewDiagosisNotify() == null || !relative.getNewDiagosisNotify()) {
            sw_new_diagnosis_notify_switch.setChecked(false);
        } else {
            sw_new_diagnosis_notify_switch.setChecked(true);
        }
        if (relative.getDoctorAdviceNotify() == null || !relative.getDoctorAdviceNotify()) {
            sw_doctor_advice_switch.setChecked(false);
        } else {
            sw_doctor_advice_switch.setChecked(true);
        }
    }

    /**
     * 更新当前亲友的短信通知开关,同步到服务器和本地
     *
     * @param enable 是否开启短信通知
     */
    public void updateSmsEnable(final boolean enable) {

        // Reads the list entry at currentPosition rather than currentRelative; the two are the
        // same object while the page is current.
        final UserRelativeBean relative = relatives.get(currentPosition);
        // Null is treated as off, so a request is sent only when the new value differs. For
        // example, stored true and switched off sends false; stored null and switched off sends
        // nothing.
        if (relative.getSmsEnable() == null) {
            if (!enable) {
                return;
            }
        } else if (enable == relative.getSmsEnable()) {
            return;
        }
        final String relativeId = relative.getRelativeId();
        // The body is a fresh bean whose only assigned field is smsEnable; Gson leaves out null
        // fields by default.
        UserRelativeBean relativeBean = new UserRelativeBean();
        relativeBean.setSmsEnable(enable);
        String relativeBeanString = new Gson().toJson(relativeBean);
        OkHttpManager.put().url(ApiUrls.USER_RELATIVES + "/" + relativeId).content(relativeBeanString).build().execute(new CommonStringCallBack(context) {
            @Override
            public void onSuccess(String result, int id) {
                // The new value is stored in the list and the local store only after the server
                // accepts it.
                relatives.get(currentPosition).setSmsEnable(enable);
                RelativeDao.updateSmsEnable(relativeId, enable);
            }

            @Override
            public void onError(int code, String errorMessage) {
                super.onError(code, errorMessage);
                // Reverting the switch makes it match the stored value again. If this fires the
                // listener, updateSmsEnable sees equal values and returns without a request.
                mSwNotificationSwitch.setChecked(!enable);
            }
        });
    }

    /*----------- 以下为ViewPager监听的实现方法 ----------*/
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Index and dots are updated before the save so both already reflect the new page.
        currentPosition = position;
        selectDot(position);
        //保存上一页用户对提醒的选向
        if (currentRelative != null) {
            // Must run before currentRelative is reassigned, since it is handed the previous
            // page's object. Action 1 keeps the page open after the save.
            saveRelativeAndExit(currentRelative, 1);
        }
        //记录当前页对提醒的选向
        currentRelative = relatives.get(currentPosition);
        LogUtils.log(new Gson().toJson(currentRelative));
        updateRelativeViews(currentPosition);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /*---------------- 以下为内部工具方法 ------------------*/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate; views are unbound after it.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * 保存用户对当前亲友的提醒设置,action 为 0 时保存成功后关闭页面
     */
    private void saveRelativeAndExit(final UserRelativeBean relative, final int action) {
        // First checks that some list entry still has this id. If none does, or the id is empty,
        // the activity finishes whatever the action.
        final String relativeId = relative.getRelativeId();
        LogUtils.log(new Gson().toJson(relative));
        boolean isDataExists = false;//该亲友是否仍在列表中
        for (UserRelativeBean relativeBean : relatives) {
            if (TextUtils.equals(relativeBean.getRelativeId(), relativeId)) {
                isDataExists = true;
                break;
            }
        }
        if (!isDataExists) {
            finish();
            return;
        }
        if (StringUtils.isEmpty(relativeId)) {
            finish();
        } else {
            // The PUT sends the whole bean from a new thread. On success the store is updated, and
            // action 0 then closes the page; action 1 leaves it open.
            new Thread() {
                @Override
                public void run() {
                    String relativeBeanString = new Gson().toJson(relative);
                    OkHttpManager.put().url(ApiUrls.USER_RELATIVES + "/" + relativeId).content(relativeBeanString).build().execute(new CommonStringCallBack(context) {
                        @Override
                        public void onSuccess(String result, int id) {
                            RelativeDao.update(relativeId, relative);
                            if (action == 0) {
                                finish();
                            }
                        }

                        @Override
                        public void onError(int code, String errorMessage) {
                            // A toast needs a looper on the calling thread, so off the main thread
                            // one is prepared before the toast and then run with Looper.loop.
                            if (Looper.getMainLooper() == Looper.myLooper()) {
                                if (!StringUtils.isEmpty(errorMessage)) {
                                    ToastUtils2.showToast(MyRelativesDisplayActivity.this, errorMessage);
                                }
                            } else {
                                Looper.prepare();
                                if (!StringUtils.isEmpty(errorMessage)) {
                                    ToastUtils2.showToast(MyRelativesDisplayActivity.this, errorMessage);
                                }
                                Looper.loop();
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * 滑动改变底部小圆点的状态
     *
     * @param position 当前页面下标
     */
    private void selectDot(int position) {
        // Clears every dot and then selects the one at position, which must be a valid index into
        // dotViews.
        for (int i = 0; i < dotViews.size(); i++) {
            dotViews.get(i).setSelected(false);
        }
        dotViews.get(position).setSelected(true);
    }

}
