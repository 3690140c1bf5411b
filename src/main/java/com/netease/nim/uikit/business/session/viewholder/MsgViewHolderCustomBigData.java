/*
 * Renders a chat message that carries a DoctorBigDataAttachment as a centred notice card with a
 * title, an icon, body text and an optional write button. inflateContentView looks up the views
 * and wires the button, which posts a WriteSideEffectTableEvent on the default EventBus with the
 * notice content serialized to JSON. bindContentView chooses the title, icon, text and button
 * visibility from the attachment type and then the notice type, and calls getTextSpan to build
 * highlighted text for SIDE_EFFECT notices. Both the click handler and the binding read the
 * holder's current message, so a click always acts on the message bound most recently.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.bean.MedicSideEffectBean;
import cn.evlalia.core.model.bean.NoticeBean;
import com.netease.nim.uikit.business.session.event.WriteSideEffectTableEvent;
import com.netease.nim.uikit.business.session.ext.DoctorBigDataAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.log.Dlog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MsgViewHolderCustomBigData extends MsgViewHolderBase {
    private TextView tvTitle;
    private TextView tvContent;
    private ImageView ivTitle;
    /**
     * Row holding the write button; only symptom notices make it visible.
     */
    private LinearLayout llActionContainer;
    private TextView tvWrite;

    public MsgViewHolderCustomBigData(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_custom_big_data;
    }

    @Override
    protected void inflateContentView() {
        tvTitle = findViewById(R.id.nim_tv_title);
        tvContent = findViewById(R.id.nim_message_context);
        llActionContainer = findViewById(R.id.ll_btn_container);
        tvWrite = findViewById(R.id.tv_write);
        ivTitle = findViewById(R.id.nim_icon);
        // The listener is attached once, but it reads message at click time, so a reused holder
        // posts the data of whatever message it now shows.
        tvWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoctorBigDataAttachment attachment = (DoctorBigDataAttachment) message.getAttachment();
                boolean isEmergency = TextUtils.equals(attachment.getType(), "EMERGENCY");
                // Emergency attachments and attachments without a notice post nothing; this check
                // does not depend on whether the button row is visible.
                if (!isEmergency && attachment.getNoticeBean() != null) {
                    EventBus.getDefault().post(new WriteSideEffectTableEvent(new Gson().toJson(attachment.getNoticeBean().getContent())));
                }
            }
        });
    }

    @Override
    protected void bindContentView() {
        DoctorBigDataAttachment attachment = (DoctorBigDataAttachment) message.getAttachment();

        // Holders are reused, so the button row and the icon are hidden first and each branch
        // shows only what it needs.
        llActionContainer.setVisibility(View.GONE);
        if (attachment != null) {
            ivTitle.setVisibility(View.GONE);
            // The match on "EMERGENCY" is exact; any other value, including null, takes the notice
            // branch.
            boolean isEmergency = TextUtils.equals(attachment.getType(), "EMERGENCY");
            if (isEmergency) {
                tvTitle.setText(context.getString(R.string.im_custom_title_emergency));
                ivTitle.setVisibility(View.VISIBLE);
                ivTitle.setImageResource(R.drawable.ic_remind_emergency);
                tvContent.setText(attachment.getMsg());
                tvTitle.setTextColor(context.getResources().getColor(R.color.nim_title_color));
            } else {
                tvTitle.setTextColor(context.getResources().getColor(R.color.black));
                NoticeBean noticeBean = attachment.getNoticeBean();
                if (noticeBean != null) {
                    if (!TextUtils.isEmpty(attachment.getTitle())) {
                        tvTitle.setText(attachment.getTitle());
                    } else {
                        tvTitle.setText("");
                    }
                    if (TextUtils.equals(noticeBean.getType(), "SIDE_EFFECT")) {
                        // The inner content string is itself parsed as JSON into a ContentBean; a
                        // null outer content yields null here and an empty body text.
                        MedicSideEffectBean.ContentBean contentBean = noticeBean.getContent() == null ? null : new Gson().fromJson(noticeBean.getContent().getContent(), MedicSideEffectBean.ContentBean.class);
                        tvContent.setText(contentBean == null ? new SpannableString("") : getTextSpan(context, contentBean));
                        ivTitle.setVisibility(View.VISIBLE);
                        ivTitle.setImageResource(R.drawable.ic_remind_medic_used);
                    } else {
                        // For other notice types the view text is updated from the content
                        // string, and cleared when it is empty.
                        if (noticeBean.getContent() != null && !TextUtils.isEmpty(noticeBean.getContent().getContent())) {
                            // Symptom notices show the description instead of the content string
                            // and reveal the write button row.
                            if (TextUtils.equals(noticeBean.getType(), "SYMPTOM_NOTIFY") || TextUtils.equals(noticeBean.getType(), "RARE_SYMPTOM_NOTIFY")) {
                                llActionContainer.setVisibility(View.VISIBLE);
                                tvContent.setText(noticeBean.getContent().getDescription());
                                ivTitle.setVisibility(View.VISIBLE);
                                ivTitle.setImageResource(R.drawable.ic_im_side_effect);
                            } else {
                                llActionContainer.setVisibility(View.GONE);
                                tvContent.setText(noticeBean.getContent().getContent());
                                // Logs the whole notice as JSON at error level.
                                Dlog.e(new Gson().toJson(noticeBean));
                                // Other notice types keep the icon hidden from the reset above.
                                if (TextUtils.equals(noticeBean.getType(), "PATIENT_TAKE_MEDICINE_ON_TIME_THREE_DAYS_NOTIFY")) {
                                    ivTitle.setVisibility(View.VISIBLE);
                                    ivTitle.setImageResource(R.drawable.ic_remind_take_on_time);
                                } else if (TextUtils.equals(noticeBean.getType(), "MEDICAL_LOGIC")) {
                                    ivTitle.setVisibility(View.VISIBLE);
                                    ivTitle.setImageResource(R.drawable.ic_remind_confirmed);
                                } else if (TextUtils.equals(noticeBean.getType(), "INCOMPLETE_MEDICINE_NOTIFY")) {
                                    ivTitle.setVisibility(View.VISIBLE);
                                    ivTitle.setImageResource(R.drawable.ic_remind_take_medic);
                                }
                            }
                        } else {
                            tvContent.setText("");
                        }
                    }
                }
            }
        }
    }

    /**
     * Requires at least two colour-change entries, otherwise returns empty text. The first string
     * of entry 0 replaces {0}, and the strings of entry 1, joined with "、", replace {1}. For
     * example, with entries ["A"] and ["x","y"], the template "P【{0}】 got:【{1}】" becomes "P【A】
     * got:【x、y】"; the spans then cover 1 to 4 ("【A】") and 9 to 14 ("【x、y】").
     */
    private SpannableString getTextSpan(Context context, MedicSideEffectBean.ContentBean contentBean) {
        if (contentBean.getColorChangeTextList().size() < 2) {
            return new SpannableString("");
        } else {
            StringBuilder effectBuilder = new StringBuilder();
            for (String effect : contentBean.getColorChangeTextList().get(1).getContent()) {
                effectBuilder.append(effect);
                effectBuilder.append("、");
            }
            String effectStr = effectBuilder.toString();
            // Drops the "、" that the loop appends after the last effect.
            effectStr = effectStr.substring(0, effectStr.length() - 1);
            String content = contentBean.getContentTemplate().replace("{0}", contentBean.getColorChangeTextList().get(0).getContent().get(0)).replace("{1}", effectStr);
            // Keys are the start offsets of the opening brackets before each value. The second
            // offset is the index of ":【" plus one, so it points at the bracket and skips the
            // colon.
            Map<Integer, String> startEndMap = new HashMap<>();
            startEndMap.put(content.indexOf("【"), contentBean.getColorChangeTextList().get(0).getContent().get(0));
            startEndMap.put(content.indexOf(":【") + 1, "" + effectStr);
            SpannableString spannableString = new SpannableString(content);
            for (Map.Entry<Integer, String> entry : startEndMap.entrySet()) {
                // A span is added only when the value actually appears in the filled template.
                if (content.contains(entry.getValue())) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.remind_effect));
                    // The end offset adds 2 to the value's length so the colour also covers the
                    // surrounding 【 and 】.
                    spannableString.setSpan(colorSpan, entry.getKey(), entry.getKey() + entry.getValue().length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
            return spannableString;
        }
    }

    /**
     * Returning true marks the card as a middle item rather than a left or right bubble.
     */
    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected int leftBackground() {
        return 0;
    }
}
