/*
 * Lets the user pick an area from a wheel popup and type a detail address. The title's right
 * button posts both values as an AddressEvent on the default EventBus and closes the screen.
 * initData builds the AddressPickerPopup and fills the fields from the intent extras "area" and
 * "address". The area row opens the popup by placing the picker view in wheelContent, and the
 * popup's sure button copies getSelectedArea into addressText. The popup and the navigation-bar
 * mask are shown and hidden together, including by the back key.
 */
package cn.evlalia.core.ui.setting.account.address;

import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import cn.evlalia.core.R;
import cn.evlalia.core.model.event.AddressEvent;
import cn.evlalia.core.ui.common.base.TitleActivity;
import cn.evlalia.core.ui.common.wheelview.AddressPickerPopup;
import cn.evlalia.core.ui.common.wheelview.TimeWheelData;

public class SettingUserAddressActivity extends TitleActivity implements View.OnClickListener {
    private RelativeLayout selectAreaLayout;
    private RelativeLayout wheelPopRoot;
    private RelativeLayout sureBtnLayout;
    private RelativeLayout cancelBtnLayout;
    private LinearLayout wheelContent;
    private TextView addressText;
    private EditText detailAddressEdit;
    private View pickerView;
    private AddressPickerPopup addressPicker;

    @Override
    protected void initViews() {
        addView(View.inflate(this, R.layout.activity_user_address, null));
        selectAreaLayout = (RelativeLayout) findViewById(R.id.rl_select_address_area);
        wheelPopRoot = (RelativeLayout) findViewById(R.id.rl_wheel_view_pop_root);
        sureBtnLayout = (RelativeLayout) findViewById(R.id.rl_select_sure_btn);
        cancelBtnLayout = (RelativeLayout) findViewById(R.id.rl_select_cancle_btn);
        wheelContent = (LinearLayout) findViewById(R.id.ll_wheelview_content);
        addressText = (TextView) findViewById(R.id.tv_user_address);
        detailAddressEdit = (EditText) findViewById(R.id.et_user_detail_address);
        // Multi-line text input with top gravity and no horizontal scrolling, so a long address
        // wraps downward inside the box instead of scrolling along one line.
        detailAddressEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        detailAddressEdit.setGravity(Gravity.TOP);
        detailAddressEdit.setSingleLine(false);
        detailAddressEdit.setHorizontallyScrolling(false);
    }

    @Override
    protected void initListeners() {
        hideButton(iv_title_right);
        setTitle2(getString(R.string.menu_user_address_title));
    }

    @Override
    protected void initData() {
        // The picker view is inflated once here, and the same view is attached each time the popup
        // opens.
        pickerView = LayoutInflater.from(this)
                .inflate(R.layout.popu_address_picker, null);
        TimeWheelData timeWheelData = new TimeWheelData(this);
        addressPicker = new AddressPickerPopup(this, pickerView);
        addressPicker.loadData();
        // screenHeight is assigned from TimeWheelData after loadData and before initWheels is
        // called.
        addressPicker.screenHeight = timeWheelData.getScreenHeight();
        addressPicker.initWheels();
        // A missing or empty extra leaves the layout's default text in place.
        String area = getIntent().getStringExtra("area");
        String address = getIntent().getStringExtra("address");
        if (!TextUtils.isEmpty(area)) addressText.setText(area);
        if (!TextUtils.isEmpty(address)) detailAddressEdit.setText(address);
    }

    @Override
    protected void initEvents() {
        rl_title_left.setOnClickListener(this);
        rl_title_right.setOnClickListener(this);
        cancelBtnLayout.setOnClickListener(this);
        sureBtnLayout.setOnClickListener(this);
        // Giving the mask and the popup root a click listener makes them clickable, so taps on
        // them are consumed and do not reach the views behind.
        rl_navi_bar_mask.setOnClickListener(this);
        wheelPopRoot.setOnClickListener(this);
        selectAreaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wheelPopRoot.setVisibility(View.VISIBLE);
                rl_navi_bar_mask.setVisibility(View.VISIBLE);
                // pickerView may still be a child of wheelContent from an earlier open. Removing
                // all children first detaches it, since adding a view that still has a parent
                // throws IllegalStateException.
                wheelContent.removeAllViews();
                wheelContent.addView(pickerView);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_left:
                finish();
                break;
            case R.id.rl_title_right:
                AddressEvent addressEvent = new AddressEvent();
                // Both values are trimmed, so an area of "  Haidian " is posted as "Haidian", and
                // an empty edit box gives an empty string.
                addressEvent.area = addressText.getText().toString().trim();
                addressEvent.detailAddress = detailAddressEdit.getText().toString().trim();
                EventBus.getDefault().post(addressEvent);
                finish();
                break;
            case R.id.rl_select_cancle_btn:
                wheelPopRoot.setVisibility(View.GONE);
                rl_navi_bar_mask.setVisibility(View.GONE);
                break;
            case R.id.rl_select_sure_btn:
                // Only the sure button overwrites the area text; cancel leaves the previous area
                // shown.
                addressText.setText(addressPicker.getSelectedArea());
                wheelPopRoot.setVisibility(View.GONE);
                rl_navi_bar_mask.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the popup is open, back only closes it and the mask. Returning without calling
        // super skips the default back handling, so the screen stays open. Any other case goes to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && wheelPopRoot.getVisibility() == View.VISIBLE) {
            wheelPopRoot.setVisibility(View.GONE);
            rl_navi_bar_mask.setVisibility(View.GONE);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
