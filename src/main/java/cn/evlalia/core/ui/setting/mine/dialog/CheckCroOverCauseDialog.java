/*
 * Shows when and why a project item ended, using the ProjectInfoListBean passed to the
 * constructor. onCreate inflates and binds the layout, sizes the window to 85% of the screen width
 * and then runs bindData, which copies the operator, operation time and reason into the views. The
 * operator row is hidden when the bean's special-over value is "CHANGE_OVER". Outside touches do
 * not cancel the dialog; the close icon dismisses it.
 */
package cn.evlalia.core.ui.setting.mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.success.SucPatientCroListBean;
import cn.evlalia.core.utils.date.DateUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class CheckCroOverCauseDialog extends Dialog {

    @BindView(R.id.tv_operator_name)
    TextView tvOperatorName;
    @BindView(R.id.tv_over_time)
    TextView tvOverTime;
    @BindView(R.id.tv_over_reason)
    TextView tvOverReason;
    @BindView(R.id.ll_operator)
    LinearLayout llOperator;

    private Context context;
    /**
     * May be null; bindData then leaves every view as the layout defines it.
     */
    private SucPatientCroListBean.DataBean.ProjectInfoListBean projectInfo;

    public CheckCroOverCauseDialog(Context context, SucPatientCroListBean.DataBean.ProjectInfoListBean projectInfo) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.projectInfo = projectInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_check_cro_over_cause, null));
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕
            lp.width = (int) (d.widthPixels * 0.85); // 宽度
            dialogWindow.setAttributes(lp);
        }

        bindData();
    }

    private void bindData() {
        if (projectInfo == null) {
            return;
        }
        // TextUtils.equals is null-safe, so a null special-over value takes the else branch and
        // shows the operator row.
        if (TextUtils.equals(projectInfo.getSpecialOver(), "CHANGE_OVER")) {
            llOperator.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llOperator, View.GONE);
        } else {
            llOperator.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(llOperator, View.VISIBLE);
            tvOperatorName.setText(projectInfo.getOperator());
        }
        // The pattern gives minute precision, with no seconds.
        tvOverTime.setText(DateUtils.format(projectInfo.getOperationAt(), "yyyy-MM-dd HH:mm"));
        // The reason is HTML-escaped before it is concatenated, so it shows as plain text, and a null
        // reason shows as empty.
        String reason = projectInfo.getReason();
        // Only the label sits inside the font tag, so only the label takes that color; the escaped
        // reason uses the view's own text color.
        String reasonText = "<font color='#666666'>结束原因: </font>" + (reason == null ? "" : TextUtils.htmlEncode(reason));
        tvOverReason.setText(Html.fromHtml(reasonText));
    }

    /**
     * The close icon is the only bound click in this dialog.
     */
    @OnClick(R.id.iv_closed)
    public void onViewClicked() {
        dismiss();
    }
}
