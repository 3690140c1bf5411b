/*
 * Shows a patient's text chat for one consultation session and sends new messages into it. On open
 * it enters the stored chat group, then either requests the patient's session or loads history
 * page by page from the server; offline it shows messages cached through MessageDao. A send posts
 * the message to the server, while the list only gains it when a MessageSendEvent arrives on
 * EventBus or when the send falls back to local storage. A MessageFailedEvent drops the matching
 * message and sends it again. messageList is shared by the adapter and every loader, so each
 * change is followed by markTimeVisible and an adapter refresh.
 */
package cn.evlalia.core.ui.notice.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.MessageDao;
import cn.evlalia.core.database.sqlite.dao.UserDao;
import cn.evlalia.core.database.sqlite.databean.PatientMessageDetailBean;
import cn.evlalia.core.database.sqlite.databean.PatientMessageInfoBean;
import cn.evlalia.core.model.event.ActivityFinishEvent;
import cn.evlalia.core.model.event.MessageFailedEvent;
import cn.evlalia.core.model.event.MessageSendEvent;
import cn.evlalia.core.model.bean.success.PatientMessageBean;
import cn.evlalia.core.model.bean.success.PatientSessionBean;
import cn.evlalia.core.model.bean.success.PatientSessionInfo;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.views.xlistview.XListView;
import cn.evlalia.core.ui.notice.adapter.ConsultationMessageAdapter;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.keyboard.KeyboardUtils;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.network.NetworkUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AssistantRemindActivity extends BaseActivity2 implements View.OnClickListener, XListView.OnXListViewListener {

    private XListView listView;
    private ConsultationMessageAdapter adapter;
    private TextView sendButton;
    private EditText inputEdit;
    /**
     * 1-based page number sent as pageAt; onRefresh resets it to 1 and onLoadMore increments it.
     */
    private int pageIndex = 1;
    /**
     * Backing list handed to the adapter; it is changed in place so notifyDataSetChanged picks up
     * each change.
     */
    private List<PatientMessageDetailBean> messageList;
    /**
     * Text last taken from the input box when the send button was clicked.
     */
    private String inputText;

    @Override
    protected void initView() {
        View content = View.inflate(this, R.layout.activity_consultation_reminder, null);
        addView(content);

        listView = (XListView) findViewById(R.id.lv_chat_message);
        // Pull-load is switched off on the list, while this activity still listens for both
        // refresh and load-more callbacks.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        sendButton = (TextView) findViewById(R.id.tv_send_message);
        inputEdit = (EditText) findViewById(R.id.et_send_message);
    }

    @Override
    protected void initData() {
        // 注册
        EventBus.getDefault().register(this);
        messageList = new ArrayList<>();
        adapter = new ConsultationMessageAdapter(this, messageList, "NOTICE_CONSULTATION_MESSAGE");
        listView.setAdapter(adapter);
    }

    @Override
    protected void initTitle() {
        hideButton(titleRightLayout);
        setTitleText(getString(R.string.home_ask_doctor));
        // The text watcher in bindListeners enables the button once the input is non-empty.
        sendButton.setEnabled(false);
        //软键盘开启时，自动滚动到消息的尾部
        scrollOnKeyboardShow();
        // Uses the group id already stored when the screen opens. requestSession stores a new one
        // only afterwards and then enters that group.
        DialogUtils.enterGroup(this, TokenStore.getGroupId(this));
        // The server responses may arrive later, so this only starts the requests.
        loadSession();
    }

    @Override
    protected void bindListeners() {
        sendButton.setOnClickListener(this);
        titleLeftLayout.setOnClickListener(this);
        // Tapping any message hides the soft keyboard.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                View focused = getCurrentFocus();
                // getCurrentFocus returns null when nothing has focus, and then there is no window
                // token to hide the keyboard from.
                if (focused != null) {
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        // TextUtils.isEmpty checks only for null or zero length, so input made of a single space
        // still enables sending.
        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * On success the message is marked sent and its avatar is copied onto earlier messages from
     * the same sender. It is then appended, time labels are recomputed, the list scrolls to the
     * end and the input is cleared. The switch-tab preference is reset whether or not the send
     * succeeded.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageSendEvent event) {
        if (event.isSuccess()) {
            PatientMessageDetailBean messageBean = event.getMessage();
            messageBean.setIsSendSuccess(true);
            // Runs before the add, so only messages already in the list are compared with the new
            // avatar.
            updateAvatar(messageBean);
            messageList.add(messageBean);
            markTimeVisible(messageList);
            // The adapter is normally created in initData; this branch builds it only if it is
            // still null.
            if (adapter == null) {
                adapter = new ConsultationMessageAdapter(AssistantRemindActivity.this, messageList, "NOTICE_CONSULTATION_MESSAGE");
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            listView.setSelection(listView.getCount() - 1);
            inputEdit.setText("");
            sendButton.setEnabled(false);
        }
        AppPreferences.getInstance(this).setSwitchTab(false);
    }

    /**
     * A null avatar changes nothing. Otherwise every listed message from the same sender whose
     * avatar differs takes the new one, and its stored row is updated, located by that message's
     * send time.
     */
    private void updateAvatar(PatientMessageDetailBean detailBean) {
        String curAvatar = detailBean.getAvatar();
        if (curAvatar == null) {
            return;
        }

        for (int i = 0; i < messageList.size(); i++) {
            PatientMessageDetailBean oldMessage = messageList.get(i);

            if (oldMessage.getSender().equals(detailBean.getSender())) {
                String oldAvatar = oldMessage.getAvatar();
                if (!curAvatar.equals(oldAvatar)) {
                    oldMessage.setAvatar(curAvatar);
                    messageList.set(i, oldMessage);

                    // The database update is keyed on the older message's send time, not the new
                    // message's.
                    MessageDao.updateAvatar(oldMessage.getSendTime(), detailBean.getAvatar());
                }
            }
        }
    }

    /**
     * Every listed message with the failed message's send time is removed, its cached row is
     * deleted, and it goes back through sendMessage. The list shows it again only if that send is
     * saved locally or a success event arrives.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageFailedEvent event) {
        PatientMessageDetailBean failedBean = event.message;

        Iterator<PatientMessageDetailBean> iterator = messageList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getSendTime() == failedBean.getSendTime()) {
                iterator.remove();
            }
        }
        MessageDao.deleteBySendTime(failedBean.getSendTime());

        sendMessage(failedBean);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // Leaving through the title's back area posts the same ActivityFinishEvent (where = 0)
            // as the back key in onKeyDown.
            case R.id.rl_title_left:
                ActivityFinishEvent activityFinish = new ActivityFinishEvent();
                activityFinish.where = 0;
                EventBus.getDefault().post(activityFinish);

                finish();
                break;
            case R.id.tv_send_message:
                inputText = inputEdit.getText().toString();
                // New messages start with isSendSuccess false; only the success event sets it to
                // true.
                sendMessage(buildMessage(inputText, false));
                break;

        }

    }

    /**
     * Three paths. Offline, a toast is shown and cached messages are loaded. Online without a
     * stored session id, the session is fetched first, and that then loads messages. Online with
     * one, page pageIndex is loaded, replacing the list.
     */
    private void loadSession() {

        if (NetworkUtils.isConnected(this)) {
            if (TextUtils.isEmpty(TokenStore.getSessionId(this))) {
                requestSession();
            } else {
                loadMessages((false));
            }
        } else {
            ToastUtils2.show(this, getString(R.string.exception_network_connect));
            loadLocalMessages();
        }
    }

    /**
     * Only messages that reach the network branch are tagged with check type CHAT; offline ones go
     * straight to the local store untagged.
     */
    private void sendMessage(PatientMessageDetailBean messageBean) {

        if (NetworkUtils.isConnected(this)) {
            messageBean.setCheckType("CHAT");
            sendToServer(messageBean);
        } else {
            ToastUtils2.show(this, getString(R.string.exception_network_connect));
            saveLocalMessage(messageBean);
        }
    }

    /**
     * Used both offline and when the server post fails. The message is shown at once and cached,
     * and the input is reset as after a successful send.
     */
    private void saveLocalMessage(PatientMessageDetailBean bean) {
        messageList.add(bean);
        markTimeVisible(messageList);

        MessageDao.insert(bean);
        adapter.notifyDataSetChanged();
        inputEdit.setText("");
        sendButton.setEnabled(false);
        listView.setSelection(listView.getCount() - 1);
    }

    /**
     * Appends without clearing, and shows nothing when no session id has been stored yet.
     */
    private void loadLocalMessages() {

        String sessionId = TokenStore.getSessionId(this);
        if (!TextUtils.isEmpty(sessionId)) {

            List<PatientMessageDetailBean> temp = MessageDao.queryBySession(sessionId);
            if (temp != null && temp.size() > 0) {
                messageList.addAll(temp);
                markTimeVisible(messageList);
                adapter.notifyDataSetChanged();
                listView.setSelection(listView.getCount() - 1);
            }
        }
    }

    /**
     * Posts the message as JSON. A failure keeps it locally through saveLocalMessage, and a
     * success changes nothing here.
     */
    private void sendToServer(final PatientMessageDetailBean message) {

        OkHttpManager.postJson().url(ApiUrls.SESSION_MESSAGE).content(message).build().execute(new CommonStringCallBack(this) {

            @Override
            public void onFailure(int errCode, String errMsg) {

                saveLocalMessage(message);
            }

            @Override
            public void onSuccess(String response, int id) {
            }
        });
    }

    /**
     * The state argument becomes isSendSuccess.
     */
    private PatientMessageDetailBean buildMessage(String content, boolean state) {

        // 消息详情
        PatientMessageDetailBean detailBean = new PatientMessageDetailBean();

        // 发送者
        detailBean.setOrganizationId(TokenStore.getOrganizationId(this));
        detailBean.setAvatar(UserDao.queryByUserId(TokenStore.getUserId(this)).getAvatar());
        detailBean.setName(TokenStore.getUserName(this));
        detailBean.setSender(TokenStore.getUserId(this));
        detailBean.setSenderRoleType("PATIENT");

        // 所属会话
        detailBean.setSessionId(TokenStore.getSessionId(this));
        // The send time in milliseconds doubles as the key that failure handling, avatar updates
        // and the DAO use to find this message.
        detailBean.setSendTime(System.currentTimeMillis());
        detailBean.setIsSendSuccess(state);

        // 消息载体
        PatientMessageInfoBean infoBean = new PatientMessageInfoBean();
        infoBean.setState(1L);
        infoBean.setContent(content); // 文本内容
        infoBean.setType("TEXT");
        detailBean.setMessage(infoBean);

        return detailBean;
    }

    /**
     * stopLoadMore is called right after the request is started, before its asynchronous response;
     * isLoadMore true makes the response append instead of replace.
     */
    @Override
    public void onLoadMore() {

        pageIndex++;
        loadMessages(true);
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {

        pageIndex = 1;
        loadMessages(false);
    }

    /**
     * Fetches the user's sessions and uses the first one. From its organization and session ids it
     * builds and stores a group id and enters that group. It then stores the session and
     * organization ids and loads the first page.
     */
    private void requestSession() {

        OkHttpManager.get().addParam("userId", TokenStore.getUserId(this)).url(ApiUrls.PATIENT_SESSION).build().execute(new CommonStringCallBack(this) {

            @Override
            public void onSuccess(String response, int id) {

                try {
                    JsonParser<PatientSessionBean> jsonParser = new JsonParser<>();
                    PatientSessionBean sessionBean = jsonParser.parse(response, PatientSessionBean.class);

                    // A response without data leaves everything unchanged and loads no messages.
                    if (sessionBean.data == null) {
                        return;
                    }

                    List<PatientSessionInfo> sessionInfos = sessionBean.data.getSessions();
                    if (sessionInfos != null) {
                        // An empty session list makes get(0) throw, and the catch below turns that
                        // into a server-error toast.
                        PatientSessionInfo sessionInfo = sessionInfos.get(0);
                        String groupId = DialogUtils.buildGroupId(sessionInfo.getOrganizationId(), sessionInfo.getSessionId());
                        TokenStore.setGroupId(AssistantRemindActivity.this, groupId);
                        DialogUtils.enterGroup(AssistantRemindActivity.this, groupId);
                        // loadMessages reads the session id from TokenStore, so it has to be
                        // stored before the call below.
                        TokenStore.setSessionId(AssistantRemindActivity.this, sessionInfo.getSessionId());
                        TokenStore.setOrganizationId(AssistantRemindActivity.this, sessionInfo.getOrganizationId());

                        loadMessages(false);
                    }

                } catch (Exception e) {
                    ToastUtils2.show(AssistantRemindActivity.this, R.string.exception_request_server);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

                super.onFailure(errCode, errMsg);
            }
        });
    }

    /**
     * Requests page pageIndex of the current session. A non-empty page is archived to the
     * database; the list is cleared first unless loading more. The page is appended, the list
     * sorted by the bean's natural ordering, time labels recomputed and the session marked read.
     */
    private void loadMessages(final boolean isLoadMore) {

        OkHttpManager.get().addParam("sessionId", TokenStore.getSessionId(this)).addParam("pageAt", String.valueOf(pageIndex)).url(ApiUrls.SESSION_MESSAGE).build().execute(new CommonStringCallBack(this) {

            @Override
            public void onSuccess(String response, int id) {

                try {
                    JsonParser<PatientMessageBean> jsonParser = new JsonParser<>();
                    PatientMessageBean messageBean = jsonParser.parse(response, PatientMessageBean.class);
                    List<PatientMessageDetailBean> temp = messageBean.data.getMessageDetail();

                    // An empty page returns early, so the list, the scroll position and the read
                    // state all stay as they were, even though pageIndex was already changed.
                    if (temp == null || temp.size() <= 0) {
                        return;
                    }

                    MessageDao.insertAll(temp); // 归档聊天记录

                    if (!isLoadMore) {
                        messageList.clear();
                    }

                    messageList.addAll(messageBean.data.getMessageDetail());

                    // 重新排序
                    Collections.sort(messageList);
                    markTimeVisible(messageList);
                    adapter.notifyDataSetChanged();

                    // Only a fresh load jumps to the last item; an appended page leaves the scroll
                    // position alone.
                    if (!isLoadMore) {
                        listView.setSelection(listView.getCount() - 1);
                    }

                    // 设置会话已读
                    markSessionRead();

                } catch (Exception e) {
                    ToastUtils2.show(AssistantRemindActivity.this, R.string.exception_request_server);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

                super.onFailure(errCode, errMsg);
            }
        });
    }

    /**
     * Posts the session id as a form; both success and failure are ignored.
     */
    private void markSessionRead() {

        Map<String, String> params = new HashMap<>();
        params.put("sessionId", TokenStore.getSessionId(this));

        OkHttpManager.postForm().url(ApiUrls.SESSION_READ).params(params).build().execute(new CommonStringCallBack(this) {

            @Override
            public void onSuccess(String response, int id) {

            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
    }

    /**
     * 标记是否显示聊天界面时间
     *
     * @param msgList 消息列表
     */
    private void markTimeVisible(List<PatientMessageDetailBean> msgList) {
        // Walks adjacent pairs and compares the DateUtils.formatTime text of their send times. For
        // three messages where the first two format the same and the third differs, the second
        // gets its time hidden and the third shown. The first message's flag is never touched.
        int size = msgList.size();
        PatientMessageDetailBean previousMsg;
        for (int index = 0; index < size; index++) {
            previousMsg = msgList.get(index);

            // The last message has no successor to set, so the loop stops there.
            if (index + 1 >= size) {
                break;
            }

            PatientMessageDetailBean nextMsg = msgList.get(index + 1);

            if (DateUtils.formatTime(nextMsg.getSendTime()).equals(DateUtils.formatTime(previousMsg.getSendTime()))) {
                nextMsg.setTimeVisible(false);
            } else {
                nextMsg.setTimeVisible(true);
            }
        }
    }

    /**
     * 软键盘开启时，自动滚动到消息的尾部
     */
    private void scrollOnKeyboardShow() {
        // When the keyboard appears and the list has items, it jumps to the last one so the newest
        // message stays visible above the keyboard.
        KeyboardUtils.setListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardChange(int keyboardHeight, boolean isVisible) {
                if (isVisible && listView.getCount() > 0) {
                    listView.setSelection(listView.getCount() - 1);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 解除注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posts the close event when the back key is pressed, then runs the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityFinishEvent activityFinish = new ActivityFinishEvent();
            activityFinish.where = 0;
            EventBus.getDefault().post(activityFinish);
        }
        return super.onKeyDown(keyCode, event);
    }
}
