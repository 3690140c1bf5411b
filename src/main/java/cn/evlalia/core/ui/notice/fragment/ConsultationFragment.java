/*
 * Lists the patient's consultation chats. loadData asks the server for sessions of type
 * CONSULTATION and records each one's IM account with its consultation id. Then, whether that
 * request succeeded or failed, loadContacts fetches the recent IM contacts. showContacts keeps
 * only contacts whose id was recorded and whose last message is not a call, refreshes the list,
 * and stores and posts whether any kept chat has unread messages, which drives the tab's red dot.
 * Reloads happen in onResume and on every ImMessageEvent that carries a message. EventBus
 * registration happens in initData and ends in onDestroyView.
 */
package cn.evlalia.core.ui.notice.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.success.PatientSessionBean;
import cn.evlalia.core.model.bean.success.PatientSessionInfo;
import cn.evlalia.core.model.event.ConsultationDotEvent;
import cn.evlalia.core.model.event.ImMessageEvent;
import cn.evlalia.core.ui.common.base.BaseFragment;
import cn.evlalia.core.ui.im.activity.ConsultationActivity;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.utils.config.Constants;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会诊记录: the patient's consultation chats (the IM sessions the server lists as consultations,
 * each with the consultation it belongs to), the latest first, each with its last message and
 * unread count; a tap opens the consultation's chat. Whether any has unread messages is the
 * consultation tab's red dot.
 */
public class ConsultationFragment extends BaseFragment {

    private ListView listView;
    private TextView emptyView;
    /**
     * Shared with the inner adapter, which reads it directly; it is cleared and refilled on each
     * showContacts.
     */
    private final List<RecentContact> contacts = new ArrayList<>();
    /** The consultation (its id) of each consultation chat, by the chat's IM session. */
    private final Map<String, String> consultationIds = new HashMap<>();
    private ContactsAdapter adapter;

    @Override
    protected void initViews() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_consultation, null);
        addContentView(view);
        listView = view.findViewById(R.id.lv_consultation);
        emptyView = view.findViewById(R.id.tv_consultation_empty);
        adapter = new ContactsAdapter();
        listView.setAdapter(adapter);
        // The ListView shows the empty view by itself whenever the adapter's count is zero.
        listView.setEmptyView(emptyView);
    }

    @Override
    protected void initData() {
        // Registering here pairs with the unregister in onDestroyView; registering twice without
        // it would throw from EventBus.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener((parent, v, position, id) -> {
            // The position indexes the same list the adapter shows, so it picks the tapped chat.
            RecentContact contact = contacts.get(position);
            // Unread is cleared before opening, so the reload in onResume afterwards recomputes
            // the red dot without this chat.
            NIMClient.getService(MsgService.class).clearUnreadCount(contact.getContactId(), contact.getSessionType());
            // The consultation id is looked up by the chat's IM account. The session customization
            // follows the chat type, with one-to-one for P2P and team for anything else.
            ConsultationActivity.start(mContext, consultationIds.get(contact.getContactId()),
                    contact.getSessionType() == SessionTypeEnum.P2P ? NimUIKit.getCommonP2PSessionCustomization()
                            : NimUIKit.getCommonTeamSessionCustomization(), null, null, null);
        });
    }

    @Override
    protected void loadData() {
        OkHttpManager.get().url(Constants.SESSION_URL).addParams("type", "CONSULTATION").build()
                .execute(new ResultCallBack<PatientSessionBean>(mContext, PatientSessionBean.class, false) {
                    @Override
                    public void onSuccess(PatientSessionBean response, int id) {
                        // An unsuccessful or empty answer leaves the map as it was, and the
                        // contacts are still loaded.
                        if (response.isSuccess() && response.data != null && response.data.getSessions() != null) {
                            for (PatientSessionInfo session : response.data.getSessions()) {
                                consultationIds.put(session.getSessionAccid(), session.getInitId());
                            }
                        }
                        loadContacts();
                    }

                    @Override
                    public void onFailure(String message) {
                        loadContacts();
                    }
                });
    }

    private void loadContacts() {
        // The query answers asynchronously, and every outcome ends in showContacts.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> result) {
                showContacts(result);
            }

            @Override
            public void onFailed(int code) {
                // A failure or exception shows an empty list and turns the red dot off, rather
                // than keeping stale rows.
                showContacts(new ArrayList<>());
            }

            @Override
            public void onException(Throwable exception) {
                showContacts(new ArrayList<>());
            }
        });
    }

    private void showContacts(List<RecentContact> result) {
        contacts.clear();
        boolean unread = false;
        for (RecentContact contact : result) {
            // For example, of recent contacts A (recorded, text), B (not recorded) and C
            // (recorded, last message a call), only A is kept.
            if (!consultationIds.containsKey(contact.getContactId()) || contact.getMsgType() == MsgTypeEnum.avchat) {
                continue;
            }
            contacts.add(contact);
            // Only kept chats count, so unread messages in filtered-out chats never light the dot.
            unread |= contact.getUnreadCount() > 0;
        }
        // Guards against a result arriving before initViews has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The flag is stored and the event posted on every load, so the dot also turns off when
        // nothing is unread.
        AppPreferences.getInstance(mContext).setMessageNotified(unread);
        EventBus.getDefault().post(new ConsultationDotEvent(unread));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-null adapter means the views exist, so the first resume before initViews does not
        // load.
        if (adapter != null) {
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImMessageEvent event) {
        // Only events carrying a message trigger a reload.
        if (event.getMessage() != null) {
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the outer contacts list directly, so it must be notified after every change to that
     * list.
     */
    private class ContactsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public RecentContact getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(mContext).inflate(R.layout.item_consultation_session, parent, false);
            RecentContact contact = contacts.get(position);
            // Team chats take the team's display name without the current user; other chats take
            // the contact's user display name.
            String name = contact.getSessionType() == SessionTypeEnum.Team
                    ? TeamHelper.getDisplayNameWithoutMe(contact.getContactId(), contact.getFromAccount())
                    : UserInfoHelper.getUserDisplayName(contact.getContactId());
            ((TextView) view.findViewById(R.id.tv_session_name)).setText(name);
            ((TextView) view.findViewById(R.id.tv_session_content)).setText(
                    TextUtils.isEmpty(contact.getContent()) ? mContext.getString(R.string.notice_consultation_message)
                            : contact.getContent());
            ((TextView) view.findViewById(R.id.tv_session_time)).setText(DateUtils.format(contact.getTime(),
                    DateUtils.defaultPattern));
            TextView unread = view.findViewById(R.id.tv_session_unread);
            // The badge hides at zero unread, and its text is set in every case.
            unread.setVisibility(contact.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            unread.setText(String.valueOf(contact.getUnreadCount()));
            return view;
        }
    }
}
