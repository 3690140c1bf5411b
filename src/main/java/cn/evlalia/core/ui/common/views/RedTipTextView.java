/*
 * A compound view that shows a line of text with a red tip marker whose visibility the owner
 * toggles. The text and colour can come from XML attributes read in the constructor. They are
 * applied once the child layout is inflated.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlalia.core.R;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class RedTipTextView extends RelativeLayout {
    private TextView contentView;
    private TextView redTipView;
    private String content;
    private int textColor;
    public RedTipTextView(Context context) {
        this(context, null);
    }

    public RedTipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray aty = context.obtainStyledAttributes(attrs, R.styleable.RedTipTextView);
            // Index 0 of the RedTipTextView styleable is the text and index 1 the colour; a
            // missing colour reads as 0.
            content = aty.getString(0);
            textColor = aty.getColor(1, 0);
            aty.recycle();
        }
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView(){
        // Inflates into this layout itself, so the child views exist before findViewById runs and
        // before the attribute values are applied.
        LayoutInflater.from(getContext()).inflate(R.layout.tv_red_tip, this);
        contentView = (TextView) findViewById(R.id.tv_content);
        redTipView = (TextView) findViewById(R.id.tv_red_tip);
        setContent(content);
        setTextColor(textColor);
    }

    /**
     * 设置文本内容
     *
     * @param content 内容
     */
    public void setContent(String content){
        // Null or empty text is ignored, leaving whatever the TextView already shows.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

    /**
     * 设置文本颜色
     *
     * @param color 颜色
     */
    public void setTextColor(int color){
        // A colour of 0 is treated as not set, so fully transparent black is never applied here.
        if (color!=0) {
            contentView.setTextColor(color);
        }
    }

    /**
     * 设置红点显示
     *
     * @param isShow 是否显示红点
     */
    public void setRedPointShow(boolean isShow){
        // GONE rather than INVISIBLE takes the dot out of the layout; each change is also reported
        // to VdsAgent.
        if (isShow) {
            redTipView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) redTipView, View.VISIBLE);
        }else {
            redTipView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) redTipView, View.GONE);
        }
    }
}
