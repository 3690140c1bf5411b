/*
 * Connects the app to the NetEase IM kit. It has two entry points. init registers the custom
 * attachment parser, a row type for each custom attachment class, and a shared input-panel action
 * list for team and one-to-one chats, and starts the app-level message observer. start, then
 * login, then open take the user into the doctor team chat, logging in first when needed.
 * TokenStore is the shared state: the IM account and token are read from it and saved back after
 * each successful login, and open reads the session ids from it.
 */
package cn.evlalia.core.ui.im.chat;

import android.content.Context;
import android.text.TextUtils;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.model.bean.success.ChatLoginInfoBean;
import cn.evlalia.core.ui.im.activity.ConnectDoctorActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.FileAction;
import com.netease.nim.uikit.business.session.actions.RecommendAction;
import com.netease.nim.uikit.business.session.actions.UploadHealthDataAction;
import com.netease.nim.uikit.business.session.actions.UploadReceiptAction;
import com.netease.nim.uikit.business.session.actions.VoiceAction;
import com.netease.nim.uikit.business.session.actions.VoiceVideoAction;
import com.netease.nim.uikit.business.session.event.UpdateHomeRemindEvent;
import com.netease.nim.uikit.business.session.event.UserPlusScoreEvent;
import com.netease.nim.uikit.business.session.ext.CROInquiryAttachment;
import com.netease.nim.uikit.business.session.ext.CustomAttachParser;
import com.netease.nim.uikit.business.session.ext.DefaultDoctorBindAttachment;
import com.netease.nim.uikit.business.session.ext.DoctorAdviceAttachment;
import com.netease.nim.uikit.business.session.ext.DoctorAdviceTipAttachment;
import com.netease.nim.uikit.business.session.ext.DoctorBigDataAttachment;
import com.netease.nim.uikit.business.session.ext.DoctorConsultationAttachment;
import com.netease.nim.uikit.business.session.ext.DoctorHelpAdjustMedicalPlanAttachment;
import com.netease.nim.uikit.business.session.ext.DoctorOtherRemindAttachment;
import com.netease.nim.uikit.business.session.ext.DoctorRemindAttachment;
import com.netease.nim.uikit.business.session.ext.ResearchProjectAttachment;
import com.netease.nim.uikit.business.session.ext.ResearchQuestionInspectAttachment;
import com.netease.nim.uikit.business.session.ext.UploadHealthDataAttachment;
import com.netease.nim.uikit.business.session.ext.UserPlusScoreAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBindDefaultDoctor;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderCustom;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderCustomAdviceTip;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderCustomBigData;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderCustomConsultation;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderCustomCroInquiry;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderCustomOtherRemind;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderCustomRemind;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderCustomResearchInspectQuestion;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderCustomResearchInvite;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderHealthData;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderHelpAdjustPlan;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderTip;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The app's part of the chat with the doctors: init sets the chat kit up for the app's own message
 * kinds (their parser and rows, the input panel of the chats, the app events some messages raise);
 * start opens the chat with the doctor team.
 */
public final class ChatLauncher {

    private ChatLauncher() {
    }

    /** The IM setup, once the IM service and the chat kit are started. */
    public static void init() {
        // The parser is registered before the rows, so incoming custom messages are decoded into
        // the attachment classes that the rows below are looked up by.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());

        // Each custom attachment class is paired with its own row view class; an attachment class
        // with no pairing here has no custom row.
        NimUIKit.registerMsgItemViewHolder(DoctorAdviceAttachment.class, MsgViewHolderCustom.class);
        NimUIKit.registerMsgItemViewHolder(DoctorRemindAttachment.class, MsgViewHolderCustomRemind.class);
        NimUIKit.registerMsgItemViewHolder(DoctorOtherRemindAttachment.class, MsgViewHolderCustomOtherRemind.class);
        NimUIKit.registerMsgItemViewHolder(DoctorConsultationAttachment.class, MsgViewHolderCustomConsultation.class);
        NimUIKit.registerMsgItemViewHolder(DoctorAdviceTipAttachment.class, MsgViewHolderCustomAdviceTip.class);
        NimUIKit.registerMsgItemViewHolder(DoctorBigDataAttachment.class, MsgViewHolderCustomBigData.class);
        NimUIKit.registerMsgItemViewHolder(CROInquiryAttachment.class, MsgViewHolderCustomCroInquiry.class);
        NimUIKit.registerMsgItemViewHolder(UploadHealthDataAttachment.class, MsgViewHolderHealthData.class);
        NimUIKit.registerMsgItemViewHolder(DefaultDoctorBindAttachment.class, MsgViewHolderBindDefaultDoctor.class);
        NimUIKit.registerMsgItemViewHolder(ResearchQuestionInspectAttachment.class,
                MsgViewHolderCustomResearchInspectQuestion.class);
        NimUIKit.registerMsgItemViewHolder(ResearchProjectAttachment.class, MsgViewHolderCustomResearchInvite.class);
        NimUIKit.registerMsgItemViewHolder(DoctorHelpAdjustMedicalPlanAttachment.class, MsgViewHolderHelpAdjustPlan.class);
        // A score-reward message is drawn as a tip row, and appMessageObserver below also turns it
        // into an app event.
        NimUIKit.registerMsgItemViewHolder(UserPlusScoreAttachment.class, MsgViewHolderTip.class);

        // One customization object is shared by team and one-to-one chats, so both get the same
        // actions in this order; changing this list changes both.
        SessionCustomization customization = new SessionCustomization();
        customization.actions.add(new UploadReceiptAction());
        customization.actions.add(new VoiceAction());
        // Audio and video calls are two separate action instances that differ only in their
        // AVChatType.
        customization.actions.add(new VoiceVideoAction(AVChatType.AUDIO));
        customization.actions.add(new VoiceVideoAction(AVChatType.VIDEO));
        customization.actions.add(new UploadHealthDataAction());
        customization.actions.add(new RecommendAction());
        customization.actions.add(new FileAction());
        NimUIKit.setCommonTeamSessionCustomization(customization);
        NimUIKit.setCommonP2PSessionCustomization(customization);

        // Passing true registers the observer. It stays registered, so calling init a second time
        // would register it again and each message would post its event twice.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(appMessageObserver, true);
    }

    /**
     * Messages that mean something to the app beyond the chat: a score reward is shown by the home
     * screen, a doctor's reminder counts as an unread reminder there.
     */
    private static final Observer<List<IMMessage>> appMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // Each message posts at most one event; three reminder messages in one batch post
            // three UpdateHomeRemindEvents.
            for (IMMessage message : messages) {
                if (message.getAttachment() instanceof UserPlusScoreAttachment) {
                    UserPlusScoreEvent event = new UserPlusScoreEvent();
                    // The attachment's message text is passed on as the reward's plus type.
                    event.setPlusType(((UserPlusScoreAttachment) message.getAttachment()).getMsg());
                    EventBus.getDefault().post(event);
                } else if (message.getAttachment() instanceof DoctorRemindAttachment
                        || message.getAttachment() instanceof DoctorOtherRemindAttachment) {
                    EventBus.getDefault().post(new UpdateHomeRemindEvent());
                }
            }
        }
    };

    /**
     * Opens the chat with the doctor team. The home screen passes the patient's IM account and
     * token; the doctor's advice passes the doctor's chat id and name, a member of that team chat.
     * When the IM service is not logged in, it logs in first: with the account and token given when
     * the account is the patient's own, else with those kept at the last IM login, else with those
     * the server gives (CHAT_LOGIN_INFO).
     */
    public static void start(final Context context, final String account, final String tokenOrName) {
        // When the IM is already logged in, no credentials are checked and the chat opens at once.
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            open(context);
            return;
        }
        // With no stored account, a null account still counts as own, because
        // TextUtils.equals(null, null) is true.
        boolean own = TextUtils.equals(account, TokenStore.getImAccid(context));
        String imAccount = own ? account : TokenStore.getImAccid(context);
        // For example, when the home screen passes the stored account "a", the given token is
        // used. When a doctor's id "d" is passed, "d" differs from "a", so the stored account and
        // token are used and the doctor's name in tokenOrName is ignored.
        String imToken = own ? tokenOrName : TokenStore.getImToken(context);
        if (TextUtils.isEmpty(imAccount) || TextUtils.isEmpty(imToken)) {
            // If either the account or the token is missing, the server is asked for both and the
            // local values are not used.
            fetchLoginInfo(context);
        } else {
            login(context, imAccount, imToken);
        }
    }

    private static void fetchLoginInfo(final Context context) {
        OkHttpManager.get().url(ApiUrls.CHAT_LOGIN_INFO).build()
                .execute(new ResultCallBack<ChatLoginInfoBean>(context, ChatLoginInfoBean.class) {
                    @Override
                    public void onResult(ChatLoginInfoBean bean, int id) {
                        // Both a failed response and a network failure show the same login-failed
                        // toast, and the chat is not opened.
                        if (bean.isSuccess()) {
                            login(context, bean.data.getAccid(), bean.data.getToken());
                        } else {
                            ToastUtils2.show(context, R.string.im_login_failed);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        ToastUtils2.show(context, R.string.im_login_failed);
                    }
                });
    }

    private static void login(final Context context, final String account, final String token) {
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, token))
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo info) {
                        // The UI kit's account is set to the one the login reports, before the
                        // chat screen is opened.
                        NimUIKit.setAccount(info.getAccount());
                        TokenStore.saveImAccid(context, account);
                        // The credentials are saved only after a successful login, so a later
                        // start with a doctor's id can log in with them.
                        TokenStore.saveImToken(context, token);
                        open(context);
                    }

                    @Override
                    public void onFailed(int code) {
                        // A refused login and an exception both show the login-failed toast and
                        // leave the chat unopened.
                        ToastUtils2.show(context, R.string.im_login_failed);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        ToastUtils2.show(context, R.string.im_login_failed);
                    }
                });
    }

    private static void open(Context context) {
        // The team session account and id come from TokenStore, and the customization passed is
        // the common team one that init set.
        ConnectDoctorActivity.start(context, TokenStore.getSessionAccid(context), TokenStore.getSessionId(context),
                NimUIKit.getCommonTeamSessionCustomization(), null, null);
    }
}
