package cn.evlalia.core.model.bean.success;

import java.util.List;

import cn.evlalia.core.database.sqlite.databean.KeyWordBean;

/**
 * The products a scanned code names, grouped by medicine (each inner list holds the products of
 * one medicine).
 */
public class SucScanSearchBean extends BaseResponseBean<SucScanSearchBean.ScanData> {

    public static class ScanData {
        private List<List<KeyWordBean>> medicineSummaries;

        public List<List<KeyWordBean>> getMedicineSummaries() {
            return medicineSummaries;
        }
    }
}
