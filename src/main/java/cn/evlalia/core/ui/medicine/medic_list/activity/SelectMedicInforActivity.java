/*
 * Shows a menu of actions for a list of medicine plans passed in the intent. getMenuItems reads
 * the extras and decides whether the plans are an unknown medicine. initMenuData and
 * onMenuItemClick rely on the fields it sets, so it must run before them. The first item hands the
 * whole list back over EventBus and closes the menu; the second opens the description page for the
 * first plan's medicine, except for unknown medicines.
 */
package cn.evlalia.core.ui.medicine.medic_list.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.model.event.MedicListEvent;
import cn.evlalia.core.ui.common.base.BaseMenuActivity;
import cn.evlalia.core.utils.constant.ApiUrls;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择查看藥品
 *
 */
public class SelectMedicInforActivity extends BaseMenuActivity {

    private List<PlanBean> medicList;
    private String medicType;
    private boolean isUnknownMedic = false;

    /**
     * type chooses the menu variant read back in getMenuItems; planBeen must be Serializable at
     * runtime or the cast throws.
     */
    public static void start(Context context, String type, List<PlanBean> planBeen) {
        Intent intent = new Intent(context, SelectMedicInforActivity.class);
        intent.putExtra("SELECT_MEDIC_INFO_TYPE", type);
        intent.putExtra("MEDIC_LIST_BEAN", (Serializable) planBeen);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected List<String> getMenuItems() {
        medicType = getIntent().getStringExtra("SELECT_MEDIC_INFO_TYPE");
        medicList = (List<PlanBean>) getIntent().getSerializableExtra("MEDIC_LIST_BEAN");
        // Only the first plan decides: the list counts as unknown when that plan's flag equals
        // "UNKNOWN", and a null or empty list stays known.
        if (medicList != null && medicList.size() > 0 && TextUtils.equals(medicList.get(0).getIsUnknown(), "UNKNOWN")) {
            isUnknownMedic = true;
        }
        List<String> list = null;
        // Every branch loads the same string array, so the type does not change the items shown.
        if ("SELECT_MEDIC_IN_BOX".equals(medicType)) {
            //药盒中的药
            list = Arrays.asList(getResources().getStringArray(R.array.medic_un_box_info_select_type));
        } else if ("SELECT_MEDIC_UNIN_BOX".equals(medicType)) {
            //未入药盒的药
            list = Arrays.asList(getResources().getStringArray(R.array.medic_un_box_info_select_type));
        } else {
            list = Arrays.asList(getResources().getStringArray(R.array.medic_un_box_info_select_type));
        }
        return list;
    }

    @Override
    protected void initMenuData() {
        setItemColor(getResources().getColor(R.color.c_2c2f32));
        if (isUnknownMedic) {
            // Unknown medicines get the last-item highlight, and onMenuItemClick ignores the
            // second item for them.
            highlightLastItem();
        }
    }

    @Override
    protected void onMenuItemClick(int position, String menuTitle) {
        switch (position) {
            case 0:
                // Subscribers receive the full plan list that opened this menu.
                MedicListEvent event = new MedicListEvent();
                event.plans = medicList;
                EventBus.getDefault().post(event);
                finish();
                break;
            case 1:
                // For an unknown medicine the click is ignored and the menu stays open.
                if (isUnknownMedic) return;
                if (!medicList.isEmpty()) {
                    openMedicineDetail(medicList.get(0).getMedicineId());
                }
                break;
            default:
                break;

        }
    }


    //药品详细说明
    private void openMedicineDetail(String medicineId) {
        // The menu closes after launching the description, so going back skips it.
        MedicDescriptActivity.start(this, ApiUrls.MEDICINE_DESCRIPTION_URL, getString(R.string.machine_descript_book), medicineId);
        finish();
    }

}
