/*
 * Shows a welcome screen with a swipeable pager of four background images, a row of dots that
 * follows the current page, and three text buttons that open account creation, login or the user
 * agreement. initViews binds the views that initData then fills, so it has to run first. The
 * activity stays registered on the default EventBus from onCreate to onDestroy, and any
 * CloseEvent3 posted in that span finishes it.
 */
package cn.evlalia.core.ui.launch;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.event.CloseEvent3;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.webview.WebViewActivity;
import cn.evlalia.core.ui.launch.adapter.LaunchPagerAdapter;
import cn.evlalia.core.ui.setting.login.LoginActivity;
import cn.evlalia.core.ui.setting.account.login.vcode.UserTelepActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.ui.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LaunchActivity extends BaseActivity2 implements View.OnClickListener {

    private ViewPager pager;
    /**
     * One ImageView per launch image, in drawable order; its size sets both the length of
     * indicators and the page count given to the adapter.
     */
    private List<ImageView> pageViews = new ArrayList<>();
    /**
     * Dot views, index-aligned with pageViews and with pager positions; allocated in initData just
     * before addIndicators fills it.
     */
    private ImageView[] indicators;
    private ViewGroup bottomCircleContainer;
    private TextView addAccountText;
    private TextView loginText;
    private TextView agreementText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initWindow() {
        setupWindowStyle();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_launch);
        pager = (ViewPager) findViewById(R.id.vp_launch_type);
        addAccountText = (TextView) findViewById(R.id.tv_add_user_account);
        loginText = (TextView) findViewById(R.id.tv_user_login);
        agreementText = (TextView) findViewById(R.id.tv_user_agreement);
        bottomCircleContainer = (ViewGroup) findViewById(R.id.vg_bottom_circle);
    }

    @Override
    protected void initData() {
        Integer[] res = {
                R.drawable.vp_launch_image_0,
                R.drawable.vp_launch_image_1,
                R.drawable.vp_launch_image_2,
                R.drawable.vp_launch_image_3};
        for (int i = 0; i < res.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(res[i]);
            pageViews.add(imageView);
        }
        // Must be sized before addIndicators, which writes indicators[i] for every page; with the
        // four images it holds four dots.
        indicators = new ImageView[pageViews.size()];
        addIndicators(pageViews);
        LaunchPagerAdapter adapter = new LaunchPagerAdapter(pageViews);
        pager.setAdapter(adapter);
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Marks the dot at position as selected and every other dot as unselected. For
                // example, selecting page 2 of 4 leaves dot 2 on and dots 0, 1 and 3 off. The
                // indices line up because both arrays are built from pageViews.
                for (int i = 0; i < indicators.length; i++) {
                    indicators[position].setBackgroundResource(R.drawable.app_launch_bottom_45);
                    if (position != i) {
                        indicators[i].setBackgroundResource(R.drawable.app_launch_bottom_unselect);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        };
        pager.setOnPageChangeListener(listener);
    }

    private void addIndicators(List<ImageView> pageViews) {
        for (int i = 0; i < pageViews.size(); i++) {
            // -2 is LayoutParams.WRAP_CONTENT for both width and height. Each dot, the first
            // included, gets a left margin from ToastUtils2.dpToPx(10) and no margin on the other
            // sides.
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(-2, -2);
            mParams.setMargins(ToastUtils2.dpToPx(10.0F), 0, 0,0);
            indicators[i] = new ImageView(this);
            // Only the first dot starts selected, matching the pager's initial page 0 before any
            // onPageSelected call.
            if (i == 0)
                indicators[i].setBackgroundResource(R.drawable.app_launch_bottom_45);
            else
                indicators[i].setBackgroundResource(R.drawable.app_launch_bottom_unselect);
            bottomCircleContainer.addView(indicators[i], mParams);
        }
    }

    @Override
    protected void initListeners() {
        addAccountText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
    }

    /**
     * Closes this screen whenever a CloseEvent3 is posted while it is registered.
     */
    @Subscribe
    public void onEventMainThread(CloseEvent3 closeEvent) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Created on every click, but only the add-account branch uses it, to pass
        // make_user_mode=make_user_new to UserTelepActivity.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.tv_add_user_account:
                bundle.putString("make_user_mode", "make_user_new");
                openActivity(UserTelepActivity.class, bundle);
                break;
            case R.id.tv_user_login:
                openActivity(LoginActivity.class);
                break;
            case R.id.tv_user_agreement:
                // Opens the agreement URL in the web view screen, titled with the
                // user_user_agreement string.
                WebViewActivity.start2(this, ApiUrls.USER_AGREEMENT_URL, getString(R.string.user_user_agreement));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

}
