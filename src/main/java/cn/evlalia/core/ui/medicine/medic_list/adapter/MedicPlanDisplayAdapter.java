/*
 * Renders one card per MedicPlanListFirstBean: the name, a clinical-project tag, a secondary line
 * of names and ingredient, the box slot and two nested lists. The same getMpsbean() list feeds
 * both a MedicPlanDisplayTimeAdapter and a MedicPlanDisplayDosageAdapter, so the time and dosage
 * columns come from the same entries side by side. Items flagged "UNKNOWN" get a fallback name and
 * a visible flag icon, and a click on the name or the flag opens PictureBrowseActivity with the
 * item's image ids. Each setVisibility call is followed by a matching VdsAgent report.
 */
package cn.evlalia.core.ui.medicine.medic_list.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.MedicPlanListFirstBean;
import cn.evlalia.core.ui.common.views.MyRecyclerView;
import cn.evlalia.core.ui.medicine.medic_list.activity.PictureBrowseActivity;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class MedicPlanDisplayAdapter extends BaseQuickAdapter {

    public MedicPlanDisplayAdapter(List data) {
        super(R.layout.item_medic_plan_record_display_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindRecord(helper, (MedicPlanListFirstBean) item);
    }



    protected void bindRecord(BaseViewHolder helper, MedicPlanListFirstBean item){
        // Views are looked up through the convert view on every bind, not cached in the holder.
        View view = helper.getConvertView();
        TextView tv_medic_box =  view.findViewById(R.id.tv_medic_box_num);
        ImageView iv_not_in_medic_box = view.findViewById(R.id.iv_not_in_medic_box);
        TextView tv_medic_name = view.findViewById(R.id.tv_medic_name);
        TextView tv_medic_project = view.findViewById(R.id.tv_medic_project);
        TextView tv_medic_chemical_name = view.findViewById(R.id.tv_medic_chemical_name);
        ImageView iv_unknown_flag = view.findViewById(R.id.iv_unknown_pic_flag);
        MyRecyclerView rv_medic_dosage_area = view.findViewById(R.id.rv_medic_record_dosage_area);
        MyRecyclerView rv_medic_time_area = view.findViewById(R.id.rv_medic_record_time_area);

        // Only the exact string "UNKNOWN" counts. Anything else, null included, shows the name as
        // it is and hides the flag, which a recycled card may have shown.
        if (TextUtils.equals(item.getIsUnknown(), "UNKNOWN")){
            if (ToastUtils2.isNameEmpty(mContext,item.getMedicineName())){
                tv_medic_name.setText(mContext.getString(R.string.unknown_medic));
            }else{
                tv_medic_name.setText(item.getMedicineName());
            }
            iv_unknown_flag.setVisibility(View.VISIBLE);
        }else{
            iv_unknown_flag.setVisibility(View.GONE);
            tv_medic_name.setText(item.getMedicineName());
        }



        if (item.isClinicalProject()){
            tv_medic_project.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) tv_medic_project, View.VISIBLE);
        }else{
            tv_medic_project.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) tv_medic_project, View.GONE);
        }

        // The line is hidden only when both names are null; an empty string still shows it.
        if (item.getMedicineName() == null && item.getCommodityName() == null){
            tv_medic_chemical_name.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) tv_medic_chemical_name, View.GONE);
        }else{
            tv_medic_chemical_name.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) tv_medic_chemical_name, View.VISIBLE);
            String name = item.getMedicineName();
            // Same fallback as the title, so an unknown, unnamed medicine shows the placeholder
            // here too.
            if (TextUtils.equals(item.getIsUnknown(), "UNKNOWN")){
                if (ToastUtils2.isNameEmpty(mContext,item.getMedicineName())){
                    name = mContext.getString(R.string.unknown_medic);
                }
            }
            // The commodity name is preferred, else the name, and the ingredient is added after "
            // | " only when non-empty. For example, commodity "A" with ingredient "B" gives "A |
            // B", and no commodity, name "C" and no ingredient give "C".
            tv_medic_chemical_name.setText((StringUtils.isEmpty(item.getCommodityName())?name : item.getCommodityName())+((StringUtils.isEmpty(item.getIngredient())?"":" | "+item.getIngredient())));
        }

        // Listeners are set again on every bind. Both handlers do nothing for known medicines
        // beyond the VdsAgent report.
        tv_medic_name.setOnClickListener(v -> onUnknownMedicClick(item,v));
        iv_unknown_flag.setOnClickListener(v -> onPictureClick(item, v));

        // Code 0 gets the out-of-box label and background. Any other code is shown followed by the
        // box-code suffix; for example, 3 gives "3" plus that string.
        if (item.getMedicBoxCode() == 0){
            tv_medic_box.setText(mContext.getString(R.string.medic_out_of_box));
            tv_medic_box.setBackgroundResource(R.drawable.btn_not_int_box_45);
        }else{
            tv_medic_box.setText(new StringBuffer().append(item.getMedicBoxCode()).append(mContext.getString(R.string.medic_box_code)).toString());
            tv_medic_box.setBackgroundResource(R.drawable.btn_int_box_45);
        }
       // New child adapters are built on every bind, so a recycled card never keeps the previous
       // item's rows.
       MedicPlanDisplayTimeAdapter timeAdapter = new MedicPlanDisplayTimeAdapter(item.getMpsbean());
       rv_medic_time_area.setLayoutManager(new LinearLayoutManager(mContext));
       rv_medic_time_area.setAdapter(timeAdapter);


       MedicPlanDisplayDosageAdapter dosageAdapter = new MedicPlanDisplayDosageAdapter(item.getMpsbean());
       rv_medic_dosage_area.setLayoutManager(new LinearLayoutManager(mContext));
       rv_medic_dosage_area.setAdapter(dosageAdapter);

    }


    private void onUnknownMedicClick(MedicPlanListFirstBean item, View v) {
        VdsAgent.lambdaOnClick(v);
        if (TextUtils.equals(item.getIsUnknown(), "UNKNOWN")){

            List<String> ids = item.getImageId();
            // Browsing starts only with at least one id; a null or empty list does nothing.
            if (ids!=null && ids.size()>0){
                PictureBrowseActivity.start(mContext, ids);
            }
        }
    }

    private void onPictureClick(MedicPlanListFirstBean item, View v){
        VdsAgent.lambdaOnClick(v);
        if (TextUtils.equals(item.getIsUnknown(), "UNKNOWN")){
            List<String> ids = item.getImageId();
            if (ids!=null && ids.size()>0){
                PictureBrowseActivity.start(mContext, ids);
            }
        }
    }

}
