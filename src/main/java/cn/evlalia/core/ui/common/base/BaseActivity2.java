package cn.evlalia.core.ui.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlalia.core.R;

/**
 * Base screen with a title bar (back area, title, right icon and text). Subclasses put their
 * content under it with addView, or replace the whole content with setContentView, and fill in
 * the hooks they need. onCreate calls every hook once, in this order:
 * <ol>
 * <li>window and intent: initWindow, onPrepare, readIntent, readIntentExtras, setupExtras;</li>
 * <li>content: initLayout, initContentView, inflateContent;</li>
 * <li>views: initView, initViews;</li>
 * <li>data: initData;</li>
 * <li>title and state: initStatusBar, initTitle, initTitleBar, setupTitle, initViewState,
 * handleAcceptType, initContent, setupContent, setupTabs, setupViews, updateViews,
 * initFragments, loadData, loadContent, refreshData;</li>
 * <li>listeners: initListener, initListeners, setListeners, bindListeners, bindClickListeners,
 * onRegisterListeners, initEvents;</li>
 * <li>last: onLayoutReady, scheduleDialogs, updateStatusBar, updateConsultationDot,
 * onLoadComplete.</li>
 * </ol>
 * The title views are held under the several names subclasses use for them.
 */
public class BaseActivity2 extends BaseActivity {

    /** Width of the screen in pixels. */
    protected int screenWidth;

    /** The whole title bar (rl_title). */
    protected RelativeLayout titleBar;
    protected RelativeLayout titleLayout;

    /** The left area (rl_title_left); a tap closes the screen unless a subclass sets another listener. */
    protected RelativeLayout titleLeftLayout;
    protected RelativeLayout leftTitleLayout;
    protected RelativeLayout rlTitleLeft;
    protected RelativeLayout titleLeft;
    protected RelativeLayout titleLeftView;
    protected RelativeLayout leftTitleView;
    protected RelativeLayout titleLeftButton;
    protected RelativeLayout backView;
    protected RelativeLayout backButton;
    protected RelativeLayout mBackButton;
    protected RelativeLayout titleBack;
    protected RelativeLayout titleBackView;
    protected RelativeLayout confirmButton;

    /** The back arrow (iv_title_left). */
    protected ImageView leftButton;
    protected ImageView titleLeftIcon;
    protected ImageView titleIcon;

    /** The text beside the back arrow (tv_title_left), hidden until a subclass shows it. */
    protected TextView titleLeftText;
    protected TextView tvTitleLeft;
    protected TextView titleActionText;

    /** The title (tv_title_view). */
    protected TextView titleText;
    protected TextView titleView;
    protected TextView title;
    protected TextView tvTitle;

    /** The right area (rl_title_right). */
    protected RelativeLayout titleRightLayout;
    protected RelativeLayout rlTitleRight;
    protected RelativeLayout titleRight;
    protected RelativeLayout rightLayout;
    protected RelativeLayout rightView;
    protected RelativeLayout titleRightView;
    protected RelativeLayout rightTitleView;
    protected RelativeLayout titleOptionLayout;
    protected RelativeLayout helpLayout;

    /** The right icon (iv_title_right), empty until setRightIcon. */
    protected ImageView rightButton;
    protected ImageView mRightButton;
    protected ImageView titleRightButton;
    protected ImageView titleButton;
    protected ImageView titleRightIcon;
    protected ImageView titleRightImage;
    protected ImageView rightIconView;
    protected ImageView rightMenuView;
    protected ImageView titleMenuView;
    protected ImageView calendarButton;
    protected ImageView calendarView;
    protected ImageView selectView;

    /** The right text (tv_title_right). */
    protected TextView titleRightText;
    protected TextView rightTitleText;
    protected TextView rightText;
    protected TextView rightTextView;
    protected TextView tvTitleRight;
    protected TextView titleOptionText;
    protected TextView rightExtraTextView;
    protected TextView titleExtraText;
    protected TextView extraButton;
    protected TextView secondTitleButton;
    protected TextView headerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        setContentView(R.layout.activity_base_title);

        initWindow();
        onPrepare();
        readIntent();
        readIntentExtras();
        setupExtras();

        initLayout();
        initContentView();
        inflateContent();

        initView();
        initViews();

        initData();

        initStatusBar();
        initTitle();
        initTitleBar();
        setupTitle();
        initViewState();
        handleAcceptType();
        initContent();
        setupContent();
        setupTabs();
        setupViews();
        updateViews();
        initFragments();
        loadData();
        loadContent();
        refreshData();

        initListener();
        initListeners();
        setListeners();
        bindListeners();
        bindClickListeners();
        onRegisterListeners();
        initEvents();

        onLayoutReady();
        scheduleDialogs();
        updateStatusBar();
        updateConsultationDot();
        onLoadComplete();
    }

    // Hooks, in the order onCreate calls them. Each does nothing unless a subclass overrides it.

    protected void initWindow() {
    }

    protected void onPrepare() {
    }

    protected void readIntent() {
    }

    protected void readIntentExtras() {
    }

    protected void setupExtras() {
    }

    protected void initLayout() {
    }

    protected void initContentView() {
    }

    protected void inflateContent() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initStatusBar() {
    }

    protected void initTitle() {
    }

    protected void initTitleBar() {
    }

    protected void setupTitle() {
    }

    protected void initViewState() {
    }

    protected void handleAcceptType() {
    }

    protected void initContent() {
    }

    protected void setupContent() {
    }

    protected void setupTabs() {
    }

    protected void setupViews() {
    }

    protected void updateViews() {
    }

    protected void initFragments() {
    }

    protected void loadData() {
    }

    protected void loadContent() {
    }

    protected void refreshData() {
    }

    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected void setListeners() {
    }

    protected void bindListeners() {
    }

    protected void bindClickListeners() {
    }

    protected void onRegisterListeners() {
    }

    protected void initEvents() {
    }

    protected void onLayoutReady() {
    }

    protected void scheduleDialogs() {
    }

    protected void updateStatusBar() {
    }

    protected void updateConsultationDot() {
    }

    protected void onLoadComplete() {
    }

    // Content and title bar.

    /**
     * A subclass's own layout may hold the title bar too (by the same ids); the title fields then
     * follow it.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initCommon();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initCommon();
    }

    /**
     * Points the title fields at the title bar of the current content and gives its left area
     * the default action, closing the screen. Views the content lacks keep their earlier values.
     */
    protected void initCommon() {
        RelativeLayout bar = findViewById(R.id.rl_title);
        if (bar != null) {
            titleBar = bar;
            titleLayout = bar;
        }
        RelativeLayout left = findViewById(R.id.rl_title_left);
        if (left != null) {
            titleLeftLayout = left;
            leftTitleLayout = left;
            rlTitleLeft = left;
            titleLeft = left;
            titleLeftView = left;
            leftTitleView = left;
            titleLeftButton = left;
            backView = left;
            backButton = left;
            mBackButton = left;
            titleBack = left;
            titleBackView = left;
            confirmButton = left;
            left.setOnClickListener(v -> finish());
        }
        ImageView leftIcon = findViewById(R.id.iv_title_left);
        if (leftIcon != null) {
            leftButton = leftIcon;
            titleLeftIcon = leftIcon;
            titleIcon = leftIcon;
        }
        TextView leftText = findViewById(R.id.tv_title_left);
        if (leftText != null) {
            titleLeftText = leftText;
            tvTitleLeft = leftText;
            titleActionText = leftText;
        }
        TextView center = findViewById(R.id.tv_title_view);
        if (center != null) {
            titleText = center;
            titleView = center;
            title = center;
            tvTitle = center;
        }
        RelativeLayout right = findViewById(R.id.rl_title_right);
        if (right != null) {
            titleRightLayout = right;
            rlTitleRight = right;
            titleRight = right;
            rightLayout = right;
            rightView = right;
            titleRightView = right;
            rightTitleView = right;
            titleOptionLayout = right;
            helpLayout = right;
        }
        ImageView rightIcon = findViewById(R.id.iv_title_right);
        if (rightIcon != null) {
            rightButton = rightIcon;
            mRightButton = rightIcon;
            titleRightButton = rightIcon;
            titleButton = rightIcon;
            titleRightIcon = rightIcon;
            titleRightImage = rightIcon;
            rightIconView = rightIcon;
            rightMenuView = rightIcon;
            titleMenuView = rightIcon;
            calendarButton = rightIcon;
            calendarView = rightIcon;
            selectView = rightIcon;
        }
        TextView rightLabel = findViewById(R.id.tv_title_right);
        if (rightLabel != null) {
            titleRightText = rightLabel;
            rightTitleText = rightLabel;
            rightText = rightLabel;
            rightTextView = rightLabel;
            tvTitleRight = rightLabel;
            titleOptionText = rightLabel;
            rightExtraTextView = rightLabel;
            titleExtraText = rightLabel;
            extraButton = rightLabel;
            secondTitleButton = rightLabel;
            headerButton = rightLabel;
        }
    }

    /**
     * Puts a view under the title bar, filling the space below it.
     */
    public void addView(View view) {
        LinearLayout container = (LinearLayout) findViewById(R.id.view_contenner);
        container.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Activity.setTitle also shows the text in the title bar.
     */
    @Override
    public void setTitle(CharSequence text) {
        super.setTitle(text);
        if (titleText != null) {
            titleText.setText(text);
        }
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setMTitleName(String text) {
        setTitleText(text);
    }

    public void setPageTitle(String text) {
        setTitleText(text);
    }

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    /**
     * Shows the title bar again and lays it out anew after its views changed.
     */
    public void refreshTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
        titleBar.requestLayout();
    }

    /**
     * Shows the given image as the right icon.
     */
    public void setRightIcon(int resId) {
        rightIconView.setImageResource(resId);
        rightIconView.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The right icon serves as the menu button too.
     */
    public void setRightMenuIcon(int resId) {
        setRightIcon(resId);
    }

    // Messages and loading.

    public void showMessage(String message) {
        showToast(message);
    }

    public void showErrorMessage(String message) {
        showToast(message);
    }

    public void showLoading() {
        showLoadingDialog();
    }

    public void showLoading(String message) {
        showLoadingDialog(message, false);
    }

    /**
     * @param cancelable whether the back key closes the dialog
     */
    public void showLoading(boolean cancelable) {
        showLoadingDialog(null, cancelable);
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    public void setLoading(boolean loading) {
        if (loading) {
            showLoadingDialog();
        } else {
            dismissLoadingDialog();
        }
    }

    public void showProgress() {
        showLoadingDialog();
    }

    public void showProgress(String message) {
        showLoadingDialog(message, false);
    }

    public void hideProgress() {
        dismissLoadingDialog();
    }

    public void dismissProgress() {
        dismissLoadingDialog();
    }

    public void dismissWaitDialog() {
        dismissLoadingDialog();
    }

    public void dismissDialog() {
        dismissLoadingDialog();
    }

    /**
     * Hides the soft keyboard if a view of this screen has the focus.
     */
    public void hideSoftInput() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }
}
