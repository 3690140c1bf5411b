/*
 * Shows one IM session as a message list and sends what the user enters. onCreate reads the
 * arguments. onCreateView builds the list, the input bar and the action panel, registers the SDK
 * observers and the EventBus subscriber, then loads the newest page. onDestroyView undoes both
 * registrations and nulls the adapter, which the asynchronous callbacks check before touching the
 * list. Sends, incoming messages and status updates change items in place and notify the adapter
 * by index. Recording starts and stops on VoiceActionEvent, and also stops on a tap on the
 * recording bar, on pause and on destroy.
 */
package com.netease.nim.uikit.business.session.fragment;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.event.HideHomeBannerEvent;
import com.netease.nim.uikit.business.session.event.KeyBoardShowEvent;
import com.netease.nim.uikit.business.session.event.RefreshImMessageEvent;
import com.netease.nim.uikit.business.session.event.VoiceActionEvent;
import com.netease.nim.uikit.business.session.event.VoiceTextEditContentEvent;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.common.util.log.Dlog;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat of one IM session: its messages (the newest at the bottom, older ones fetched when
 * scrolled to the top, new ones added as they arrive) and the input bar (text, the input panel's
 * actions, voice recording). Arguments: "account" (the session id), "type" (SessionTypeEnum),
 * optionally "customization" (the input panel; the kit's common one for the session type
 * otherwise) and "anchor" (a message to scroll to).
 */
public class MessageFragment extends Fragment implements ModuleProxy {

    /** Recordings shorter than this are not sent. */
    private static final long MIN_RECORD_MS = 1000;

    /**
     * These four fields are set only in parseArguments. Without arguments sessionId and
     * sessionType stay null, and then sending shows a toast and loading does nothing.
     */
    protected String sessionId;
    protected SessionTypeEnum sessionType;
    protected SessionCustomization customization;
    protected IMMessage anchor;

    private RecyclerView messageListView;
    private MsgAdapter adapter;
    /**
     * Given to MsgAdapter. The fragment appends to it and replaces entries in it, then notifies
     * the adapter at the same index.
     */
    private final List<IMMessage> items = new ArrayList<>();
    private EditText messageEditText;
    private TextView sendButton;
    private ImageView moreButton;
    private GridView actionsPanel;
    private TextView recordingView;
    /**
     * Filled in initActions. A position here is both the grid position and the index given to the
     * action.
     */
    private final List<BaseAction> actions = new ArrayList<>();

    /**
     * Non-null exactly while a recording runs, which is how the VoiceActionEvent handler tells
     * start from stop.
     */
    private MediaRecorder recorder;
    private File recordFile;
    /**
     * Milliseconds at the moment recording started, used to compute the sent duration.
     */
    private long recordStart;

    /**
     * The observers are kept in fields so the same instances are passed when registering and when
     * unregistering in observe.
     */
    private final Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            onMessagesIncoming(messages);
        }
    };

    private final Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            refreshMessage(message);
        }
    };

    private final Observer<List<MessageReceipt>> receiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> receipts) {
            // The receipts are not inspected; every visible row is redrawn instead.
            receiveReceipt();
        }
    };

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate so the session and customization exist before onCreateView builds the
        // actions.
        parseArguments();
    }

    private void parseArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        sessionId = args.getString("account");
        sessionType = (SessionTypeEnum) args.getSerializable("type");
        customization = (SessionCustomization) args.getSerializable("customization");
        anchor = (IMMessage) args.getSerializable("anchor");
        // Any type other than P2P, including a missing one, falls back to the team customization.
        if (customization == null) {
            customization = sessionType == SessionTypeEnum.P2P ? NimUIKit.getCommonP2PSessionCustomization()
                    : NimUIKit.getCommonTeamSessionCustomization();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nim_message_fragment, container, false);
        messageListView = view.findViewById(R.id.messageListView);
        messageEditText = view.findViewById(R.id.editTextMessage);
        sendButton = view.findViewById(R.id.buttonSendMessage);
        moreButton = view.findViewById(R.id.buttonMoreFunction);
        actionsPanel = view.findViewById(R.id.actionsLayout);
        recordingView = view.findViewById(R.id.audioRecordingView);

        // initInputBar runs while actions is still empty. initActions then refreshes the buttons
        // once the actions are known.
        initMessageList();
        initInputBar();
        initActions();

        // Registered only after the views and adapter exist, because every callback touches them.
        observe(true);
        EventBus.getDefault().register(this);
        loadMessages();
        return view;
    }

    private void initMessageList() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps a short conversation at the bottom, next to the input bar.
        manager.setStackFromEnd(true);
        messageListView.setLayoutManager(manager);
        adapter = new MsgAdapter(messageListView, items);
        // The adapter asks for the page older than the first shown message.
        adapter.setOnFetchMoreListener(this::loadOlderMessages);
        messageListView.setAdapter(adapter);
    }

    private void initInputBar() {
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        });
        // Gaining focus hides the action panel, so the keyboard and the panel are not shown
        // together. Both gaining and losing focus post the keyboard state.
        messageEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                actionsPanel.setVisibility(View.GONE);
            }
            EventBus.getDefault().post(new KeyBoardShowEvent(hasFocus));
        });
        sendButton.setOnClickListener(v -> onSendClicked());
        moreButton.setOnClickListener(v -> toggleActionsPanel());
        // A tap on the recording bar stops the recording and sends it.
        recordingView.setOnClickListener(v -> stopRecording(true));
        updateSendButton();
    }

    /** The send button shows while there is text to send, the panel's button otherwise. */
    private void updateSendButton() {
        // Text is trimmed for this check, so input of only spaces counts as empty and shows no
        // send button.
        boolean hasText = !TextUtils.isEmpty(messageEditText.getText().toString().trim());
        sendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
        // The more button shows only with empty input and at least one action. Text present, or no
        // actions, hides it.
        moreButton.setVisibility(hasText || actions.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void initActions() {
        actions.clear();
        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }
        // One Container is shared by every action, so all of them act on this session and send
        // through this fragment.
        Container container = new Container(getActivity(), sessionId, sessionType, this);
        for (int i = 0; i < actions.size(); i++) {
            // The index is the panel position, which onActivityResult later decodes from the
            // request code.
            actions.get(i).setIndex(i);
            actions.get(i).setContainer(container);
        }
        actionsPanel.setAdapter(new ActionsAdapter());
        actionsPanel.setOnItemClickListener((parent, v, position, id) -> {
            // The panel is hidden before the action runs, so a screen the action opens does not
            // leave it open.
            actionsPanel.setVisibility(View.GONE);
            actions.get(position).onClick();
        });
        updateSendButton();
    }

    private void toggleActionsPanel() {
        // The panel's visibility is inverted. When it opens, the input loses focus, which also
        // posts KeyBoardShowEvent(false) through the focus listener if the input had focus.
        boolean show = actionsPanel.getVisibility() != View.VISIBLE;
        actionsPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            messageEditText.clearFocus();
            EventBus.getDefault().post(new HideHomeBannerEvent());
        }
    }

    private void onSendClicked() {
        // The untrimmed text is sent; trimming is used only to reject blank input.
        String text = messageEditText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        // The input is cleared only when the message was accepted, so text typed without a session
        // is kept.
        if (sendMessage(MessageBuilder.createTextMessage(sessionId, sessionType, text))) {
            messageEditText.setText("");
        }
    }

    /** Shows the message at the bottom as sending and sends it; false without a session. */
    @Override
    public boolean sendMessage(IMMessage message) {
        if (TextUtils.isEmpty(sessionId) || sessionType == null) {
            Toast.makeText(getContext(), R.string.nim_no_session, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The message is marked as sending and shown before the SDK call, so the row appears at
        // once as pending.
        message.setStatus(MsgStatusEnum.sending);
        items.add(message);
        adapter.notifyItemInserted(items.size() - 1);
        scrollToBottom();
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // Success, failure and exception all redraw the row found by uuid, so the row
                // leaves its sending state in place.
                refreshMessage(message);
            }

            @Override
            public void onFailed(int code) {
                Dlog.e("send failed: " + code);
                refreshMessage(message);
                // The callback can arrive after the fragment is detached, when there is no context
                // for a toast.
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.nim_send_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Throwable exception) {
                refreshMessage(message);
            }
        });
        return true;
    }

    /** The newest messages of the session (a page), then the anchor scrolled to if it is there. */
    private void loadMessages() {
        if (TextUtils.isEmpty(sessionId) || sessionType == null) {
            return;
        }
        // A placeholder message stamped with the current time is the starting point of the history
        // query, so the newest page comes back.
        IMMessage newest = MessageBuilder.createEmptyMessage(sessionId, sessionType, System.currentTimeMillis());
        NIMClient.getService(MsgService.class).pullMessageHistory(newest, pageSize(), true)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> result) {
                        if (adapter == null) {
                            return;
                        }
                        List<IMMessage> page = new ArrayList<>(result);
                        // The copy is reversed to match the list's order, oldest at the top and
                        // newest at the bottom.
                        Collections.reverse(page);
                        adapter.setNewData(page);
                        // Fetching more is enabled only after a full page. With pageSize 20, a
                        // result of 12 means there is no older history.
                        adapter.setFetchMoreEnable(result.size() >= pageSize());
                        // An anchor whose uuid is not in this page is ignored, and the list goes
                        // to the bottom instead.
                        int anchorIndex = anchor == null ? -1 : adapter.indexOf(anchor.getUuid());
                        if (anchorIndex >= 0) {
                            messageListView.scrollToPosition(anchorIndex);
                        } else {
                            scrollToBottom();
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        Dlog.e("history failed: " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Dlog.e("history failed: " + exception);
                    }
                });
    }

    private void loadOlderMessages() {
        // With no messages there is nothing to page back from, so fetching more ends at once.
        if (items.isEmpty()) {
            adapter.fetchMoreEnd();
            return;
        }
        // The oldest shown message, at index 0, is where the older page starts.
        NIMClient.getService(MsgService.class).pullMessageHistory(items.get(0), pageSize(), true)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> result) {
                        if (adapter == null) {
                            return;
                        }
                        List<IMMessage> page = new ArrayList<>(result);
                        Collections.reverse(page);
                        adapter.fetchMoreComplete(page);
                        // A page shorter than pageSize is taken as the last one. For example, 5 of
                        // 20 ends fetching.
                        if (result.size() < pageSize()) {
                            adapter.fetchMoreEnd();
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // A failed page ends fetching more, with no retry; the list keeps what it
                        // has.
                        if (adapter != null) {
                            adapter.fetchMoreEnd();
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (adapter != null) {
                            adapter.fetchMoreEnd();
                        }
                    }
                });
    }

    private int pageSize() {
        // Falls back to 20 messages a page when the kit has no options.
        return NimUIKit.getOptions() == null ? 20 : NimUIKit.getOptions().messageCountLoadOnce;
    }

    private void onMessagesIncoming(List<IMMessage> messages) {
        if (adapter == null) {
            return;
        }
        boolean added = false;
        for (IMMessage m : messages) {
            // Only messages of this session are taken, and a uuid already in the list is skipped,
            // so no message is shown twice.
            if (TextUtils.equals(m.getSessionId(), sessionId) && m.getSessionType() == sessionType
                    && adapter.indexOf(m.getUuid()) < 0) {
                items.add(m);
                adapter.notifyItemInserted(items.size() - 1);
                added = true;
            }
        }
        if (added) {
            scrollToBottom();
            // Unread counts are cleared only while the fragment is resumed. A paused chat keeps
            // its count.
            if (isResumed()) {
                NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
            }
        }
    }

    private void refreshMessage(IMMessage message) {
        if (adapter == null) {
            return;
        }
        // A message whose uuid is not in the list is ignored.
        int index = adapter.indexOf(message.getUuid());
        if (index >= 0) {
            items.set(index, message);
            adapter.notifyItemChanged(index);
        }
    }

    /** The other side read the session: the sent messages are drawn again. */
    public void receiveReceipt() {
        if (adapter != null) {
            // A receipt does not name rows here, so the whole list is redrawn.
            adapter.notifyDataSetChanged();
        }
    }

    private void scrollToBottom() {
        // Guards against calls before the views exist, after the adapter is nulled, or with an
        // empty list, where the last index would be -1.
        if (messageListView != null && adapter != null && adapter.getItemCount() > 0) {
            messageListView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    private void observe(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);
        service.observeMsgStatus(messageStatusObserver, register);
        service.observeMessageReceipt(receiptObserver, register);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(sessionId) && sessionType != null) {
            // Marks this session as the one being chatted in while the fragment is visible.
            // onPause resets it to none.
            NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,
                SessionTypeEnum.None);
        // Leaving the screen discards a running recording instead of sending it.
        stopRecording(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        observe(false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopRecording(false);
        // A null adapter tells the pending SDK callbacks that the views are gone.
        adapter = null;
    }

    /** A result for an input action: its place in the panel is in the request code. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The action index is stored, plus one, in the bits above the low byte. For request code
        // 515 (0x203): 515 >> 8 = 2, so the index is 1, and 515 & 0xff = 3 is passed to the action
        // as its own code. A code below 256 gives -1 and is ignored.
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    // ---- voice messages: the first VoiceActionEvent starts recording, a tap on the bar sends it

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoiceActionEvent event) {
        // Each VoiceActionEvent toggles the recording: it starts one when none runs and sends the
        // running one otherwise.
        if (recorder == null) {
            startRecording();
        } else {
            stopRecording(true);
        }
    }

    private void startRecording() {
        // The file is named after the current millisecond, in the audio storage path.
        recordFile = new File(StorageUtil.getWritePath(System.currentTimeMillis() + ".aac", StorageType.TYPE_AUDIO));
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Dlog.e("cannot record: " + e);
            releaseRecorder();
            Toast.makeText(getContext(), R.string.nim_record_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Timing starts only after start succeeded, so setup time does not count toward the
        // duration.
        recordStart = System.currentTimeMillis();
        actionsPanel.setVisibility(View.GONE);
        recordingView.setVisibility(View.VISIBLE);
    }

    /** Stops the recording; sends it when send and it is long enough. */
    private void stopRecording(boolean send) {
        if (recorder == null) {
            return;
        }
        // The duration is taken before stop, so the release time is not counted.
        long duration = System.currentTimeMillis() - recordStart;
        try {
            // MediaRecorder.stop throws a RuntimeException when nothing usable was recorded. The
            // recording is still released and its file handled below.
            recorder.stop();
        } catch (RuntimeException e) {
            Dlog.w("recording stopped early: " + e);
        }
        releaseRecorder();
        if (recordingView != null) {
            recordingView.setVisibility(View.GONE);
        }
        if (!send) {
            recordFile.delete();
        } else if (duration < MIN_RECORD_MS) {
            recordFile.delete();
            Toast.makeText(getContext(), R.string.nim_record_too_short, Toast.LENGTH_SHORT).show();
        } else {
            // The file is kept and sent as an audio message with the measured duration, through
            // the same path as text messages.
            sendMessage(MessageBuilder.createAudioMessage(sessionId, sessionType, recordFile, duration));
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    // ---- text typed by voice and edited on its own screen comes back here

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoiceTextEditContentEvent event) {
        // Null content leaves the input untouched. Otherwise the text replaces the input and the
        // cursor moves to its end.
        if (messageEditText != null && event.getContent() != null) {
            messageEditText.setText(event.getContent());
            messageEditText.setSelection(messageEditText.getText().length());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshImMessageEvent event) {
        // Any refresh request reloads the newest page, replacing the current list.
        loadMessages();
    }

    /**
     * Builds the action grid from actions, in list order, so a grid position is also the action's
     * index.
     */
    private class ActionsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return actions.size();
        }

        @Override
        public Object getItem(int position) {
            return actions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused when the grid offers one, and only its icon and title are
            // set again.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_actions_item, parent, false);
            BaseAction action = actions.get(position);
            ((ImageView) view.findViewById(R.id.imageView)).setImageResource(action.getIconResId());
            ((TextView) view.findViewById(R.id.textView)).setText(action.getTitleId());
            return view;
        }
    }
}
