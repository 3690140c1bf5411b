/*
 * Bottom dialog for choosing a bank from a wheel, starting from a bank name the caller may supply.
 * newInstance puts that name into the arguments and keeps the listener on the instance, and
 * onCreate reads the name back. createContentView fills the wheel from the bank array, selects the
 * given name or a fixed default, and wires three controls. The close icon and cancel row only
 * dismiss; confirm dismisses and then reports the wheel's current text.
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

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * @Title:  选择绑定银行卡底部弹框仿IOS
 */
public class SelectBankPickerDialogFragment extends BaseBottomDialogFragment {

    /**
     * Held per dialog instance, set by newInstance. It is skipped while null.
     */
    private BankPickedListener bankPickedListener;
    private String selectedBank;

    public SelectBankPickerDialogFragment() {
    }

    public static SelectBankPickerDialogFragment newInstance(String bank, BankPickedListener listener) {
        SelectBankPickerDialogFragment _fragment = new SelectBankPickerDialogFragment();
        Bundle _bundle = new Bundle();
        _bundle.putString("ORIGIN_SELECT_BANK", bank);
        _fragment.setArguments(_bundle);
        _fragment.bankPickedListener = listener;
        return _fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle _bundle = getArguments();
        if (_bundle != null) {
            selectedBank = _bundle.getString("ORIGIN_SELECT_BANK", null);
        }
    }

    @Override
    public View createContentView() {
        LayoutInflater _layoutInflater = LayoutInflater.from(activity);
        View _view = _layoutInflater.inflate(R.layout.dialog_select_bank_content_picker, null);
        TextView tv_top_title = (TextView) _view.findViewById(R.id.tv_top_title);
        ImageView iv_select_close = (ImageView) _view.findViewById(R.id.iv_select_close);
        RelativeLayout rl_dialog_cancel = (RelativeLayout) _view.findViewById(R.id.rl_dialog_cancel);
        tv_top_title.setText(getString(R.string.user_select_card_bank));

        LinearLayout ll_bank = (LinearLayout) _view.findViewById(R.id.ll_select_bank);
        // The wheel is local rather than a field, and the confirm listener below captures it to
        // read the selection.
        WheelPicker bankPicker = new WheelPicker(activity, ll_bank, 600);
        bankPicker.setItems(getResources().getStringArray(R.array.bank_items_array));

        // If no bank came in the arguments, a fixed default bank name is selected instead. An
        // empty string is not null, so it is passed to the wheel as it is.
        if (selectedBank == null) {
            bankPicker.setSelectedItem("中国工商银行");
        } else {
            bankPicker.setSelectedItem(selectedBank);
        }

        iv_select_close.setOnClickListener(view -> onCloseClicked(view));
        // The cancel row does the same as the close icon: it records the click and dismisses
        // without any callback.
        rl_dialog_cancel.setOnClickListener(view -> onCancelClicked(view));
        View rl_dialog_ok = _view.findViewById(R.id.rl_dialog_ok);
        rl_dialog_ok.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(rl_dialog_ok, View.VISIBLE);
        _view.findViewById(R.id.rl_dialog_ok).setOnClickListener(new View.OnClickListener() {//确定
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Dismissing happens before the callback, so the listener receives the text that
                // was showing at the tap.
                getDialog().dismiss();
                if (bankPickedListener != null) {
                    bankPickedListener.onBankSelected(bankPicker.getSelectedItem());
                }
            }
        });
        return _view;
    }

    /**
     * Shared click body for close: it hands the view to VdsAgent.lambdaOnClick and then dismisses.
     */
    private void onCloseClicked(View view) {
        VdsAgent.lambdaOnClick(view);
        getDialog().dismiss();
    }

    private void onCancelClicked(View view) {
        VdsAgent.lambdaOnClick(view);
        getDialog().dismiss();
    }

    public interface BankPickedListener {
        void onBankSelected(String bank);
    }
}
