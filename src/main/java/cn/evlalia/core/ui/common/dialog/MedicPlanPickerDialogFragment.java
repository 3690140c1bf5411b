/*
 * Bottom dialog that adds or edits a medicine reminder, using a time wheel, a count wheel and, for
 * an unknown medicine, a unit wheel. newInstance puts six arguments into the bundle and keeps the
 * listener on the instance; onCreate reads them back. createContentView sets the title and delete
 * row from the mode and builds the count and unit wheels from isUnknownMedic. It then loads the
 * time wheel from the slot and selects the defaults. Delete dismisses the dialog and calls
 * onCancel, while confirm calls onConfirm with a unit that is empty unless the unit wheel exists.
 */
package cn.evlalia.core.ui.common.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.wheelview.WheelPicker;
import cn.evlalia.core.utils.constant.ApiUrls;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * @Title:  新增添加用药提醒底部弹框仿IOS
 * @Description:  onConfirm：确定回调，onCancel:删除回调，回调数据在参数里 acceptType传标识(新增，编辑)，timeType传时间类型标识(早，中，晚)，acceptTime默认选中时间，acceptCount默认选中数量
 */
public class MedicPlanPickerDialogFragment extends BaseBottomDialogFragment {

    /**
     * Held per dialog instance, set by newInstance. Callbacks are skipped while it is null.
     */
    private MedicPlanPickerListener medicPlanPickedListener;
    private String acceptType;
    private String timeType;
    private String acceptTime;
    private String acceptCount;
    /**
     * pickerLabel has two roles. For a known medicine it is the label passed to the count wheel,
     * and for an unknown one it is the default selection of the unit wheel.
     */
    private String pickerLabel;
    /**
     * This defaults to false when it is missing from the arguments.
     */
    private boolean isUnknownMedic;

    /**
     * unitPicker is built only when isUnknownMedic is true, and confirm reads it only in that
     * case.
     */
    private WheelPicker timePicker, countPicker, unitPicker;

    public MedicPlanPickerDialogFragment() {
    }

    public static MedicPlanPickerDialogFragment newInstance(String acceptType, String timeType, String acceptTime, String acceptCount, String pickerLabel, boolean isUnknownMedic,
                                                            MedicPlanPickerListener listener) {
        MedicPlanPickerDialogFragment _fragment = new MedicPlanPickerDialogFragment();
        Bundle _bundle = new Bundle();
        _bundle.putString("ORIGIN_ACCEPT_TYPE", acceptType);
        _bundle.putString("ORIGIN_TIME_TYPE", timeType);
        _bundle.putString("ORIGIN_ACCEPT_TIME", acceptTime);
        _bundle.putString("ORIGIN_ACCEPT_COUNT", acceptCount);
        _bundle.putString("ORIGIN_PICKER_LABEL", pickerLabel);
        _bundle.putBoolean("ORIGIN_IS_UNKNOWN_MEDIC", isUnknownMedic);
        _fragment.setArguments(_bundle);
        _fragment.medicPlanPickedListener = listener;
        return _fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle _bundle = getArguments();
        if (_bundle != null) {
            acceptType = _bundle.getString("ORIGIN_ACCEPT_TYPE", null);
            timeType = _bundle.getString("ORIGIN_TIME_TYPE", null);
            acceptTime = _bundle.getString("ORIGIN_ACCEPT_TIME", null);
            acceptCount = _bundle.getString("ORIGIN_ACCEPT_COUNT", null);
            pickerLabel = _bundle.getString("ORIGIN_PICKER_LABEL", null);
            isUnknownMedic = _bundle.getBoolean("ORIGIN_IS_UNKNOWN_MEDIC", false);
        }
    }

    @Override
    public View createContentView() {
        LayoutInflater _layoutInflater = LayoutInflater.from(activity);
        View _view = _layoutInflater.inflate(R.layout.dialog_medic_plan_content_picker, null);
        TextView tv_top_title = (TextView) _view.findViewById(R.id.tv_top_title);
        ImageView iv_select_close = (ImageView) _view.findViewById(R.id.iv_select_close);
        RelativeLayout rl_dialog_cancel = (RelativeLayout) _view.findViewById(R.id.rl_dialog_cancel);
        final TextView tv_cancel = (TextView) _view.findViewById(R.id.tv_cancel);
        LinearLayout ll_time = (LinearLayout) _view.findViewById(R.id.ll_time);
        LinearLayout ll_count = (LinearLayout) _view.findViewById(R.id.ll_count);
        LinearLayout ll_unknown_medic_unit = (LinearLayout) _view.findViewById(R.id.ll_unknown_medic_unit);
        tv_cancel.setText(getString(R.string.delete));
        tv_cancel.setTextColor(getResources().getColor(R.color.c_ff9932));

        // acceptType must not be null. Only the two exact reminder modes set a title, and only
        // they change the delete row's visibility.
        if (acceptType.equals("make_reminder_new")) {
            tv_top_title.setText(getString(R.string.please_add_medic_plan));
            rl_dialog_cancel.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rl_dialog_cancel, View.GONE);
        } else if (acceptType.equals("make_reminder_edit")) {
            tv_top_title.setText(getString(R.string.please_edit_medic_plan));
            rl_dialog_cancel.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rl_dialog_cancel, View.VISIBLE);
        }
        // For an unknown medicine, the count wheel gets no label, the unit row is shown, and a
        // unit wheel is filled from the unknown_unit array with pickerLabel selected. Otherwise
        // the count wheel is given pickerLabel as its third argument and the unit row stays
        // hidden.
        if (isUnknownMedic) {
            countPicker = new WheelPicker(activity, ll_count);
            ll_unknown_medic_unit.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(ll_unknown_medic_unit, View.VISIBLE);
            unitPicker = new WheelPicker(activity, ll_unknown_medic_unit);
            String[] mUnknownUnit = getResources().getStringArray(R.array.unknown_unit);
            unitPicker.setItems(mUnknownUnit);
            unitPicker.setSelectedItem(pickerLabel);
        } else {
            countPicker = new WheelPicker(activity, ll_count, pickerLabel);
            ll_unknown_medic_unit.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(ll_unknown_medic_unit, View.GONE);
        }
        // Both branches use the same integer count array, so the count items do not depend on the
        // medicine type.
        countPicker.setItems(getResources().getStringArray(R.array.count_items_int));

        timePicker = new WheelPicker(activity, ll_time);

        // timeType must not be null. Morning, noon and night each get their own hour array, and
        // "make_medic_dialog" gets a full-day one chosen by ApiUrls.useExtendedHours(). Any other
        // slot sets no items on the time wheel.
        if (timeType.equals("make_medic_morning")) {
            timePicker.setItems(getResources().getStringArray(R.array.hour_items_morning));
        } else if (timeType.equals("make_medic_noon")) {
            timePicker.setItems(getResources().getStringArray(R.array.hour_items_noon));
        } else if (timeType.equals("make_medic_night")) {
            timePicker.setItems(getResources().getStringArray(R.array.hour_items_night));
        } else if (timeType.equals("make_medic_dialog")) {

            if (ApiUrls.useExtendedHours()) {
                timePicker.setItems(getResources().getStringArray(R.array.hour_items_24_more));

            } else {
                timePicker.setItems(getResources().getStringArray(R.array.hour_items_24));
            }

        }

        // The default time and count are selected after the items are loaded, and they are null
        // when the caller gave none.
        timePicker.setSelectedItem(acceptTime);
        countPicker.setSelectedItem(acceptCount);

        iv_select_close.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                getDialog().dismiss();
            }
        });

        // The dialog is dismissed before onCancel is delivered.
        rl_dialog_cancel.setOnClickListener(v -> {//删除
            VdsAgent.lambdaOnClick(v);
            getDialog().dismiss();
            if (medicPlanPickedListener != null) {
                medicPlanPickedListener.onCancel();
            }
        });
        View rl_dialog_ok = _view.findViewById(R.id.rl_dialog_ok);
        rl_dialog_ok.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(rl_dialog_ok, View.VISIBLE);
        _view.findViewById(R.id.rl_dialog_ok).setOnClickListener(new View.OnClickListener() {//确定
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // When isUnknownMedic is false, an empty string stands for the unit, so listeners
                // must treat "" as no chosen unit. Confirm does not dismiss this dialog.
                if (medicPlanPickedListener != null) {
                    if (isUnknownMedic) {
                        medicPlanPickedListener.onConfirm(timePicker.getSelectedItem(), countPicker.getSelectedItem(), unitPicker.getSelectedItem());
                    } else {
                        medicPlanPickedListener.onConfirm(timePicker.getSelectedItem(), countPicker.getSelectedItem(), "");
                    }


                }

            }
        });

        return _view;
    }

    public interface MedicPlanPickerListener {
        void onConfirm(String time, String count, String unit);

        void onCancel();
    }
}
