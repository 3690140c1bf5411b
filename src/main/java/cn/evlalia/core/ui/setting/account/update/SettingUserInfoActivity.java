/*
 * Shows the signed-in user's profile and lets the user edit it, then sends the whole record back
 * to the server. onCreate fetches the user from USER_URL (falling back to the local UserDao copy
 * on failure), and initData then snapshots each field into an origin* string in display form.
 * initViews writes those strings into the views, and pickers, child activities and EventBus events
 * then change the views. saveUser reads the views back into the shared user object, maps labels to
 * codes and posts it as JSON. hasChanges compares the views with the origin* snapshot so that back
 * can offer to save.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.MediaType;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.UserDao;
import cn.evlalia.core.database.sqlite.databean.UserBean;
import cn.evlalia.core.model.event.AvatarChangedEvent;
import cn.evlalia.core.model.event.LoginEvent;
import cn.evlalia.core.model.event.NameChangedEvent;
import cn.evlalia.core.model.bean.success.SucUserBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.dialog.DatePickerDialogFragment;
import cn.evlalia.core.ui.common.dialog.EducationPickerDialogFragment;
import cn.evlalia.core.ui.common.dialog.HeightPickerDialogFragment;
import cn.evlalia.core.ui.common.dialog.SelectBankPickerDialogFragment;
import cn.evlalia.core.ui.common.dialog.WaistlinePickerDialogFragment;
import cn.evlalia.core.ui.common.dialog.WeightPickerDialogFragment;
import cn.evlalia.core.ui.common.views.CircleImageView;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.ui.setting.activity.UserQrCodeActivity;
import cn.evlalia.core.ui.setting.document.activity.SelectPicActivity;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.ImageLoader;
import cn.evlalia.core.utils.ui.ToastUtils2;
import cn.evlalia.core.utils.user.UserInfoHelper;
import cn.evlalia.core.utils.wechat.WechatBinder;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class SettingUserInfoActivity extends BaseActivity {


    /**
     * Label of the checked marital radio row. It is set only by selectMarriage and stays "" until
     * a row is checked, so a user with no stored marriage compares equal to originMarriage "" in
     * hasChanges.
     */
    private String selectedMarriage = "";
    /**
     * Written only by hasChanges, which recomputes it on every call and returns it.
     */
    private boolean changed = false;
    /**
     * Pattern for one decimal place. initViews sets FLOOR rounding on it before formatting BMI, so
     * 22.87 shows as 22.8 rather than 22.9.
     */
    private DecimalFormat bmiFormat = new DecimalFormat("##0.0");
    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;
    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    @BindView(R.id.tv_user_wechat)
    TextView tv_user_wechat;
    @BindView(R.id.civ_user_portrait)
    CircleImageView mCivUserPortrait;
    @BindView(R.id.ll_user_edit_portrait)
    LinearLayout mLlUserEditPortrait;

    @BindView(R.id.et_user_name)
    EditText mEtUserName;
    @BindView(R.id.tv_user_gender)
    TextView mTvUserSex;
    @BindView(R.id.tv_user_phone)
    TextView mTvUserPhone;
    @BindView(R.id.tv_user_birthday)
    TextView mTvUserBirthday;
    @BindView(R.id.tv_user_address)
    TextView mTvUserAddress;
    @BindView(R.id.tv_user_detail_address)
    TextView mTvDetailAddress;
    @BindView(R.id.tv_user_marriage)
    TextView mTvUserMarriage;
    @BindView(R.id.tv_user_education)
    TextView mTvUserEducation;
    @BindView(R.id.tv_user_height)
    TextView mTvUserHeight;
    @BindView(R.id.tv_user_height_unit)
    TextView mTvUserHeightUnit;
    @BindView(R.id.tv_user_weight)
    TextView mTvUserWeight;
    @BindView(R.id.tv_user_weight_unit)
    TextView mTvUserWeightUnit;
    @BindView(R.id.tv_user_waistline)
    TextView mTvUserWaistline;
    @BindView(R.id.tv_user_waistline_unit)
    TextView mTvUserWaistlineUnit;
    @BindView(R.id.tv_user_nation)
    TextView mTvUserNation;
    @BindView(R.id.tv_user_bmi)
    TextView mTvUserBmi;
    //cardbank
    @BindView(R.id.tv_user_card_bank)
    TextView tv_user_card_bank;

    @BindView(R.id.iv_male)
    ImageView ivMale;
    @BindView(R.id.tv_male)
    TextView tvMale;
    @BindView(R.id.iv_female)
    ImageView ivFemale;
    @BindView(R.id.tv_female)
    TextView tvFemale;
    @BindView(R.id.rl_married)
    RelativeLayout rlMarried;
    @BindView(R.id.iv_married)
    ImageView ivMarried;
    @BindView(R.id.tv_married)
    TextView tvMarried;
    @BindView(R.id.rl_unmarried)
    RelativeLayout rlUnmarried;
    @BindView(R.id.iv_unmarried)
    ImageView ivUnmarried;
    @BindView(R.id.tv_unmarried)
    TextView tvUnmarried;
    @BindView(R.id.rl_has_dead)
    RelativeLayout rlHasDead;
    @BindView(R.id.iv_has_dead)
    ImageView ivHasDead;
    @BindView(R.id.tv_has_dead)
    TextView tvHasDead;
    @BindView(R.id.ll_user_bind_wechat)
    LinearLayout ll_user_bind_wechat;

    /**
     * Holds the bank card number. Unlike the picker fields it has no placeholder, so an empty text
     * means no number.
     */
    @BindView(R.id.et_user_bank_code)
    TextView et_user_bank_code;
    @BindView(R.id.et_user_id_card)
    EditText et_user_id_card;
    /**
     * Server or local user record. It is null until the loadUserInfo callback runs. saveUser
     * mutates it in place and replaces it with the server's reply.
     */
    private UserBean user;
    /**
     * Name as loaded. initViews shows it, and hasChanges compares it with the trimmed edit text.
     */
    private String originName;
    /**
     * Label text of the checked sex row, copied from tvMale or tvFemale. It stays "" until
     * initData or a click selects one.
     */
    private String selectedSex = "";
    /**
     * The origin* fields hold the values as first shown, in display form (labels, not codes).
     * hasChanges compares them with the current view text, so they must match exactly what the
     * setters put on screen.
     */
    private String originSex;
    private String originBirthday;
    private String originArea;
    private String originAddress;
    private String originHeight;
    private String originWeight;
    private String originWaistline;
    private String originMarriage;
    private String originEducation;
    private String originEthnicity;
    private String originBank;
    private String originBankCardNumber;
    private String originIdCard;

    /**
     * Launches this screen from any Context. The intent carries no extras; the user is fetched
     * again in onCreate.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingUserInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Binds the views before registering with EventBus and loading, because the subscriber methods
     * and the load callback both write to the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        loadUserInfo();
    }

    /**
     * Turns the stored codes on user into display labels for the origin* fields and checks the
     * matching radio rows. It must run before initViews, which reads these fields. Codes outside
     * the handled ranges leave the field at its previous value (null on first load).
     */
    protected void initData() {
        originName = user.getName();
        // Sex code "0" is female and "1" is male. selectFemale and selectMale also set
        // selectedSex, so with no edits originSex and selectedSex are equal as long as the radio
        // labels match the male and female strings.
        if (!StringUtils.isEmpty(user.getSex())) {
            int sex = Integer.parseInt(user.getSex());
            if (sex == 0) {
                originSex = getString(R.string.female);
                selectFemale();
            } else if (sex == 1) {
                originSex = getString(R.string.male);
                selectMale();
            }
        } else {
            originSex = "";
        }
        // The birthday is stored as epoch milliseconds in a string and shown through
        // DateUtils.DATE_FORMAT. If parsing fails, the stack trace is printed and originBirthday
        // stays null.
        if (!StringUtils.isEmpty(user.getBirthday())) {
            try {
                long time = Long.parseLong(user.getBirthday());
                originBirthday = DateUtils.DATE_FORMAT.format(new Date(time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            originBirthday = "";
        }
        // Area, address, height, weight and ethnicity are copied unchanged, so null is possible
        // here; setSelectText and setSelectValue show null as the placeholder.
        originArea = user.getArea();
        originAddress = user.getAddress();
        originHeight = user.getHeight();
        originWeight = user.getWeight();
        originWaistline = user.getWaistline();
        // The stored waistline is an integer string. It is passed through
        // StringUtils.formatWaistline so that the snapshot matches what saveUser sends back
        // through getWaistlineValue.
        if (!StringUtils.isEmpty(originWaistline)) {
            originWaistline = StringUtils.formatWaistline(Integer.parseInt(originWaistline));
        }
        // Marriage code 0 is unmarried, 1 is married and 2 is has_dead. These tags are shared with
        // selectMarriage and the reverse mapping in saveUser.
        if (!StringUtils.isEmpty(user.getMarriage())) {
            int marriage = Integer.parseInt(user.getMarriage());
            if (marriage == 0) {
                originMarriage = getString(R.string.unmarried);
                selectMarriage(0);
            } else if (marriage == 1) {
                originMarriage = getString(R.string.married);
                selectMarriage(1);
            } else if (marriage == 2) {
                originMarriage = getString(R.string.has_dead);
                selectMarriage(2);
            }
        } else {
            originMarriage = "";
        }
        // Education codes 1 to 6 map to the six edu_* labels in order. saveUser uses the same
        // table in reverse, so the two must change together.
        if (!StringUtils.isEmpty(user.getEducation())) {
            int educationType = Integer.parseInt(user.getEducation());
            switch (educationType) {
                case 1:
                    originEducation = getString(R.string.edu_junior);
                    break;
                case 2:
                    originEducation = getString(R.string.edu_senior);
                    break;
                case 3:
                    originEducation = getString(R.string.edu_college);
                    break;
                case 4:
                    originEducation = getString(R.string.edu_university);
                    break;
                case 5:
                    originEducation = getString(R.string.edu_postgraduate);
                    break;
                case 6:
                    originEducation = getString(R.string.edu_learned_scholar);
                    break;
            }
        } else {
            originEducation = "";
        }
        originEthnicity = user.getEthnicity();


        // The stored bank value goes through ToastUtils2.getBankName. originBank stays null when
        // no bank is stored, and the bank picker and isBankUnchanged compare against this display
        // name.
        if(!StringUtils.isEmpty(user.getBank())){
            originBank = ToastUtils2.getBankName(SettingUserInfoActivity.this,user.getBank());
        }
        // The card number and ID card are kept raw. initViews writes them to the edit fields only
        // when they are non-empty.
        originBankCardNumber = user.getBankCardNumber();
        originIdCard = user.getIdCard();
    }

    /**
     * Fetches the current user asynchronously. Either callback then runs initData followed by
     * initViews, so the screen is filled only after a result comes back.
     */
    private void loadUserInfo() {
        OkHttpManager.get()
                .url(ApiUrls.USER_URL)
                .build()
                .execute(new ResultCallBack(this, SucUserBean.class) {

                    @Override
                    public void onSuccess(Object o, int id) {
                        // The server copy becomes the working record. It is written to local
                        // storage only when it differs (by UserBean.equals) from the stored one.
                        SucUserBean success = (SucUserBean) o;
                        user = success.data.user;
                        initData();
                        initViews();
                        if (!isSameAsStored(success.data.user)) {
                            UserInfoHelper.updateUser(SettingUserInfoActivity.this, success.data.user);
                        }
                    }

                    @Override
                    public void onFailure(String failure) {
                        // On a failed request the last locally stored user for the saved token id
                        // is shown instead.
                        user = UserDao.getUser(TokenStore.getUserId(context));
                        initData();
                        initViews();
                    }

                });
    }

    /**
     * Equality is delegated to UserBean.equals against the record UserDao holds for the current
     * token's user id.
     */
    private boolean isSameAsStored(UserBean user) {
        return user.equals(UserDao.getUser(TokenStore.getUserId(mContext)));
    }

    /**
     * Fills every view from the origin* snapshot and user, and wires the title bar. The title-bar
     * save text is made GONE, so saving goes through tv_save_user_info or the back-press dialog.
     */
    protected void initViews() {

        mTlTitleView.setTitle(getString(R.string.user_info));
        TextView tvSave = mTlTitleView.getRightTextView();
        tvSave.setText(getString(R.string.save));
        tvSave.setVisibility(View.GONE);
        // Each VdsAgent call reports the matching UI action to the GrowingIO SDK. Calls like this
        // are repeated next to visibility changes, clicks and dialog shows throughout the class.
        VdsAgent.onSetViewVisibility(tvSave, View.GONE);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                saveUser();
            }
        });
        mTlTitleView.setLeftClickListener(new TitleLayout.LeftClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Routes the title back arrow through onBackPressed so that the unsaved-changes
                // prompt also applies to it.
                onBackPressed();
            }
        });

        // The avatar URL gets a size suffix built from the portrait view's layout width and
        // height.
        ViewGroup.LayoutParams param = mCivUserPortrait.getLayoutParams();
        String url = user.getAvatar() + StringUtils.getImageSizeSuffix(param.width, param.height);
        ImageLoader.loadImage(mContext, mCivUserPortrait, url, R.drawable.ic_default_avatar);
        setInputText(originName, mEtUserName);
        // Puts the cursor after the loaded name so typing appends to it.
        if (!TextUtils.isEmpty(originName)) {
            mEtUserName.setSelection(originName.length());
        }
        setSelectText(originSex, mTvUserSex);
        mTvUserPhone.setText(user.getTel());
        setSelectText(originBirthday, mTvUserBirthday);
        setSelectText(originArea, mTvUserAddress);
        setInputText(originAddress, mTvDetailAddress);
        setSelectText(originMarriage, mTvUserMarriage);
        setSelectText(originEducation, mTvUserEducation);
        setSelectValue(originHeight, mTvUserHeight);
        // Each unit label is hidden when its value is empty. Otherwise the unit would sit next to
        // the placeholder text.
        int heightUnitVisibility = TextUtils.isEmpty(originHeight) ? View.GONE : View.VISIBLE;
        mTvUserHeightUnit.setVisibility(heightUnitVisibility);
        VdsAgent.onSetViewVisibility(mTvUserHeightUnit, heightUnitVisibility);
        setSelectValue(originWeight, mTvUserWeight);
        int weightUnitVisibility = TextUtils.isEmpty(originWeight) ? View.GONE : View.VISIBLE;
        mTvUserWeightUnit.setVisibility(weightUnitVisibility);
        VdsAgent.onSetViewVisibility(mTvUserWeightUnit, weightUnitVisibility);
        setSelectValue(originWaistline, mTvUserWaistline);
        int waistlineUnitVisibility = TextUtils.isEmpty(originWaistline) ? View.GONE : View.VISIBLE;
        mTvUserWaistlineUnit.setVisibility(waistlineUnitVisibility);
        VdsAgent.onSetViewVisibility(mTvUserWaistlineUnit, waistlineUnitVisibility);
        setSelectText(originEthnicity, mTvUserNation);

        // Starts with the empty-BMI text, which stays when height or weight is missing or fails to
        // parse.
        String bmi = getString(R.string.user_bmi_index_empty);
        if (!TextUtils.isEmpty(user.getHeight()) && !TextUtils.isEmpty(user.getWeight())) {
            try {
                // Height is divided by 100 before squaring (h*h/10000). Example: weight 70 and
                // height 175 give 175*175/10000 = 3.0625, and 70/3.0625 ≈ 22.857, shown as 22.8. A
                // height of "0" produces Infinity rather than an exception, so it lands in the
                // last band.
                double db_bmi = (Double.parseDouble(user.getWeight())) / (Double.parseDouble(user.getHeight()) * Double.parseDouble(user.getHeight()) / 10000);
                bmiFormat.setRoundingMode(RoundingMode.FLOOR);
                bmi = bmiFormat.format(db_bmi);
                // Colour bands: below 18.5, 18.5 to below 25, 25 to below 28, 28 to below 32, and
                // 32 or more. Each lower bound is inclusive.
                if (db_bmi < 18.5) {
                    mTvUserBmi.setTextColor(getResources().getColor(R.color.primary_blue_2f));
                } else if (db_bmi >= 18.5 && db_bmi < 25) {
                    mTvUserBmi.setTextColor(getResources().getColor(R.color.primary_blue_2b));
                } else if (db_bmi >= 25 && db_bmi < 28) {
                    mTvUserBmi.setTextColor(getResources().getColor(R.color.primary_yellow_da));
                } else if (db_bmi >= 28 && db_bmi < 32) {
                    mTvUserBmi.setTextColor(getResources().getColor(R.color.primary_orange_db));
                } else if (db_bmi >= 32) {
                    mTvUserBmi.setTextColor(getResources().getColor(R.color.primary_red_9e));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mTvUserBmi.setText(bmi);

        // When no bank is stored this shows the bank-specific placeholder, not the generic select
        // placeholder.
        setBankText(originBank, tv_user_card_bank);
        if (!StringUtils.isEmpty(originBankCardNumber)) {
            et_user_bank_code.setText(originBankCardNumber);
        }
        if (!StringUtils.isEmpty(originIdCard)) {
            et_user_id_card.setText(originIdCard);
        }
        // Only the exact status "BIND" disables the WeChat row and shows the bound text. Any other
        // value, null or empty, keeps the row clickable as unbound.
        String wechatBindStatus = user.getWechatBindStatus();
        if (!StringUtils.isEmpty(wechatBindStatus)) {

            if (TextUtils.equals(wechatBindStatus, "BIND")) {
                ll_user_bind_wechat.setEnabled(false);
                tv_user_wechat.setText(getString(R.string.user_wechat_binded));
                tv_user_wechat.setTextColor(getResources().getColor(R.color.c_181818));
            } else {
                ll_user_bind_wechat.setEnabled(true);

                tv_user_wechat.setText(getString(R.string.user_wechat_un_bind));
                tv_user_wechat.setTextColor(getResources().getColor(R.color.c_999999));
            }
        } else {
            ll_user_bind_wechat.setEnabled(true);
            tv_user_wechat.setText(getString(R.string.user_wechat_un_bind));
            tv_user_wechat.setTextColor(getResources().getColor(R.color.c_999999));
        }

    }

    /**
     * Shared handler for every row that opens a picker, child screen or external flow. Rows that
     * return data use request codes 1 (region), 2 (nation) and 3 (detail address), which
     * onActivityResult matches.
     */
    @OnClick({R.id.ll_user_name, R.id.ll_user_edit_portrait, R.id.rl_user_qr_code,
            R.id.ll_user_edit_birthday, R.id.ll_user_edit_address, R.id.ll_user_edit_height,
            R.id.ll_user_edit_weight, R.id.ll_user_edit_waistline, R.id.ll_user_edit_nation,
            R.id.ll_user_edit_education, R.id.ll_user_detail_address, R.id.ll_user_card_bank, R.id.ll_user_bind_wechat})
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Hides the soft keyboard first so that the name or number field's input method does not
        // stay over the dialog or next screen.
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        switch (v.getId()) {

            // The name row is edited in place through mEtUserName, so a tap does nothing here.
            case R.id.ll_user_name:

                break;
            case R.id.ll_user_bind_wechat://绑定微信

                new WechatBinder(SettingUserInfoActivity.this).bind(SettingUserInfoActivity.this);
                break;
            case R.id.ll_user_card_bank://银行卡

                // The picker opens on the current originBank, not on the text shown now. A picked
                // bank only changes the displayed text, and saveUser later converts it back to a
                // code.
                SelectBankPickerDialogFragment selectBankPickerDialogFragment = SelectBankPickerDialogFragment.newInstance(originBank, new SelectBankPickerDialogFragment.BankPickedListener() {
                    @Override
                    public void onBankSelected(String bank) {
                        setBankText(bank, tv_user_card_bank);
                    }
                });
                selectBankPickerDialogFragment.show(getSupportFragmentManager(), "showSelectBankPicker");
                VdsAgent.showDialogFragment(selectBankPickerDialogFragment, getSupportFragmentManager(), "showSelectBankPicker");
                break;
            case R.id.ll_user_edit_portrait:
                // The picked avatar is not returned through onActivityResult. The portrait is
                // refreshed by onLoadAvatarEvent when an AvatarChangedEvent arrives.
                SelectPicActivity.start(mContext, "PATIENT_AVATAR");
                break;
            case R.id.rl_user_qr_code:
                // user is null until loading finishes, so in that case the local record is read
                // and kept before opening the QR code screen.
                if (user != null) {

                    UserQrCodeActivity.start(mContext, user);
                } else {
                    user = UserDao.getUser(TokenStore.getUserId(mContext));
                    UserQrCodeActivity.start(mContext, user);
                }
                break;
            case R.id.ll_user_edit_address:
                // Request code 1. The region screen's result is handled in onActivityResult case
                // 1.
                SettingUserRegionActivityV2.start(this, 1);
                break;

            case R.id.ll_user_edit_birthday:
                // getTextValue turns the placeholder into null, so the date picker gets null when
                // no birthday is set.
                DatePickerDialogFragment datePickerFragment = DatePickerDialogFragment.newInstance(getString(R.string.dialog_select_birthday),
                        getTextValue(mTvUserBirthday),
                        new DatePickerDialogFragment.OnDatePickedListener() {
                            @Override
                            public void onDatePicked(String dateStr) {
                                setSelectText(dateStr, mTvUserBirthday);
                            }
                        });
                datePickerFragment.show(getSupportFragmentManager(), "datePicker");
                VdsAgent.showDialogFragment(datePickerFragment, getSupportFragmentManager(), "datePicker");
                break;
            case R.id.ll_user_edit_education:
                EducationPickerDialogFragment educationPickerFragment = EducationPickerDialogFragment
                        .newInstance(getTextValue(mTvUserEducation), new EducationPickerDialogFragment.OnEducationPickedListener() {
                            @Override
                            public void onEducationPicked(String education) {
                                setSelectText(education, mTvUserEducation);
                            }
                        });
                educationPickerFragment.show(getSupportFragmentManager(), "educationPicker");
                VdsAgent.showDialogFragment(educationPickerFragment, getSupportFragmentManager(), "educationPicker");
                break;
            case R.id.ll_user_edit_height:
                // With no height yet, the picker starts at 170 when the sex field reads male,
                // otherwise at 160. A chosen height also makes the unit label visible.
                String height = mTvUserHeight.getText().toString();
                if (getString(R.string.user_empty_select).equals(height)) {
                    if (mTvUserSex.getText().toString().equals(getString(R.string.male))) {
                        height = "170";
                    } else {
                        height = "160";
                    }
                }
                HeightPickerDialogFragment heightPickerFragment = HeightPickerDialogFragment.newInstance(height, new HeightPickerDialogFragment.HeightPickedListener() {
                    @Override
                    public void onHeightPicked(String height) {
                        setSelectValue(height, mTvUserHeight);
                        mTvUserHeightUnit.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(mTvUserHeightUnit, View.VISIBLE);
                    }
                });
                heightPickerFragment.show(getSupportFragmentManager(), "heightPicker");
                VdsAgent.showDialogFragment(heightPickerFragment, getSupportFragmentManager(), "heightPicker");
                break;
            case R.id.ll_user_edit_weight:
                // The same default rule as height: 80 for a male sex field, otherwise 60.
                String weight = mTvUserWeight.getText().toString();
                if (getString(R.string.user_empty_select).equals(weight)) {
                    if (mTvUserSex.getText().toString().equals(getString(R.string.male))) {
                        weight = "80";
                    } else {
                        weight = "60";
                    }
                }
                WeightPickerDialogFragment weightPickerFragment = WeightPickerDialogFragment.newInstance(weight, new WeightPickerDialogFragment.WeightSelectedCallback() {
                    @Override
                    public void onSelected(String weight) {
                        setSelectValue(weight, mTvUserWeight);
                        mTvUserWeightUnit.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(mTvUserWeightUnit, View.VISIBLE);
                    }
                });
                weightPickerFragment.show(getSupportFragmentManager(), "weightPicker");
                VdsAgent.showDialogFragment(weightPickerFragment, getSupportFragmentManager(), "weightPicker");
                break;
            case R.id.ll_user_edit_waistline:
                // The waistline picker gets the displayed text, or null for the placeholder. Its
                // callback shows the value and reveals the unit label.
                WaistlinePickerDialogFragment waistlinePickerFragment = WaistlinePickerDialogFragment
                        .newInstance(getTextValue(mTvUserWaistline), new WaistlinePickerDialogFragment.WaistlineSelectedCallback() {
                            @Override
                            public void onSelected(String waistline) {
                                setSelectValue(waistline, mTvUserWaistline);
                                mTvUserWaistlineUnit.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(mTvUserWaistlineUnit, View.VISIBLE);
                            }
                        });
                waistlinePickerFragment.show(getSupportFragmentManager(), "waistlinePicker");
                VdsAgent.showDialogFragment(waistlinePickerFragment, getSupportFragmentManager(), "waistlinePicker");
                break;
            case R.id.ll_user_edit_nation:
                // Request code 2. The nation screen returns "user_nation".
                SettingUserNationActivity.start(mContext, 2);
                break;
            case R.id.ll_user_detail_address:
                // Request code 3. It passes the current detail address (null when the placeholder
                // is shown), and the screen returns "user_detail_address".
                EditDetailAddressActivity.start(mContext, 3, getTextValue(mTvDetailAddress));
                break;
        }
    }

    /**
     * Intercepts back, including the title arrow, and asks whether to save when hasChanges finds
     * any difference.
     */
    @Override
    public void onBackPressed() {
        if (hasChanges()) {
            DialogUtils.showConfirmDialog(mContext, getString(R.string.prompt), getString(R.string.user_whether_save_info),
                    getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // Yes runs saveUser, which finishes the activity only after a
                            // successful response. Any other button closes without saving.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                saveUser();
                            } else {
                                SettingUserInfoActivity.super.onBackPressed();
                            }
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Applies results from the child screens by request code. Cancelled results and results
     * without data are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                // The region screen may return a full UserBean or only an area string. In the
                // first case its province, city and town are copied into user. saveUser never
                // reads the area text and sets area to null, so these copied fields are how a
                // region choice reaches the request.
                UserBean mUser = (UserBean) data.getSerializableExtra("type_user");
                String area;
                if (mUser != null) {
                    user.province = mUser.province;
                    user.city = mUser.city;
                    user.town = mUser.town;
                    area = mUser.getArea();
                } else {
                    area = data.getStringExtra("type_area");
                }
                // An empty area leaves the current address text as it is.
                if (!TextUtils.isEmpty(area)) {

                    setSelectText(area, mTvUserAddress);
                }
                break;
            case 2:
                setSelectText(data.getStringExtra("user_nation"), mTvUserNation);
                break;
            case 3:
                setInputText(data.getStringExtra("user_detail_address"), mTvDetailAddress);
                break;
            // Request code 4 updates the name field with the "user_name" extra.
            case 4:
                setInputText(data.getStringExtra("user_name"), mEtUserName);
                break;
        }
    }


    /**
     * Shows value in normal text colour, or the grey user_empty_input placeholder when empty.
     * Free-text rows use this placeholder and picker rows use user_empty_select; getTextValue and
     * isSameValue accept both.
     */
    private void setInputText(String value, TextView tv) {
        if (TextUtils.isEmpty(value)) {
            tv.setText(getString(R.string.user_empty_input));
            tv.setTextColor(getResources().getColor(R.color.primary_gray_858e));
        } else {
            tv.setText(value);
            tv.setTextColor(getResources().getColor(R.color.primary_gray_32));
        }
    }

    /**
     * Shows value in normal text colour, or the grey user_empty_select placeholder when null or
     * empty.
     */
    private void setSelectText(String value, TextView tv) {
        if (TextUtils.isEmpty(value)) {
            tv.setTextColor(getResources().getColor(R.color.primary_gray_858e));
            tv.setText(getString(R.string.user_empty_select));
        } else {
            tv.setText(value);
            tv.setTextColor(getResources().getColor(R.color.primary_gray_32));
        }
    }

    /**
     * Same as setSelectText, but clears the view's padding when a value is shown. Height, weight
     * and waistline use it so the number sits directly next to its separate unit label.
     */
    private void setSelectValue(String value, TextView tv) {
        if (TextUtils.isEmpty(value)) {
            tv.setTextColor(getResources().getColor(R.color.primary_gray_858e));
            tv.setText(getString(R.string.user_empty_select));
        } else {
            tv.setText(value);
            tv.setPadding(0, 0, 0, 0);
            tv.setTextColor(getResources().getColor(R.color.primary_gray_32));
        }
    }

    /**
     * Reads a view's trimmed text and maps either placeholder to null, so callers treat an unset
     * field and a missing value alike. A real value equal to a placeholder string would also read
     * as null.
     */
    private String getTextValue(TextView tv) {
        String text = tv.getText().toString().trim();
        return text.equals(getString(R.string.user_empty_select)) || text.equals(getString(R.string.user_empty_input)) ? null : text;
    }

    /**
     * Bank counterpart of setSelectText, with its own placeholder. getTextValue does not recognise
     * this placeholder, so saveUser checks the bank text with ToastUtils2.isBankName instead.
     */
    private void setBankText(String value, TextView tv) {
        if (TextUtils.isEmpty(value)) {
            tv.setTextColor(getResources().getColor(R.color.primary_gray_858e));
            tv.setText(getString(R.string.user_empty_select_card_bank));
        } else {
            tv.setText(value);
            tv.setTextColor(getResources().getColor(R.color.primary_gray_32));
        }
    }


    /**
     * Copies the views back into user, maps labels to server codes, serialises user with Gson and
     * sends it to USER_URL. On a good reply it stores the returned user, broadcasts the name and
     * finishes. Fields not touched here keep whatever user already held.
     */
    private void saveUser() {
        // An empty or placeholder name stops the save with a toast.
        String name = getTextValue(mEtUserName);
        if (TextUtils.isEmpty(name)) {
            ToastUtils2.show(mContext, R.string.user_name_empty_error);
            return;
        } else if (name.equals(getString(R.string.home_user_name, StringUtils.formatTel(user.getTel())))) {
            user.setName(null);
        } else {
            user.setName(name);
        }
        // Sex and marriage are written only when a radio row has been checked. Their labels map
        // back to codes: female "0", male "1"; unmarried "0", married "1", has_dead "2".
        if (!TextUtils.isEmpty(selectedSex)) {
            if (selectedSex.equals(getString(R.string.female))) {

                user.setSex("0");
            } else if (selectedSex.equals(getString(R.string.male))) {

                user.setSex("1");
            }
        }
        SimpleDateFormat dateformat = DateUtils.DATE_FORMAT;
        // With the placeholder shown, getTextValue returns null and parse throws. The exception is
        // printed and the stored birthday is left unchanged.
        try {
            Date date = dateformat.parse(getTextValue(mTvUserBirthday));
            String formatDate = date.getTime() + "";
            user.setBirthday(formatDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Height and weight are sent as the shown text, or null when the placeholder is shown.
        user.setHeight(getTextValue(mTvUserHeight));
        user.setWeight(getTextValue(mTvUserWeight));
        // StringUtils.getWaistlineValue reads the waistline view and undoes the display formatting
        // applied in initData.
        user.setWaistline(StringUtils.getWaistlineValue(this, mTvUserWaistline));
        if (!TextUtils.isEmpty(selectedMarriage)) {
            if (selectedMarriage.equals(getString(R.string.married))) {

                user.setMarriage("1");
            } else if (selectedMarriage.equals(getString(R.string.unmarried))) {

                user.setMarriage("0");
            } else if (selectedMarriage.equals(getString(R.string.has_dead))) {

                user.setMarriage("2");
            }
        }
        // Reverse of the education table in initData: labels map to codes 1 to 6, and an unknown
        // label leaves the old code.
        String education = getTextValue(mTvUserEducation);
        if (!TextUtils.isEmpty(education)) {
            if (education.equals(getString(R.string.edu_junior))) {
                user.setEducation("1");
            } else if (education.equals(getString(R.string.edu_senior))) {
                user.setEducation("2");
            } else if (education.equals(getString(R.string.edu_college))) {
                user.setEducation("3");
            } else if (education.equals(getString(R.string.edu_university))) {
                user.setEducation("4");
            } else if (education.equals(getString(R.string.edu_postgraduate))) {
                user.setEducation("5");
            } else if (education.equals(getString(R.string.edu_learned_scholar))) {
                user.setEducation("6");
            }
        }
        // Ethnicity and detail address are set only when present, so an empty field leaves user's
        // previous value.
        String ethnicity = getTextValue(mTvUserNation);
        if (!TextUtils.isEmpty(ethnicity)) {
            user.setEthnicity(ethnicity);
        }
        String address = getTextValue(mTvDetailAddress);
        if (!TextUtils.isEmpty(address)) {
            user.setAddress(address);
        }
        // Area is always sent as null. The region is carried by the province, city and town fields
        // set in onActivityResult.
        user.setArea(null);
        //保存银行卡

        String trim = et_user_bank_code.getText().toString().trim();
        // Card number and ID card are trimmed, and empty text is sent as null.
        if (TextUtils.isEmpty(trim)) {
            user.setBankCardNumber(null);
        } else {
            user.setBankCardNumber(trim);
        }

        String bankName = tv_user_card_bank.getText().toString().trim();

        // Any text that ToastUtils2.isBankName rejects, including the placeholder, clears the
        // bank. A valid name is converted to its bank code.
        if (!ToastUtils2.isBankName(SettingUserInfoActivity.this, bankName)) {
            user.setBank(null);
        } else {
            user.setBank(ToastUtils2.getBankCode(SettingUserInfoActivity.this, bankName));
        }

        String idCard = et_user_id_card.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            user.setIdCard(null);
        } else {
            user.setIdCard(idCard);
        }

        // The whole user object is serialised, so every field currently held on user is sent, not
        // only those edited here.
        Gson gson = new Gson();
        String json = gson.toJson(user);


        OkHttpManager.stringRequest()
                .url(ApiUrls.USER_URL)
                .content(json)
                .mediaType(MediaType.parse("application/json;charset=UTF-8"))
                .build()
                .execute(new CommonStringCallBack(this) {

                    @Override
                    public void onResponse(String json, int id) {
                        try {
                            JsonParser<SucUserBean> parser = new JsonParser<>();
                            SucUserBean success = parser.parse(json, SucUserBean.class);
                            // The reply's user replaces the working copy, so anything the server
                            // changed is what gets stored locally.
                            user = success.data.user;
                            // The event carries the returned name before the null-to-"" step
                            // below, so subscribers can receive null.
                            EventBus.getDefault().post(new NameChangedEvent(user.getName()));
                            // The local store and TokenStore get "" instead of a null name.
                            if (TextUtils.isEmpty(user.getName())) {
                                user.setName("");
                            }
                            UserDao.saveUser(TokenStore.getUserId(SettingUserInfoActivity.this), user);
                            TokenStore.saveUserName(context, user.getName());
                            UserInfoHelper.refreshUser(context);
                            ToastUtils2.show(context, R.string.save_success);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils2.show(context, R.string.exception_request_server);
                        }
                    }
                });
    }

    /**
     * Reports whether any shown value differs from the origin* snapshot. Name is compared trimmed,
     * sex and marriage by selected label, and the bank, card number and ID card through their own
     * looser checks.
     */
    private boolean hasChanges() {
        // Snapshot fields are in display form, so the view text can be compared directly. The
        // height, weight and waistline views hold only the number because their units are separate
        // labels.
        if (isSameValue(originName, mEtUserName.getText().toString().trim())
                && TextUtils.equals(originSex, selectedSex)
                && isSameValue(originBirthday, mTvUserBirthday.getText().toString())
                && isSameValue(originHeight, mTvUserHeight.getText().toString())
                && isSameValue(originWeight, mTvUserWeight.getText().toString())
                && isSameValue(originWaistline, mTvUserWaistline.getText().toString())
                && TextUtils.equals(originMarriage, selectedMarriage)
                && isSameValue(originEducation, mTvUserEducation.getText().toString())
                && isSameValue(originEthnicity, mTvUserNation.getText().toString())
                && isSameValue(originArea, mTvUserAddress.getText().toString())
                && isSameValue(originAddress, mTvDetailAddress.getText().toString())
                && isBankUnchanged(originBank, tv_user_card_bank.getText().toString())
                && isNumberUnchanged(originBankCardNumber, et_user_bank_code.getText().toString())
                && isNumberUnchanged(originIdCard, et_user_id_card.getText().toString())
                ) {
            changed = false;
        } else {
            changed = true;
        }
        return changed;
    }

    /**
     * A placeholder (select or input) matches only an empty or null original. Any other text must
     * equal the original exactly. Example: original "170" against text "170" is true, and original
     * null against user_empty_select is true.
     */
    private boolean isSameValue(String originValue, String editValue) {
        if (editValue.equals(getString(R.string.user_empty_select))) {
            if (TextUtils.isEmpty(originValue)) {
                return true;
            } else {
                return false;
            }
        } else if (editValue.equals(getString(R.string.user_empty_input))) {
            if (TextUtils.isEmpty(originValue)) {
                return true;
            } else {
                return false;
            }
        } else if (editValue.equals(originValue)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * true =当前为""  或者  与原值相等
     */
    public boolean isBankUnchanged(String originValue, String editValue) {
        // The bank placeholder always counts as unchanged, even if a bank was stored. Otherwise a
        // bank chosen when none was stored counts as a change, and a stored bank must match
        // exactly. Example: original null with "X" shown is false.
        if (TextUtils.equals(editValue, getString(R.string.user_empty_select_card_bank))) {
            return true;
        } else {
            if (TextUtils.isEmpty(originValue)) {
                return false;
            } else {
                if (TextUtils.equals(editValue, originValue)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Empty text always counts as unchanged, so clearing a stored number does not trigger the save
     * prompt. Example: original "123" with "" is true, original "" with "123" is false, and
     * original "123" with "124" is false.
     */
    public boolean isNumberUnchanged(String originValue, String editValue) {
        if (StringUtils.isEmpty(editValue)) {
            return true;
        } else {
            if (TextUtils.isEmpty(originValue)) {
                return false;
            } else {
                if (TextUtils.equals(editValue, originValue)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Runs on the main thread and reloads the portrait from the event's URL, with its own default
     * drawable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadAvatarEvent(AvatarChangedEvent event) {
        ImageLoader.reloadImage(mContext, mCivUserPortrait, event.avatarUrl, R.drawable.user_default_portrait);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindWechatStatusEvent(LoginEvent event) {
        // The stored user is read from the local store so that the bind status written by the WeChat
        // flow is shown.
        UserBean storedUser = UserDao.getUser(TokenStore.getUserId(this));
        String wechatBindStatus = storedUser.getWechatBindStatus();
        // Same three-way display rule as initViews: only "BIND" disables the row.
        if (!StringUtils.isEmpty(wechatBindStatus)) {
            if (TextUtils.equals(wechatBindStatus, "BIND")) {
                ll_user_bind_wechat.setEnabled(false);
                tv_user_wechat.setText(getString(R.string.user_wechat_binded));
                tv_user_wechat.setTextColor(getResources().getColor(R.color.c_181818));
            } else {
                ll_user_bind_wechat.setEnabled(true);

                tv_user_wechat.setText(getString(R.string.user_wechat_un_bind));
                tv_user_wechat.setTextColor(getResources().getColor(R.color.c_999999));

            }
        } else {
            ll_user_bind_wechat.setEnabled(true);
            tv_user_wechat.setText(getString(R.string.user_wechat_un_bind));
            tv_user_wechat.setTextColor(getResources().getColor(R.color.c_999999));

        }
    }

    /**
     * Sex rows act as a two-way radio group. Each select method checks one row and unchecks the
     * other, and records the label in selectedSex.
     */
    @OnClick({R.id.rl_female, R.id.rl_male})
    public void onSexViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_male:
                selectMale();
                break;
            case R.id.rl_female:
                selectFemale();
                break;
        }
    }

    /**
     * 选中男性
     */
    private void selectMale() {
        // Both rows are updated here because no separate reset helper exists for sex. The label
        // text, not a code, goes into selectedSex, and saveUser maps it back.
        ivMale.setImageResource(R.drawable.ic_rb_checked);
        tvMale.setTextColor(getResources().getColor(R.color.c_3195fa));
        ivFemale.setImageResource(R.drawable.ic_rb_unchecked);
        tvFemale.setTextColor(getResources().getColor(R.color.primary_text_gray_32));
        selectedSex = tvMale.getText().toString();
    }

    /**
     * 选中女性
     */
    private void selectFemale() {
        // Mirror of selectMale. selectedSex takes the female label, which saveUser maps to "0".
        ivFemale.setImageResource(R.drawable.ic_rb_checked);
        tvFemale.setTextColor(getResources().getColor(R.color.c_3195fa));
        ivMale.setImageResource(R.drawable.ic_rb_unchecked);
        tvMale.setTextColor(getResources().getColor(R.color.primary_text_gray_32));
        selectedSex = tvFemale.getText().toString();
    }

    /**
     * Clears all three marital rows first, because selectMarriage only checks the chosen row and
     * never unchecks the others.
     */
    @OnClick({R.id.rl_married, R.id.rl_has_dead, R.id.rl_unmarried})
    public void onMarryViewClicked(View view) {
        resetMarriageViews();
        switch (view.getId()) {
            case R.id.rl_unmarried://未婚
                selectMarriage(0);
                break;
            case R.id.rl_married://已婚
                selectMarriage(1);
                break;
            case R.id.rl_has_dead://丧偶
                selectMarriage(2);
                break;

        }
    }

    /**
     * Puts all three marital rows into the unchecked icon and colour. initData skips this because
     * nothing is checked yet on first display.
     */
    private void resetMarriageViews() {
        ivMarried.setImageResource(R.drawable.ic_rb_unchecked);
        ivUnmarried.setImageResource(R.drawable.ic_rb_unchecked);
        ivHasDead.setImageResource(R.drawable.ic_rb_unchecked);
        tvMarried.setTextColor(getResources().getColor(R.color.primary_text_gray_32));
        tvUnmarried.setTextColor(getResources().getColor(R.color.primary_text_gray_32));
        tvHasDead.setTextColor(getResources().getColor(R.color.primary_text_gray_32));
    }

    /**
     * Tags 0, 1 and 2 are the server marriage codes (unmarried, married, has_dead). Any other tag
     * changes nothing, and the chosen row's label becomes selectedMarriage.
     */
    private void selectMarriage(int tag) {
        switch (tag) {
            case 0:
                ivUnmarried.setImageResource(R.drawable.ic_rb_checked);
                tvUnmarried.setTextColor(getResources().getColor(R.color.c_3195fa));
                selectedMarriage = tvUnmarried.getText().toString();
                break;
            case 1:
                ivMarried.setImageResource(R.drawable.ic_rb_checked);
                tvMarried.setTextColor(getResources().getColor(R.color.c_3195fa));
                selectedMarriage = tvMarried.getText().toString();
                break;
            case 2:
                ivHasDead.setImageResource(R.drawable.ic_rb_checked);
                tvHasDead.setTextColor(getResources().getColor(R.color.c_3195fa));
                selectedMarriage = tvHasDead.getText().toString();
                break;
        }
    }

    /**
     * Releases the ButterKnife bindings and the EventBus registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The visible save button. It saves directly without checking hasChanges.
     */
    @OnClick(R.id.tv_save_user_info)
    public void onViewClicked() {
        saveUser();
    }
}
