/*
 * Shows a six-box entry for the verification code sent to the phone number passed in, with a
 * 60-second countdown before a resend is allowed. Characters typed into et_user_iden_code are
 * mirrored into the six digit boxes, and once six are present verifyCode checks them with the
 * server. On success it opens UserPassWordActivity with the phone number, code and mode, then
 * finishes. Resending posts to VCODE_URL with an action chosen by the mode and restarts the
 * Handler-driven countdown. A long-press menu pastes a six-digit code from the clipboard. The page
 * registers on EventBus in initData, unregisters in onDestroy, and closes on CloseEvent3.
 */
package cn.evlalia.core.ui.setting.account.login.vcode;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.MediaType;

import cn.evlalia.statusbar.StatusBarUtils;
import cn.evlalia.core.R;
import cn.evlalia.core.model.event.CloseEvent3;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.setting.account.login.pwd.UserPassWordActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.request.GetRequest;
import cn.evlalia.core.utils.okhttp.request.PostRequest;
import cn.evlalia.core.utils.okhttp.request.RequestCall;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.LogUtils;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用户验证码页面
 */
public class UserIdenCodeActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Shows the seconds left on the countdown.
     */
    private TextView              tv_get_identifying_code_time;
    private TextView              tv_resend_identifying_code;
    private TextView              tv_user_telep_num;
    private EditText              et_user_iden_code;
    private ImageButton           ib_iden_close;
    private LinearLayout          llCodeInputArea;
    private LinearLayout          ll_resend_count_down;
    /**
     * The two arrays are index-aligned, six entries each. After each update, box i shows either a
     * digit from tvHintDigits or a hint line from vwHintLines, not both.
     */
    private TextView[]    tvHintDigits;
    private View[]        vwHintLines;
    /**
     * Holds the seconds remaining. The value 60 also means no countdown is running, because the
     * handler resets it to 60 when it ends and onClick's close check tests for it.
     */
    private int           count_down  = 60;                      // 倒计时
    private String        telep;                                 // 传过来的手机号码
    private String        mode;                                  // 传过来的模式（注册/重置密码）
    /**
     * The clipboard service is fetched lazily, on the first paste.
     */
    private ClipboardManager clipboard = null;
    /**
     * Each message decrements the count and, while it is above zero, schedules the next message
     * one second later, so a single sendEmptyMessage drives the whole countdown. For example, 60
     * becomes 59 and shows "59"; later the message that reaches 0 resets the count to 60, hides
     * the countdown and shows the resend link.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //修改倒计时
            count_down--;
            // The end case sends no further message, so the countdown stops here.
            if (count_down <= 0) {
                count_down = 60;
                ll_resend_count_down.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility((View) ll_resend_count_down, View.GONE);
                //可退回
                tv_resend_identifying_code.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility((View) tv_resend_identifying_code, View.VISIBLE);

            } else {
                handler.sendEmptyMessageDelayed(0, 1000);
                ll_resend_count_down.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility((View) ll_resend_count_down, View.VISIBLE);
                tv_resend_identifying_code.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility((View) tv_resend_identifying_code, View.GONE);
                tv_get_identifying_code_time.setText(String.valueOf(count_down));
            }
        }
    };

    @Override
    protected void initStatusBar() {
        hideView(titleBar);
        StatusBarUtils.setColor(this, getResources().getColor(R.color.c_3592de), 0);
    }

    @Override
    protected void initData() {
        // EventBus初始化
        EventBus.getDefault().register(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mode = extras.getString("make_user_mode");
            telep = extras.getString("telep");
            // The phone number is shown through StringUtils.formatPhone. This needs
            // tv_user_telep_num from initView.
            tv_user_telep_num.setText(StringUtils.formatPhone(telep));
        }
        // The countdown starts as soon as the page opens; the first tick shows 59.
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void initView() {
        addView(View.inflate(this, R.layout.activity_user_iden_code, null));
        tv_get_identifying_code_time = (TextView) this.findViewById(R.id.tv_get_identifying_code_time);
        tv_resend_identifying_code = (TextView) this.findViewById(R.id.tv_resend_identifying_code);
        tv_user_telep_num = (TextView) this.findViewById(R.id.tv_user_telep_num);
        et_user_iden_code = (EditText) this.findViewById(R.id.et_user_iden_code);
        ll_resend_count_down = (LinearLayout) this.findViewById(R.id.ll_resend_count_down);

        // Focus goes to the code field so typed digits land there and the boxes are filled from
        // its text.
        et_user_iden_code.requestFocus();// 获取输入焦点

        ib_iden_close = (ImageButton) this.findViewById(R.id.ib_iden_close);
        llCodeInputArea = (LinearLayout) this.findViewById(R.id.ll_user_iden_code_area);

        // There are six positions, matching the six-character length that both onTextChanged and
        // the paste path test.
        vwHintLines = new View[6];
        vwHintLines[0] = this.findViewById(R.id.v_user_iden_code_hint_0);
        vwHintLines[1] = this.findViewById(R.id.v_user_iden_code_hint_1);
        vwHintLines[2] = this.findViewById(R.id.v_user_iden_code_hint_2);
        vwHintLines[3] = this.findViewById(R.id.v_user_iden_code_hint_3);
        vwHintLines[4] = this.findViewById(R.id.v_user_iden_code_hint_4);
        vwHintLines[5] = this.findViewById(R.id.v_user_iden_code_hint_5);

        tvHintDigits = new TextView[6];
        tvHintDigits[0] = (TextView) this.findViewById(R.id.tv_user_iden_code_hint_0);
        tvHintDigits[1] = (TextView) this.findViewById(R.id.tv_user_iden_code_hint_1);
        tvHintDigits[2] = (TextView) this.findViewById(R.id.tv_user_iden_code_hint_2);
        tvHintDigits[3] = (TextView) this.findViewById(R.id.tv_user_iden_code_hint_3);
        tvHintDigits[4] = (TextView) this.findViewById(R.id.tv_user_iden_code_hint_4);
        tvHintDigits[5] = (TextView) this.findViewById(R.id.tv_user_iden_code_hint_5);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initListeners() {
        ib_iden_close.setOnClickListener(this);
        //添加点击键盘
        llCodeInputArea.setOnClickListener(this);
        //获取长按事件
        this.registerForContextMenu(llCodeInputArea);
        //监听事件
        tv_resend_identifying_code.setOnClickListener(this);

        et_user_iden_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence pInput, int start, int before, int count) {
                LogUtils.log("键盘输入", pInput.toString());
                // All six boxes are redrawn on each change. For example, input "12" shows '1' and
                // '2' in boxes 0 and 1 and hint lines in boxes 2 to 5. Characters past the sixth
                // are not displayed.
                for (int i = 0; i < 6; i++) {
                    if (i < pInput.length()) {
                        String s = pInput.toString().substring(i, i + 1);
                        vwHintLines[i].setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(vwHintLines[i], View.GONE);
                        tvHintDigits[i].setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility((View) tvHintDigits[i], View.VISIBLE);
                        tvHintDigits[i].setText(s);
                    } else {
                        tvHintDigits[i].setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility((View) tvHintDigits[i], View.GONE);
                        vwHintLines[i].setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(vwHintLines[i], View.VISIBLE);
                        vwHintLines[i].setBackgroundResource(R.drawable.user_iden_code_hint);
                    }
                }
                // 长度满足时，提交验证
                if (pInput.length() > 5) {
                    verifyCode(telep, pInput.toString());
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

    //初始化菜单
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item id 1 is the id that onContextItemSelected matches to trigger the paste.
        menu.add(0, 1, 0, "粘贴验证码");
    }

    //读取系统剪切板
    @SuppressLint("NewApi")
    private void pasteCodeFromClipboard() {
        if (clipboard == null) {
            clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        String codeStr = "";
        // When the clipboard holds nothing, codeStr stays empty and the length check below skips
        // the paste.
        if (clipboard.hasPrimaryClip()) {
            ClipData clipData = clipboard.getPrimaryClip();
            if (clipData == null) {
                return;
            }
            Gson gson = new Gson();
            LogUtils.log(gson.toJson(clipData));
            if (clipData.getItemCount() > 0) {
                // 非文本内容时 getText() 为 null
                CharSequence clipText = clipData.getItemAt(0).getText();
                if (clipText != null) {
                    codeStr = clipText.toString();
                }
            }
        }

        // Only text of exactly six characters is accepted. Integer.parseInt throws on text such as
        // "12a456", which lands in the catch and leaves the field unchanged.
        if (!TextUtils.isEmpty(codeStr) && codeStr.length() == 6) {
            try {
                Integer.parseInt(codeStr);
                for (int i = 0; i < 6; i++) {
                    String s = codeStr.toString().substring(i, i + 1);
                    vwHintLines[i].setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(vwHintLines[i], View.GONE);
                    tvHintDigits[i].setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility((View) tvHintDigits[i], View.VISIBLE);
                    tvHintDigits[i].setText(s);
                }
                // Setting the text fires onTextChanged, which redraws the boxes and, with six
                // characters present, calls verifyCode.
                et_user_iden_code.setText("");
                et_user_iden_code.setText(codeStr);

                et_user_iden_code.setSelection(codeStr.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            //获取剪切板数据
            pasteCodeFromClipboard();
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);

        switch (v.getId()) {
            case R.id.ib_iden_close:
                // Close works only when count_down is 60, that is, when no countdown is running;
                // taps during the countdown are ignored.
                if (count_down == 60) {
                    finish();
                }
                break;
            case R.id.tv_resend_identifying_code://重新发送验证码
                requestCode();
                break;
            case R.id.ll_user_iden_code_area: //点击输入部分
                InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService
                        (Context
                                .INPUT_METHOD_SERVICE);
                // Tapping the box area toggles the soft keyboard, because the boxes themselves do
                // not take text input.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                break;
            default:
                break;
        }
    }

    /**
     * The action is "signup" or "resetpwd" according to mode; for any other mode no action is
     * sent. On success the countdown restarts, and count_down is set back to 60 so the restart
     * runs a full minute.
     */
    private void requestCode() {
        //提交参数
        Map<String, String> params = new HashMap<String, String>();
        if (mode.equals("make_user_new")) {
            params.put("action", "signup");
        } else if (mode.equals("make_user_edit")) {
            params.put("action", "resetpwd");
        }
        params.put("username", telep);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        PostRequest request = new PostRequest(ApiUrls.VCODE_URL, null, null, json, MediaType
                .parse("application/json; charset=utf-8"));
        RequestCall requestCall = new RequestCall(request);
        requestCall.execute(new CommonStringCallBack(this) {
            @Override
            public void onSuccess(String response, int id) {
                handler.sendEmptyMessage(0);
                count_down = 60;
            }
        });
    }

    /**
     * Checks the code with a GET to VCODE_URL, sending the username and code as parameters. Only
     * success moves on: it passes the phone number, code and mode to UserPassWordActivity and
     * finishes this page. Otherwise the page stays open.
     */
    private void verifyCode(final String username, final String vcode) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("vcode", vcode);
        GetRequest request = new GetRequest(ApiUrls.VCODE_URL, params, null);

        RequestCall requestCall = new RequestCall(request);
        requestCall.execute(new CommonStringCallBack(this) {
            @Override
            public void onSuccess(String response, int id) {
                Bundle bundle = new Bundle();
                bundle.putString("telep", username);
                bundle.putString("identCode", vcode);
                bundle.putString("make_user_mode", mode);
                openActivity(UserPassWordActivity.class, bundle);
                finish();
            }
        });
    }

    /**
     * 接收关闭页面的EventBus事件
     */
    @Subscribe
    public void onEventMainThread(CloseEvent3 event) {
        // This finishes the page when CloseEvent3 is posted, which UserPassWordActivity does after
        // a successful password reset.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages stops countdown ticks from touching views after destruction,
        // and the unregister matches the register in initData.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
