/*
 * Message row for doctor advice attachments, drawn in one of two layouts. When the type is
 * DOCTOR_TIPS or PATIENT_GROUP_MESSAGE, a titled tip card is shown; for DOCTOR_TIPS it has no
 * pictures, and for PATIENT_GROUP_MESSAGE it can show a three-column picture grid whose cell taps
 * post BrowseImPictureEvent. Any other type, including null, shows an advice row whose click posts
 * DoctorAdviceClickEvent. bindContentView resets the shared type and consultationId fields and
 * reads the picture list, then setDoctorNoticeAndRemindContent picks the layout. getDisplayText
 * returns the text and, as a side effect, refreshes type and consultationId from the attachment.
 * The click listener reads those fields only when a click happens.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.adapter.DoctorCustomImageAdapter;
import com.netease.nim.uikit.business.session.event.BrowseImPictureEvent;
import com.netease.nim.uikit.business.session.event.DoctorAdviceClickEvent;
import com.netease.nim.uikit.business.session.ext.DoctorAdviceAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.log.Dlog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MsgViewHolderCustom extends MsgViewHolderBase {

    private LinearLayout llContent;
    private RelativeLayout rlAdvice;
    private TextView bodyTextView;

    private LinearLayout llTip;
    private TextView tvTip;

    private TextView tvTitle;
    private TextView tvTopBg;
    private RecyclerView rvPicture;

    /**
     * These two fields are shared between bind time and click time. They hold the values of the
     * message this holder last bound, since each bind resets them and getDisplayText refills them.
     */
    private String consultationId, type;

    public MsgViewHolderCustom(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected boolean isShowHeadImage() {
        return true;
    }

    @Override
    protected boolean isMiddleItem() {
        return super.isMiddleItem();
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_custom;
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected void inflateContentView() {
        bindViewIdForDoctorNotice();
    }

    /**
     * 绑定界面控件id
     */
    private void bindViewIdForDoctorNotice() {
        // Every view of both layouts is looked up here, and each bind shows one layout and hides
        // the other.
        bodyTextView = findViewById(R.id.message_item_title);
        llContent = findViewById(R.id.ll_content);
        rlAdvice = findViewById(R.id.rl_advice);
        llTip = findViewById(R.id.ll_tip);
        tvTip = findViewById(R.id.nim_message_doctor_tip);
        tvTitle = findViewById(R.id.nim_tv_title);
        tvTopBg = findViewById(R.id.tv_top_bg);
        rvPicture = findViewById(R.id.rv_picture);
    }

    @Override
    protected void bindContentView() {
        // The cast throws ClassCastException for other attachment types. With a null attachment,
        // type and consultationId are cleared here and pictureList stays null.
        DoctorAdviceAttachment doctorAdviceAttachment = (DoctorAdviceAttachment) message.getAttachment();
        // A null attachment is logged as the JSON text null rather than failing, because Gson
        // serializes null that way.
        Dlog.e(new Gson().toJson(doctorAdviceAttachment));

        type = null;
        consultationId = null;
        List<String> pictureList = null;
        if (doctorAdviceAttachment != null) {
            type = doctorAdviceAttachment.getType();
            pictureList = doctorAdviceAttachment.getImages();
        }
        //设置医生提醒和复用的类型
        setDoctorNoticeAndRemindContent(pictureList);
    }

    /**
     * 设置医生提醒和复用的类型
     */
    private void setDoctorNoticeAndRemindContent(final List<String> finalPictureList) {
        // TextUtils.equals accepts a null type, so a message with no attachment falls through to
        // the advice row. For example, a null type shows rlAdvice with message.getContent() as its
        // text.
        if (TextUtils.equals(type, "DOCTOR_TIPS") ||
                TextUtils.equals(type, "PATIENT_GROUP_MESSAGE")) {
            //医生提醒和医患群通知
            rlAdvice.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rlAdvice, View.GONE);
            llTip.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(llTip, View.VISIBLE);

            // getDisplayText is called twice here. Each call reads the attachment again and
            // rewrites type and consultationId.
            if (!TextUtils.isEmpty(getDisplayText())) {
                tvTip.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tvTip, View.VISIBLE);
                tvTip.setText(getDisplayText());
            } else {
                tvTip.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvTip, View.GONE);
            }
            // Only these two inner branches are possible, because the outer condition already
            // limits type to these two values.
            if (TextUtils.equals(type, "DOCTOR_TIPS")) {
                //医生提醒
                tvTitle.setText("医生提醒");
                tvTitle.setTextColor(context.getResources().getColor(R.color.doctor_tip));
                tvTopBg.setBackgroundResource(R.drawable.nim_message_custom_doctor_tip_top_bg);
                // The grid is hidden explicitly because a reused holder may still show pictures
                // from an earlier group message.
                rvPicture.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(rvPicture, View.GONE);
            } else if (TextUtils.equals(type, "PATIENT_GROUP_MESSAGE")) {
                //医患群通知
                tvTitle.setText("医生通知");
                tvTitle.setTextColor(context.getResources().getColor(R.color.doctor_notify));
                tvTopBg.setBackgroundResource(R.drawable.nim_message_custom_doctor_notify_top_bg);

                // A null list hides the grid. An empty list still shows rvPicture, with no cells.
                if (finalPictureList != null) {
                    rvPicture.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(rvPicture, View.VISIBLE);
                    // A new adapter and a new three-column GridLayoutManager are installed on
                    // every bind, so no grid state carries over from a previous message.
                    DoctorCustomImageAdapter imageAdapter = new DoctorCustomImageAdapter(finalPictureList);
                    rvPicture.setLayoutManager(new GridLayoutManager(context, 3));
                    rvPicture.setAdapter(imageAdapter);
                    //禁止嵌套滑动
                    rvPicture.setNestedScrollingEnabled(false);

                    //图片item点击
                    imageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            //浏览大图
                            BrowseImPictureEvent imPictureEvent = new BrowseImPictureEvent(finalPictureList, position);
                            EventBus.getDefault().post(imPictureEvent);
                        }
                    });
                } else {
                    rvPicture.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(rvPicture, View.GONE);
                }
            }
        } else {
            // This branch covers every other type, including null, and swaps the visible layout so
            // that a reused holder never shows both layouts.
            rlAdvice.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rlAdvice, View.VISIBLE);
            llTip.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llTip, View.GONE);
            // The listener is replaced on each bind. It reads consultationId and type only when
            // clicked, so it sends the values set by the later getDisplayText call.
            llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    DoctorAdviceClickEvent event = new DoctorAdviceClickEvent(consultationId, type);
                    EventBus.getDefault().post(event);
                }
            });
            // Besides setting the text, this call fills consultationId. The advice row's click
            // event depends on it.
            bodyTextView.setText(getDisplayText());
        }
    }

    /**
     * With an attachment, it returns getMsg and overwrites type and consultationId. Without one,
     * it returns the message content and leaves both fields as bindContentView set them. The cast
     * throws ClassCastException for other attachment types.
     */
    private String getDisplayText() {
        DoctorAdviceAttachment attachment = (DoctorAdviceAttachment) message.getAttachment();
        if (attachment != null) {
            consultationId = attachment.getConsultationId();
            type = attachment.getType();
            return attachment.getMsg();
        }
        return message.getContent();
    }
}
