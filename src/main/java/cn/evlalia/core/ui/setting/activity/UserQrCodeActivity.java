/*
 * Shows a user's QR-code card, with name, display id, avatar and QR image all taken from the
 * UserBean passed in the intent. initViews inflates the layout and finds the views, initData reads
 * the bean, and initContent fills the views, so initContent must run after both. The back button
 * closes the screen.
 */
package cn.evlalia.core.ui.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.databean.UserBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.views.CircleImageView;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.ImageLoader;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class UserQrCodeActivity extends BaseActivity2 {
    private UserBean user;

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView idView;
    private ImageView qrCodeView;

    public static void start(Context context, UserBean user) {
        Intent starter = new Intent(context, UserQrCodeActivity.class);
        // The bean travels as a Serializable extra under USER_BEAN, the key initData reads back.
        starter.putExtra("USER_BEAN", user);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        View contentView = View.inflate(this, R.layout.activity_user_qr_code, null);
        addView(contentView);

        avatarView = (CircleImageView) findViewById(R.id.civ_user_avatar);
        nameView = (TextView) findViewById(R.id.tv_user_name);
        idView = (TextView) findViewById(R.id.tv_user_id);
        qrCodeView = (ImageView) findViewById(R.id.iv_user_qr_code);
    }

    @Override
    protected void initData() {
        user = (UserBean) getIntent().getSerializableExtra("USER_BEAN");
    }

    @Override
    protected void initContent() {
        hideButton(rightButton);
        setTitleText(getString(R.string.user_qr_code_url));

        String name = user.getName();
        // A user without a name is shown through a template built from their formatted phone
        // number instead.
        if (StringUtils.isEmpty(name)) {
            name = getString(R.string.home_user_name, StringUtils.formatTel(user.getTel()));
        }
        nameView.setText(name);

        // The id line is the localized label followed directly by the show id, with no separator
        // added here.
        StringBuffer sb=new StringBuffer();
        sb.append(getString(R.string.user_show_id));
        sb.append(user.getShowId());
        idView.setText(sb.toString());

        ImageLoader.load(this, avatarView, user.getAvatar());
        ImageLoader.load(this, qrCodeView, user.getQrCodeUrl());
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(view -> onCloseClick(view));
    }

    private void onCloseClick(View view) {
        VdsAgent.lambdaOnClick(view);
        finish();
    }
}
