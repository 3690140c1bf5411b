/*
 * Shows a placeholder made of an image, a title, an optional subtitle and a reload label, all
 * picked by a type code. The constructors chain into initView, which inflates the layout into this
 * view and binds the four child views. setLayoutContent can only fill those views after that has
 * run. It maps each known type to an image and string resources, hands them to showTip, and makes
 * the reload label visible only for the network case.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evlalia.core.R;

import com.example.autolayoutlib.AutoLinearLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 空布局和异常布局
 */

public class EmptyTipLayout extends AutoLinearLayout {
    /**
     * Kept from the constructor because setLayoutContent resolves its strings through it.
     */
    private Context context;
    private View contentView;

    @BindView(R.id.iv_tip_img)
    ImageView mIvTipImg;
    @BindView(R.id.tv_tip_title)
    TextView  mTvTipTitle;
    @BindView(R.id.tv_tip_little_title)
    TextView  mTvTipLittleTitle;
    @BindView(R.id.tv_empty_reload)
    TextView  mTvEmptyReload;

    /**
     * The type codes are instance constants, so callers reach them through an instance, for
     * example layout.TYPE_EMPTY_DATA. They still work as switch labels because they are final with
     * constant values.
     */
    public final int TYPE_NETWORK_DISABLED = 1001; // 网络无链接
    public final int TYPE_EMPTY_DATA = 1002; // 无数据
    public final int TYPE_NO_RECEIPT = 1003; // 无药单数据
    public final int TYPE_NO_MEDIC_BOX = 1004; // 无药盒数据
    public final int TYPE_NO_MEDICINE_LIST = 1005; // 无药物清单
    public final int TYPE_RESERVED = 1006;
    public final int TYPE_NO_RELATIVE = 1007; // 无成员信息
    public final int TYPE_NO_MESSAGE = 1008; // 无消息信息

    public EmptyTipLayout(Context context) {
        this(context, null);
    }

    public EmptyTipLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's children to it and returns this
        // view, so contentView is the layout itself.
        contentView = LayoutInflater.from(context).inflate(R.layout.empty_tip_view, this);
        // Fills the four annotated fields; setLayoutContent dereferences them and would fail
        // before this runs.
        ButterKnife.bind(this, contentView);
    }

    public void setLayoutContent(int type) {
        // A type with no case, such as TYPE_RESERVED or any other number, changes nothing and
        // leaves the previous image, texts and reload visibility in place.
        switch (type) {
            case TYPE_NETWORK_DISABLED:// 网络无链接
                showTip(R.drawable.net_work_exception_bg, context.getString(R.string.exception_current_network_disable), null);
                // The network case is the only one that shows the reload label; every other case
                // hides it with GONE so it takes no space. Each visibility change is also passed
                // to VdsAgent with the same value.
                mTvEmptyReload.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mTvEmptyReload, View.VISIBLE);
                break;
            case TYPE_EMPTY_DATA:// 无数据
                showTip(R.drawable.no_data, context.getString(R.string.empty_data), null);
                mTvEmptyReload.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mTvEmptyReload, View.GONE);
                break;
            case TYPE_NO_RECEIPT:// 无历史药单
                showTip(R.drawable.no_receipt_data, context.getString(R.string.user_document_no_history), null);
                mTvEmptyReload.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mTvEmptyReload, View.GONE);
                break;
            case TYPE_NO_MEDIC_BOX:// 无药盒信息
                showTip(R.drawable.no_medic_box, context.getString(R.string.not_have_medic_box), null);
                mTvEmptyReload.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mTvEmptyReload, View.GONE);
                break;
            case TYPE_NO_MEDICINE_LIST:// 无药品清单
                // This case and the relative case are the two that fill the subtitle; every other
                // case passes null.
                showTip(R.drawable.no_medic_reminder, context.getString(R.string.medicine_no_medicine_list), context.getString(R.string.medicine_create_plan_tip));
                mTvEmptyReload.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mTvEmptyReload, View.GONE);
                break;
            case TYPE_NO_RELATIVE:// 无亲友信息
                showTip(R.drawable.no_relation_ship, context.getString(R.string.user_tip_no_relative), context.getString(R.string.user_tip_add_relative));
                mTvEmptyReload.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mTvEmptyReload, View.GONE);
                break;
            case TYPE_NO_MESSAGE:// 无消息
                showTip(R.drawable.no_message_notice, context.getString(R.string.no_message_content), null);
                mTvEmptyReload.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mTvEmptyReload, View.GONE);
                break;
        }
    }

    private void showTip(int resId, String title, String littleTitle) {
        mIvTipImg.setImageResource(resId);
        mTvTipTitle.setText(title);
        // A null or empty subtitle becomes an empty string, so a subtitle set for an earlier type
        // is cleared rather than kept.
        mTvTipLittleTitle.setText(TextUtils.isEmpty(littleTitle) ? "" : littleTitle);
    }
}
