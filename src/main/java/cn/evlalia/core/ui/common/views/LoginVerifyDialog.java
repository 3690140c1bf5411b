/*
 * Shows an image captcha in a dialog 80% of the screen wide and reports when the server accepts
 * the typed answer. onCreate builds the view, which fetches the image and adds a watcher that
 * resizes the input text. Clicks on the refresh, cancel and confirm views all go through
 * onViewClicked. Confirm posts the typed answer with a fixed username and, once a response
 * arrives, calls the VerifyListener if one is set.
 */
package cn.evlalia.core.ui.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.BitmapCallback;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import okhttp3.Call;

import java.util.HashMap;
import java.util.Map;

public class LoginVerifyDialog extends Dialog {
    @BindView(R.id.iv_verify)
    ImageView ivVerify;
    @BindView(R.id.et_result)
    EditText etResult;
    @BindView(R.id.rl_input_error_tip)
    RelativeLayout rlInputErrorTip;
    /**
     * Called after the verify post gets a response; while null, that response is ignored.
     */
    private VerifyListener listener;
    /**
     * Kept because onCreate runs after construction and still needs it for inflating, resources
     * and toasts.
     */
    private Context context;

    public LoginVerifyDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    /**
     * setContentView must come before ButterKnife.bind, which looks the annotated views up in the
     * dialog's content; binding first would leave the fields unset. The width is 80% of the
     * display width, e.g. 1080 px gives 864 px, and the height is left as the window params
     * already had it.
     */
    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_login_verify, null);
        setContentView(contentView);
        ButterKnife.bind(this);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            window.setAttributes(attributes);
        }
        loadVerifyImage();
        addTextWatcher();
    }

    private void addTextWatcher() {
        etResult.addTextChangedListener(new TextWatcher() {
            boolean isEmpty;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Zero characters uses 14sp and any typed text 18sp, so clearing the field shrinks
                // the text size again.
                if (editable.length() == 0) {
                    isEmpty = true;
                    etResult.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    isEmpty = false;
                    etResult.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                }
            }
        });
    }

    /**
     * 加载图形验证码
     */
    private void loadVerifyImage() {
        // Requests the captcha bitmap with a fixed username. On failure the stack trace is printed
        // and the image view keeps whatever bitmap it already had, so the refresh click is the
        // only retry.
        OkHttpManager.get().url(ApiUrls.VERIFY_IMAGE_URL).addParams("username", "13000000000").build().execute(new BitmapCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Bitmap response, int id) {
                ivVerify.setImageBitmap(response);
            }
        });
    }

    /**
     * 提交验证码
     */
    private void submitVerifyCode() {
        String result = etResult.getText().toString();
        // Blank input stops here with a toast and sends nothing.
        if (TextUtils.isEmpty(result)) {
            ToastUtils2.showToast(context, "请先输入图片验证码结果");
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("username", "13000000000");
        param.put("code", result);
        // Only onResponse is overridden, so failures go to CommonStringCallBack's own handling and
        // never reach the listener; the dialog is not dismissed here.
        OkHttpManager.post().params(param).url(ApiUrls.VERIFY_CODE_URL).build().execute(new CommonStringCallBack(context) {
            @Override
            public void onResponse(String response, int id) {
                if (listener != null) {
                    listener.onVerified();
                }
            }
        });
    }

    /**
     * One handler for all three clickable views, told apart by id: refresh refetches the image,
     * cancel dismisses, confirm submits.
     */
    @OnClick({R.id.iv_refresh, R.id.tv_cancel, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_refresh:
                //刷新图片
                loadVerifyImage();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                //检查图片验证码结果
                submitVerifyCode();
                break;
        }
    }

    /**
     * Receives the result of a verify post that got a response.
     */
    public interface VerifyListener {


        void onVerified();
    }
}
