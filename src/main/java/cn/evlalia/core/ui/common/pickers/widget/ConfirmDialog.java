/*
 * Abstract bottom confirm dialog that holds the default styling shared by its subclasses: line,
 * text, title and button colors, sizes and labels. Subclasses supply the body view through
 * createContentView.
 */
package cn.evlalia.core.ui.common.pickers.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import cn.evlalia.core.R;

/**
 * 底部确认对话框
 */
public abstract class ConfirmDialog<V extends View> extends BaseDialog<View> {
    protected boolean showCancel = true;

    protected int lineColor = 0xffdddddd;//线颜色
    protected int lineWidth = 1;//线宽
    protected int titleColorFlag = 0xffffffff;
    protected int textSize = 40;//string 文本字体大小
    protected int titleTextSize = 15;//标题textsize
    protected boolean showTitle = true;
    protected CharSequence cancelText = "";//取消text
    protected CharSequence sureText = "";//确定text
    protected CharSequence titleText = "";//标题text

    protected int cancelColor = 0xff000000;
    protected int sureColor = 0xff000000;
    protected int titleColor = 0xff000000;
    protected int contentColor = 0xff0288ce;

    protected int cancelBackground = Color.TRANSPARENT;
    protected int sureBackground = Color.TRANSPARENT;
    protected int titleBackground = Color.TRANSPARENT;
    protected int selectedColor = 0xffffffff;

    /**
     * cancelText and sureText start empty and are replaced here with localized strings, while
     * titleText stays empty unless a subclass sets it.
     */
    public ConfirmDialog(Context context) {
        super(context);
        cancelText = context.getString(R.string.cancel);
        sureText = context.getString(R.string.sure);
    }

    /**
     * Subclasses build the body view here; nothing in this class adds it to the dialog container.
     */
    protected abstract V createContentView();
}
