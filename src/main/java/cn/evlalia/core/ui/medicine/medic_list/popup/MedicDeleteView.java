/*
 * Builds a sheet view for one medicine's plans and forwards its three buttons to a Listener that
 * is set afterwards. The caller shows getContentView() in its own popup. The header shows the
 * first plan's medicine name. The plan list given at construction is handed back unchanged on edit
 * or on delete.
 */
package cn.evlalia.core.ui.medicine.medic_list.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.databean.PlanBean;

/**
 * The sheet for one medicine's plans: edit them, delete them, or cancel.
 */
public class MedicDeleteView {

    public interface Listener {
        void onEdit(List<PlanBean> plans);

        void onDelete(List<PlanBean> plans);

        void onCancel();
    }

    private final View contentView;
    private final List<PlanBean> plans;
    private Listener listener;

    public MedicDeleteView(Context context, List<PlanBean> plans) {
        this.plans = plans;
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_medic_delete, null);
        TextView name = contentView.findViewById(R.id.tv_medic_delete_name);
        // The name comes only from the first plan. A null or empty list, or a blank name on that
        // plan, shows the unknown-medicine text instead.
        if (plans != null && !plans.isEmpty() && !TextUtils.isEmpty(plans.get(0).getMedicineName())) {
            name.setText(plans.get(0).getMedicineName());
        } else {
            name.setText(R.string.unknown_medic);
        }
        // Until setListener is called with a non-null listener, taps on any of the three buttons
        // do nothing.
        contentView.findViewById(R.id.tv_medic_edit).setOnClickListener(v -> {
            if (listener != null) {
                listener.onEdit(this.plans);
            }
        });
        contentView.findViewById(R.id.tv_medic_delete).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDelete(this.plans);
            }
        });
        contentView.findViewById(R.id.tv_medic_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public View getContentView() {
        return contentView;
    }
}
