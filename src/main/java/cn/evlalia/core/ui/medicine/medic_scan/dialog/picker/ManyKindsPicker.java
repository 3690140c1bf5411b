/*
 * Builds a picker of makers from search-result groups. Every product in every group is bucketed by
 * its company, each company becomes one option, and a tap hands that company's products to the
 * Listener.
 */
package cn.evlalia.core.ui.medicine.medic_scan.dialog.picker;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.databean.KeyWordBean;

/**
 * A code or name that several makers' products share: the makers are offered, and the products
 * of the one picked are handed back.
 */
public class ManyKindsPicker {

    public interface Listener {
        void onCancel();

        void onSelected(List<KeyWordBean> foundBeans);
    }

    private final View rootView;
    private Listener listener;

    /**
     * Neither groups nor any inner list may be null.
     */
    public ManyKindsPicker(Context context, List<List<KeyWordBean>> groups) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_medic_picker, null);
        ((TextView) rootView.findViewById(R.id.tv_picker_title)).setText(R.string.medic_pick_company);
        Map<String, List<KeyWordBean>> byCompany = new LinkedHashMap<>();
        // The groups are flattened, so products of the same maker from different groups end up in
        // one option, in the order they are met.
        for (List<KeyWordBean> group : groups) {
            for (KeyWordBean bean : group) {
                // A null or empty company is collected under "". Unlike in KeyWordPicker, it is
                // kept as an option.
                String company = TextUtils.isEmpty(bean.getCompany()) ? "" : bean.getCompany();
                List<KeyWordBean> same = byCompany.get(company);
                if (same == null) {
                    same = new ArrayList<>();
                    byCompany.put(company, same);
                }
                same.add(bean);
            }
        }
        LinearLayout options = rootView.findViewById(R.id.ll_picker_options);
        for (Map.Entry<String, List<KeyWordBean>> entry : byCompany.entrySet()) {
            TextView option = (TextView) LayoutInflater.from(context).inflate(R.layout.item_picker_option, options, false);
            // Only the label uses the unknown-maker text; the map key for that option stays empty.
            option.setText(entry.getKey().isEmpty() ? context.getString(R.string.medic_company_unknown) : entry.getKey());
            option.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSelected(entry.getValue());
                }
            });
            options.addView(option);
        }
        // Both cancel and option taps do nothing until setListener is given a listener.
        rootView.findViewById(R.id.tv_picker_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public View getRootView() {
        return rootView;
    }
}
