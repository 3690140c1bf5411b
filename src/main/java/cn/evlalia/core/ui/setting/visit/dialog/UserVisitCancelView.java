/*
 * Builds the content view of a visit-cancel confirmation dialog and forwards its two buttons to
 * VisitCancelListener: one keeps the visit, the other confirms the cancel. The click handlers read
 * listener at tap time, so setListener must be called before the view is shown.
 */
package cn.evlalia.core.ui.setting.visit.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;

public class UserVisitCancelView {
    private View rootView;
    private VisitCancelListener listener;

    public UserVisitCancelView(Context context) {
        this.rootView = LayoutInflater.from(context).inflate(R.layout.item_user_visit_cancel_dialog, null);
        initViews();
    }

    public void setListener(VisitCancelListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        TextView rethinkBtn = (TextView) rootView.findViewById(R.id.tv_think_again);
        TextView confirmBtn = (TextView) rootView.findViewById(R.id.tv_user_confirm_cancel);
        rethinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onThinkAgain();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirmCancel();
            }
        });
    }

    public View getView() {
        return rootView;
    }

    /**
     * Implemented by whoever shows the dialog; each method runs once per tap on its button.
     */
    public interface VisitCancelListener {
        void onThinkAgain();

        void onConfirmCancel();
    }
}
