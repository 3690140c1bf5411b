/*
 * Lets the user check and correct the name and ID card number read from an ID card photo before
 * face validation. start puts the photo path, name, number and card image URL into the intent.
 * initData fills the two edit fields and the preview image from those extras. The Next button
 * checks the edited text, requests the camera permission, and then opens
 * UserFaceValidationActivity with the current field values and the card URL read back from the
 * intent. initData and bindListeners use the views that initView looks up.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.RealNameRequestBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.permission.PermissionRequester;
import cn.evlalia.core.utils.ui.ImageLoader;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class RealNameAuthResultActivity extends BaseActivity2 {
    private ImageView authImageView;
    private EditText userNameEdit;
    private EditText idCardEdit;
    private TextView nextButton;

    /**
     * The four values travel as extras under fixed keys, which initData and openFaceValidation
     * read back. The path is only shown as a preview; idCardImageUrl is not shown and is passed on
     * to face validation.
     */
    public static void start(Context context, String path, String name, String number, String idCardImageUrl) {
        Intent intent = new Intent(context, RealNameAuthResultActivity.class);
        intent.putExtra("USER_NAME", name);
        intent.putExtra("USER_CARD_NUM", number);
        intent.putExtra("USER_AUTH_IMAGE_PATH", path);
        intent.putExtra("USER_ID_CARD_IMAGE_URL", idCardImageUrl);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        this.addView(View.inflate(this, R.layout.activity_real_name_auth_result, null));
        authImageView = (ImageView)this.findViewById(R.id.iv_real_name_auth_result);
        userNameEdit = (EditText)this.findViewById(R.id.tv_user_name);
        idCardEdit = (EditText)this.findViewById(R.id.tv_user_card_num);
        nextButton = (TextView)this.findViewById(R.id.user_name_certification_next);
    }

    @Override
    protected void initData() {
        Intent intent = this.getIntent();
        String userName = intent.getStringExtra("USER_NAME");
        String userCardNumber = intent.getStringExtra("USER_CARD_NUM");
        String authImagePath = intent.getStringExtra("USER_AUTH_IMAGE_PATH");
        userNameEdit.setText(userName);
        idCardEdit.setText(userCardNumber);
        ImageLoader.loadImage(this, authImageView, authImagePath, R.drawable.user_default_portrait);
    }


    @Override
    protected void initTitle() {
        // Only the back button and the title stay in use on this screen.
        this.hideButton(rightButton);
        this.setTitleText(this.getString(R.string.user_name_certification));

    }


    @Override
    protected void bindListeners() {
        backButton.setOnClickListener((View v) -> {
            this.onBackClick(v);
        });
        nextButton.setOnClickListener((View v) -> {
            this.onNextClick(v);
        });
    }

    private void onBackClick(View sender) {
        VdsAgent.lambdaOnClick(sender);
        this.finish();
    }

    private void onNextClick(View sender) {
        VdsAgent.lambdaOnClick(sender);
        // For the name, only its trimmed length is checked: it must be more than one character, so
        // "A" is rejected and "AB" passes.
        int length = userNameEdit.getText().toString().trim().length();
        String cardNumber = idCardEdit.getText().toString().trim();
        // The isEmpty check keeps an empty number from reaching the format check in
        // StringUtils.isIdCardNumber; any failed check shows the same toast.
        if (length > 1 && !TextUtils.isEmpty(cardNumber) && StringUtils.isIdCardNumber(cardNumber)) {
            // openFaceValidation is given to the requester as the action tied to the CAMERA
            // permission, rather than being called directly here.
            PermissionRequester.with(this).request(this::openFaceValidation, new String[]{Manifest.permission.CAMERA});
        } else {
            ToastUtils2.show(this, this.getString(R.string.user_check_name_id_card_correct));
        }
    }

    /**
     * Name and number are read again from the edit fields, not from the extras, so the user's
     * corrections are what go on; only the card image URL still comes from the intent.
     */
    private void openFaceValidation() {
        Intent intent = this.getIntent();
        String idCardImageUrl = intent.getStringExtra("USER_ID_CARD_IMAGE_URL");
        RealNameRequestBean requestBean = new RealNameRequestBean();
        requestBean.setIdCard(idCardEdit.getText().toString().trim());
        requestBean.setRealName(userNameEdit.getText().toString().trim());
        requestBean.setIdCardUrl(idCardImageUrl);
        UserFaceValidationActivity.start(this, requestBean);
    }

}
