package cn.evlalia.core.box.standalone.api;

import android.content.Context;

import cn.evlalia.core.box.bind.callback.BindCallback;
import cn.evlalia.core.box.bind.request.BoxHttp;
import cn.evlalia.core.model.bean.DeleteMedicPlanBean;
import cn.evlalia.core.utils.constant.ApiUrls;

/**
 * Plan calls of the stand-alone box mode: deleting plans on the server (DELETE planUrl with the
 * ids and the time of the change).
 */
public class MedicPlanApi {

    private final DeleteMedicPlanBean delete;

    private MedicPlanApi(DeleteMedicPlanBean delete) {
        this.delete = delete;
    }

    public static MedicPlanApi deletePlans(Context context, DeleteMedicPlanBean delete) {
        return new MedicPlanApi(delete);
    }

    public <T> void enqueue(BindCallback<T> callback) {
        BoxHttp.call("DELETE", ApiUrls.planUrl, delete, callback);
    }
}
