/*
 * Inflates a title bar with a centred title and clickable left and right areas, binding its child
 * views with ButterKnife in the constructor so every setter can use them at once. By default the
 * left area shows a back icon and, when no left listener is set, calls onBackPressed on the
 * hosting Activity. setLeftText and setLeftImg replace that click handler with one that only
 * forwards to the left listener. The right area does nothing until a right listener is set. Both
 * listeners are read at click time, so they can be set in any order.
 */
package cn.evlalia.core.ui.common.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evlalia.core.R;

import com.example.autolayoutlib.AutoLinearLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class TitleLayout extends AutoLinearLayout {

    /**
     * Inflating with this as the parent returns this layout itself, which then serves as the
     * binding source.
     */
    private View rootView;

    private RightClickListener rightClickListener;
    private LeftClickListener leftClickListener;

    /**
     * Assigned by TitleLayout_ViewBinding during ButterKnife.bind; package-private so that the
     * binder in the same package can write them directly.
     */
    @BindView(R.id.tv_title_text)
    TextView mTvTitleText;
    @BindView(R.id.iv_title_right)
    ImageView mIvTitleRight;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.rl_title_right)
    RelativeLayout mRlTitleRight;
    @BindView(R.id.iv_title_left)
    ImageView mIvTitleLeft;
    @BindView(R.id.rl_title_left)
    RelativeLayout mRlTitleLeft;
    @BindView(R.id.tv_title_left)
    TextView mTvTitleLeft;

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Kept from the constructor; initViews inflates with it before anything else uses it.
     */
    private Context context;

    public TitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Attaching to this during inflation places the title layout's children directly under
        // this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.title_view, this);
        // Must run before any of the bound fields is touched, since they are null until then.
        ButterKnife.bind(this, rootView);
        mIvTitleLeft.setImageResource(R.drawable.btn_back);
        mRlTitleLeft.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With no left listener, the fallback casts the view's context to Activity, so the
                // back behaviour requires an Activity context.
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                } else {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        mRlTitleRight.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                }
            }
        });
    }

    public void setTitle(String title) {
        mTvTitleText.setText(title);
    }

    public void setRightText(String rightText) {
        mTvTitleRight.setText(rightText);
    }

    public void setRightImg(int resource) {
        mIvTitleRight.setImageResource(resource);
    }

    /**
     * Switches the left area to text: the back icon is hidden and the click handler is replaced by
     * one with no onBackPressed fallback, so the left area does nothing unless a left listener is
     * set.
     */
    public void setLeftText(String leftText) {
        mTvTitleLeft.setText(leftText);
        mIvTitleLeft.setVisibility(GONE);
        mRlTitleLeft.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Shows an icon on the left and hides the left text; as in setLeftText, the back fallback is
     * dropped from the click handler.
     */
    public void setLeftImg(int resource) {
        mIvTitleLeft.setImageResource(resource);
        mTvTitleLeft.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(mTvTitleLeft, GONE);
        mRlTitleLeft.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Exposes the inner views so callers can style them beyond what the setters cover.
     */
    public ImageView getRightImageView() {
        return mIvTitleRight;
    }

    public TextView getRightTextView() {
        return mTvTitleRight;
    }

    public interface RightClickListener {
        @Instrumented
        void onClick(View right);
    }

    /**
     * Read at click time, so it may be set before or after the title bar is shown.
     */
    public void setRightClickListener(RightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public interface LeftClickListener {
        @Instrumented
        void onClick(View left);
    }

    public void setLeftClickListener(LeftClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    /**
     * Hides the whole left area, including icon, text and click target, using GONE so it takes no
     * space.
     */
    public void hideLeftButton(){
        mRlTitleLeft.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(mRlTitleLeft, GONE);
    }

    /**
     * index is passed straight through as a View visibility constant such as VISIBLE, INVISIBLE or
     * GONE.
     */
    public void setRightVisibility(int index){
        mRlTitleRight.setVisibility(index);
        VdsAgent.onSetViewVisibility(mRlTitleRight, index);
    }
}
