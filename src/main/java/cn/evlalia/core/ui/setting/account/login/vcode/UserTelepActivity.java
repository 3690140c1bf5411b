/*
 * Collects a mobile number for either a new account or a password reset, as chosen by the
 * make_user_mode extra, and asks the server to send a verification code to it. As the user types,
 * the text watcher regroups the digits as 3-4-4 with spaces, moves the cursor, and enables the
 * get-code view only when the normalized number has 11 characters. A click on that view runs
 * checkPhone, which stores the normalized number in phone, and then requestVerifyCode, which reads
 * phone and mode and on success opens UserIdenCodeActivity. The screen also finishes when a
 * CloseEvent3 arrives on EventBus; it registers in initData and unregisters in onDestroy.
 */
package cn.evlalia.core.ui.setting.account.login.vcode;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import okhttp3.MediaType;

import cn.evlalia.statusbar.StatusBarUtils;
import cn.evlalia.core.R;
import cn.evlalia.core.model.event.CloseEvent3;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.request.PostRequest;
import cn.evlalia.core.utils.okhttp.request.RequestCall;
import cn.evlalia.core.utils.text.StringUtils;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/****
 * 输入手机号的页面
 */

public class UserTelepActivity extends BaseActivity2 implements View.OnClickListener {


    private ImageButton closeButton;
    private TextView getCodeView;
    private EditText phoneEditText;
    private TextView titleView;
    /**
     * Normalized number written by checkPhone; requestVerifyCode and its success callback read it,
     * so checkPhone must run first.
     */
    private String phone;
    /**
     * Value of the make_user_mode extra: make_user_new and make_user_edit pick the title and the
     * request action, and it stays null when no extras are given.
     */
    private String mode;

    /**
     * Activity-level state used by the text watcher: deleting is true when the last formatted
     * change made the text shorter than lastLength, and both change only on a pass that reformats.
     */
    private boolean deleting = false;
    private int lastLength;

    @Override
    protected void initView() {
        addView(View.inflate(this, R.layout.activity_user_telep, null));
        phoneEditText = (EditText) findViewById(R.id.et_telephone_content);
        getCodeView = (TextView) findViewById(R.id.tv_get_identifying_code);
        // Starts disabled; the text watcher turns it on once the entered number is complete.
        getCodeView.setEnabled(false);
        titleView = (TextView) findViewById(R.id.tv_user_tele_title);
        closeButton = (ImageButton)findViewById(R.id.ib_login_close);
    }


    @Override
    protected void initStatusBar() {
        hideView(backView);
        StatusBarUtils.setStatusBarColor(this,getResources().getColor(R.color.c_3592de),0);
    }


    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy so a CloseEvent3 can finish this screen.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        // Uses titleView, so initView must have run first; any other mode, or no extras, keeps the
        // layout's own title.
        if (null != bundle) {
            mode = bundle.getString("make_user_mode");
            if (null != mode) {
                if(mode.equals("make_user_new")){
                    titleView.setText(getString(R.string.register_common_phone_num));
                }else if(mode.equals("make_user_edit")){
                    titleView.setText(getString(R.string.forget_your_register_phone_num));
                }

            }

        }
    }

    @Override
    protected void initListener() {
        getCodeView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            // beforeLength and spaceCount come from the latest beforeTextChanged, currentLength
            // and needFormat from onTextChanged, and afterTextChanged consumes them.
            private int beforeLength = 0;
            private boolean needFormat = true;
            private int currentLength = 0;

            private int spaceCount = 0, insertCount = 0;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentLength = s.length();
                // Reformats only when the length changed and exceeds 3, since three digits or
                // fewer never get a space; an unchanged length, as when afterTextChanged rewrites
                // identical text, ends the cycle.
                if (currentLength != beforeLength && currentLength > 3) {
                    needFormat = true;
                } else {
                    needFormat = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // count是要被替换的字符数，after是替换后新的字符数
                beforeLength = s.length();
                // Counts the spaces present before the change, so afterTextChanged can tell how
                // many separators it adds.
                spaceCount = 0;
                for (int i = 0; i < s.toString().length(); i++) {
                    if (s.charAt(i) == ' ') {
                        spaceCount += 1;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (needFormat) {
                    // A length below the last formatted length marks a deletion, which later
                    // decides which way the cursor steps off a space.
                    if(currentLength - lastLength < 0){
                        deleting = true;
                    }else{
                        deleting = false;
                    }
                    //记录最后的长度
                    lastLength = currentLength;


                    int index = phoneEditText.getSelectionEnd();
                    // Strips all spaces and rebuilds the grouping: index 2 inserts at 3 and index
                    // 6 at 8, so 13812345678 becomes 138 1234 5678 with insertCount 2.
                    String strStr = s.toString().replaceAll(" ", "");
                    StringBuffer str = new StringBuffer(strStr);
                    // 判断是否要加空格
                    insertCount = 0;
                    int addCount = 1;
                    for (int i = 0; i < strStr.length(); i++) {
                        if (i == 2) {
                            str.insert(i + addCount, " ");
                            addCount++;
                            insertCount++;
                        } else if (i == 6) {
                            str.insert(i + addCount, " ");
                            addCount++;
                            insertCount++;
                        }
                    }
                    String str2 = str.toString();
                    // A separator at the very end, as when 1381234 becomes 138 1234 plus a space,
                    // is dropped and not counted.
                    if (str2.endsWith(" ")) {
                        str2 = str2.substring(0, str2.length() - 1);
                        insertCount--;
                    }
                    // Replacing s re-enters this watcher; the nested pass sees grouped text and
                    // rebuilds the same string, and the next replace leaves the length unchanged,
                    // so needFormat turns false there.
                    s.replace(0, s.length(), str2);

                    //光标
                    if (insertCount > spaceCount) {
                        index += (insertCount - spaceCount);
                    }
                    if(index>s.length()){
                        index = s.length();
                    }else if(index<0){
                        index = 0;
                    }

                    // Keeps the cursor off the spot right after a space: it steps back when
                    // deleting and forward when typing, so in 138 1234 a cursor at 4 moves to 5; a
                    // trailing space was trimmed, so the forward step stays in range.
                    if (index > 1 && s.charAt(index - 1) == ' ') {
                        if (deleting) {
                            index--;
                        } else {
                            index++;
                        }
                    }
                    phoneEditText.setSelection(index);
                    needFormat = false;
                }
                // Checked on every afterTextChanged, including the nested ones, so the button
                // state follows the final text.
                if (StringUtils.normalizePhone(s.toString()).length() == 11) {
                    getCodeView.setEnabled(true);
                    getCodeView.setBackgroundResource(R.drawable.selector_btn_blue_45);
                } else {
                    getCodeView.setEnabled(false);
                    getCodeView.setBackgroundResource(R.drawable.btn_gray_common_bg_normal);
                }

            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_get_identifying_code:
                // checkPhone also stores the number in phone, which requestVerifyCode sends.
                if (checkPhone()) {
                    requestVerifyCode();
                }
                break;
            case R.id.ib_login_close:
                finish();
                break;
        }
    }

    private void requestVerifyCode() {
        Map<String ,String> verifyCodeParams = new HashMap<>();
        // Maps mode to the server action, signup for a new account and resetpwd for a reset; any
        // other mode sends no action.
        if(mode.equals("make_user_new")){
            verifyCodeParams.put("action","signup");
        }else if(mode.equals("make_user_edit")){
            verifyCodeParams.put("action","resetpwd");
        }
        verifyCodeParams.put("username", phone);
        Gson gson = new Gson();
        String json2 = gson.toJson(verifyCodeParams);
        // Posts the map as a JSON object body with the action and username fields.
        PostRequest postRequest2 = new PostRequest(ApiUrls.sendCodeUrl, null, null, json2, MediaType.parse("application/json; charset=utf-8"));
        RequestCall requestCall2 = new RequestCall(postRequest2);
        requestCall2.execute(new CommonStringCallBack(this){
            @Override
            public void onSuccess(String response, int id) {
                // Passes the number and mode on, so the code-entry screen knows which flow it
                // continues.
                Bundle bundle = new Bundle();
                bundle.putString("telep", phone);
                    bundle.putString("make_user_mode",mode);
                openActivity(UserIdenCodeActivity.class, bundle);
            }
        });
    }

    /**
     * Normalizes the field into phone and shows a toast and returns false when it is empty or
     * fails isValidPhone; true means phone holds a number ready to send.
     */
    private boolean checkPhone() {
        //检查手机号是否正确

        phone = phoneEditText.getText().toString();
        phone = StringUtils.normalizePhone(phone);
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.login_input_phone_num));
            return false;
        } else if (!StringUtils.isValidPhone(phone)) {
            showToast(getString(R.string.register_phone_format_error));
            return false;
        }
        return true;
    }


    /**
     * Finishes this screen whenever a CloseEvent3 is posted while it is registered.
     */
    @Subscribe
    public void onEventMainThread(CloseEvent3 closeEvent3) {
        UserTelepActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from keeping a reference to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
