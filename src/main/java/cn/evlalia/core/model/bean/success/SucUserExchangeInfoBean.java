/*
 * Wraps the patient's past credit exchanges. getInfos returns the list itself, which is null when
 * it was never set.
 */
package cn.evlalia.core.model.bean.success;

import java.util.List;

import cn.evlalia.core.model.bean.UserChangeCreditBean;

/**
 * The patient's past credit exchanges.
 */
public class SucUserExchangeInfoBean extends BaseResponseBean<SucUserExchangeInfoBean.DataBean> {

    public static class DataBean {
        private List<UserChangeCreditBean> infos;

        public List<UserChangeCreditBean> getInfos() {
            return infos;
        }
    }
}
