/*
 * Base screen that puts a shared title bar above a content area, binds the bar's views with
 * ButterKnife and leaves the rest to subclasses. onCreate sets the layout, binds the views,
 * records the screen size and sizes the title bar. It then calls initViews, initData,
 * initListeners and initEvents in that order. Subclasses insert their own content with addView and
 * may use the public title views directly once onCreate has bound them.
 */
package cn.evlalia.core.ui.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.database.account.AccountUtil;
import cn.evlalia.core.ui.common.XZLApplication;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.camera.CameraUtil;
import cn.evlalia.core.utils.layout.LayoutUtil;
import cn.evlalia.core.utils.ui.ToastUtils;

public abstract class TitleActivity extends BaseActivity {

    @BindView(R.id.rl_navi_bar_mask)
    public RelativeLayout rl_navi_bar_mask;
    @BindView(R.id.tv_title_view)
    public TextView tv_title_view;
    @BindView(R.id.tv_title_left)
    public TextView tv_title_left;
    @BindView(R.id.tv_title_right)
    public TextView tv_title_right;
    @BindView(R.id.iv_title_left)
    public ImageView iv_title_left;
    @BindView(R.id.iv_title_right)
    public ImageView iv_title_right;
    @BindView(R.id.rl_title_left)
    public RelativeLayout rl_title_left;
    @BindView(R.id.rl_title_right)
    public RelativeLayout rl_title_right;
    @BindView(R.id.rl_title)
    public RelativeLayout rlTitle;
    public DisplayMetrics displayMetrics;
    public int screenWidth;
    public int screenHeight;
    private Unbinder unbinder;
    private LoadingDialog loadingDialog;
    protected XZLApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for a translucent status bar so the layout can extend beneath it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_title);
        // Binding must come before initScreenParams, which resizes rlTitle; the Unbinder is kept
        // so onDestroy can release the views.
        unbinder = ButterKnife.bind(this);
        initScreenParams();
        // The subclass hooks run only after the views are bound and the screen size is known, so
        // they can rely on screenWidth, screenHeight and the title fields.
        initViews();
        initData();
        initListeners();
        initEvents();
    }

    private void initScreenParams() {
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        app = (XZLApplication) getApplication();
        // The account is loaded only while ApiUrls.account is still null, so the first screen to
        // open fills it and later screens reuse it.
        if (ApiUrls.account == null) {
            ApiUrls.account = AccountUtil.getAccount(this);
        }
        // The title bar's layout params come from LayoutUtil, given the real screen size and the
        // fixed pair 480 and 65.
        rlTitle.setLayoutParams(LayoutUtil.getLayoutParams(screenWidth, screenHeight, 480, 65));
    }

    public void addView(View view) {
        // Each call looks up the container again and gives the added view its full width and
        // height.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.view_contenner);
        linearLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void removeView(View view) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.view_contenner);
        linearLayout.removeView(view);
    }

    public void setTitle2(String title) {
        tv_title_view.setText(title);
    }

    public void hideButton(View view) {
        // INVISIBLE keeps the view's space in the layout, whereas hideView uses GONE and lets that
        // space collapse.
        view.setVisibility(View.INVISIBLE);
    }

    public void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    public String getPhoneDeviceId() {
        return CameraUtil.getDeviceId(this);
    }

    protected void openActivity(Class<?> pClass) {
        startActivity(new Intent(this, pClass));
    }

    protected void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);
        intent.putExtras(pBundle);
        startActivity(intent);
    }

    public void dismissLoadingDialog() {
        // Does nothing when no dialog is set, and any exception from dismiss is swallowed so
        // teardown in onDestroy still reaches unbind.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }

    }

    public void showToast(String pContent) {
        ToastUtils.show(context, pContent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        // unbind may run only once, because the binding throws IllegalStateException when its
        // target has already been cleared.
        unbinder.unbind();
    }

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();

    protected abstract void initEvents();
}
