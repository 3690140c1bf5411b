/*
 * Runs the home screen: a collapsing app bar with hospital banner, logo, name and an
 * unread-reminder badge, above a view pager holding the doctor chat fragment and a hidden tab
 * indicator. onCreateView binds views, installs the custom app-bar behavior, creates or restores
 * the chat fragment, registers on EventBus and builds the pager. lazyLoad then fetches entry and
 * hospital info once the view exists and the fragment is visible. Main-thread EventBus handlers
 * react to push refreshes, keyboard and banner events, voice permission requests and picture
 * browsing by reloading data, showing dialogs or starting activities. onDestroyView unbinds views,
 * unregisters and cancels pending HTTP calls.
 */
package cn.evlalia.core.ui.home.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.prefs.LocalDataStore;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.UserDao;
import cn.evlalia.core.model.event.CloseEvent;
import cn.evlalia.core.model.event.RefreshEvent;
import cn.evlalia.core.model.event.RefreshEvent2;
import cn.evlalia.core.model.bean.HospitalInfoBean;
import cn.evlalia.core.model.bean.PushOrderDoctorInfoBean;
import cn.evlalia.core.model.bean.success.SucCheckEnterAppBean;
import cn.evlalia.core.model.bean.success.SucGetHospitalInfoBean;
import cn.evlalia.core.model.bean.success.SucRemindUnreadCountBean;
import cn.evlalia.core.ui.common.base.BaseLazyFragment;
import cn.evlalia.core.ui.common.views.IndexViewPager;
import cn.evlalia.core.ui.home.adapter.HomePagerAdapter;
import cn.evlalia.core.ui.home.behavior.AppbarLayoutCustomBehavior;
import cn.evlalia.core.ui.home.dialog.GuideNewFeatureDialog;
import cn.evlalia.core.ui.im.activity.VoiceContentEditActivity;
import cn.evlalia.core.ui.medicine.medic_list.activity.PictureBrowseActivity;
import cn.evlalia.core.ui.notice.activity.AppRemindActivity;
import cn.evlalia.core.ui.notice.activity.DoctorRemindActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.permission.PermissionRequester;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.ImageLoader;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;
import cn.evlalia.core.utils.upgrade.UpgradeHelper;

import com.netease.nim.uikit.business.session.event.BrowseImPictureEvent;
import com.netease.nim.uikit.business.session.event.DoctorAdviceClickEvent;
import com.netease.nim.uikit.business.session.event.HideHomeBannerEvent;
import com.netease.nim.uikit.business.session.event.KeyBoardShowEvent;
import com.netease.nim.uikit.business.session.event.RequestVoicePermissionEvent;
import com.netease.nim.uikit.business.session.event.RequestVoiceRecordPermissionEvent;
import com.netease.nim.uikit.business.session.event.UpdateHomeRemindEvent;
import com.netease.nim.uikit.business.session.event.VoiceActionEvent;
import com.netease.nim.uikit.business.session.event.VoiceTextEditEvent;
import com.tencent.bugly.beta.Beta;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragmentV2 extends BaseLazyFragment {
    @BindView(R.id.iv_hospital_logo)
    ImageView ivHospitalLogo;
    @BindView(R.id.tv_hospital_name)
    TextView tvHospitalName;
    @BindView(R.id.iv_banner)
    ImageView ivBanner;
    @BindView(R.id.iv_remind)
    ImageView ivRemind;
    @BindView(R.id.tv_remind_number)
    TextView tvRemindNumber;
    @BindView(R.id.rl_remind)
    RelativeLayout rlRemind;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_toolbar)
    LinearLayout llToolbar;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.collapsing_layout)
    CollapsingToolbarLayout collapsingLayout;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.fl_place)
    FrameLayout flPlace;
    @BindView(R.id.vp_home)
    IndexViewPager vpHome;
    @BindView(R.id.nested_scroll)
    NestedScrollView nestedScroll;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.rl_banner)
    RelativeLayout rlBanner;
    /**
     * Set in onCreateView and used in onDestroyView to null the bound views.
     */
    Unbinder unbinder;

    private HomePagerAdapter pagerAdapter;
    /**
     * Pager pages; prepareFragments adds nothing, so setup leaves the chat fragment appended here
     * as the page it adds.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Created fresh or taken back from the child fragment manager in onCreateView, and saved under
     * the key "fragment" in onSaveInstanceState so a restored screen reuses the same instance.
     */
    private DoctorChatFragment chatFragment;

    /**
     * Set in onAttach and used for requests, preferences, dialogs and activity starts.
     */
    private Context context;
    /**
     * Set at the end of onCreateView and never cleared here; lazyLoad needs it as well as visible,
     * so loads wait for bound views.
     */
    private boolean viewCreated;

    /**
     * Created only when the guide had not been shown at view creation; lazyLoad shows it again
     * while it is still unmarked and onInvisible dismisses it.
     */
    private GuideNewFeatureDialog guideDialog;

    /**
     * Installed on the app bar in setupAppBarBehavior; its canScroll flag is kept equal to the
     * expanded state and is read as the current state when the toolbar is tapped.
     */
    private AppbarLayoutCustomBehavior appBarBehavior;

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static HomeFragmentV2 dispatchVisible() {
        Bundle bundle = new Bundle();
        HomeFragmentV2 homeFragment = new HomeFragmentV2();
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned root to the container.
        View rootView = inflater.inflate(R.layout.fragment_home_v2, container, false);
        // Binding must come before setupAppBarBehavior, which uses appBarLayout and, in the
        // request callback, tvRemindNumber.
        unbinder = ButterKnife.bind(this, rootView);
        setupAppBarBehavior();

        // 旋转屏幕的时候重用fragment
        if (savedInstanceState == null) {
            chatFragment = DoctorChatFragment.dispatchVisible();
        } else {
            chatFragment = (DoctorChatFragment) getChildFragmentManager().getFragment(savedInstanceState, "fragment");
        }

        // Must follow the chat fragment assignment, because the pager setup appends chatFragment
        // to the page list.
        initServices();
        viewCreated = true;
        // viewCreated is set first, so if the fragment is already visible the data loads start
        // right away.
        lazyLoad();
        return rootView;
    }

    private void initServices() {
        // Stays registered until onDestroyView unregisters, so every handler below can touch bound
        // views only while the view exists.
        EventBus.getDefault().register(this);
        setupViewPagerAndIndicator();
        showGuideDialogIfNeeded();
        // Asks Bugly for an upgrade check at each view creation.
        Beta.checkUpgrade(false, true);
    }

    private void setupAppBarBehavior() {
        // Only starts the request; the badge is updated later in the callback, after binding is
        // complete.
        loadUnreadRemindCount();
        appBarBehavior = new AppbarLayoutCustomBehavior();
        // New params replace any set in the layout: match-parent width, wrap-content height and
        // the custom behavior.
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setBehavior(appBarBehavior);
        appBarLayout.setLayoutParams(layoutParams);
        checkBatteryOptimization();
    }

    /**
     * 检查设备是否忽略电池优化 (Android 6.0+)
     */
    private void checkBatteryOptimization() {
        // isIgnoringBatteryOptimizations exists only from API 23, so older devices skip the check
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A missing PowerManager is treated the same as not being exempt, so the request is
            // still made.
            if (pm == null || !pm.isIgnoringBatteryOptimizations(context.getPackageName())) {
                // 当前设备未忽略电池优化
                // 请求系统解禁
                requestIgnoreBatteryOptimizations();
            }
        }
    }

    /**
     * 跳转到系统设置页面，让用户开启忽略电池优化
     */
    public void requestIgnoreBatteryOptimizations() {
        // startActivity throws if no screen handles this action; the error is only printed and the
        // home screen continues.
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // The package URI names this app as the one asking for the exemption.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero hides the badge and any other count shows it as text, e.g. 3 shows "3"; an unsuccessful
     * reply or a parse error leaves the badge as it was.
     */
    private void loadUnreadRemindCount() {
        // 未读提醒数
        OkHttpManager.get().url(ApiUrls.REMIND_UNREAD_COUNT).build()
                .execute(new CommonStringCallBack(context, false) {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            SucRemindUnreadCountBean successBean = new JsonParser<SucRemindUnreadCountBean>().parse(response, SucRemindUnreadCountBean.class);
                            if (successBean.isSuccess()) {
                                // If data is missing this throws and the catch below swallows it.
                                if (successBean.data.getNum() == 0) {
                                    tvRemindNumber.setVisibility(View.GONE);
                                } else {
                                    tvRemindNumber.setVisibility(View.VISIBLE);
                                    tvRemindNumber.setText(String.valueOf(successBean.data.getNum()));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the current time in milliseconds as a timestamp; the reply says whether the device
     * clock is punctual and carries the MCR and current doctor id. All steps share one try, so an
     * exception stops later ones, e.g. a missing advice block leaves the MCR saved but the doctor
     * id not updated.
     */
    public void loadEnterAppInfo() {
        // 进入app信息
        OkHttpManager.get().url(ApiUrls.CHECK_ENTER_APP)
                .addParams("timestamp", String.valueOf(System.currentTimeMillis()))
                .build()
                .execute(new CommonStringCallBack(context, false) {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            SucCheckEnterAppBean successBean = new JsonParser<SucCheckEnterAppBean>().parse(response, SucCheckEnterAppBean.class);

                            //是否校准时间
                            if (!successBean.data.getMetadata().isPunctual()) {
                                ToastUtils2.showToast(getActivity(), getString(R.string.exception_time_not_synchronized));
                            }

                            //设置MCR
                            TokenStore.saveMcr(context, successBean.data.getMcr());

                            // 更新医生信息
                            String doctorId = successBean.data.getAdvice().getDoctorInfo().getId();
                            // The database row for the current user is updated before the stored
                            // doctor id, both with the same id.
                            UserDao.updateDoctorId(TokenStore.getUserId(context), doctorId);
                            TokenStore.saveDoctorId(context, doctorId);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Loads the hospital's logo, banner picture and name; any failure prints the error and shows a
     * server-error toast, leaving the placeholder drawables in place.
     */
    private void loadHospitalInfo() {
        OkHttpManager.get().url(ApiUrls.HOSPITAL_INFO)
                .build()
                .execute(new CommonStringCallBack(context, false) {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            HospitalInfoBean data = new JsonParser<SucGetHospitalInfoBean>().parse(response, SucGetHospitalInfoBean.class).data;
                            // Logo is requested square at 40dp, e.g. 80 by 80 px at density 2.
                            int parentSize = ToastUtils2.dp2px(40f);
                            String logo = data.getLogoUrl() + StringUtils.getResizeSuffix(parentSize, parentSize);

                            int width = ToastUtils2.dp2px(180f);
                            // Multiplying before dividing keeps integer precision, e.g. 180dp at
                            // density 2 gives width 360 and height 360 * 1125 / 360 = 1125.
                            int height = width * 1125 / 360;
                            // Height is passed first, then width, to build the resize suffix
                            // appended to the picture URL.
                            String url = data.getPictureUrl() + StringUtils.getResizeSuffix(height, width);

                            // Placeholders show until the image loads or if it fails.
                            ImageLoader.load(context, ivBanner, url, R.drawable.icon_home_hospital_banner_bg);
                            ImageLoader.load(context, ivHospitalLogo, logo, R.drawable.icon_home_hospital_logo);
                            tvHospitalName.setText(data.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils2.showToast(getActivity(), R.string.exception_request_server);
                        }
                    }
                });
    }

    private void setupViewPagerAndIndicator() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        // Adds no pages, so the chat fragment appended next is the page setup provides.
        prepareFragments();

        fragments.add(chatFragment);
        pagerAdapter = new HomePagerAdapter(childFragmentManager, fragments);
        vpHome.setAdapter(pagerAdapter);
        vpHome.setScanScroll(true);

        CommonNavigator navigator = new CommonNavigator(context);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count follows the adapter so titles and pages stay aligned.
                return pagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp_26), 0, getResources().getDimensionPixelOffset(R.dimen.dp_26), 0);
                titleView.setNormalColor(getResources().getColor(R.color.primary_text_gray_99));
                titleView.setSelectedColor(getResources().getColor(R.color.c_181818));
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension is already in pixels and
                // not scaled again.
                titleView.setTextSize(0, HomeFragmentV2.this.context.getResources().getDimensionPixelSize(R.dimen.sp_17));

                titleView.setText(pagerAdapter.getPageTitle(index));
                // Tapping a title jumps to its page without animation.
                titleView.setOnClickListener(v -> vpHome.setCurrentItem(index, false));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(getResources().getDimensionPixelSize(R.dimen.dp_2));
                indicator.setLineWidth(getResources().getDimensionPixelSize(R.dimen.dp_26));
                indicator.setColors(getResources().getColor(R.color.main_blue));
                return indicator;
            }
        });
        navigator.setAdjustMode(false);
        magicIndicator.setNavigator(navigator);
        // 先隐藏
        magicIndicator.setVisibility(View.GONE);
        // Binding still keeps the indicator in step with page changes even while hidden, so it is
        // correct if later shown.
        ViewPagerHelper.bind(magicIndicator, vpHome);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the chat fragment reference so onCreateView can fetch the same instance with the
        // same key.
        if (chatFragment != null) {
            getChildFragmentManager().putFragment(outState, "fragment", chatFragment);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void lazyLoad() {
        // Runs only when the view is bound and the fragment visible, so each visible call fetches
        // entry and hospital info again.
        if (viewCreated && visible) {
            loadEnterAppInfo();
            loadHospitalInfo();
            // The guide reappears on each visible load until it is marked shown.
            if (!LocalDataStore.getInstance(context).isGuideShown() && guideDialog != null) {
                guideDialog.show();
            }
            if (chatFragment != null) {
                // Forwards the current visible flag to the chat fragment, as onInvisible does.
                chatFragment.setNeedsRefresh(visible);
            }
        }
    }

    @Override
    protected void onInvisible() {
        if (guideDialog != null) {
            guideDialog.dismiss();
        }
        if (chatFragment != null) {
            chatFragment.setNeedsRefresh(visible);
        }
    }

    /**
     * This first show can happen during view creation, before the fragment is visible.
     */
    private void showGuideDialogIfNeeded() {
        if (!LocalDataStore.getInstance(context).isGuideShown()) {
            guideDialog = new GuideNewFeatureDialog(context);
            guideDialog.show();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseEvent event) {
        // Fetches entry info again when a close event arrives.
        loadEnterAppInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BrowseImPictureEvent event) {
        PictureBrowseActivity.startAtPosition(context, event.getPictureList(), event.getPosition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateHomeRemindEvent event) {
        // Increments the shown count, e.g. empty becomes 1 and "4" becomes 5; this class only sets
        // the text to a number or clears it, which parseInt relies on.
        String trim = tvRemindNumber.getText().toString().trim();
        int i;
        if (TextUtils.isEmpty(trim)) {
            i = 1;
        } else {
            i = Integer.parseInt(trim) + 1;
        }
        tvRemindNumber.setVisibility(View.VISIBLE);
        tvRemindNumber.setText(String.valueOf(i));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent2 event) {
        // Types 0 and 11 change nothing on screen, 11 only marks an upgrade as needed; 1 refetches
        // entry info and checks for upgrades; the listed types reload the badge count; 8, 20, 21
        // and 22 show dialogs from the event content; 26 posts a RefreshEvent; any other type is
        // ignored.
        LogUtils.log("-------------------------- " + event.type);
        if (event.type == 0 || event.type == 11) {
            if (event.type == 11) {
                AppPreferences.getInstance(context).setNeedUpgrade(true);
            }
        } else if (event.type == 1) {
            loadEnterAppInfo();
            UpgradeHelper.check(context);
        } else if (event.type == 3 || event.type == 4 ||
                event.type == 5 || event.type == 6 ||
                event.type == 9 || event.type == 10 ||
                event.type == 12 || event.type == 13 ||
                event.type == 19 || event.type == 23 ||
                event.type == 24 || event.type == 25) {
            // 这些推送类型会改变未读提醒数
            loadUnreadRemindCount();
        } else if (event.type == 8) {
            // An empty content is skipped so no blank prescription dialog appears.
            if (!StringUtils.isEmpty(event.content)) {
                DialogUtils.showPrescriptionDialog(context, event.content);
            }
        } else if (event.type == 20) {
            DialogUtils.showAuditFailedDialog(context, event.content);
        } else if (event.type == 21) {
            // Content is parsed as doctor-info JSON outside any try, so a bad payload throws from
            // this handler.
            PushOrderDoctorInfoBean bean = new JsonParser<PushOrderDoctorInfoBean>().parse(event.content, PushOrderDoctorInfoBean.class);
            DialogUtils.showOrderDoctorDialog(context, bean);
        } else if (event.type == 22) {
            DialogUtils.showServiceExceedDialog(context,event.content);
        } else if(event.type == 26) {
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DoctorAdviceClickEvent event) {
        DoctorRemindActivity.start(context);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RequestVoiceRecordPermissionEvent event) {
        // 需要申请动态权限获取权限（录音）并发送消息
        PermissionRequester.with(context).request(() -> postVoiceAction(event), new String[]{Manifest.permission.RECORD_AUDIO});
    }

    private static void postVoiceAction(RequestVoiceRecordPermissionEvent event) {
        // Posts a plain VoiceActionEvent only when the request carried an action; the action
        // itself is not passed on.
        if (event.getVoiceAction() != null) {
            EventBus.getDefault().post(new VoiceActionEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RequestVoicePermissionEvent event) {
        // Only the permission prompt has an effect here; the granted callback does nothing.
        PermissionRequester.with(context).request(HomeFragmentV2::onVoicePermissionGranted, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    private static void onVoicePermissionGranted() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoiceTextEditEvent event) {
        // The slide-up animation applies to the activity just started; it is skipped when the
        // fragment has no activity.
        VoiceContentEditActivity.start(context, event.getContent());
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.up_in, R.anim.up_out);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an intent are not forwarded to the chat fragment.
        if (chatFragment != null && data != null) {
            chatFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private float lastOffset = -1f;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KeyBoardShowEvent event)  {
        // Only keyboard-show events collapse the bar; hiding the keyboard leaves it as is.
        if (event.isShow()) {
            collapseAppBarDelayed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HideHomeBannerEvent event)  {
        collapseAppBarDelayed();
    }
    
    private void collapseAppBarDelayed() {
        // The Handler uses the main looper because these subscribers run on the main thread; the
        // 150 ms delay runs the collapse after the current layout pass, and it may fire after the
        // view is gone.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setAppBarExpanded(false);
            }
        }, 150);
    }

    private void setAppBarExpanded(boolean expanded) {
        // Views are null after unbind, so a delayed collapse that fires late does nothing.
        if (appBarLayout != null && appBarBehavior != null) {
            appBarLayout.setExpanded(expanded);
            // Keeps the behavior's scroll flag equal to the expanded state.
            appBarBehavior.setCanScroll(expanded);
        }
    }

    @OnClick({R.id.iv_banner, R.id.rl_remind, R.id.toolbar, R.id.ll_content})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_banner:
                // Tapping the banner collapses the bar.
                setAppBarExpanded(false);
                break;
            case R.id.rl_remind:
                AppRemindActivity.start(context);
                // Clears the unread flag and empties the badge, so the next reminder event counts
                // from 1.
                AppPreferences.getInstance(context).setRemindUnread(false);
                tvRemindNumber.setVisibility(View.GONE);
                tvRemindNumber.setText("");
                break;
            case R.id.toolbar:
            case R.id.ll_content:
                // The behavior flag stands for the current state, so a collapsed bar (false)
                // expands and an expanded one collapses.
                setAppBarExpanded(!appBarBehavior.isCanScroll());
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // Nulls the bound views; later callbacks must check them, as setAppBarExpanded does.
            unbinder.unbind();
        }
        EventBus.getDefault().unregister(this);
        // Cancels pending requests through OkHttpManager so their callbacks do not run against
        // unbound views.
        OkHttpManager.cancelAll();
    }

    /**
     * Adds no pages; setupViewPagerAndIndicator appends the chat fragment after calling this.
     */
    private void prepareFragments() {
    }
}
