package cn.evlalia.core.ui.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.evlalia.core.R;

/**
 * Base of every screen. Subclasses set their own content view; this class gives them the
 * context fields, the window style, a loading dialog and small helpers.
 */
public class BaseActivity extends FragmentActivity {

    /** This screen, under the names subclasses read it by. */
    protected Activity context = this;
    protected Activity mContext = this;
    protected Activity activity = this;
    protected Activity mActivity = this;
    /** The application context, set in onCreate. */
    protected Context appContext;
    /** The dialog of showLoadingDialog; null until first shown. */
    protected LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        setupWindowStyle();
    }

    /**
     * Portrait only, with the status bar in the app's colour. Screens that manage the window
     * themselves (the camera) override this with nothing.
     */
    protected void setupWindowStyle() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.base_status_bar));
    }

    protected void openActivity(Class<?> pClass) {
        startActivity(new Intent(this, pClass));
    }

    protected void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    public void showToast(String pContent) {
        Toast.makeText(this, pContent, Toast.LENGTH_SHORT).show();
    }

    /**
     * INVISIBLE keeps the view's space in the layout, unlike hideView.
     */
    public void hideButton(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    public void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Shows a loading dialog that the back key does not close. An earlier one is dismissed first,
     * so only one shows at a time.
     */
    public void showLoadingDialog() {
        showLoadingDialog(null, false);
    }

    protected void showLoadingDialog(String message, boolean cancelable) {
        dismissLoadingDialog();
        if (isFinishing()) {
            return;
        }
        loadingDialog = new LoadingDialog(this, cancelable);
        if (message != null) {
            loadingDialog.setMessage(message);
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    @Override
    protected void onDestroy() {
        // A dialog left showing would leak this screen's window.
        dismissLoadingDialog();
        super.onDestroy();
    }
}
