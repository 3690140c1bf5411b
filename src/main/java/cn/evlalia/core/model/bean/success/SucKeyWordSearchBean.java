package cn.evlalia.core.model.bean.success;

import java.util.List;

import cn.evlalia.core.database.sqlite.databean.KeyWordBean;

/**
 * One page of a medicine search by name: the products found, grouped by medicine (each inner list
 * holds the products of one medicine).
 */
public class SucKeyWordSearchBean extends BaseResponseBean<SucKeyWordSearchBean.SearchData> {

    public static class SearchData {
        private List<List<KeyWordBean>> medicineSummaries;

        public List<List<KeyWordBean>> getMedicineSummaries() {
            return medicineSummaries;
        }
    }
}
