/*
 * Response type whose payload, GetUserBookHospitalBean, holds a list of UserBookHospitalBean
 * entries under registerInfos; the list starts null and the setter stores whatever reference it is
 * given.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.UserBookHospitalBean;

import java.util.List;

public class SucGetUserBookHospitalBean extends BaseResponseBean<SucGetUserBookHospitalBean.GetUserBookHospitalBean> {
    public class GetUserBookHospitalBean{
        private List<UserBookHospitalBean>registerInfos;

        public List<UserBookHospitalBean> getRegisterInfos() {
            return registerInfos;
        }

        public void setRegisterInfos(List<UserBookHospitalBean> registerInfos) {
            this.registerInfos = registerInfos;
        }
    }
}
