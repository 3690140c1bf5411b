/*
 * Lets the user pick a home region and hands it back to the caller as a result. On create it shows
 * any area text passed in as "type_area" and loads the stored user. Tapping the area row opens the
 * region picker with request code 1, and the picker's reply sets selectedRegion and the shown
 * text. Saving, through the save view or the hidden title-bar action, refuses an empty area. It
 * then returns RESULT_OK with either the updated user under "type_user" or an area string under
 * "type_area", and closes.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.UserDao;
import cn.evlalia.core.database.sqlite.databean.UserBean;
import cn.evlalia.core.model.bean.UserRegionBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SettingUserAddressActivity extends BaseActivity {

    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;

    @BindView(R.id.tv_user_area)
    TextView mTvUserArea;

    /**
     * selectedArea is the incoming text. selectedRegion stays null until the picker returns, and
     * whether it is set decides which extra a save puts in the result.
     */
    private String selectedArea;
    private UserRegionBean selectedRegion;
    /**
     * Looked up by the stored user id; it can be null when no user is stored, which onClick
     * checks.
     */
    private UserBean userBean;

    private Unbinder unbinder;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_address);
        unbinder = ButterKnife.bind(this);

        loadIntentData();
        initView();
    }

    private void loadIntentData() {
        selectedArea = getIntent().getStringExtra("type_area");
        userBean = UserDao.findUser(TokenStore.getUserId(context));
    }

    private void initView() {
        mTlTitleView.setTitle(getString(R.string.user_edit_address));
        mTlTitleView.setRightText(getString(R.string.finish));
        // The title bar is hidden at once, so saving normally goes through the save view handled
        // by onClick.
        mTlTitleView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mTlTitleView, View.GONE);
        if (!TextUtils.isEmpty(selectedArea)) {
            mTvUserArea.setText(selectedArea);
        }
        mTlTitleView.setRightClickListener(new TitleLayout.RightClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (TextUtils.isEmpty(mTvUserArea.getText().toString())) {
                    ToastUtils2.show(context, R.string.user_select_address_hint);
                    return;
                }
                Intent intent = new Intent();
                // With a picked region this path returns the updated user under "type_user";
                // without one it passes back the incoming area.
                if (selectedRegion != null) {
                    userBean.province = selectedRegion.provinceId;
                    userBean.city = selectedRegion.cityId;
                    userBean.town = selectedRegion.townId;
                    userBean.setArea(mTvUserArea.getText().toString());
                    intent.putExtra("type_user", userBean);
                } else {
                    intent.putExtra("type_area", selectedArea);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @OnClick(R.id.tv_save_address)
    public void onClick() {
        if (TextUtils.isEmpty(mTvUserArea.getText().toString())) {
            ToastUtils2.show(context, R.string.user_select_address_hint);
            return;
        }
        Intent intent = new Intent();
        // With a picked region and a stored user, the user's ids and area text are overwritten in
        // place before returning it. With a picked region but no stored user, the picked area text
        // is returned. Without a region, the incoming area is passed back as received.
        if (selectedRegion != null && userBean != null) {
            userBean.province = selectedRegion.provinceId;
            userBean.city = selectedRegion.cityId;
            userBean.town = selectedRegion.townId;
            userBean.setArea(mTvUserArea.getText().toString());
            intent.putExtra("type_user", userBean);
        } else if (selectedRegion != null) {
            intent.putExtra("type_area", mTvUserArea.getText().toString());
        } else {
            intent.putExtra("type_area", selectedArea);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.ll_select_area)
    public void onSelectAreaClick() {
        // Request code 1 must match the check in onActivityResult.
        SettingUserRegionActivity.start(this, 1);
    }


    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request code 1 is the region picker opened in onSelectAreaClick
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            Bundle bundle = data.getExtras();
            selectedRegion = (UserRegionBean) bundle.getSerializable("region_data");
            // The area text joins the names with spaces, and the town is added only when present:
            // province "A", city "B" and no town give "A B", while town "C" gives "A B C".
            String area = selectedRegion.provinceName + " " + selectedRegion.cityName
                    + (selectedRegion.townName == null ? "" : " " + selectedRegion.townName);
            mTvUserArea.setText(area);
        }
    }

    @Override protected void onDestroy() {
        // Unbinding nulls mTlTitleView and mTvUserArea, so neither may be used after this point.
        unbinder.unbind();
        super.onDestroy();
    }
}
