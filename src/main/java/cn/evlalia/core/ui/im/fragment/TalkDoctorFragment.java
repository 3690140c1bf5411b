/*
 * Runs a team chat screen inside ConnectDoctorActivity: it binds views, registers NIM message,
 * receipt and broadcast observers, builds a menu grid and a message list, then asks the server for
 * the patient's sessions. When that succeeds, the first session's identifiers are saved through
 * TokenStore and message history is pulled in pages of 20. Older pages are put at the head of the
 * list whenever the list is pulled down at the top. Typed text is sent as a team message and added
 * to the list only after the SDK reports success. Tapping the menu icon or the input swaps between
 * the menu panel and the soft keyboard, and onDestroyView removes the observers registered while
 * the view was created.
 */
package cn.evlalia.core.ui.im.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.model.bean.ChatMenuBean;
import cn.evlalia.core.model.bean.success.PatientSessionBean;
import cn.evlalia.core.model.bean.success.PatientSessionInfo;
import cn.evlalia.core.ui.common.views.FullyGridLayoutManager;
import cn.evlalia.core.ui.im.activity.ConnectDoctorActivity;
import cn.evlalia.core.ui.im.adapter.ChatMenuAdapter;
import cn.evlalia.core.ui.im.adapter.ChatMessageAdapter;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class TalkDoctorFragment extends MessageFragment {

    @BindView(R.id.et_chat_input) EditText etChatInput;
    @BindView(R.id.rv_menu) RecyclerView rvMenu;
    @BindView(R.id.ll_menu_container) LinearLayout llMenuContainer;
    @BindView(R.id.iv_voice) ImageView ivVoice;
    @BindView(R.id.iv_menu) ImageView ivMenu;
    @BindView(R.id.rv_message) RecyclerView rvMessage;
    @BindView(R.id.tv_send) TextView tvSend;

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView; the bound view fields
     * above hold views only between those two calls.
     */
    Unbinder binding;

    /**
     * Cast from the attaching Context in onAttach, so this fragment can only be attached to a
     * ConnectDoctorActivity; any other host makes the cast throw ClassCastException.
     */
    private ConnectDoctorActivity activity;
    private ChatMenuAdapter menuAdapter;
    private List<ChatMenuBean> menuList = new ArrayList<>();
    /**
     * Parallel arrays read by the same index in initViews: menuIcons needs at least as many
     * entries as menuTitles, or building the menu throws ArrayIndexOutOfBoundsException. Both
     * start empty here, so the menu grid starts with no items.
     */
    private String[] menuTitles = {};
    private int[] menuIcons = {};

    /**
     * Kept oldest first: history pages go in with addFirst and sent messages with addLast. The
     * adapter shows this same list, so every change here must be followed by a notify call.
     */
    private LinkedList<IMMessage> messageList = new LinkedList<>();

    private ChatMessageAdapter messageAdapter;

    /**
     * Set when an up-fetch starts and cleared in each history callback, so repeated up-fetch
     * events do not start overlapping pulls.
     */
    private boolean loadingHistory;
    /**
     * Message the history is pulled backward from; loadHistory compares it with the first list
     * item so the same page is not requested twice.
     */
    private IMMessage anchorMessage;
    /**
     * When true, the next successful history load clears it and scrolls to the newest message.
     */
    private boolean scrollToBottomPending;

    /**
     * Team id used both for pulling history and for sending; read from TokenStore first, replaced
     * by the server's value, and read from TokenStore again if the session request fails.
     */
    private String sessionAccid;
    private Observer<List<MessageReceipt>> receiptObserver;
    Observer<List<IMMessage>> messageObserver;

    // 同一个实例用于注册和注销
    private final Observer<BroadcastMessage> broadcastObserver = new Observer<BroadcastMessage>() {
        @Override
        public void onEvent(BroadcastMessage broadcastMessage) {
             LogUtils.log("broadcastMessage = " + new Gson().toJson(broadcastMessage));
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (ConnectDoctorActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_talk_doctor, container, false);
        // Binding must happen before initViews, which reads the bound RecyclerViews and the input
        // field.
        binding = ButterKnife.bind(this, view);

        initViews();

        return view;
    }

    /**
     * Registers with true; onDestroyView makes the matching false calls with the same observer
     * instances, which is how the SDK finds them to remove.
     */
    private void observeMessages(){
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeMessageReceipt(receiptObserver, true);

        // 接收广播消息
        observeBroadcast(true);
    }

    /**
     * 观察广播消息通知
     */
    private void observeBroadcast(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeBroadcastMessage(broadcastObserver, register);
    }

    /**
     * Order matters: initMessageList creates messageAdapter before fetchPatientSession, whose
     * callback calls setMembers and loadHistory on it. The same holds for menuAdapter, which is
     * created before setListeners attaches its click handler.
     */
    private void initViews(){

        observeMessages();

        for (int i = 0; i < menuTitles.length; i++){
            ChatMenuBean bean = new ChatMenuBean();
            bean.setImgPath(menuIcons[i]);
            bean.setTitle(menuTitles[i]);
            menuList.add(bean);
        }

        menuAdapter = new ChatMenuAdapter(menuList);
        // Grid of 4 columns, so for example 6 menu items take two rows.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(activity, 4);
        rvMenu.setLayoutManager(manager);
        rvMenu.setAdapter(menuAdapter);

        initMessageList();

        // 获取会话
        sessionAccid = TokenStore.getSessionAccid(activity);
        fetchPatientSession();

        setListeners();
    }

    /**
     * Only the first session in the response is used. Its organization and session ids are
     * combined by DialogUtils.buildDialogId, and all ids are saved to TokenStore before
     * loadHistory runs. A parse or access error, or a network failure, falls back to the accid
     * stored earlier.
     */
    private void fetchPatientSession(){

        OkHttpManager.get().url(ApiUrls.PATIENT_SESSIONS)
                .build()
                .execute(new CommonStringCallBack(activity) {
                    @Override
                    public void onSuccess(String response, int id) {
                        try {
                            PatientSessionBean sessionBean = new JsonParser<PatientSessionBean>().parse(response, PatientSessionBean.class);
                            if (sessionBean.data != null && sessionBean.data.getSessions() != null) {
                                PatientSessionInfo sessionInfo = sessionBean.data.getSessions().get(0);
                                String dialogId = DialogUtils.buildDialogId(sessionInfo.getOrganizationId(), sessionInfo.getSessionId());

                                TokenStore.saveDialogId(activity, dialogId);
                                TokenStore.saveSessionId(activity, sessionInfo.getSessionId());
                                sessionAccid = sessionInfo.getSessionAccid();
                                if (sessionInfo.getMembers() != null) {
                                    messageAdapter.setMembers(sessionInfo.getMembers());
                                }
                                TokenStore.saveSessionAccid(activity, sessionInfo.getSessionAccid());
                                TokenStore.saveOrganizationId(activity, sessionInfo.getOrganizationId());
                                // sessionAccid has already been replaced above, so an empty list
                                // gets its anchor message built for the server's session.
                                loadHistory();
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                            sessionAccid = TokenStore.getSessionAccid(activity);
                        }

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        LogUtils.log("errorType = " + errorCode + " , msg = " + errorMsg);
                        sessionAccid = TokenStore.getSessionAccid(activity);
                    }
                });
    }

    /**
     * With up-fetch enabled, scrolling to the top of the list makes the adapter call onUpFetch,
     * which loads the next older page.
     */
    private void initMessageList() {
        messageAdapter = new ChatMessageAdapter(messageList);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        rvMessage.setLayoutManager(manager);
        rvMessage.setAdapter(messageAdapter);

        messageAdapter.setUpFetchEnable(true);
        messageAdapter.setUpFetchListener(new BaseQuickAdapter.UpFetchListener() {
            @Override
            public void onUpFetch() {
                if (loadingHistory){
                    return;
                }
                loadingHistory = true;

                loadHistory();
            }
        });
    }

    /**
     * With an empty list the anchor is an empty team message stamped with the current time, so the
     * pull starts from now. Otherwise the oldest shown message becomes the anchor. If that message
     * is already the anchor, the request would repeat the last one, so the method returns.
     */
    private void loadHistory() {

        if (messageList.size() == 0) {
            long time = System.currentTimeMillis();
            anchorMessage =
                    MessageBuilder.createEmptyMessage(sessionAccid, SessionTypeEnum.Team, time);
        } else {
            if (anchorMessage.isTheSame(messageList.get(0))) {
                return;
            } else {
                anchorMessage = messageList.get(0);
            }
        }

        LogUtils.log("============= mSessionAccid = " + sessionAccid);

        // 拉取timetag以前的20条消息
        RequestCallback<List<IMMessage>> callbackRequestCallback = new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> imMessageList) {
                for (IMMessage message : imMessageList) {
                    LogUtils.log("time = " + message.getTime());
                    LogUtils.log("content = " + message.getContent());
                    LogUtils.log("direct = " + message.getDirect());
                    LogUtils.log("fromAccount = " + message.getFromAccount());
                    LogUtils.log("fromNick = " + message.getFromNick());
                    LogUtils.log("sessionId = " + message.getSessionId());
                    LogUtils.log("sessionType = " + message.getSessionType());
                    LogUtils.log("status = " + message.getStatus());
                    LogUtils.log("attachStatus = " + message.getAttachStatus());
                    LogUtils.log("uuid = " + message.getUuid());
                    LogUtils.log("msgType = " + message.getMsgType());
                }
                LogUtils.log("pull msg size = " + new Gson().toJson(imMessageList.size()));
                // Each message is put at the head one at a time, so the page order is reversed:
                // iterating a page [a, b, c] leaves c, b, a in front of the existing items.
                for (IMMessage m: imMessageList) {
                    messageList.addFirst(m);
                }
                // Full refresh because the items went in at the head and every existing position
                // shifted.
                messageAdapter.notifyDataSetChanged();

                if (scrollToBottomPending) {
                    scrollToBottomPending = false;
                    scrollToBottom();
                }

                loadingHistory = false;
            }

            @Override
            public void onFailed(int i) {
                loadingHistory = false;

                LogUtils.log("get history message failed >>>>>>>>>.. i = " + i);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();

                loadingHistory = false;
            }
        };

        // Pages of 20 messages older than the anchor; the false argument asks the SDK not to keep
        // the pulled messages in its local store.
        NIMClient.getService(MsgService.class).pullMessageHistory(anchorMessage, 20, false)
                .setCallback(callbackRequestCallback);

        int count = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        LogUtils.log("************** unreadNum = " + count);
    }

    /**
     * Scrolls to the last position now and again 100 ms later, which catches layout changes that
     * finish after this call, such as the window resizing for the keyboard.
     */
    private void scrollToBottom() {
        rvMessage.scrollToPosition(messageAdapter.getItemCount() - 1);

        // 稍后再滚动一次
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rvMessage.scrollToPosition(messageAdapter.getItemCount() - 1);
            }
        }, 100);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setListeners() {

        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ToastUtils2.show(activity, "click position is " + position);
                switch (position){
                    case 0:

                        break;
                }
            }
        });

        etChatInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The background only shows whether the field has text; the empty check that
                // controls sending is in onViewClicked.
                if (s.toString().length() > 0){
                    tvSend.setBackgroundResource(R.drawable.selector_btn_chat_send);
                } else {
                    tvSend.setBackgroundResource(R.drawable.bg_chat_btn_disabled);
                }
            }
        });
        etChatInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on ACTION_UP only and returns false, so the EditText still handles the
                // touch itself and takes focus.
                if (event.getAction() == MotionEvent.ACTION_UP){
                    if (llMenuContainer.getVisibility() == View.VISIBLE){
                        llMenuContainer.setVisibility(View.GONE);
                    }

                    // Shows the keyboard and resizes the window so the input and the latest
                    // messages stay above it.
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                    scrollToBottom();
                }
                return false;
            }
        });
    }

    /**
     * The message is added to the list and the input cleared only in onSuccess. On failure the
     * text stays in the field and a toast shows the error code.
     */
    private void sendTextMessage(String text){

        // 创建文本消息
        IMMessage message = MessageBuilder.createTextMessage(sessionAccid, SessionTypeEnum.Team, text);

        NIMClient.getService(MsgService.class).sendMessage(message, true).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                LogUtils.log("--------------------");
                messageList.addLast(message);
                // The new message is the last element, so its index is size - 1; for example, with
                // 5 messages after adding, position 4 is inserted.
                messageAdapter.notifyItemRangeInserted(messageList.size() - 1, 1);
                scrollToBottom();
                etChatInput.setText("");
                tvSend.setBackgroundResource(R.drawable.bg_chat_btn_disabled);
            }

            @Override
            public void onFailed(int i) {
                LogUtils.log("send msg failed ++++++++++++++++++++++++++ i = " + i);
                ToastUtils2.show(activity, "send msg failed code is " + i);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }


    @OnClick({R.id.iv_voice, R.id.iv_menu, R.id.tv_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_voice:
                break;
            // Showing the menu first sets ADJUST_NOTHING, so hiding the keyboard does not resize
            // the layout under the panel. Hiding the menu restores ADJUST_RESIZE and toggles the
            // keyboard back. Focus is requested beforehand so that activity.getCurrentFocus() has
            // a view for requireNonNull.
            case R.id.iv_menu:
                scrollToBottom();
                InputMethodManager imm = (InputMethodManager) ivMenu.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (!etChatInput.isFocused()){
                    etChatInput.requestFocus();
                }
                boolean show = View.VISIBLE == llMenuContainer.getVisibility();
                if (show) {
                    llMenuContainer.setVisibility(View.GONE);

                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                    if (imm != null) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }else {
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

                    llMenuContainer.setVisibility(View.VISIBLE);

                    if (imm != null) {
                        imm.hideSoftInputFromWindow(Objects.requireNonNull(activity.getCurrentFocus()).getWindowToken(), 0);
                    }
                }

                break;
            case R.id.tv_send:
                String text = etChatInput.getText().toString();
                // Only the empty string is skipped; text made only of spaces passes
                // TextUtils.isEmpty and is sent.
                if (!TextUtils.isEmpty(text)){
                    sendTextMessage(text);
                }
                break;
        }
    }

    /**
     * After unbind the view fields are null. The three observers are removed using the same
     * instances registered in observeMessages.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.unbind();

        NIMClient.getService(MsgServiceObserve.class).observeMessageReceipt(receiptObserver, false);
        // 注销消息接收监听
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, false);

        // 取消观察广播消息
        observeBroadcast(false);
    }

    @Override
    public void receiveReceipt() {

    }
}
