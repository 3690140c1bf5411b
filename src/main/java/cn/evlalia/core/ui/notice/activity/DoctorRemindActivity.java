/*
 * Shows the doctor's advice messages as a paged list fetched over HTTP, switching between the
 * list, an empty page and a server-error page, and reacts to EventBus events posted elsewhere.
 * onCreate binds the views, registers for events, then fetches page one. loadMessages appends each
 * reply to the shared messages list and rebuilds the adapter over it. Refresh events reload from
 * page one, advice-status events patch one message in place, and medication-plan events filter a
 * plan list and open it in a full-screen dialog. Finishing posts an ActivityFinishEvent before
 * closing.
 */
package cn.evlalia.core.ui.notice.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.model.event.AdviceStatusEvent;
import cn.evlalia.core.model.event.MedicPlanListEvent;
import cn.evlalia.core.model.event.RefreshEvent2;
import cn.evlalia.core.model.event.ActivityFinishEvent;
import cn.evlalia.core.model.bean.AdjustMedicBean;
import cn.evlalia.core.model.bean.AdjustMedicListBean;
import cn.evlalia.core.model.bean.ChatMessageBean;
import cn.evlalia.core.model.bean.success.SucGetChatMessageBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.ui.common.views.xlistview.XListView;
import cn.evlalia.core.ui.im.chat.ChatLauncher;
import cn.evlalia.core.ui.notice.adapter.ChatMessageAdapter2;
import cn.evlalia.core.ui.notice.adapter.MedicDetailAdapter;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.request.GetRequest;
import cn.evlalia.core.utils.okhttp.request.RequestCall;
import cn.evlalia.core.utils.ui.EmptyUtils;
import cn.evlalia.core.utils.ui.FullScreenDialog;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DoctorRemindActivity extends BaseActivity implements XListView.OnXListViewListener {

    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    @BindView(R.id.lv_doctor_reminder)
    XListView mLvDoctorReminder;
    @BindView(R.id.empty_data_page)
    LinearLayout mLlEmptyDataPage;
    @BindView(R.id.server_error_page)
    LinearLayout mLlServerErrorPage;
    @BindView(R.id.iv_empty_data_pic)
    ImageView mIvEmptyDataPic;
    @BindView(R.id.tv_ask_doctor)
    TextView tvAskDoctor;
    /**
     * Backing list for every adapter built here. loadMessages clears it on a fresh load and
     * appends unseen entries otherwise, and the status event handler edits it in place.
     */
    private List<ChatMessageBean> messages;
    private ChatMessageAdapter2 adapter;
    /**
     * Last page requested. It starts at 1, and loadMessages increments it before each non-fresh
     * request, so the first load-more asks for page 2.
     */
    private int pageNumber = 1;

    public static void start(Context context) {
        Intent starter = new Intent(context, DoctorRemindActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_reminder);
        // Binding comes first because initView, showState and the response callbacks read the
        // bound view fields; initData must run before any load because loadMessages clears and
        // fills messages.
        ButterKnife.bind(this);
        // Registration lets the three @Subscribe handlers below receive events; onDestroy undoes
        // it.
        EventBus.getDefault().register(DoctorRemindActivity.this);
        initData();
        initView();
    }

    private void initData() {
        messages = new ArrayList<>();
        loadMessages(true);
    }

    private void initView() {
        mTlTitleView.setTitle(getString(R.string.home_doctor_advice));
        // Pull-to-load-more starts disabled, and this activity is set as the list's listener for
        // refresh and load-more callbacks.
        mLvDoctorReminder.setPullLoadEnable(false);
        mLvDoctorReminder.setXListViewListener(this);
        mIvEmptyDataPic.setImageResource(R.drawable.no_message_notice);
        String doctorId = TokenStore.getDoctorId(mContext);
        // Without a stored doctor id, the ask-doctor button stays visible with a grey background;
        // with one, it is hidden entirely.
        if (EmptyUtils.isEmpty(doctorId)) {
            tvAskDoctor.setBackgroundColor(getResources().getColor(R.color.c_cccccc));
        } else {
            tvAskDoctor.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvAskDoctor, View.GONE);
        }
    }

    @OnClick(R.id.tv_reload)
    public void onReloadClick() {
        loadMessages(true);
    }

    @OnClick(R.id.tv_ask_doctor)
    public void onClick() {
        // Does nothing when no doctor id is stored. Otherwise it opens a chat using the separate
        // chat id and chat name held in TokenStore.
        if (EmptyUtils.isEmpty(TokenStore.getDoctorId(mContext))) {
            return;
        }
        String doctorId = TokenStore.getDoctorChatId(mContext);
        String doctorName = TokenStore.getDoctorChatName(mContext);
        ChatLauncher.start(mContext, doctorId, doctorName);
    }

    /**
     * Any RefreshEvent2, whatever its type, reloads from page one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent2 event) {
        // 刷新界面
        loadMessages(true);
    }

    /**
     * Filters the posted plan list in place and flags items for alert before showing it. Names
     * containing the unknown-medic string are dropped first, regardless of status. Example: [A
     * ADD, B DELETE, C NORMAL with plan [x NONE, y DELETE]] leaves [A, C]. A and C are flagged, y
     * is dropped from C's plan, and B is flagged and then removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MedicPlanListEvent event) {
        List<AdjustMedicListBean> list = event.list;
        if (list != null && !list.isEmpty()) {
            // Removal goes through the iterator, since removing from the list directly while
            // looping would throw ConcurrentModificationException.
            Iterator<AdjustMedicListBean> iterator = list.iterator();
            while (iterator.hasNext()) {
                AdjustMedicListBean bean = iterator.next();
                if (bean.getName().contains(getString(R.string.unknown_medic))) {
                    iterator.remove();
                } else if ("ADD".equals(bean.getStatus())) {
                    bean.setALLAlert(true);
                } else if ("DELETE".equals(bean.getStatus())) {
                    bean.setALLAlert(true);
                    iterator.remove();
                } else if ("NORMAL".equals(bean.getStatus()) && bean.getPlan() != null) {
                    Iterator<AdjustMedicBean> iterator1 = bean.getPlan().iterator();
                    while (iterator1.hasNext()) {
                        AdjustMedicBean adjustMedicBean = iterator1.next();
                        if (!"NONE".equals(adjustMedicBean.getStatus())) {
                            bean.setALLAlert(true);
                            if ("DELETE".equals(adjustMedicBean.getStatus())) {
                                iterator1.remove();
                            }
                        }
                    }
                }
            }
            // The dialog opens whenever the incoming list was non-empty, even if the filtering
            // above removed every item.
            showMedicPlanDialog(list);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AdviceStatusEvent event) {
        // Updates only the first message whose id equals the event's advice id, then stops; if
        // none matches, nothing changes.
        for (int i = 0; i < messages.size(); i++) {
            ChatMessageBean bean = messages.get(i);
            if (bean.getId().equals(event.adviceId)) {
                bean.setStatus(event.status);
                // The bean is changed in place, so set stores the same object back, and
                // notifyDataSetChanged redraws the rows.
                messages.set(i, bean);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void finish() {
        // Posts an ActivityFinishEvent of type 1 before the normal finish, so subscribers learn
        // this screen is closing.
        ActivityFinishEvent activityFinishEvent = new ActivityFinishEvent();
        activityFinishEvent.type = 1;
        EventBus.getDefault().post(activityFinishEvent);
        super.finish();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        loadMessages(false);
        mLvDoctorReminder.stopLoading();
    }

    /**
     * Fetches one page of advice messages for the stored doctor id. When fresh, it requests page 1
     * and first clears the list and notifies any existing adapter, so old rows vanish before the
     * reply arrives. Otherwise it increments pageNumber and requests that page. Replies are merged
     * into messages and shown through a new adapter.
     */
    private void loadMessages(final boolean fresh) {
        String doctorId = TokenStore.getDoctorId(DoctorRemindActivity.this);

        Map<String, String> header = new HashMap<>();
        // The stored token is sent as a Bearer Authorization header.
        header.put("Authorization", "Bearer " + TokenStore.getToken(DoctorRemindActivity.this));

        Map<String, String> map = new HashMap<>();
        if (fresh) {
            map.put("pageAt", "1");
            messages.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            pageNumber++;
            map.put("pageAt", String.valueOf(pageNumber));
        }
        map.put("doctorId", doctorId);
        GetRequest request = new GetRequest(ApiUrls.DOCTOR_ADVICE_MESSAGES, map, header);
        new RequestCall(request).execute(new CommonStringCallBack(DoctorRemindActivity.this) {
            @Override
            public void onSuccess(String response, int id) {
                try {
                    SucGetChatMessageBean bean = new JsonParser<SucGetChatMessageBean>().parse(response, SucGetChatMessageBean.class);
                    SucGetChatMessageBean.MessageBean messageBean = bean.data;
                    List<ChatMessageBean> beans = messageBean.getMessages();
                    // Entries already in messages are skipped using ChatMessageBean's equals, so a
                    // page that overlaps earlier ones adds no duplicates.
                    for (ChatMessageBean bean1 : beans) {
                        if (messages.contains(bean1)) {
                            continue;
                        }
                        messages.add(bean1);
                    }
                    // The emptiness check is on the merged list, not just this reply: state 1
                    // shows the empty page and state 0 shows the list.
                    if (messages.isEmpty()) {
                        showState(1);
                    } else {
                        showState(0);
                    }
                    // A new adapter is built over the same messages list on every reply, replacing
                    // the one in the field that the status handler notifies.
                    adapter = new ChatMessageAdapter2(DoctorRemindActivity.this, messages);
                    mLvDoctorReminder.setAdapter(adapter);
                    // Only fresh loads scroll to the last row.
                    if (fresh) {
                        mLvDoctorReminder.setSelection(mLvDoctorReminder.getCount() - 1);
                    }

                } catch (Exception e) {
                    if (fresh) {
                        showState(2);
                    }
                    ToastUtils2.show(DoctorRemindActivity.this, R.string.exception_request_server);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                // A failed next-page request leaves the current list on screen; only a failed
                // fresh load switches to the error page.
                if (fresh) {
                    showState(2);
                }
            }
        });
    }

    /**
     * Shows exactly one of the list (0), the empty page (1) or the server-error page (2) and hides
     * the other two; any other value changes nothing. Each visibility change is also reported to
     * VdsAgent.
     */
    private void showState(int type) {
        switch (type) {
            case 0:
                mLvDoctorReminder.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mLvDoctorReminder, View.VISIBLE);
                mLlEmptyDataPage.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlEmptyDataPage, View.GONE);
                mLlServerErrorPage.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlServerErrorPage, View.GONE);
                break;
            case 1:
                mLvDoctorReminder.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLvDoctorReminder, View.GONE);
                mLlEmptyDataPage.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mLlEmptyDataPage, View.VISIBLE);
                mLlServerErrorPage.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlServerErrorPage, View.GONE);
                break;
            case 2:
                mLvDoctorReminder.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLvDoctorReminder, View.GONE);
                mLlEmptyDataPage.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlEmptyDataPage, View.GONE);
                mLlServerErrorPage.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mLlServerErrorPage, View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the plan layout, opens a FullScreenDialog and places the layout in its window.
     * Window feature 1 is requested before show(), since features must be requested before content
     * is set; the content view is set on the window after showing. The window's flags are replaced
     * with FLAG_FULLSCREEN alone.
     */
    private void showMedicPlanDialog(List<AdjustMedicListBean> medicListBeans) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(DoctorRemindActivity.this).inflate(R.layout.item_display_medic_plan_dialog, null);
        final FullScreenDialog dialog = new FullScreenDialog(DoctorRemindActivity.this);
        dialog.requestWindowFeature(1);
        dialog.show();
        VdsAgent.showDialog((Dialog) dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(lp);
        window.setContentView(layout);
        bindMedicDetail(layout, medicListBeans);
        RelativeLayout backLayout = (RelativeLayout) layout.findViewById(R.id.rl_medic_history_close);
        // Tapping the close area dismisses the dialog; the VdsAgent call reports the click.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dialog.dismiss();
            }
        });
    }

    private void bindMedicDetail(LinearLayout layout, List<AdjustMedicListBean> medicListBeans) {
        ListView listView = (ListView) layout.findViewById(R.id.lv_medic_detail_list);
        // This is a local adapter for the dialog's list, separate from the message adapter field.
        MedicDetailAdapter adapter = new MedicDetailAdapter(DoctorRemindActivity.this, medicListBeans);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops events from reaching this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
