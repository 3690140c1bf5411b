/*
 * Lists the organizations of a doctor-info response as single-choice items. convert styles each
 * name as selected or unselected by comparing the item's index with selectedPosition. A click
 * stores the new index, tells the optional OnDoctorSelectListener and redraws the whole list. The
 * first item starts selected.
 */
package cn.evlalia.core.ui.home.adapter;

import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.success.SucDoctorInfoResponseBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class BindDoctorAdapter extends BaseQuickAdapter<SucDoctorInfoResponseBean.DataBean.OrganizationListBean,
        BaseViewHolder> {
    /**
     * Index into mData of the chosen item; 0 selects the first row before any click, and no
     * listener is told of that initial choice.
     */
    private int selectedPosition = 0;
    private OnDoctorSelectListener selectListener;

    public BindDoctorAdapter(List<SucDoctorInfoResponseBean.DataBean.OrganizationListBean> data) {
        super(R.layout.rv_item_bind_doctor, data);
    }

    @Override

    protected void convert(BaseViewHolder helper, final SucDoctorInfoResponseBean.DataBean.OrganizationListBean
            item) {
        TextView tvHospitalName = helper.getView(R.id.tv_hospital_name);
        helper.setText(R.id.tv_hospital_name, item.getName());
        // indexOf returns the first equal item, so equal entries share one index and show as
        // selected together.
        if (selectedPosition == mData.indexOf(item)) {
            tvHospitalName.setBackground(mContext.getResources().getDrawable(R.drawable.bg_item_bind_doctor_selected))
            ;
            tvHospitalName.setTextColor(mContext.getResources().getColor(R.color.bind_doctor_item_selected));
            tvHospitalName.setSelected(true);
        } else {
            tvHospitalName.setBackground(mContext.getResources().getDrawable(R.drawable.bg_gray_e0_corner));
            tvHospitalName.setTextColor(mContext.getResources().getColor(R.color.primary_text_gray_99));
            tvHospitalName.setSelected(false);
        }
        // The listener is set again on every bind, so it holds the item this recycled row
        // currently shows.
        tvHospitalName.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                selectedPosition = mData.indexOf(item);
                if (selectListener != null) {
                    selectListener.onDoctorSelected(item);
                }
                // The whole list is redrawn because the previously selected row must also lose its
                // selected style.
                notifyDataSetChanged();
            }
        });

    }

    public void setSelectListener(OnDoctorSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Receives the organization bean the user chose.
     */
    public interface OnDoctorSelectListener {
        void onDoctorSelected(SucDoctorInfoResponseBean.DataBean.OrganizationListBean doctor);
    }
}
