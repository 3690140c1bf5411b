/*
 * Builds a picker view that groups a medicine's products by one chosen field and lists each
 * distinct value as an option. Tapping an option hands that value's products to the Listener, and
 * cancel is forwarded too. The field constant selects both the title string and the getter that
 * valueOf uses.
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
 * Narrows the products of a medicine by one field: the different unit strengths, strengths or
 * package strengths are offered, and the products with the value picked are handed back.
 */
public class KeyWordPicker {

    public static final int UNIT_STRENGTH = 0;
    public static final int STRENGTH = 1;
    public static final int PKG_STRENGTH = 2;

    public interface Listener {
        void onCancel();

        void onSelected(List<KeyWordBean> foundBeans);
    }

    private final View rootView;
    private Listener listener;

    public KeyWordPicker(Context context, List<KeyWordBean> beans, int field) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_medic_picker, null);
        TextView title = rootView.findViewById(R.id.tv_picker_title);
        // Any field other than UNIT_STRENGTH or STRENGTH, not only PKG_STRENGTH, gets the
        // package-strength title, which matches valueOf's default branch.
        title.setText(field == UNIT_STRENGTH ? R.string.medic_pick_unit_strength
                : field == STRENGTH ? R.string.medic_pick_strength : R.string.medic_pick_pkg_strength);
        // LinkedHashMap keeps options in first-seen order and merges equal values. For example,
        // products with strengths 5mg, 10mg and 5mg give two options, and the first option carries
        // two products.
        Map<String, List<KeyWordBean>> byValue = new LinkedHashMap<>();
        // beans must not be null; an empty list gives a picker with only the cancel button.
        for (KeyWordBean bean : beans) {
            String value = valueOf(bean, field);
            // Products with a null or empty value are left out of every option, so they can never
            // be handed back.
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            List<KeyWordBean> same = byValue.get(value);
            if (same == null) {
                same = new ArrayList<>();
                byValue.put(value, same);
            }
            same.add(bean);
        }
        LinearLayout options = rootView.findViewById(R.id.ll_picker_options);
        for (Map.Entry<String, List<KeyWordBean>> entry : byValue.entrySet()) {
            TextView option = (TextView) LayoutInflater.from(context).inflate(R.layout.item_picker_option, options, false);
            option.setText(entry.getKey());
            // Each click hands back the list built for that value, the same list object each time.
            option.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSelected(entry.getValue());
                }
            });
            options.addView(option);
        }
        rootView.findViewById(R.id.tv_picker_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    private static String valueOf(KeyWordBean bean, int field) {
        switch (field) {
            case UNIT_STRENGTH:
                return bean.getUnitStrength();
            case STRENGTH:
                return bean.getStrength();
            default:
                return bean.getPkgStrength();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public View getRootView() {
        return rootView;
    }
}
