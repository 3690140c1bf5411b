/*
 * Asks a user who signs in through WeChat for a mobile number, shows their avatar, and requests a
 * verification code for that number. The static start method puts a WeChatUserInfoBean into the
 * intent, initData reads it back under the same key, and initStatusBar loads its avatar. A text
 * watcher groups the digits as 3-4-4 with spaces and enables the next button only when the text is
 * 13 characters long. Next normalizes the number, sends it to the verification endpoint and on
 * success opens UserWeChatCodeActivity with the number, the returned verification data and the
 * WeChat user info, while the agreement link opens a web view.
 */
package cn.evlalia.core.ui.setting.account.login.wechat;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.UserVerificationBean;
import cn.evlalia.core.model.bean.WeChatUserInfoBean;
import cn.evlalia.core.model.bean.success.SucUserVerificationBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.webview.WebViewActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.ImageLoader;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入手机号界面
 */
public class BindUserTeleActivity extends BaseActivity2 {

    /**
     * Stores the profile under WE_CHAT_USER_INFO_BEAN, the same key initData reads, so the two
     * must match.
     */
    public static void start(Context activity, WeChatUserInfoBean weChatUserInfoBean) {
        Intent intent = new Intent(activity, BindUserTeleActivity.class);
        intent.putExtra("WE_CHAT_USER_INFO_BEAN",weChatUserInfoBean);
        activity.startActivity(intent);
    }

    private ImageView avatarView;
    private TextView agreementView;
    private EditText phoneEditText;
    private Button nextButton;
    private WeChatUserInfoBean userInfo;

    @Override
    protected void initView() {
        addView(View.inflate(this, R.layout.activity_bind_user_tele, null));
        avatarView = (ImageView) findViewById(R.id.iv_user_avatar);
        agreementView = (TextView) findViewById(R.id.tv_user_agreement);
        phoneEditText = (EditText) findViewById(R.id.et_telephone_content);
        nextButton = (Button) findViewById(R.id.btn_next);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // getParcelableExtra gives null when the extra is absent; initStatusBar reads the avatar
        // from this value, so it must run after this method.
        userInfo = intent.getParcelableExtra("WE_CHAT_USER_INFO_BEAN");
    }

    @Override
    protected void initStatusBar() {
        this.hideButton(leftButton);
        this.hideButton(rightButton);
        // Needs avatarView from initView and userInfo from initData; the default portrait is the
        // placeholder while loading.
        ImageLoader.load(context,avatarView,userInfo.getAvatar(),R.drawable.user_default_portrait);
    }

    @Override
    protected void initListener() {

        phoneEditText.addTextChangedListener(new TextWatcher() {
            private int beforeLength = 0;
            private boolean needFormat = true;
            private int currentLength = 0;

            private int spaceCount = 0, insertCount = 0;
            // Unlike the phone-entry screen, deleting and lastLength live in the watcher itself.
            private boolean deleting = false;
            private int lastLength;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Records the raw length, spaces included, for updateNextButton, which runs on
                // every change.
                phoneLength = s.toString().length();

                currentLength = s.length();
                // Reformats only when the length changed and exceeds 3; an unchanged length, as
                // after rewriting identical text, ends the re-entrant cycle.
                if (currentLength != beforeLength && currentLength > 3) {
                    needFormat = true;
                } else {
                    needFormat = false;
                }
                updateNextButton();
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
                    // Strips spaces and regroups: index 2 inserts at 3 and index 6 at 8, so
                    // 13812345678 becomes 138 1234 5678.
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
                    // A trailing separator, as for 1381234, is dropped and not counted.
                    if (str2.endsWith(" ")) {
                        str2 = str2.substring(0, str2.length() - 1);
                        insertCount--;
                    }
                    // Replacing s re-enters this watcher; the nested pass rebuilds the same
                    // string, so the following replace leaves the length unchanged and stops.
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

                    // Steps the cursor off a position right after a space: back when deleting,
                    // forward when typing.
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

            }
        });


        nextButton.setOnClickListener(v -> {
          onNextClick(v);
        });
        agreementView.setOnClickListener(v -> onAgreementClick(v));
    }

    private void onNextClick(View v) {
        VdsAgent.lambdaOnClick(v);
        // Trims and normalizes the grouped text before it is sent as the number.
        String phone = phoneEditText.getText().toString().trim();
        phone = StringUtils.normalizePhone(phone);
        requestVerifyCode(phone);
    }

    private void onAgreementClick(View v) {
        VdsAgent.lambdaOnClick(v);
        WebViewActivity.start2(this, ApiUrls.userAgreementUrl,getString(R.string.user_user_agreement));
    }

    private void requestVerifyCode(String phone) {
        Map<String,String> params = new HashMap<>();
        // Sends the number as tel; ResultCallBack is given SucUserVerificationBean, which is the
        // type onSuccess casts o to.
        params.put("tel", phone);
        OkHttpManager.newRequest()
                .params(params)
                .url(ApiUrls.sendVerifyCodeUrl)
                .build()
                .execute(new ResultCallBack(this,SucUserVerificationBean.class) {
                    @Override
                    public void onSuccess(Object o, int id) {
                        SucUserVerificationBean sucUserVerificationBean = (SucUserVerificationBean) o;
                        UserVerificationBean userVerificationBean = sucUserVerificationBean.data;
                        // Hands the number, the returned verification data and the WeChat profile
                        // to the code-entry screen.
                        UserWeChatCodeActivity.start(BindUserTeleActivity.this,phone,userVerificationBean,userInfo);
                    }

                    @Override
                    public void onError(String error) {
                        // Shows the server's message when there is one, otherwise a generic
                        // request-failure string.
                        if (!StringUtils.isBlank(error)) {
                            ToastUtils2.showToast(BindUserTeleActivity.this, error);
                        } else {
                            ToastUtils2.showToast(BindUserTeleActivity.this, R.string.exception_request_server);
                        }
                    }
                });
    }



    /**
     * Written by the watcher's onTextChanged and read by updateNextButton.
     */
    private int phoneLength;
    private void updateNextButton() {
        // 13 is 11 digits plus the two separators of the 3-4-4 grouping, as in 138 1234 5678; a
        // pasted 13812345678 first reports 11 and only enables the button when the reformat's
        // nested onTextChanged reports 13.
        if (phoneLength==13) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.selector_btn_blue_common_corner);
        }else{
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.selector_btn_grey_common_corner);
        }
    }

}
