/*
 * Bottom dialog that asks the user to choose between two payment methods and reports the choice as
 * a string. newInstance only stores the listener and passes no arguments. Tapping either method
 * row calls selectPayMethod, which swaps the two check icons and updates payMethod. Confirm
 * dismisses the dialog and then sends the current payMethod; close only dismisses.
 */
package cn.evlalia.core.ui.common.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlalia.core.R;

import com.example.autolayoutlib.utils.AutoLayoutHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class PayPickerDialogFragment extends BaseBottomDialogFragment {

    /**
     * Held per dialog instance, set by newInstance. It is skipped while null.
     */
    private PayMethodPickedListener payMethodPickedListener;
    private LinearLayout wechatLayout, alipayLayout;
    private ImageView wechatIcon, alipayIcon;
    /**
     * This starts as "wechat", so confirming without tapping a row reports that value. The icons
     * stay as the layout sets them until the first tap.
     */
    private String payMethod = "wechat";

    public PayPickerDialogFragment() {
    }

    public static PayPickerDialogFragment newInstance(PayMethodPickedListener listener) {
        PayPickerDialogFragment _fragment = new PayPickerDialogFragment();
        _fragment.payMethodPickedListener = listener;
        return _fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView() {
        LayoutInflater _layoutInflater = LayoutInflater.from(activity);
        View _view = _layoutInflater.inflate(R.layout.dialog_pay_picker, null);

        TextView tv_top_title = (TextView) _view.findViewById(R.id.tv_top_title);
        ImageView iv_select_close = (ImageView) _view.findViewById(R.id.iv_select_close);
        wechatLayout = (LinearLayout) _view.findViewById(R.id.ll_wechat_pay);
        wechatIcon = (ImageView) _view.findViewById(R.id.imv_wechat_pay);
        alipayLayout = (LinearLayout) _view.findViewById(R.id.ll_alipay_pay);
        alipayIcon = (ImageView) _view.findViewById(R.id.imv_alipay_pay);

        tv_top_title.setText(getString(R.string.dialog_select_pay));

        iv_select_close.setOnClickListener(new View.OnClickListener() {  //取消
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                getDialog().dismiss();
            }
        });

        wechatLayout.setOnClickListener(new View.OnClickListener() {//微信支付
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Passing true selects the first method's row and false selects the second.
                selectPayMethod(true);
            }
        });

        alipayLayout.setOnClickListener(new View.OnClickListener() {//支付宝支付
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                selectPayMethod(false);
            }
        });

        _view.findViewById(R.id.rl_dialog_ok).setOnClickListener(new View.OnClickListener() {//确定
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog is dismissed first, then the listener gets either "wechat" or
                // "alipay".
                getDialog().dismiss();

                if (payMethodPickedListener != null) {
                    payMethodPickedListener.onPayMethodSelected(payMethod);
                }

            }
        });
        // AutoLayoutHelper is applied to the whole inflated tree once all the views have been
        // looked up and wired.
        AutoLayoutHelper.applyAutoLayout(_view);
        return _view;
    }

    /**
     * Keeps the two icons and payMethod in step: exactly one icon shows the chosen image. For
     * example, false puts the "no" image on the first icon, the "yes" image on the second, and
     * sets "alipay".
     */
    private void selectPayMethod(boolean isWechatPay) {
        wechatIcon.setImageResource(isWechatPay ? R.drawable.icon_pay_choose_yes : R.drawable.icon_pay_choose_no);
        alipayIcon.setImageResource(isWechatPay ? R.drawable.icon_pay_choose_no : R.drawable.icon_pay_choose_yes);
        payMethod = isWechatPay ? "wechat" : "alipay";
    }

    public interface PayMethodPickedListener {
        void onPayMethodSelected(String payMethod);
    }
}
