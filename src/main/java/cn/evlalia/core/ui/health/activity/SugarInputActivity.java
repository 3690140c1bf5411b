/*
 * Collects a single blood glucose reading with its measurement slot and date, then posts it to the
 * server as JSON. A ruler view and a text field mirror each other. Moving the ruler writes its
 * value into the field, and when the field loses focus the typed number is pushed back to the
 * ruler; hiding the soft keyboard also removes the focus. Seven tabs pick the slot, and tab index
 * i maps to typeNames.get(i), so tabIds and typeNames must stay in the same order. After a
 * successful upload the chosen type goes back to the caller as a result extra and the screen
 * closes.
 */
package cn.evlalia.core.ui.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.MediaType;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.keyboard.KeyboardUtils;
import cn.evlalia.core.model.bean.SugarAddBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.dialog.DatePickerDialogFragment;
import cn.evlalia.core.ui.common.views.RulerView;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SugarInputActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result extra key; the value stored under it is the type name of the uploaded reading.
     */
    public static String extraPeriodUpload = "extra_period_upload";
    private Unbinder unbinder;
    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    /**
     * submitMeasure parses this text with DateUtils.DATE_FORMAT, so every value stored here must
     * fit that format; a value that does not parse leaves the reading stamped with the current
     * time.
     */
    private String measureDate;
    @BindView(R.id.rv_sugar_measure)
    RulerView mRvSugarMeasure;
    @BindView(R.id.ll_sugar_measure_date)
    LinearLayout mLlSugarMeasureDate;
    @BindView(R.id.tv_sugar_measure_save)
    TextView mTvSugarMeasureSave;
    @BindView(R.id.tv_sugar_measure_date)
    TextView mTvSugarMeasureDate;
    @BindView(R.id.et_sugar_measure)
    EditText etSugarMeasure;
    /**
     * Server type name of the current slot. initData replaces it with the launching intent's
     * extra, and selectTab replaces it after that.
     */
    private String selectedType = "GLU_BEFORE_BREAKFAST";
    private float measureValue;
    private TextView selectedTab;
    /**
     * Filled in initViews from tabIds; entry i belongs to tabIds[i] and to typeNames.get(i).
     */
    private TextView[] tabViews = new TextView[7];
    private int[] tabIds = new int[]{
            R.id.tv_tab_before_breakfast,
            R.id.tv_tab_after_breakfast,
            R.id.tv_tab_before_launch,
            R.id.tv_tab_after_launch,
            R.id.tv_tab_before_dinner,
            R.id.tv_tab_after_dinner,
            R.id.tv_tab_before_sleep,};

    /**
     * The order matches tabIds, and indexOf on this list turns an incoming type name into a tab
     * index.
     */
    private List<String> typeNames = new ArrayList<String>() {{
        add("GLU_BEFORE_BREAKFAST");
        add("GLU_AFTER_BREAKFAST");
        add("GLU_BEFORE_LUNCH");
        add("GLU_AFTER_LUNCH");
        add("GLU_BEFORE_DINNER");
        add("GLU_AFTER_DINNER");
        add("GLU_BEFORE_SLEEP");
    }};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sugar_input);
        // Binding has to happen before initViews. ButterKnife first attaches its own click
        // listeners to the tabs, and initViews then replaces them with this activity, because a
        // view keeps only its last click listener; tab clicks therefore reach onClick, not
        // onViewClick.
        unbinder = ButterKnife.bind(this);
        initData();
        initViews();
    }

    private void initData() {
        measureDate = DateUtils.formatDate(new Date());
        // Null when the extra is absent; initViews looks the value up in typeNames.
        selectedType = getIntent().getStringExtra("selected_type");
    }

    private void initViews() {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i] = (TextView) findViewById(tabIds[i]);
            tabViews[i].setOnClickListener(this);
        }
        mTlTitleView.setTitle(getString(R.string.health_manual_upload));
        mTvSugarMeasureDate.setText(measureDate);
        // selectTab needs an index from 0 to 6, so the extra read in initData has to be one of the
        // seven entries of typeNames.
        selectTab(typeNames.indexOf(selectedType));
        mRvSugarMeasure.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // For example, a ruler value of 6.5f becomes "6.5", and the cursor then moves past
                // its last character so further typing appends.
                String valStr = String.valueOf(value);
                etSugarMeasure.setText(valStr);
                etSugarMeasure.setSelection(valStr.length());
            }
        });
        initListeners();
    }

    private void initListeners() {
        KeyboardUtils.setListener(this, new KeyboardUtils.OnKeyboardListener() {
            @Override
            public void onKeyboardShow(int keyBoardHeight) {
            }

            @Override
            public void onKeyboardHide(int keyBoardHeight) {
                // Clearing focus fires the focus listener below with hasFocus false, which copies
                // the typed value onto the ruler once the keyboard is dismissed.
                etSugarMeasure.clearFocus();
            }
        });

        etSugarMeasure.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View view, boolean hasFocus) {
                VdsAgent.onFocusChange(this, view, hasFocus);
                if (!hasFocus) {
                    String text = etSugarMeasure.getText().toString();
                    // An empty field moves the ruler back to zero.
                    if (TextUtils.isEmpty(text)) {
                        etSugarMeasure.setText(text);
                        mRvSugarMeasure.setSelectedValue(0);
                    } else {
                        try {
                            // For example, "7.2" moves the ruler to 7.2.
                            float value = Float.parseFloat(text);
                            mRvSugarMeasure.setSelectedValue(value);
                        } catch (NumberFormatException e) {
                            // 非数字输入不更新刻度尺
                        }
                    }
                }
            }
        });
    }

    @OnClick({
            R.id.ll_sugar_measure_date,
            R.id.tv_sugar_measure_save,
            R.id.tv_tab_before_breakfast,
            R.id.tv_tab_after_breakfast,
            R.id.tv_tab_before_launch,
            R.id.tv_tab_after_launch,
            R.id.tv_tab_before_dinner,
            R.id.tv_tab_after_dinner,
            R.id.tv_tab_before_sleep})
    public void onViewClick(View view) {
        // Only the date row and the save button act here; a tab id falls into the default branch
        // and does nothing.
        switch (view.getId()) {
            case R.id.ll_sugar_measure_date:
                // The picker opens on the current measureDate, and the callback stores the picked
                // string unchanged, so the parse in submitMeasure relies on the picker returning
                // that same format.
                DatePickerDialogFragment dialogFragment = DatePickerDialogFragment.newInstance(getString(R.string.dialog_select_meare_date), measureDate, true, new DatePickerDialogFragment.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(String date) {
                        measureDate = date;
                        mTvSugarMeasureDate.setText(measureDate);
                    }
                });
                FragmentManager fragmentManager = getSupportFragmentManager();
                dialogFragment.show(fragmentManager, "datePicker");
                // GrowingIO 埋点：记录对话框显示
                com.growingio.android.sdk.autoburry.VdsAgent.showDialogFragment(dialogFragment, fragmentManager, "datePicker");
                break;
            case R.id.tv_sugar_measure_save:
                submitMeasure();
                break;
            default:
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Clicking the tab that is already selected does nothing.
        if (selectedTab != null && selectedTab.getId() == view.getId()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_tab_before_breakfast:
                selectTab(0);
                break;
            case R.id.tv_tab_after_breakfast:
                selectTab(1);
                break;
            case R.id.tv_tab_before_launch:
                selectTab(2);
                break;
            case R.id.tv_tab_after_launch:
                selectTab(3);
                break;
            case R.id.tv_tab_before_dinner:
                selectTab(4);
                break;
            case R.id.tv_tab_after_dinner:
                selectTab(5);
                break;
            case R.id.tv_tab_before_sleep:
                selectTab(6);
                break;
        }

    }

    /**
     * Selection is exclusive: the previous tab is cleared before the new one is marked, and
     * selectedType follows the highlighted tab.
     */
    private void selectTab(int index) {
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }
        tabViews[index].setSelected(true);
        selectedTab = tabViews[index];
        selectedType = typeNames.get(index);
    }

    private void submitMeasure() {
        SugarAddBean sugarAddBean = new SugarAddBean();
        try {
            // For example, "5.8" gives 5.8f, while "" or "abc" throws and counts as 0.
            measureValue = Float.parseFloat(etSugarMeasure.getText().toString());
        } catch (NumberFormatException e) {
            // 空输入或非数字按无效值处理
            measureValue = 0;
        }
        // Zero and negative values, including the parse-failure case, stop the upload with a toast
        // and leave the screen open.
        if (measureValue <= 0) {
            ToastUtils2.show(mContext, R.string.health_sugar_empty_error);
            return;
        }
        // The fallback stamp is now; it is used only when measureDate cannot be parsed.
        Date measureDateObject = new Date();
        try {
            measureDateObject = DateUtils.DATE_FORMAT.parse(measureDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        sugarAddBean.setValue(measureValue);
        sugarAddBean.setType(selectedType);
        // measuredAt is sent as milliseconds since the epoch.
        sugarAddBean.setMeasuredAt(measureDateObject.getTime());
        Gson gson = new Gson();
        String json = gson.toJson(sugarAddBean);
        // The body is the Gson serialisation of the bean, posted as UTF-8 JSON. Only the success
        // callback is overridden here, so a failed request is handled by CommonStringCallBack.
        OkHttpManager.postString()
                .url(ApiUrls.SUGAR_ADD)
                .content(json)
                .mediaType(MediaType.parse("application/json;charset=UTF-8"))
                .build()
                .execute(new CommonStringCallBack(mContext) {
                    @Override
                    public void onResponse(String response, int id) {
                        ToastUtils2.show(context, R.string.upload_success);
                        Intent intent = new Intent();
                        // The caller receives the slot type under extraPeriodUpload together with
                        // RESULT_OK; this is the only place the activity sets a result.
                        intent.putExtra(extraPeriodUpload, selectedType);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bindings made in onCreate; the bound fields are null afterwards, so nothing
        // may touch them once this has run.
        unbinder.unbind();
    }
}
