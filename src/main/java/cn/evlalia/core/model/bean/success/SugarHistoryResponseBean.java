/*
 * Response whose payload holds a flat list of SugarBean entries in the public records field. The
 * list is null when the key is absent.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.SugarBean;

import java.util.List;

/**
 * Object of response sugar
 */
public class SugarHistoryResponseBean
        extends BaseResponseBean<SugarHistoryResponseBean.SugarHistoryBean> {
    public class SugarHistoryBean {
        public List<SugarBean> records;
    }
}
