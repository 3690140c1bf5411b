/*
 * Shows one consultation conversation with a doctor. On start it makes sure a session id exists,
 * fetching one through loadSession when TokenStore has none. It then pages messages from the
 * server into the shared messages list, sorts them, flags which ones show a timestamp and binds
 * them to a lazily created adapter. A send posts a new text message; when there is no network or
 * the post fails, the message is appended and stored through MessageDao instead. Send results
 * arrive as EventBus events: a success adds the message to the list, and a MessageFailedEvent
 * removes it by send time and sends it again.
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
import cn.evlalia.core.model.bean.success.PatientMessageBean;
import cn.evlalia.core.model.bean.success.PatientSessionBean;
import cn.evlalia.core.model.bean.success.PatientSessionInfo;
import cn.evlalia.core.model.event.ActivityFinishEvent;
import cn.evlalia.core.model.event.MessageFailedEvent;
import cn.evlalia.core.model.event.MessageSendResultEvent;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.notice.adapter.ConsultationMessageAdapter;
import cn.evlalia.core.ui.common.views.xlistview.XListView;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.network.NetworkUtils;
import cn.evlalia.core.utils.session.SessionUtils;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.keyboard.KeyboardUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.constant.ApiUrls;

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

/**
 * 系统通知，咨询医生具体会话
 */
public class ConsultationRemindActivity extends  BaseActivity2 implements View.OnClickListener,
		XListView.OnXListViewListener
{
	private XListView listView;
	private TextView sendButton;
	private EditText inputEdit;

	/**
	 * The one list shown by the adapter; loading, sending, local saving and failure handling all
	 * change it in place, so every path must call markTimeVisible and refresh the adapter
	 * afterwards.
	 */
	private List<PatientMessageDetailBean> messages;

	private ConsultationMessageAdapter adapter;
	/**
	 * Only set when the send button is clicked.
	 */
	private String sendContent;


	//咨询ID
	private String consultationId;
	//咨询请求和咨询目的
	private String consultationRequest;
	private String consultationPurpose;
	/**
	 * Page number sent as "pageAt"; it starts at 1, onRefresh resets it to 1 and onLoadMore
	 * increments it.
	 */
	private int pageIndex = 1;
	@Override
	protected void initViews()
	{
		View view = View.inflate(this,R.layout.activity_consultation_reminder,null);
		addView(view);
		listView = (XListView) findViewById(R.id.lv_chat_message);
		// Load-more starts switched off; the next line registers this activity for both the
		// refresh and load-more callbacks.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		sendButton = (TextView) findViewById(R.id.tv_send_message);
		inputEdit = (EditText) findViewById(R.id.et_send_message);

	}

	@Override
	protected void initData()
	{
		// Session state is initialised here because loadConversation reads the session id from
		// TokenStore to choose between loadSession and loadMessages.
		TokenStore.initSession(this);
		consultationId = getIntent().getStringExtra("CONSULATION_ID");
		consultationRequest = getIntent().getStringExtra("CONSULATION_REQUEST");
		consultationPurpose = getIntent().getStringExtra("CONSULATION_PURPOSE");
		// Registration lets the two onEventMainThread handlers receive send results; onDestroy
		// undoes it.
		EventBus.getDefault().register(this);
		messages = new ArrayList<>();
	}

	@Override
	protected void initTitleBar()
	{
		hideButton(titleRightButton);
		titleRightText.setText(getString(R.string.notice_doctor_consulation_list));
		titleRightText.setTextColor(getResources().getColor(R.color.c_2c2f32));
		setTitleText(getString(R.string.notice_doctor_consulation));
		// Send stays disabled until the text watcher sees at least one character.
		sendButton.setEnabled(false);
		listenKeyboard();
		// Network loading starts here, after the send button and keyboard listener are set up.
		loadConversation();
	}

	@Override
	protected void initListeners()
	{
		sendButton.setOnClickListener(this);
		//顶部右侧按钮，点击显示问诊信息弹窗
		titleRightLayout.setOnClickListener(this);
		titleLeftLayout.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				VdsAgent.onItemClick(this, adapterView, view, i, l);
				// Tapping any message hides the soft keyboard; getCurrentFocus can return null,
				// which is why the window token is read only after the null check.
				InputMethodManager imm = (InputMethodManager) ConsultationRemindActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				View focused = ConsultationRemindActivity.this.getCurrentFocus();
				if (focused != null)
					imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		/* 文本框输入字符的监听 */
		inputEdit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// TextUtils.isEmpty only checks for null or zero length, so input of a single
				// space still enables send.
				if (TextUtils.isEmpty(s.toString()))
					sendButton.setEnabled(false);
				else
					sendButton.setEnabled(true);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{

			}

			@Override
			public void afterTextChanged(Editable arg0)
			{

			}
		});
	}

	/**
	 * 发送问诊消息状态的EventBus回调
	 * @param messageSendResultEvent
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MessageSendResultEvent messageSendResultEvent)
	{
		// A non-success event changes nothing in the list; only the notification flag at the end
		// is reset.
		if (messageSendResultEvent.isSuccess())
		{
			PatientMessageDetailBean message = messageSendResultEvent.getMessage();
			message.setIsSendSuccess(true);

			//更新同一发送者的头像
			updateSenderAvatar(message);

			messages.add(message);
			markTimeVisible(messages);
			// The adapter is created by whichever path first has data; later paths refresh it.
			if (adapter == null)
			{
				adapter = new ConsultationMessageAdapter(this, messages, "NOTICE_CONSULTATION_MESSAGE");
				listView.setAdapter(adapter);
			}
			else
			{
				adapter.refresh(messages, "NOTICE_CONSULTATION_MESSAGE");
			}
			// Scrolls to the newest message; the input is then cleared and send is disabled again.
			listView.setSelection(listView.getCount() - 1);
			inputEdit.setText("");
			sendButton.setEnabled(false);
		}
		//重置消息通知标记
		AppPreferences.getInstance(this).setMessageNotified(false);
	}

	/**
	 * 更新同一发送者在列表中的头像
	 * @param message
	 */
	private void updateSenderAvatar(PatientMessageDetailBean message)
	{
		// With no avatar there is nothing to spread, and calling equals on a null avatar below
		// would throw.
		if (message.getAvatar() == null)
			return;

		for (int i = 0; i < messages.size(); i++)
		{
			PatientMessageDetailBean tempMessage = messages.get(i);
			// Each listed message must have a non-null sender, since equals is called on it.
			if (tempMessage.getSender().equals(message.getSender())
					&& !message.getAvatar().equals(tempMessage.getAvatar()))
			{
				// The object in the list is changed directly, and MessageDao finds the stored row
				// by the message's send time.
				tempMessage.setAvatar(message.getAvatar());
				//更新列表中的头像
				messages.set(i, tempMessage);
				//更新SQLite中的头像
				MessageDao.updateAvatar(tempMessage.getSendTime(), message.getAvatar());
			}
		}
	}

	/**
	 * 发送问诊消息失败的EventBus回调
	 * @param messageFailedEvent
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MessageFailedEvent messageFailedEvent)
	{
		// Only failures tagged for this screen are handled; the tag must be non-null because
		// equals is called on it.
		if (messageFailedEvent.tag.equals("NOTICE_CONSULTATION_MESSAGE"))
		{
			PatientMessageDetailBean message = messageFailedEvent.message;
			// The iterator allows removal during the walk, and every entry sharing the failed
			// message's send time is dropped.
			Iterator<PatientMessageDetailBean> iterator = messages.iterator();
			while (iterator.hasNext())
			{
				PatientMessageDetailBean messageBean = iterator.next();
				if (messageBean.getSendTime() == message.getSendTime())
				{
					iterator.remove();
				}
			}
			//根据发送时间删除SQLite中对应的记录
			MessageDao.delete(message.getSendTime());
			// The resend either posts again or, without network, saves the message locally, which
			// puts it back in the list.
			sendMessage(message);
		}
	}

	@Override
	@Instrumented
	public void onClick(View v)
	{
		VdsAgent.onClick(this, v);
		switch (v.getId())
		{
			case R.id.tv_send_message:
				sendContent = inputEdit.getText().toString();
				// Built with isSendSuccess false; the success handler sets it to true later.
				PatientMessageDetailBean message = buildMessage(sendContent, false);
				//发送消息后，进行渲染显示
				sendMessage(message);
				break;
			case R.id.rl_title_right:
				// Two labelled lines, request then purpose, shown as a dialog when the title's
				// right side is tapped.
				String context = getString(R.string.notice_consultation_request) + consultationRequest + "\n"
						+ getString(R.string.notice_consultation_purpose) + consultationPurpose;
				//弹窗形式显示问诊信息概述
				DialogUtils.showDialog(this,context);
				break;
			case R.id.rl_title_left:
				// The same finish event with resultCode 0 is posted when the back key is pressed
				// in onKeyDown.
				ActivityFinishEvent activityFinishEvent = new ActivityFinishEvent();
				activityFinishEvent.resultCode = 0;
				EventBus.getDefault().post(activityFinishEvent);
				finish();
				break;
			default:
				break;
		}
	}

	private void loadConversation()
	{
		if (NetworkUtils.isNetworkAvailable(this))
		{
			//请求会话列表
			if (TextUtils.isEmpty(TokenStore.getSessionId(this)))
				loadSession();

			//若会话存在，直接加载消息列表
			else
				loadMessages(false);
		}
		else
		{
			// Without network nothing is loaded and the list stays empty.
			ToastUtils2.show(this, getString(R.string.exception_network_connect));
		}
	}

	private void sendMessage(PatientMessageDetailBean message)
	{
		if (NetworkUtils.isNetworkAvailable(this))
		{
			SessionUtils.showLoading(this);
			// Set on every send, including resends from the failure handler.
			message.setCheckType("CONSULTATION");
			postMessage(message);
		}
		else
		{
			ToastUtils2.show(this, getString(R.string.exception_network_connect));
			// Offline messages are shown and stored locally instead of being posted.
			saveMessageLocally(message);
		}
	}

	private void saveMessageLocally(PatientMessageDetailBean message)
	{
		messages.add(message);
		markTimeVisible(messages);
		// Stored with the send time that later deletes, avatar updates and failure matching use as
		// its key.
		MessageDao.save(message);
		if (adapter == null)
		{
			adapter = new ConsultationMessageAdapter(this, messages, "NOTICE_CONSULTATION_MESSAGE");
			listView.setAdapter(adapter);
		}
		else
			adapter.notifyDataSetChanged();

		inputEdit.setText("");
		sendButton.setEnabled(false);
		listView.setSelection(listView.getCount() - 1);
	}

	private void postMessage(final PatientMessageDetailBean message)
	{
		// onSuccess leaves the list alone; a sent message is added only in the
		// MessageSendResultEvent handler, while onFailure stores it locally.
		OkHttpManager.post()
				.url(ApiUrls.MESSAGE_URL)
				.body(message)
				.build()
				.enqueue(new CommonStringCallBack(this,false) {
					@Override
					public void onFailure(int code, String response) {
						saveMessageLocally(message);
					}

					@Override
					public void onSuccess(String response, int code) {
					}
				});
	}

	/**
	 * 构建问诊消息
	 *
	 * @param content String
	 * @param isSendSuccess boolean
	 * @return PatientMessageDetailBean
	 */
	private PatientMessageDetailBean buildMessage(String content, boolean isSendSuccess)
	{
		PatientMessageDetailBean message = new PatientMessageDetailBean();
		message.setOrganizationId(TokenStore.getOrganizationId(this));
		// UserDao.getUser must return a user for the current sender id, otherwise getAvatar
		// throws.
		message.setAvatar(UserDao.getUser(TokenStore.getSenderId(this)).getAvatar());
		message.setName(TokenStore.getName(this));
		message.setSender(TokenStore.getSenderId(this));
		message.setSenderRoleType("PATIENT");
		message.setSessionId(TokenStore.getSessionId(this));
		// The current time in milliseconds serves as the message's key for later matching and
		// deletion.
		message.setSendTime(System.currentTimeMillis());
		message.setIsSendSuccess(isSendSuccess);
		PatientMessageInfoBean messageInfo = new PatientMessageInfoBean();
		messageInfo.setState(1L);
		messageInfo.setContent(content);
		messageInfo.setType("TEXT");
		message.setMessage(messageInfo);
		return message;
	}

	@Override
	public void onLoadMore()
	{
		// Loads the next page and appends it without clearing; stopLoadMore runs at once, before
		// the asynchronous response comes back.
		pageIndex ++;
		loadMessages(true);
		listView.stopLoadMore();
	}

	@Override
	public void onRefresh()
	{
		// Goes back to the first page, which replaces the list contents once the response arrives.
		pageIndex = 1;
		loadMessages(false);
	}

	/**
	 *  请求会话sessionInfos
	 */
	private void loadSession(){
		OkHttpManager.get()
				.addParam("initId",consultationId)
				.addParam("type","CONSULTATION")
				.url(ApiUrls.SESSION_URL)
				.build()
				.enqueue(new CommonStringCallBack(this) {
					@Override
					public void onSuccess(String response ,int code) {
						try {
							JsonParser<PatientSessionBean> parser = new JsonParser<PatientSessionBean>();
							PatientSessionBean requestBean = parser.parse(response, PatientSessionBean.class);
							// Only the first session is used; an empty session list makes get(0)
							// throw, which the catch turns into the server error toast.
							if(requestBean.data != null){
								if(requestBean.data.getSessions() != null){
									PatientSessionInfo info = requestBean.data.getSessions().get(0);
									// The session id is saved to TokenStore before loadMessages
									// runs, because loadMessages reads it from there.
									String sessionKey = SessionUtils.buildSessionKey(info.getOrganizationId(), info.getSessionId());
									TokenStore.saveSessionKey(ConsultationRemindActivity.this,sessionKey);
									TokenStore.saveSessionId(ConsultationRemindActivity.this,info.getSessionId());
									TokenStore.saveOrganizationId(ConsultationRemindActivity.this,info.getOrganizationId());
									//会话缓存
									SessionUtils.saveSession(ConsultationRemindActivity.this, sessionKey);
									//请求消息列表
									loadMessages(false);
								}
							}
						} catch (Exception e) {
							// Any parse failure or missing field ends in the same generic toast.
							ToastUtils2.show(ConsultationRemindActivity.this,R.string.exception_request_server);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int code, String response) {
						super.onFailure(code, response);
						// The failure toast shows the raw response text.
						ToastUtils2.show(ConsultationRemindActivity.this,response);
					}
				});
	}

	/**
	 * 请求消息列表
	 */
	private void loadMessages(final boolean loadMore)
	{
		OkHttpManager.get()
				.addParam("sessionId",TokenStore.getSessionId(this))
				.addParam("pageAt",String.valueOf(pageIndex))
				.url(ApiUrls.MESSAGE_URL)
				.build()
				.enqueue(new CommonStringCallBack(this) {
					@Override
					public void onSuccess(String response , int code) {
						try {
							JsonParser<PatientMessageBean> parser = new JsonParser<PatientMessageBean>();
							PatientMessageBean requestBean = parser.parse(response, PatientMessageBean.class);
							// A response without data throws here and is caught below.
							List<PatientMessageDetailBean> messageDetail = requestBean.data.getMessageDetail();
							// An empty page changes nothing and sends no read request.
							if (messageDetail != null && messageDetail.size() > 0) {
								MessageDao.saveAll(messageDetail);
								if (!loadMore) {
									// A first-page load or refresh replaces the list, while
									// load-more appends to it.
									messages.clear();
								}
								messages.addAll(requestBean.data.getMessageDetail());
								// 对消息列表进行排序
								Collections.sort(messages);
								//判断点列表间时间是否需要显示
								markTimeVisible(messages);
								if (adapter == null) {
									adapter = new ConsultationMessageAdapter(ConsultationRemindActivity.this, messages,"NOTICE_CONSULTATION_MESSAGE");
									listView.setAdapter(adapter);
								} else {
									adapter.refresh(messages, "NOTICE_CONSULTATION_MESSAGE");
								}
								// Only first-page loads jump to the newest message; load-more
								// keeps the current position.
								if (!loadMore) {
									listView.setSelection(listView.getCount() - 1);
								}
								//已读消息请求
								markSessionRead();
							}
						} catch (Exception e) {
							ToastUtils2.show(ConsultationRemindActivity.this,R.string.exception_request_server);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int code, String response) {
						super.onFailure(code, response);
					}
				});
	}
	/**
	 * 已读消息请求
	 * 列表加载完成后调用
	 */
	private void markSessionRead(){
		// The session id is posted as a form parameter, and both callbacks ignore the outcome.
		Map<String,String> params = new HashMap<String,String>();
		params.put("sessionId",TokenStore.getSessionId(this));
		OkHttpManager.postParams()
				.url(ApiUrls.READ_MESSAGE_URL)
				.params(params)
				.build()
				.enqueue(new CommonStringCallBack(this) {
					@Override
					public void onFailure(int code, String response) {
					}

					@Override
					public void onSuccess(String response, int code) {
					}
				});
	}

	/**
	 * 根据相邻消息的发送时间决定是否显示时间：
	 * 与上一条消息格式化后的时间相同则不显示，否则显示
	 */
	private void markTimeVisible(List<PatientMessageDetailBean> dataArrays)
	{
		// Compares each adjacent pair and sets the flag only on the later message, so the first
		// message's flag is never touched. For example, if A and B format to the same string and C
		// differs, B is hidden and C is shown. Despite the names, tempPreStringDate holds the
		// later message's date.
		int listSize = dataArrays.size();
		PatientMessageDetailBean tempPreviousBean = null;
		PatientMessageDetailBean tempCurrentBean = null;
		for (int i = 0; i < listSize; i++)
		{
			tempPreviousBean = dataArrays.get(i);
			if (i + 1 < listSize)
			{
				tempCurrentBean = dataArrays.get(i + 1);
			}
			else
				continue;


			String tempPreStringDate = DateUtils.formatDate(tempCurrentBean.getSendTime());

			String tempCurStringDate = DateUtils.formatDate(tempPreviousBean.getSendTime());

			if (tempPreStringDate.equals(tempCurStringDate))
			{
				tempCurrentBean.setTimeVisible(false);
			}
			else
				tempCurrentBean.setTimeVisible(true);
		}
	}
	private void listenKeyboard()
	{
		KeyboardUtils.setListener(this, new KeyboardUtils.KeyboardListener()
		{
			@Override
			public void onKeyboardChange(int keyboardHeight, boolean isVisible)
			{
				if (isVisible)
				{
					// When the keyboard appears, the view jumps to the newest message; the count
					// check keeps an empty list from being given position -1.
					if (listView.getCount() > 0)
						listView.setSelection(listView.getCount() - 1);
				}
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in initData.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Posted only for the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			ActivityFinishEvent activityFinishEvent = new ActivityFinishEvent();
			activityFinishEvent.resultCode = 0;
			EventBus.getDefault().post(activityFinishEvent);
		}
		// Returns the parent's result, so normal key handling still runs after the event is
		// posted.
		return super.onKeyDown(keyCode, event);
	}
}
