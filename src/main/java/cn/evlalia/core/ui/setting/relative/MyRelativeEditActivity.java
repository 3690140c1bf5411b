/*
 * Form screen that either creates a new relative or edits an existing one, chosen by whether a
 * UserRelativeBean arrived in the launch intent. onCreate binds the views and reads the extras,
 * and in edit mode it fills the form from the bean. The user then changes fields through pickers,
 * the relationship rows and the avatar picker, whose result comes back through onActivityResult.
 * Saving runs buildRequestJson, which validates the phone and copies the form into a bean, then
 * POSTs it (add) or PUTs it (edit). On success the local RelativeDao is updated, a
 * RelativeChangedEvent carrying the list position is posted and the screen closes.
 */
package cn.evlalia.core.ui.setting.relative;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.MediaType;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.dao.RelativeDao;
import cn.evlalia.core.database.sqlite.databean.UserRelativeBean;
import cn.evlalia.core.model.event.RelativeChangedEvent;
import cn.evlalia.core.model.bean.success.UserRelativeEditResponseBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.dialog.DatePickerDialogFragment;
import cn.evlalia.core.ui.common.dialog.SexPickerDialogFragment;
import cn.evlalia.core.ui.common.views.CircleImageView;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.ui.setting.document.activity.SelectPicActivity;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.ImageLoader;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 共用编辑或添加亲属
 */
public class MyRelativeEditActivity extends BaseActivity {

    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    @BindView(R.id.civ_relative_avatar)
    CircleImageView mCivRelativeAvatar;
    @BindView(R.id.et_relative_name)
    EditText mRelativeName;
    @BindView(R.id.tv_relative_gender)
    TextView mTvRelativeGender;
    @BindView(R.id.tv_relative_birthday)
    TextView mTvRelativeBirthday;
    @BindView(R.id.et_relative_phone)
    EditText mEtRelativePhone;
    @BindView(R.id.iv_spouse)
    ImageView ivSpouse;
    @BindView(R.id.tv_spouse)
    TextView tvSpouse;
    @BindView(R.id.iv_child)
    ImageView ivChild;
    @BindView(R.id.tv_child)
    TextView tvChild;
    @BindView(R.id.iv_other)
    ImageView ivOther;
    @BindView(R.id.tv_other)
    TextView tvOther;

    /**
     * Bean being edited; null in add mode. buildRequestJson writes the form values into it
     * directly, so after a save attempt it reflects the form rather than the data it arrived with.
     */
    private UserRelativeBean relative;
    /**
     * Derived once in loadIntentExtras from whether relative is null; it picks the title, whether
     * the form is filled, and POST versus PUT.
     */
    private boolean isAddMode;

    private Unbinder unbinder;
    /**
     * List index sent back in RelativeChangedEvent and passed to the avatar picker; it is 0 when
     * the extra is absent.
     */
    private int position;
    /**
     * Once set, this URL takes precedence over the bean's avatar when the image is redrawn and is
     * written to the local record after an update, while avatarId is what goes into the request
     * body.
     */
    private String avatarUrl;//上传头像的URL
    private String avatarId;//上传头像的Id

    /**
     * Add-mode entry point: passing no bean is what makes the screen open in add mode.
     */
    public static void start(Context context, int position) {
        start(context, null, position);
    }

    /**
     * The bean travels as a Serializable extra under the key that loadIntentExtras reads back, so
     * the two keys must stay in step.
     */
    public static void start(Context context, UserRelativeBean relative, int position) {
        Intent intent = new Intent(context, MyRelativeEditActivity.class);
        intent.putExtra("extra_relative_info", relative);
        intent.putExtra("extra_relative_position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_relative_edit);
        // Views must be bound before loadIntentExtras and setupTitleBar run, since setupTitleBar
        // may fill the form.
        unbinder = ButterKnife.bind(this);
        loadIntentExtras();
        setupTitleBar();
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        position = intent.getIntExtra("extra_relative_position", 0);
        relative = (UserRelativeBean) intent.getSerializableExtra("extra_relative_info");
        if (relative != null) {
            isAddMode = false;
            // In add mode relativeId stays null, so the avatar picker is given null as the
            // relative id.
            relativeId = relative.getRelativeId();
        } else {
            isAddMode = true;
        }
    }

    private void setupTitleBar() {
        mTlTitleView.setTitle(getString(isAddMode ? R.string.user_relative_add_relative : R.string.user_relative_edit_relative));
        TextView rightView = mTlTitleView.getRightTextView();
        rightView.setText(getString(R.string.save));
        // The title-bar save button gets a click handler but stays hidden; the visible tv_save
        // button leads to the same submit methods.
        rightView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility((View) rightView, View.GONE);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (isAddMode) {
                    submitCreate();
                } else {
                    submitUpdate();
                }
            }
        });
        if (!isAddMode) {
            fillForm();
        }
    }

    private void fillForm() {
        //头像
        ImageLoader.loadImage(context, mCivRelativeAvatar, relative.getAvatar(), R.drawable.user_default_portrait);
        // The name field puts the cursor after the existing text, and an empty name leaves it
        // blank. The birthday on the lines below is stored as a millisecond timestamp string, so
        // it must be accepted by Long.parseLong before DateUtils formats it.
        bindEditTextWithSelection("", relative.getName(), mRelativeName);
        //电话
        bindEditText(relative.getTel(), mEtRelativePhone);
        //生日
        bindTextView(TextUtils.isEmpty(relative.getBirthday()) ? "" : DateUtils.formatDate(new Date(Long.parseLong(relative.getBirthday()))), mTvRelativeBirthday);
        //关系
        if (!TextUtils.isEmpty(relative.getRelationship())) {
            // Only the three known codes highlight a row; any other value leaves every row
            // unselected and relationship null.
            switch (relative.getRelationship()) {
                case "SPOUSE":
                    selectRelationship("SPOUSE");
                    break;
                case "CHILD":
                    selectRelationship("CHILD");
                    break;
                case "OTHER":
                    selectRelationship("OTHER");
                    break;
            }
        }
        if (!isAddMode) {//不是添加,设置默认头像
            // This runs after the relationship step, which may have shown a relationship icon; for
            // a blank avatar it asks ImageLoader again with an empty URL and the default portrait
            // as fallback.
            if (StringUtils.isBlank(relative.getAvatar())) {
                ImageLoader.loadImage(context, mCivRelativeAvatar, "", R.drawable.user_default_portrait);
            }
        }
        //性别
        String genderText = "";
        // Gender codes other than MALE and FEMALE leave genderText empty, so the label shows the
        // placeholder.
        if (!TextUtils.isEmpty(relative.getSex())) {
            switch (relative.getSex()) {
                case "MALE":
                    genderText = getString(R.string.male);
                    break;
                case "FEMALE":
                    genderText = getString(R.string.female);
                    break;
            }
        }
        bindTextView(genderText, mTvRelativeGender);
    }

    /**
     * @param defaultText 数据为空时的默认文案
     * @param content 内容
     * @param tv 展示的view
     */
    private void bindEditTextWithSelection(String defaultText, String content, EditText tv) {
        if (TextUtils.isEmpty(content)) {
            tv.setText(defaultText);
        } else {
            tv.setText(content);
            tv.setSelection(content.length());
        }
        // The text colour is reset on every call, whether the content or the default is shown.
        tv.setTextColor(getResources().getColor(R.color.c_181818));
    }

    /**
     * @param content 内容
     * @param tv 展示的view
     */
    private void bindTextView(String content, TextView tv) {
        if (TextUtils.isEmpty(content)) {
            // The placeholder doubles as the "nothing chosen" marker: onRelativeBirthdayClick and
            // buildRequestJson compare the label text against this same string.
            tv.setText(getString(R.string.user_empty_select));
        } else {
            tv.setText(content);
        }
        tv.setTextColor(getResources().getColor(R.color.c_181818));
    }

    /**
     * @param content 内容
     * @param tv 展示的view
     */
    private void bindEditText(String content, EditText tv) {
        if (TextUtils.isEmpty(content)) {
            tv.setText("");
        } else {
            tv.setText(content);
        }
        tv.setTextColor(getResources().getColor(R.color.c_181818));
    }

    @OnClick(R.id.tv_save)
    public void onSaveClick() {
        // Same add-or-update dispatch as the hidden title-bar button.
        if (isAddMode) {
            submitCreate();
        } else {
            submitUpdate();
        }
    }

    //上传头像
    @OnClick(R.id.civ_relative_avatar)
    public void onRelativeAvatarClick() {
        // Request code 0 must match the avatar case in onActivityResult, which receives the
        // uploaded image's URL and id.
        SelectPicActivity.startForRelative(this, "PATIENT_RELATIVE_AVATAR", relativeId, position, 0);
    }

    @OnClick(R.id.rl_relative_name)
    public void onRelativeNameClick() {
    }

    @OnClick(R.id.rv_relative_gender)
    public void onRelativeGenderClick() {
        // The picker starts from the current label text and writes the chosen string straight into
        // the label; buildRequestJson later maps that text back to a code.
        SexPickerDialogFragment dialogFragment = SexPickerDialogFragment.newInstance(mTvRelativeGender.getText().toString(), new SexPickerDialogFragment.SexSelectedCallback() {
            @Override
            public void onSelected(String sex) {
                bindTextView(sex, mTvRelativeGender);
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        dialogFragment.show(fm, "sexPicker");
        VdsAgent.showDialogFragment(dialogFragment, fm, "sexPicker");
    }

    @OnClick(R.id.rl_relative_birthday)
    public void onRelativeBirthdayClick() {
        String birthday = mTvRelativeBirthday.getText().toString();
        // With no birthday chosen, the picker opens on a fixed default date instead of the
        // placeholder text.
        if (TextUtils.isEmpty(birthday) || getString(R.string.user_empty_select).equals(birthday)) {
            birthday = "1980年6月15日";
        }
        DatePickerDialogFragment fragment =
            DatePickerDialogFragment.newInstance(
                getString(R.string.dialog_select_relative_birthday),
                birthday,
                new DatePickerDialogFragment.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(String date) {
                        bindTextView(date, mTvRelativeBirthday);
                    }
                });
        FragmentManager fm = getSupportFragmentManager();
        fragment.show(fm, "datePicker");
        VdsAgent.showDialogFragment(fragment, fm, "datePicker");
    }

    @OnClick(R.id.rl_relative_phone)
    public void onRelativePhoneClick() {
    }

    @OnClick(R.id.rl_relative_relationship)
    public void onRelativeRelationshipClick() {
    }

    private void submitCreate() {
        // Add mode sends a fresh bean; edit mode reuses the existing one, so fields the form does
        // not touch keep their loaded values.
        String requestJson = buildRequestJson(isAddMode ? new UserRelativeBean() : relative);//如果是添加,创建新的relative进行参数传递
        // A null result means validation failed and a toast was already shown, so no request is
        // sent.
        if (TextUtils.isEmpty(requestJson)) {
            return;
        }
        OkHttpManager.postString()
            .url(ApiUrls.URL_USER_RELATIVE)
            .content(requestJson)
            .mediaType(MediaType.parse("application/json;charset=UTF-8"))
            .build()
            .execute(new CommonStringCallBack(context) {
                @Override
                public void onResponse(String uResponseData, int mId) {
                    UserRelativeEditResponseBean responseBean =
                        new Gson().fromJson(uResponseData, UserRelativeEditResponseBean.class);
                    // The relative returned by the server is inserted into the local database, not
                    // the bean that was sent.
                    UserRelativeBean newRelativeBean = responseBean.data.relative;
                    RelativeDao.insert(newRelativeBean);
                    // The event carries the list position so listeners can tell which entry
                    // changed.
                    EventBus.getDefault().post(new RelativeChangedEvent(position));
                    ToastUtils2.showToast(appContext, R.string.save_success);
                    MyRelativeEditActivity.this.finish();
                }
            });
    }

    private void submitUpdate() {
        String requestJson = buildRequestJson(relative);
        if (TextUtils.isEmpty(requestJson)) {
            return;
        }
        // The update goes to the collection URL plus the relative id; unlike create, no media type
        // is set here.
        OkHttpManager.putString()
            .url(ApiUrls.URL_USER_RELATIVE + "/" + relativeId)
            .content(requestJson)
            .build()
            .execute(new CommonStringCallBack(context) {
                @Override
                public void onResponse(String uResponseData, int mId) {
                    //数据库也保存数据
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        // buildRequestJson put the avatar id into the bean for the request; the
                        // display URL replaces it before the local save so the stored row can be
                        // loaded as an image.
                        relative.setAvatar(avatarUrl);
                    }
                    RelativeDao.update(relativeId, relative);
                    EventBus.getDefault().post(new RelativeChangedEvent(position));
                    ToastUtils2.showToast(appContext, R.string.save_success);
                    MyRelativeEditActivity.this.finish();
                }
            });
    }

    private String buildRequestJson(UserRelativeBean relativeBean) {
        // The bean is changed in place: an uploaded avatar replaces its avatar field with the
        // upload id, and name, phone, relationship, sex and birthday are copied from the form.
        if (!TextUtils.isEmpty(avatarId)) {
            relativeBean.setAvatar(avatarId);
        }
        if (TextUtils.isEmpty(mRelativeName.getText().toString())) {
            relativeBean.setName("");
        } else {
            relativeBean.setName(mRelativeName.getText().toString());
        }
        //手机号检测
        String phone = mEtRelativePhone.getText().toString();
        // Phone is the only required field. Empty text, or text that fails isMobileNumber, shows a
        // toast and returns null, which both submit methods treat as "do not send".
        if (TextUtils.isEmpty(phone)) {
            ToastUtils2.showToast(context, R.string.login_input_phone_num);
            return null;
        } else if (!StringUtils.isMobileNumber(phone)) {
            ToastUtils2.showToast(context, R.string.login_input_right_phone_num);
            return null;
        } else {
            relativeBean.setTel(phone);
        }

        // relationship holds the label text of the selected row rather than the code, so it is
        // mapped back here; with no selection the bean keeps its previous relationship.
        if (!TextUtils.isEmpty(relationship)) {
            switch (relationship) {
                case "配偶":
                    relativeBean.setRelationship("SPOUSE");
                    break;
                case "子女":
                    relativeBean.setRelationship("CHILD");
                    break;
                case "其他":
                    relativeBean.setRelationship("OTHER");
                    break;
            }
        }
        // Sex comes from the label text; the placeholder or any other text leaves the bean's sex
        // unchanged.
        switch (mTvRelativeGender.getText().toString()) {
            case "男":
                relativeBean.setSex("MALE");
                break;
            case "女":
                relativeBean.setSex("FEMALE");
                break;
        }
        // The placeholder means no birthday and is sent as an empty string; any other label is
        // parsed by DateUtils.parseDate and sent in its string form.
        if (!getString(R.string.user_empty_select).equals(mTvRelativeBirthday.getText().toString())) {
            relativeBean.setBirthday(DateUtils.parseDate(mTvRelativeBirthday.getText().toString()) + "");
        } else {
            relativeBean.setBirthday("");
        }
        //拼接json
        Gson gsonBuilder = new Gson();
        return gsonBuilder.toJson(relativeBean);
    }

    //拦截触摸事件，点击非编辑框以外的区域隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on, so hiding the keyboard
        // never swallows the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (ToastUtils2.shouldHideKeyboard(v, ev)) {
                ToastUtils2.hideKeyboard(context, v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, or a null Intent, go straight to the superclass.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 0:
                    //上传头像
                    String url = data.getStringExtra("data_raw_url");
                    String avatarId = data.getStringExtra("data_awd_id");
                    // Both values are only kept here; they reach the relative's record only when
                    // the user saves.
                    this.avatarUrl = url;
                    this.avatarId = avatarId;
                    ImageLoader.loadImage(context, mCivRelativeAvatar, url, R.drawable.user_default_portrait);
                    break;
                case 4:
                    data.getStringExtra("user_name");
                    break;
                case 5:
                    data.getStringExtra("user_phone");
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are unbound after super.onDestroy, so the base class's teardown still sees the
        // bound fields.
        unbinder.unbind();
    }

    @OnClick({R.id.rl_spouse, R.id.rl_child, R.id.rv_other})
    public void onViewClicked(View view) {
        //重置状态
        resetRelationshipViews();
        // The rows were reset first, so only the tapped row ends up highlighted.
        switch (view.getId()) {
            case R.id.rl_spouse:
                selectRelationship("SPOUSE");
                break;
            case R.id.rl_child:
                selectRelationship("CHILD");
                break;
            case R.id.rv_other:
                selectRelationship("OTHER");
                break;
        }
    }

    private void resetRelationshipViews() {
        ivSpouse.setImageResource(R.drawable.ic_rb_unchecked);
        ivChild.setImageResource(R.drawable.ic_rb_unchecked);
        ivOther.setImageResource(R.drawable.ic_rb_unchecked);
        tvSpouse.setTextColor(getResources().getColor(R.color.primary_text_gray_32));
        tvChild.setTextColor(getResources().getColor(R.color.primary_text_gray_32));
        tvOther.setTextColor(getResources().getColor(R.color.primary_text_gray_32));
    }

    /**
     * Label text of the selected relationship row; only selectRelationship sets it.
     */
    private String relationship;
    /**
     * Server id of the bean being edited, used in the PUT URL, the local update and the avatar
     * picker; null in add mode.
     */
    private String relativeId;

    /**
     * Takes a code (SPOUSE, CHILD or OTHER), highlights that row, stores the row's label in
     * relationship and shows the matching default avatar. Any other code skips all of that and
     * runs only the avatar refresh below.
     */
    private void selectRelationship(String text) {
        switch (text) {
            case "SPOUSE":
                ivSpouse.setImageResource(R.drawable.ic_rb_checked);
                tvSpouse.setTextColor(getResources().getColor(R.color.c_3195fa));
                relationship = tvSpouse.getText().toString();
                //修改默认值
                mCivRelativeAvatar.setImageResource(R.drawable.icon_default_spouse);
                break;
            case "CHILD":
                ivChild.setImageResource(R.drawable.ic_rb_checked);
                tvChild.setTextColor(getResources().getColor(R.color.c_3195fa));
                relationship = tvChild.getText().toString();
                //修改默认值
                mCivRelativeAvatar.setImageResource(R.drawable.icon_default_children);
                break;
            case "OTHER":
                ivOther.setImageResource(R.drawable.ic_rb_checked);
                tvOther.setTextColor(getResources().getColor(R.color.c_3195fa));
                relationship = tvOther.getText().toString();
                //修改默认值
                mCivRelativeAvatar.setImageResource(R.drawable.icon_default_other);
                break;
        }
        //更新关系时,如果图片不为空,图片也跟着自动变换
        if (!TextUtils.isEmpty(avatarUrl)) {
            // A real photo wins over the default icon: a newly uploaded avatar first, otherwise
            // the bean's stored avatar. With neither, the relationship icon stays.
            ImageLoader.loadImage(context, mCivRelativeAvatar, avatarUrl, R.drawable.user_default_portrait);
        } else {
            if (relative != null && !TextUtils.isEmpty(relative.getAvatar())) {
                ImageLoader.loadImage(context, mCivRelativeAvatar, relative.getAvatar(), R.drawable.user_default_portrait);
            }
        }
    }
}
