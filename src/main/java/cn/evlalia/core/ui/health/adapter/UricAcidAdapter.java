package cn.evlalia.core.ui.health.adapter;

import android.content.Context;

import cn.evlalia.core.model.bean.HealthIndexDetailBean;

import java.util.List;

/**
 * Latest uric acid indexes; the rows are those of the blood fat list.
 */
public class UricAcidAdapter extends BloodFatAdapter {

    public UricAcidAdapter(Context context, List<HealthIndexDetailBean> indexes) {
        super(context, indexes);
    }
}
