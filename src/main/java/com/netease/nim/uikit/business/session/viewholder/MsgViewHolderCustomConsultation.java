package com.netease.nim.uikit.business.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.bean.ChatMessageBean;
import com.netease.nim.uikit.business.session.bean.RequestConsultationActionBean;
import com.netease.nim.uikit.business.session.bean.SuccessConsultationInfoBean;
import com.netease.nim.uikit.business.session.event.ConsultationAgreeEvent;
import com.netease.nim.uikit.business.session.event.ConsultationRefusedEvent;
import com.netease.nim.uikit.business.session.event.ConsultationWaitingPayEvent;
import com.netease.nim.uikit.business.session.ext.DoctorConsultationAttachment;
import com.netease.nim.uikit.business.session.utils.OkHttp3;
import com.netease.nim.uikit.business.session.utils.SpUiKitUtils;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.log.Dlog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * View holder for a consultation request message. The status shown comes from the server when it
 * can, and falls back to the bean carried in the message attachment. A status that can still
 * change is fetched again on every bind.
 */
public class MsgViewHolderCustomConsultation extends MsgViewHolderBase {
    private static final String ADVICE_PATIENT_CANCEL = "PATIENT_CANCEL";
    private static final String ADVICE_PATIENT_AGREED = "PATIENT_AGREED";
    private static final String ADVICE_PATIENT_REFUSED = "PATIENT_REFUSED";
    private static final String ADVICE_PATIENT_CONSULTATION_TIME_OUT = "CONSULTATION_TIME_OUT";
    private static final String ADVICE_PATIENT_CONSULTATION_TO_BE_PAY = "CONSULTATION_TO_BE_PAY";
    private static final String ADVICE_PATIENT_CONTINUE = "PATIENT_CONTINUE";

    private TextView tvContent;
    private LinearLayout llActionContainer;
    private LinearLayout llActionResult;
    private TextView tvActionResult;
    private TextView tvRefuse;
    private TextView tvAgree;
    private SuccessConsultationInfoBean.DataBean.MessageInfoBean mMessageInfoBean;
    private ChatMessageBean mChatMessageBean;
    private TextView tvRetry;
    private String url;
    private String statusUrl;

    public MsgViewHolderCustomConsultation(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
        // url and statusUrl are set only when a base URL is stored at construction time. A base
        // URL stored later is not picked up by this instance.
        String baseUrl = SpUiKitUtils.getInstance().getBaseUrl();
        if (!TextUtils.isEmpty(baseUrl)) {
            url = baseUrl + "/patient/chat/session/message/ids";
            statusUrl = baseUrl + "/patient/consultation/advice/status";
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_custom_consultation;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }


    @Override
    protected void inflateContentView() {

        tvContent = (TextView) findViewById(R.id.nim_message_context);
        tvActionResult = (TextView) findViewById(R.id.tv_action_result);
        llActionContainer = (LinearLayout) findViewById(R.id.ll_action_container);
        llActionResult = (LinearLayout) findViewById(R.id.ll_action_result);
        tvRetry = (TextView) findViewById(R.id.tv_retry);
        // Both action rows start hidden. setMessageBean decides which one shows once a status is
        // known.
        llActionContainer.setVisibility(View.GONE);
        llActionResult.setVisibility(View.GONE);

        tvRefuse = (TextView) findViewById(R.id.tv_refuse);
        tvRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before any bean has been resolved does nothing.
                if (mChatMessageBean == null) {
                    return;
                }
                // Type 10 is handed to the bus with no request made here. Type 12 is patched to
                // the status endpoint directly. Any other type ignores the click.
                if (mChatMessageBean.getContent().getType() == 10) {
                    EventBus.getDefault().post(new ConsultationRefusedEvent(mChatMessageBean.getId(), message.getUuid()));
                } else if (mChatMessageBean.getContent().getType() == 12) {
                    RequestConsultationActionBean requestConsultationActionBean = new RequestConsultationActionBean();
                    requestConsultationActionBean.setId(mChatMessageBean.getId());
                    requestConsultationActionBean.setStatus(ADVICE_PATIENT_CANCEL);
                    // The result row changes only after the server accepts the new status. On
                    // failure nothing on screen changes.
                    OkHttp3.getInstance().doPatch(statusUrl, new Gson().toJson(requestConsultationActionBean), new OkHttp3.NetCallBack() {
                        @Override
                        public void onSuccess(String json) {
                            llActionResult.setVisibility(View.VISIBLE);
                            tvActionResult.setText("会诊已取消");
                            llActionContainer.setVisibility(View.GONE);
                            // Fetch again so that mChatMessageBean holds the status now stored on
                            // the server. Without this, the next bind would decide from the old
                            // status.
                            getConsultationInfo();
                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
                }
            }
        });

        tvAgree = (TextView) findViewById(R.id.tv_agree);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChatMessageBean == null) {
                    return;
                }
                if (mChatMessageBean.getContent().getType() == 10) {
                    EventBus.getDefault().post(new ConsultationAgreeEvent(mChatMessageBean.getId()));
                } else if (mChatMessageBean.getContent().getType() == 12) {
                    RequestConsultationActionBean requestConsultationActionBean = new RequestConsultationActionBean();
                    requestConsultationActionBean.setId(mChatMessageBean.getId());
                    // Agreeing on type 12 sends PATIENT_CONTINUE, which setMessageBean labels the
                    // same way as PATIENT_AGREED.
                    requestConsultationActionBean.setStatus(ADVICE_PATIENT_CONTINUE);
                    OkHttp3.getInstance().doPatch(statusUrl, new Gson().toJson(requestConsultationActionBean), new OkHttp3.NetCallBack() {
                        @Override
                        public void onSuccess(String json) {
                            llActionResult.setVisibility(View.VISIBLE);
                            tvActionResult.setText("已同意");
                            llActionContainer.setVisibility(View.GONE);
                            getConsultationInfo();
                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
                }
            }
        });
        // Only the to-be-paid status reacts to a tap on the result text.
        tvActionResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChatMessageBean != null) {
                    if (TextUtils.equals(mChatMessageBean.getStatus(), ADVICE_PATIENT_CONSULTATION_TO_BE_PAY)) {
                        EventBus.getDefault().post(new ConsultationWaitingPayEvent(mChatMessageBean.getId()));
                    }
                }
            }
        });
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading text stays until the fetch either hides the label or sets the error
                // text again.
                tvRetry.setText("加载中...");
                getConsultationInfo();
            }
        });
    }

    @Override
    protected void bindContentView() {

        // Attachment text is shown only while no bean is resolved, so the cell is not blank while
        // the request is pending.
        DoctorConsultationAttachment attachment = (DoctorConsultationAttachment) message.getAttachment();
        if (attachment != null) {
            if (mChatMessageBean == null) {
                ChatMessageBean chatMessageBean = attachment.getChatMessageBean();
                if (chatMessageBean != null) {
                    if (chatMessageBean.getContent() != null) {
                        if (chatMessageBean.getContent().getData() != null) {
                            tvContent.setText(chatMessageBean.getContent().getData().getContent());
                        }
                    }
                }
            }
        }


        // States that may still change are fetched again from the server
        if (mChatMessageBean == null || TextUtils.isEmpty(mChatMessageBean.getStatus())
                || TextUtils.equals(mChatMessageBean.getStatus(), ADVICE_PATIENT_CONSULTATION_TO_BE_PAY)
                || TextUtils.equals(mChatMessageBean.getStatus(), ADVICE_PATIENT_CONTINUE) ) {

            // An empty status, to-be-paid and continue are fetched again. Agreed, refused,
            // cancelled and timed-out are redrawn from the cached server record without a request.
            getConsultationInfo();
        } else {
            // The cached record is reused only when its id equals this message's uuid, because
            // this instance may have been bound to another message since the record was fetched.
            if (mMessageInfoBean != null && TextUtils.equals(mMessageInfoBean.getId(), message.getUuid())) {
                mChatMessageBean = JSON.parseObject(mMessageInfoBean.getContent(), ChatMessageBean.class);
                setMessageBean(mChatMessageBean);
            }
        }
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    /**
     * Requests the record for this message only, keyed by its uuid, and uses the first entry of
     * the reply.
     */
    private void getConsultationInfo() {

        Map<String, String> params = new HashMap<>();
        params.put("messageIds", message.getUuid());
        OkHttp3.getInstance().doGet(url, params, new OkHttp3.NetCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    SuccessConsultationInfoBean successConsultationInfoBean = new Gson().fromJson(json, SuccessConsultationInfoBean.class);
                    if (successConsultationInfoBean != null) {

                        // The status is lower-cased before comparing, so both "SUCCESS" and
                        // "success" pass. A null status or a null getData() throws into the catch
                        // below, which shows retry.
                        if (TextUtils.equals(successConsultationInfoBean.getStatus().toLowerCase(), "success")) {
                            List<SuccessConsultationInfoBean.DataBean.MessageInfoBean> messageInfooo = successConsultationInfoBean.getData().getMessageInfo();
                            if (messageInfooo != null && messageInfooo.size() > 0) {
                                tvRetry.setVisibility(View.GONE);
                                // The record is cached even when its id differs from the uuid.
                                // Only a matching id updates the view.
                                mMessageInfoBean = messageInfooo.get(0);
                                if (TextUtils.equals(mMessageInfoBean.getId(), message.getUuid())){
                                    String content = messageInfooo.get(0).getContent();
                                    mChatMessageBean = JSON.parseObject(content, ChatMessageBean.class);
                                    setMessageBean(mChatMessageBean);
                                }
                            } else {
                                // An empty list means the server has no record, so the
                                // attachment's own bean is shown instead.
                                parseMessageConsultation();
                            }
                        }else {
                            setRetryVisible();
                        }
                    }else {
                        setRetryVisible();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setRetryVisible();
                }

            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                // Order matters here. setMessageBean hides tvRetry, so the attachment bean is
                // drawn first and the retry text is shown after it, which keeps retry visible.
                parseMessageConsultation();
                setRetryVisible();
            }
        });
    }

    private void setRetryVisible() {
        tvRetry.setText("加载错误,请点击重试");
        tvRetry.setVisibility(View.VISIBLE);
    }

    private void parseMessageConsultation() {
        DoctorConsultationAttachment attachment = (DoctorConsultationAttachment) message.getAttachment();
        if (attachment != null) {
            // Only fills in when nothing is resolved yet, so a server record already shown is
            // never replaced by the attachment copy.
            if (mChatMessageBean == null) {
                ChatMessageBean chatMessageBean = attachment.getChatMessageBean();
                if (chatMessageBean != null) {
                    if (chatMessageBean.getContent() != null) {
                        if (chatMessageBean.getContent().getData() != null) {
                            mChatMessageBean = chatMessageBean;
                            setMessageBean(mChatMessageBean);
                        }
                    }
                }
            }
        }
    }

    /**
     * Redraws the action area from the bean's status. A known status shows the result row, an
     * unknown one shows the buttons, and an empty one shows buttons labelled by type. messageBean
     * must not be null.
     */
    private void setMessageBean(ChatMessageBean messageBean) {

        tvRetry.setVisibility(View.GONE);
        String status = messageBean.getStatus();
        Dlog.e(new Gson().toJson(messageBean));
        if (!TextUtils.isEmpty(status)) {
            // The grey colour is reset first because only the to-be-paid case turns the text blue.
            // Without the reset, a reused view could keep the blue.
            tvActionResult.setTextColor(context.getResources().getColor(R.color.color_black_ff999999));
            Dlog.e("------------------- status = " + status);
            switch (status) {
                case ADVICE_PATIENT_AGREED:
                    llActionResult.setVisibility(View.VISIBLE);
                    tvActionResult.setText("已同意");
                    llActionContainer.setVisibility(View.GONE);
                    break;
                case ADVICE_PATIENT_REFUSED:
                    llActionResult.setVisibility(View.VISIBLE);
                    tvActionResult.setText("已拒绝");
                    llActionContainer.setVisibility(View.GONE);
                    break;
                case ADVICE_PATIENT_CANCEL:
                case ADVICE_PATIENT_CONSULTATION_TIME_OUT:
                    llActionResult.setVisibility(View.VISIBLE);
                    tvActionResult.setText("会诊已取消");
                    llActionContainer.setVisibility(View.GONE);
                    break;
                case ADVICE_PATIENT_CONSULTATION_TO_BE_PAY:
                    llActionResult.setVisibility(View.VISIBLE);
                    tvActionResult.setText("待支付");
                    tvActionResult.setTextColor(context.getResources().getColor(R.color.main_blue));
                    llActionContainer.setVisibility(View.GONE);
                    break;
                case ADVICE_PATIENT_CONTINUE:
                    llActionResult.setVisibility(View.VISIBLE);
                    llActionContainer.setVisibility(View.GONE);
                    tvActionResult.setText("已同意");
                    break;
                // An unrecognised non-empty status shows the buttons with the agree/refuse labels,
                // whatever the type.
                default:
                    llActionResult.setVisibility(View.GONE);
                    llActionContainer.setVisibility(View.VISIBLE);
                    tvAgree.setText("同意");
                    tvRefuse.setText("拒绝");
                    break;
            }
        } else {
            llActionResult.setVisibility(View.GONE);
            llActionContainer.setVisibility(View.VISIBLE);
            Dlog.e(">>>>>>>>>>>>>>>>> type = " + messageBean.getContent().getType());
            // With no status, type 12 gets continue/cancel labels and every other type gets
            // agree/refuse. getContent() must be non-null on this path.
            if (messageBean.getContent().getType() == 12) {
                tvAgree.setText("继续会诊");
                tvRefuse.setText("取消会诊");
            } else {
                tvAgree.setText("同意");
                tvRefuse.setText("拒绝");
            }
        }
        if (messageBean.getContent() != null) {
            if (messageBean.getContent().getData() != null) {
                tvContent.setText(messageBean.getContent().getData().getContent());
            }
        }
    }


}
