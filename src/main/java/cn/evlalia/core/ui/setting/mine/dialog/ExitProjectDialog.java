/*
 * Runs a two-step confirmation before leaving a project. The first view shows three reason rows,
 * where tapping a row checks only that row's icon, plus a text field that has to match a fixed
 * phrase. The confirm button's background uses the active style only while the field matches. A
 * confirm tap with the phrase matched sets verified, swaps the first view for the second and
 * relabels the button. Each later confirm tap calls ExitListener.doExit. The close icon dismisses
 * the dialog.
 */
package cn.evlalia.core.ui.setting.mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class ExitProjectDialog extends Dialog {

    @BindView(R.id.iv_reason1)
    ImageView       ivReason1;
    @BindView(R.id.iv_reason_2)
    ImageView       ivReason2;
    @BindView(R.id.iv_reason_3)
    ImageView       ivReason3;
    @BindView(R.id.ll_first_view)
    LinearLayout    llFirstView;
    @BindView(R.id.et_verify)
    EditText        etVerify;
    @BindView(R.id.ll_second_view)
    LinearLayout    llSecondView;
    @BindView(R.id.tv_confirm)
    TextView        tvConfirm;
    @BindView(R.id.ic_closed)
    ImageView       icClosed;
    private Context context;

    /**
     * Null until setExitListener is called; the confirm handler checks for null.
     */
    private ExitListener listener;
    /**
     * Set on the first confirm tap with a matching phrase. No code shown here resets it, so it
     * stays true for the life of the dialog.
     */
    private boolean      verified = false;

    public ExitProjectDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_exit_project, null));
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);
        // This call must come after setCanceledOnTouchOutside(true), because that call also makes
        // the dialog cancelable; this line then stops a back press from cancelling it.
        setCancelable(false);

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕
            lp.width = (int) (d.widthPixels * 0.85); // 宽度
            dialogWindow.setAttributes(lp);
        }

        bindVerifyWatcher();
    }

    private void bindVerifyWatcher() {
        etVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputText = s.toString();
                // This changes only the button's look; the confirm handler repeats the same
                // comparison, so the styling is not what gates the action.
                if (TextUtils.equals(inputText, "退出项目")) {
                    tvConfirm.setBackgroundResource(R.drawable.selector_btn_blue_common_corner);
                } else {
                    tvConfirm.setBackgroundResource(R.drawable.bg_corner_main_blue_disabled);
                }
            }
        });
    }

    /**
     * The close icon is listed here too; it takes the default branch, so a close tap only clears
     * the reason icons here.
     */
    @OnClick({R.id.rl_reason_1, R.id.rl_reason_2, R.id.rl_reason_3,
            R.id.ic_closed})
    public void onViewClicked(View view) {
        // Clearing all three icons first means at most one reason is checked at any time, which
        // makes the rows act as a single choice.
        resetReasonIcons();
        switch (view.getId()) {
            case R.id.rl_reason_1:
                ivReason1.setImageResource(R.drawable.ic_rb_checked_project);
                break;
            case R.id.rl_reason_2:
                ivReason2.setImageResource(R.drawable.ic_rb_checked_project);
                break;
            case R.id.rl_reason_3:
                ivReason3.setImageResource(R.drawable.ic_rb_checked_project);
                break;
            default:
                break;
        }
    }

    private void resetReasonIcons() {
        ivReason1.setImageResource(R.drawable.ic_rb_unchecked);
        ivReason2.setImageResource(R.drawable.ic_rb_unchecked);
        ivReason3.setImageResource(R.drawable.ic_rb_unchecked);
    }

    @OnClick(R.id.ic_closed)
    public void onViewClosedClicked() {
        dismiss();
    }

    @OnClick(R.id.tv_confirm)
    public void onViewClicked() {
        // After verification, each tap calls doExit and the dialog stays open, so the listener has
        // to dismiss it.
        if (verified) {
            if (listener != null) {
                listener.doExit();
            }
        } else {
            String inputText = etVerify.getText().toString();
            // The phrase is checked again on the tap, since the field may have changed after the
            // last background update.
            if (TextUtils.equals(inputText, "退出项目")) {
                verified = true;
                llSecondView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(llSecondView, View.VISIBLE);
                llFirstView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(llFirstView, View.GONE);
                // The button takes the same phrase as its label for the second step.
                tvConfirm.setText("退出项目");
            }
        }
    }

    public void setExitListener(ExitListener listener) {
        this.listener = listener;
    }

    public interface ExitListener {
        void doExit();
    }
}
