/*
 * Embeds the team chat with the patient's doctors. loadData uses the session account stored in
 * TokenStore when there is one. Otherwise it requests the patient's sessions, stores the first
 * session's account, session id and organization id, and then shows the chat. An empty answer or a
 * failed request shows the empty view, and tapping it calls loadData again. Once the chat fragment
 * exists, loadData and showChat both return early, so the chat is created at most once per
 * fragment instance. Activity results are passed on to the embedded chat.
 */
package cn.evlalia.core.ui.notice.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.model.bean.success.PatientSessionBean;
import cn.evlalia.core.model.bean.success.PatientSessionInfo;
import cn.evlalia.core.ui.common.base.BaseFragment;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;

import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 问医生: the chat with the patient's doctor team. The team's session comes from the stored one, or
 * from the server (the first of the patient's sessions, then stored) when there is none yet.
 */
public class AskDoctorFragment extends BaseFragment {

    private TextView emptyView;
    /**
     * Null until showChat runs, after which its presence stops any further loading.
     */
    private MessageFragment messageFragment;

    @Override
    protected void initViews() {
        // Inflated without a parent and then handed to the base class, which adds it to the page.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ask_doctor, null);
        addContentView(view);
        emptyView = view.findViewById(R.id.tv_ask_doctor_empty);
        // Tapping the empty view retries the whole load.
        emptyView.setOnClickListener(v -> loadData());
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void loadData() {
        if (messageFragment != null) {
            return;
        }
        // A stored non-empty account skips the network request entirely.
        if (!TextUtils.isEmpty(TokenStore.getSessionAccid(mContext))) {
            showChat();
        } else {
            fetchSession();
        }
    }

    private void fetchSession() {
        OkHttpManager.get().url(ApiUrls.PATIENT_SESSIONS).build().execute(new CommonStringCallBack(mContext) {
            @Override
            public void onSuccess(String response, int id) {
                PatientSessionBean bean = new JsonParser<PatientSessionBean>().parse(response, PatientSessionBean.class);
                // A parse failure, missing data or an empty session list all end in the empty
                // view.
                if (bean != null && bean.data != null && bean.data.getSessions() != null
                        && !bean.data.getSessions().isEmpty()) {
                    // Only the first session is used; any others are ignored.
                    PatientSessionInfo session = bean.data.getSessions().get(0);
                    // Stored before showChat because showChat reads the account and the session id
                    // back from TokenStore.
                    TokenStore.saveSessionAccid(mContext, session.getSessionAccid());
                    TokenStore.saveSessionId(mContext, session.getSessionId());
                    TokenStore.saveOrganizationId(mContext, session.getOrganizationId());
                    showChat();
                } else {
                    showEmpty();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // The base callback's own failure handling still runs before the empty view is
                // shown.
                super.onFailure(code, message);
                showEmpty();
            }
        });
    }

    private void showEmpty() {
        // Guards against a response arriving before initViews has set the view.
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /** The team chat in this page, as the chat tab shows it. */
    private void showChat() {
        // The response can arrive after the fragment has left its activity, and the child fragment
        // manager cannot be used then.
        if (!isAdded() || messageFragment != null) {
            return;
        }
        emptyView.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        // These argument keys are the ones the message fragment reads to open the team session for
        // this user and session.
        bundle.putSerializable("type", SessionTypeEnum.Team);
        bundle.putString("account", TokenStore.getSessionAccid(mContext));
        bundle.putString("xzl_user_id", TokenStore.getUserId(mContext));
        bundle.putString("xzl_session_id", TokenStore.getSessionId(mContext));
        messageFragment = MessageFragment.newInstance();
        messageFragment.setArguments(bundle);
        // The chat replaces whatever is in the container, so only one chat is ever shown there.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_ask_doctor_chat, messageFragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started from inside the chat reach this fragment, so they are
        // forwarded to the embedded chat.
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
