/*
 * Shows a non-cancelable dialog with the question-table layout, sized to 80% of the screen width.
 * Its confirm button notifies an optional listener and then dismisses the dialog. The ButterKnife
 * binding in initView() wires that button to onViewClicked().
 */
package cn.evlalia.core.ui.setting.mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;

public class QuestionTableDialog extends Dialog
{

    /**
     * Kept so initView(), which runs later from onCreate, can inflate the layout and read display
     * metrics.
     */
    private Context context;

    public QuestionTableDialog(Context context)
    {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView();
    }


    private void initView()
    {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_question_table, null));
        // Must follow setContentView, because the binding looks for the confirm button in the
        // dialog's window and fails if the button is absent.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);
        setCancelable(false);
        Window window = getWindow();
        if (window != null)
        {
            // For a 1080-pixel-wide display the width below becomes 864, and the cast drops any
            // fraction.
            WindowManager.LayoutParams lp = window.getAttributes();
            // dialog takes 80% of the screen width
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            window.setAttributes(lp);
        }
    }

    @OnClick(R.id.tv_confirm)
    public void onViewClicked()
    {
        // The listener is optional; without one, the button just closes the dialog.
        if (confirmListener != null)
        {
            confirmListener.doClick();
        }
        // Dismissal comes after the callback, so the listener runs while the dialog is still
        // showing.
        dismiss();
    }

    private OnConfirmClickListener confirmListener;

    public void setConfirmListener(OnConfirmClickListener confirmListener)
    {
        this.confirmListener = confirmListener;
    }

    public interface OnConfirmClickListener
    {
        void doClick();
    }
}
