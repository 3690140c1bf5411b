/*
 * Shows a consultation chat screen. It reads the consultation id and the patient's request and
 * purpose from the launching intent, asks the server for the matching chat session, and embeds a
 * message fragment for that session's account once the reply arrives. readIntentExtras must run
 * before requestSessionInfo, because the request sends consultationId. The title bar's right text
 * opens a dialog with the request and purpose. Activity results are passed on to the fragment and
 * to the session customization.
 */
package cn.evlalia.core.ui.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.success.PatientSessionBean;
import cn.evlalia.core.model.bean.success.PatientSessionInfo;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.utils.config.Constants;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class ConsultationActivity extends BaseActivity2 {

    /**
     * Read from the intent in initView; null when the launcher passed none, in which case
     * onActivityResult skips it.
     */
    private SessionCustomization customization;
    /**
     * Sent as initId in the session request.
     */
    private String consultationId;
    /**
     * This and the purpose are used only to build the dialog text opened from the right title
     * text.
     */
    private String consultationRequest;
    private String consultationPurpose;

    /**
     * Null until a session reply succeeds; onActivityResult forwards results to it only once it
     * exists.
     */
    private MessageFragment messageFragment;

    /**
     * Packs the arguments as extras, adding the anchor message only when present. CLEAR_TOP with
     * SINGLE_TOP means that if this activity is already in the task, the activities above it are
     * cleared and it is reused rather than stacked again.
     */
    public static void start(Context context, String premId, SessionCustomization customization, IMMessage anchor,
            String patientRequest, String patientPurpose) {
        Intent intent = new Intent(context, ConsultationActivity.class);
        intent.putExtra("CONSULATION_ID", premId);
        intent.putExtra("customization", customization);
        intent.putExtra("CONSULATION_REQUEST", patientRequest);
        intent.putExtra("CONSULATION_PURPOSE", patientPurpose);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        addView(View.inflate(this, R.layout.activity_consultation_doctor2, null));
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {

        // Must come before initData's requestSessionInfo, which sends consultationId.
        readIntentExtras();

        customization = (SessionCustomization) getIntent().getSerializableExtra("customization");

        // The right button is hidden and the right text is used instead; rightLayout clicks open
        // the request details dialog.
        hideButton(rightButton);
        rightTextView.setText(getString(R.string.notice_doctor_consulation_list));
        rightTextView.setTextColor(getResources().getColor(R.color.c_2c2f32));

        backView.setOnClickListener(view -> onBackClicked(view));
        rightLayout.setOnClickListener(view -> onRequestInfoClicked(view));
        setTitleText(getString(R.string.notice_doctor_consulation));
    }

    @Override
    protected void initData() {

        requestSessionInfo();

    }

    @Override
    protected void initListener() {

    }

    private void onBackClicked(View view) {
        // Reports the lambda click to the VdsAgent hook before the screen closes.
        VdsAgent.lambdaOnClick(view);
        finish();
    }

    private void onRequestInfoClicked(View view) {
        VdsAgent.lambdaOnClick(view);
        // The dialog text is the request label and value, a line break, then the purpose label and
        // value.
        DialogUtils.showMessage(this,
                getString(R.string.notice_consultation_request) + consultationRequest + "\n" + getString(
                        R.string.notice_consultation_purpose) + consultationPurpose);
    }

    protected void readIntentExtras() {

        consultationId = getIntent().getStringExtra("CONSULATION_ID");
        consultationRequest = getIntent().getStringExtra("CONSULATION_REQUEST");
        consultationPurpose = getIntent().getStringExtra("CONSULATION_PURPOSE");

    }

    /**
     * Posts initId and type CONSULTATION to the session endpoint. On success it opens the chat for
     * the first session in the reply, and on failure it shows the server message as a toast. A
     * session type of exactly "GROUP" maps to a team chat; any other value, null included, maps to
     * a one-to-one chat.
     */
    private void requestSessionInfo() {

        OkHttpManager.post()
                .addParam("initId", consultationId)
                .addParam("type", "CONSULTATION")
                .url(Constants.SESSION_URL)
                .build()
                .enqueue(new CommonStringCallBack(this) {
                    @Override
                    public void onSuccess(String response, int id) {
                        // Any parse or access exception is only printed, so a malformed reply
                        // leaves the screen with no chat fragment.
                        try {
                            PatientSessionBean patientSessionBean =
                                    new JsonParser<PatientSessionBean>().parse(response, PatientSessionBean.class);
                            // Each of these checks stops silently, so an unsuccessful flag,
                            // missing data or a missing session list also leaves no fragment.
                            if (patientSessionBean.isSuccess()) {
                                if (patientSessionBean.data != null) {
                                    if (patientSessionBean.data.getSessions() != null) {
                                        PatientSessionInfo patientSessionInfo =
                                                patientSessionBean.data.getSessions().get(0);
                                        SessionTypeEnum type = TextUtils.equals(patientSessionInfo.getSessionType(),
                                                "GROUP") ? SessionTypeEnum.Team
                                                : SessionTypeEnum.P2P;
                                        showMessageFragment(patientSessionInfo.getSessionAccid(), type);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        // The base callback's own handling runs before the toast with the server
                        // message.
                        super.onFailure(errCode, msg);
                        ToastUtils2.show(ConsultationActivity.this, msg);
                    }
                });
    }

    /**
     * Gives the fragment the whole launch extras plus the account and session type as its
     * arguments, so it also receives the customization and anchor put in by start. It is then
     * added to rl_container under a fixed tag.
     */
    private void showMessageFragment(String account, SessionTypeEnum type) {

        String sessionTag = "ConsultationMessageFragment";
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Bundle extras = getIntent().getExtras();
        extras.putString("account", account);
        extras.putSerializable("type", type);

        messageFragment = new MessageFragment();
        messageFragment.setArguments(extras);

        // transaction.add is evaluated as an argument, so the fragment is already in the
        // transaction when VdsAgent receives it; the commit below still applies it.
        VdsAgent.onFragmentTransactionAdd(transaction, R.id.rl_container, messageFragment, sessionTag,
                transaction.add(R.id.rl_container, messageFragment,
                        sessionTag));
        transaction.commit();
    }

    /**
     * Results go first to the base activity, then to the fragment, then to the customization, and
     * either of the last two is skipped while null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (customization != null) {
            customization.onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
