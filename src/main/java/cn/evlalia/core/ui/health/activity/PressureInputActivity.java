/*
 * Lets the user enter a blood pressure pair and a heart rate and upload them as one record. Each
 * value has an EditText and a RulerView synced both ways: ruler moves write whole numbers into the
 * field, typed values of 20 or more move the ruler, and losing focus on an empty or lower value
 * sets the ruler to 20. The measurement time starts at now, can be changed through a date picker,
 * and is pulled back to now if it is in the future. Saving checks that both pressures are integers
 * with high above low. uploadRecord then adds the heart rate, converts the time to milliseconds
 * and posts the record as JSON, returning RESULT_OK and closing on success.
 */
package cn.evlalia.core.ui.health.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import okhttp3.MediaType;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.keyboard.KeyboardUtils;
import cn.evlalia.core.model.bean.PressureAndRateAddBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.dialog.DateHMPickerDialogFragment;
import cn.evlalia.core.ui.common.views.RulerView;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.dateformatter.DateUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PressureInputActivity extends BaseActivity {
    @BindView(R.id.et_pressure_measure_high)
    EditText etPressureMeasureHigh;
    @BindView(R.id.rv_pressure_measure_high)
    RulerView mRvPressureMeasureHigh;
    @BindView(R.id.et_pressure_measure_low)
    EditText etPressureMeasureLow;
    @BindView(R.id.rv_pressure_measure_low)
    RulerView mRvPressureMeasureLow;
    @BindView(R.id.et_heart_rate)
    EditText etHeartRate;
    @BindView(R.id.rv_heart_rate)
    RulerView mRvHeartRate;
    @BindView(R.id.tv_pressure_measure_date)
    TextView mTvPressureMeasureDate;
    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    /**
     * Display string of the measurement time. It is shown in the date text and parsed again in
     * uploadRecord; a value that does not match the pattern there falls back to the current time.
     */
    private String measureDate;
    /**
     * Set by the save click after parsing and read by uploadRecord, so the parse in onClick has to
     * run before any upload.
     */
    private int highValue;
    private int lowValue;
    private Unbinder unbinder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pressure_input);
        unbinder = ButterKnife.bind(this);
        // initDate must run first because initRulers shows measureDate in the date text.
        initDate();
        initRulers();
    }

    private void initDate() {
       measureDate = DateUtils.formatTime(System.currentTimeMillis());
    }

    private void initRulers() {
        mTlTitleView.setTitle(getString(R.string.health_manual_upload));
        mTvPressureMeasureDate.setText(measureDate);
        mRvPressureMeasureHigh.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // The ruler reports a float and the cast truncates it, so 72.8 shows as 72. The
                // null check covers callbacks that arrive after unbind has set the field to null.
                // setSelection keeps the cursor at the end of the new text.
                String s = String.valueOf((int)value);
                if (etPressureMeasureHigh != null){
                    etPressureMeasureHigh.setText(s);
                    etPressureMeasureHigh.setSelection(s.length());
                }
            }
        });
        mRvPressureMeasureLow.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                String s = String.valueOf((int)value);
                if (etPressureMeasureLow != null){
                    etPressureMeasureLow.setText(s);
                    etPressureMeasureLow.setSelection(s.length());
                }
            }
        });
        mRvHeartRate.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                String s = String.valueOf((int)value);
                if (etHeartRate != null){
                    etHeartRate.setText(s);
                    etHeartRate.setSelection(s.length());
                }
            }
        });
        initInputs();
    }

    private void initInputs() {
        initHighInput();
        initLowInput();
        initHeartRateInput();
        // When the soft keyboard hides, all three fields lose focus, which runs their focus
        // listeners and so applies the empty or below-20 ruler reset.
        KeyboardUtils.setListener(this, new KeyboardUtils.OnKeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {

            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                etPressureMeasureHigh.clearFocus();
                etPressureMeasureLow.clearFocus();
                etHeartRate.clearFocus();
            }
        });
    }

    private void initHighInput() {
        etPressureMeasureHigh.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                if (!hasFocus){ //失去焦点事件
                    String s = etPressureMeasureHigh.getText().toString();
                    // An empty field keeps its empty text while the ruler goes to 20. A typed
                    // value such as 15 also stays as typed while the ruler is moved to 20.
                    if (TextUtils.isEmpty(s)){
                        // Writing back the same text changes nothing visible. The text watcher
                        // sees identical before and after text and returns early.
                        etPressureMeasureHigh.setText(s);
                        mRvPressureMeasureHigh.setSelectedValue(20);
                    }else {
                        if (Float.valueOf(Float.parseFloat(s)) < 20){
                            etPressureMeasureHigh.setText(s);
                            mRvPressureMeasureHigh.setSelectedValue(20);
                        }
                    }
                }
            }
        });

        etPressureMeasureHigh.addTextChangedListener(new TextWatcher() {

            // Text as it was just before the current edit. It is captured in beforeTextChanged and
            // compared in afterTextChanged.
            String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                if (TextUtils.isEmpty(s))return;
                // Skips edits that leave the text unchanged, such as setText with the current
                // contents.
                if (TextUtils.equals(s,previousText))return;
                Float value = Float.parseFloat(editable.toString());
                // Values under 20 are not pushed to the ruler while typing: entering 1, then 12,
                // then 120 moves the ruler only at 120.
                if (value >= 20){
                    mRvPressureMeasureHigh.setSelectedValue(value);
                }
            }
        });
    }

    private void initLowInput() {
        // Same focus and typing rules as the high field, applied to the low field and its ruler.
        etPressureMeasureLow.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                if (!hasFocus){ //失去焦点事件
                    String s = etPressureMeasureLow.getText().toString();
                    if (TextUtils.isEmpty(s)){
                        etPressureMeasureLow.setText(s);
                        mRvPressureMeasureLow.setSelectedValue(20);
                    }else {
                        if (Float.valueOf(Float.parseFloat(s)) < 20){
                            etPressureMeasureLow.setText(s);
                            mRvPressureMeasureLow.setSelectedValue(20);
                        }
                    }
                }
            }
        });
        etPressureMeasureLow.addTextChangedListener(new TextWatcher() {

            String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                if (TextUtils.isEmpty(s))return;
                if (TextUtils.equals(s,previousText))return;
                Float value = Float.parseFloat(editable.toString());
                if (value >= 20){
                    mRvPressureMeasureLow.setSelectedValue(value);
                }
            }
        });
    }

    private void initHeartRateInput() {
        // Same focus and typing rules as the high field, applied to the heart rate field and its
        // ruler.
        etHeartRate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                if (!hasFocus){ //失去焦点事件
                    String s = etHeartRate.getText().toString();
                    if (TextUtils.isEmpty(s)){
                        etHeartRate.setText(s);
                        mRvHeartRate.setSelectedValue(20);
                    }else {
                        if (Float.valueOf(Float.parseFloat(s)) < 20){
                            etHeartRate.setText(s);
                            mRvHeartRate.setSelectedValue(20);
                        }
                    }
                }
            }
        });
        etHeartRate.addTextChangedListener(new TextWatcher() {

            String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                if (TextUtils.isEmpty(s))return;
                if (TextUtils.equals(s,previousText))return;
                Float value = Float.parseFloat(editable.toString());
                if (value >= 20){
                    mRvHeartRate.setSelectedValue(value);
                }
            }
        });
    }


    @OnClick({R.id.ll_pressure_measure_date, R.id.tv_pressure_measure_save})
    @Instrumented
    public void onClick(View view){
        VdsAgent.onClick(this, view);
        // Both the date row and the save button reach this one handler through the binding class,
        // and the view id picks the action.
        switch (view.getId()){
            case R.id.ll_pressure_measure_date:
                // The picker opens on the current measureDate. The chosen string replaces it and
                // is then checked against now by refreshDate.
                DateHMPickerDialogFragment fragment = DateHMPickerDialogFragment.newInstance(measureDate,
                        new DateHMPickerDialogFragment.OnDateTimePickedListener() {
                            @Override
                            public void onDateTimePicked(String dateTime) {
                                measureDate = dateTime;
                                mTvPressureMeasureDate.setText(dateTime);
                                refreshDate();
                            }
                        });
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                fragment.show(supportFragmentManager, "datePicker");
                // Reports the shown dialog to the analytics agent after it is displayed.
                VdsAgent.showDialogFragment(fragment, supportFragmentManager, "datePicker");
                break;
            case R.id.tv_pressure_measure_save:
                try {
                    // Both pressures must parse as integers. An empty field or a decimal such as
                    // 120.5 shows the error toast and stops, leaving highValue and lowValue as
                    // they were.
                    highValue = Integer.parseInt(etPressureMeasureHigh.getText().toString());
                    lowValue = Integer.parseInt(etPressureMeasureLow.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtils2.showToast(mContext,R.string.health_pressure_measure_error);
                    break;
                }
                // High must be strictly greater than low: 120 and 80 upload, while 80 and 120, or
                // 90 and 90, show the error.
                if (highValue <= lowValue){
                    ToastUtils2.showToast(mContext,R.string.health_pressure_measure_error);
                }else {
                    uploadRecord();
                }
                break;
            default:
                break;
        }
    }

    private void refreshDate() {
        // Compared in milliseconds, so any time after the current instant counts as future, even
        // within the same minute.
        Date date = DateUtils.parseDate(measureDate, DateUtils.FORMAT_DATE_TIME);
        Date current = new Date();
        if (date.getTime() > current.getTime()){
            // a future time is replaced by now, both on screen and in the value that gets uploaded
            measureDate = DateUtils.formatTime(System.currentTimeMillis());
            mTvPressureMeasureDate.setText(measureDate);
        }
    }

    private void uploadRecord() {
        PressureAndRateAddBean addData = new PressureAndRateAddBean();
        addData.high = highValue;
        addData.low = lowValue;
        // Heart rate is checked only here, after the pressure checks in onClick. A non-integer
        // value stops the upload with the same error toast.
        try {
            addData.heartRate = Integer.parseInt(etHeartRate.getText().toString());
        } catch (NumberFormatException e) {
            ToastUtils2.showToast(mContext,R.string.health_pressure_measure_error);
            return;
        }
        String s = measureDate;
        // Pattern used to read measureDate back into a Date.
        SimpleDateFormat format = new SimpleDateFormat("yyy年MM月dd日 HH:mm");
        // This default is kept when parsing fails, so the record then carries the time of upload.
        Date date = new Date();
        try {
            date = format.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The uploaded time is in epoch milliseconds.
        addData.measuredAt = date.getTime();
        String data = new Gson().toJson(addData);
        // Gson serializes the bean, which is posted as a JSON body to
        // ApiUrls.PRESSURE_AND_RATE_ADD. This callback handles only success.
        OkHttpManager.postString().url(ApiUrls.PRESSURE_AND_RATE_ADD)
                .content(data)
                .mediaType(MediaType.parse("application/json;charset=UTF-8"))
                .build()
                .execute(new CommonStringCallBack(mContext) {
                    @Override
                    public void onSuccess(String response, int id) {
                        ToastUtils2.showToast(context,R.string.upload_success);
                        // RESULT_OK is set before finish so the calling screen receives it. This
                        // callback sets a result only on success.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unbinds before the superclass teardown. Afterwards the view fields are null, which the
        // ruler listeners check for.
        unbinder.unbind();
        super.onDestroy();
    }
}
