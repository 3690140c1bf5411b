/*
 * Response type whose payload, GetBookDoctorInfoBean, holds a list of UserBookDoctorInfo entries
 * under goodsApiInfos, which stays null until its setter runs.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.UserBookDoctorInfo;

import java.util.List;

public class SucGetBookDoctorInfoBean extends BaseResponseBean<SucGetBookDoctorInfoBean.GetBookDoctorInfoBean> {
    public class GetBookDoctorInfoBean{
        private List<UserBookDoctorInfo>goodsApiInfos;

        public List<UserBookDoctorInfo> getGoodsApiInfos() {
            return goodsApiInfos;
        }

        public void setGoodsApiInfos(List<UserBookDoctorInfo> goodsApiInfos) {
            this.goodsApiInfos = goodsApiInfos;
        }
    }
}
