/*
 * Asks for a reason before a project item is ended early, and shows the automatic end time passed
 * to the constructor. onCreate inflates and binds the layout, sizes the window and then runs
 * bindInput, which shows the formatted time, draws the initial limit hint and starts watching the
 * input. Each text change stores the new length in inputLength. refreshLimitHint then updates the
 * counter and the early-exit color. The early-exit click reads the same inputLength to decide
 * whether to call ConfirmListener. The dialog never dismisses itself after confirming.
 */
package cn.evlalia.core.ui.setting.mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.utils.date.DateUtils;

public class ConfirmOverCroDialog extends Dialog {

    @BindView(R.id.tv_auto_over_time)
    TextView tvAutoOverTime;
    @BindView(R.id.et_cro_over_cause)
    EditText etCroOverCause;
    @BindView(R.id.tv_input_limit)
    TextView tvInputLimit;
    @BindView(R.id.tv_early_exit)
    TextView tvEarlyExit;

    private Context         context;
    /**
     * Kept in raw form and formatted only when shown in bindInput.
     */
    private String          overTime;
    /**
     * Starts at 0 so that the hint and the early-exit gating both begin in the empty state, before
     * any typing.
     */
    private int             inputLength = 0;
    private ConfirmListener listener;

    public ConfirmOverCroDialog(Context context, String overTime) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.overTime = overTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_over_cro, null));
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕
            lp.width = (int) (d.widthPixels * 0.85); // 宽度
            dialogWindow.setAttributes(lp);
        }

        bindInput();
    }

    private void bindInput() {
        tvAutoOverTime.setText(DateUtils.format(overTime, "yyyy-MM-dd HH:mm"));

        // Called once before the watcher is attached, so the counter and color match the empty
        // field when the dialog first appears.
        refreshLimitHint();

        etCroOverCause.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts UTF-16 chars of the full text. For example, typing three characters sets
                // 3, and the hint is formatted with 3.
                inputLength = editable.toString().length();
                refreshLimitHint();
            }
        });
    }

    private void refreshLimitHint() {
        // The string resource must accept one integer format argument, which is the current
        // length.
        tvInputLimit.setText(context.getResources().getString(R.string.cro_over_input_limit, inputLength));
        // The grey color at zero length matches the click handler, which ignores early-exit while
        // inputLength is 0.
        if (inputLength == 0) {
            tvEarlyExit.setTextColor(context.getResources().getColor(R.color.c_999999));
        } else {
            tvEarlyExit.setTextColor(context.getResources().getColor(R.color.cro_over_button));
        }
    }

    @OnClick({R.id.tv_cancel, R.id.tv_early_exit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_early_exit:
                // With an empty field the tap does nothing, and the dialog stays open.
                if (inputLength == 0) {
                    return;
                }
                if (listener != null) {
                    // Passes the text untrimmed, so input made only of spaces has a nonzero length
                    // and gets through; the caller has to dismiss the dialog.
                    listener.confirm(etCroOverCause.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void confirm(String overCause);
    }
}
