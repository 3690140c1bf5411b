/*
 * Base for dialogs pinned to the bottom of the screen. It wraps one Android Dialog whose window
 * holds a single FrameLayout container, sized from the application's stored screen dimensions. The
 * constructor builds the window straight away, so the container starts empty until a subclass adds
 * a view. A back-key press and any dismissal both lead into onCancel, which subclasses may
 * override; by default it closes the dialog.
 */
package cn.evlalia.core.ui.common.pickers.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import cn.evlalia.core.ui.common.XZLApplication;

/**
 * Dialog基类
 */
public abstract class BaseDialog<V extends View> implements DialogInterface.OnDismissListener, DialogInterface.OnKeyListener {
    protected Context context;//上下文
    protected int screenWidth;//屏幕宽度
    protected int screenHeight;//屏幕高度

    private Dialog dialog;
    private FrameLayout contentLayout;
    private boolean flag = false;

    /**
     * dialog 初始化
     *
     * @param context cxt
     */
    public BaseDialog(Context context) {
        this.context = context;
        this.screenWidth = XZLApplication.screenWidth;
        this.screenHeight = XZLApplication.screenHeight;
        initDialog();
    }

    /**
     * Builds the container and the window, then sizes the container to full screen width and
     * wrap-content height (-2 is WRAP_CONTENT).
     */
    private void initDialog() {
        contentLayout = new FrameLayout(context);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.setFocusable(true);
        contentLayout.setFocusableInTouchMode(true);

        dialog = new Dialog(context);
        // Neither an outside touch nor the back key cancels the dialog on its own; the back key is
        // handled in onKey through onBackPressed instead.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(this);
        dialog.setOnDismissListener(this);
        Window window = dialog.getWindow();
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Android requires requestFeature before content is set on the same window and throws
            // otherwise, so this call must stay ahead of setContentView.
            window.requestFeature(Window.FEATURE_NO_TITLE);// 设置窗口,无标题模式
            window.setContentView(contentLayout);
        }

        // 设置宽高
        setSize(screenWidth, -2);
    }

    /**
     * Special values are mapped before they are applied: a MATCH_PARENT width becomes screenWidth,
     * a zero width becomes screenWidth and a zero height becomes WRAP_CONTENT. For example,
     * setSize(0, 0) gives (screenWidth, WRAP_CONTENT), while setSize(300, -1) keeps a width of 300
     * and a MATCH_PARENT height.
     */
    public void setSize(int width, int height) {
        if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
            width = screenWidth;
        }
        if (width == 0 && height == 0) {
            width = screenWidth;
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (width == 0) {
            width = screenWidth;
        } else if (height == 0) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        if (null == params) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        contentLayout.setLayoutParams(params);
    }

    /**
     * 消失
     */
    public void onCancel() {
        dismissDialog();
    }

    protected final void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * 返回键处理
     */
    public boolean onBackPressed() {
        onCancel();
        return false;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK && onBackPressed()) {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        onCancel();
    }

    /**
     * Returns null while the container has no child.
     */
    public View getContentView() {
        return contentLayout.getChildAt(0);
    }
}
