/*
 * Binds each kit-box record to a list row through BaseQuickAdapter, which calls convert for every
 * visible item, and convert hands the work to bindView. The record's box type string chooses the
 * row's name, type label and band icon. The unbind button is registered as a child click, so the
 * adapter's item-child click listener receives taps on it.
 */
package cn.evlalia.core.ui.setting.kitbox.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MedicBoxListAdapter extends BaseQuickAdapter<MedicBoxBean, BaseViewHolder> {

    public MedicBoxListAdapter(List<MedicBoxBean> data) {
        super(R.layout.item_medic_box_list, data);
    }

    protected void bindView(BaseViewHolder holder, MedicBoxBean medicBoxBean) {
        View listItemView = holder.itemView;
        TextView tvMedicBoxName = listItemView.findViewById(R.id.tv_medic_box_name);
        TextView tvMedicBoxType = listItemView.findViewById(R.id.tv_medic_box_type);
        ImageView ivSmartBand = listItemView.findViewById(R.id.iv_smart_band);
        // The comparisons are exact and case-sensitive, so a null or unlisted type matches no
        // branch and leaves the three views as they were.
        String category = medicBoxBean.getBoxType();
        if (TextUtils.equals(category, "MOBILE")) {
            ivSmartBand.setVisibility(View.GONE);
            // For example, if getImei4 returns "1234" the row reads "Box_P4_1234", and the home
            // branch gives "Box_H1_1234".
            tvMedicBoxName.setText(new StringBuffer().append("Box_P4_").append(medicBoxBean.getImei4()));
            tvMedicBoxType.setText(mContext.getString(R.string.portable_medic_box));
        } else if (TextUtils.equals(category, "HOME")) {
            ivSmartBand.setVisibility(View.GONE);
            tvMedicBoxName.setText(new StringBuffer().append("Box_H1_").append(medicBoxBean.getImei4()));
            tvMedicBoxType.setText(mContext.getString(R.string.home_medic_box));
        } else if (TextUtils.equals(category, "smartBand")) {
            tvMedicBoxName.setText(medicBoxBean.getImei());
            ivSmartBand.setVisibility(View.VISIBLE);
            tvMedicBoxType.setText(mContext.getString(R.string.smart_band));
        }
        holder.addOnClickListener(R.id.tv_unbind_medic_box);
    }

    @Override
    protected void convert(BaseViewHolder helper, MedicBoxBean item) {
        bindView(helper, item);
    }
}
