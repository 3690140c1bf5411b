/*
 * Response type that uses HospitalInfoBean directly as its type argument, adding nothing.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.HospitalInfoBean;

public class SucGetHospitalInfoBean extends BaseResponseBean<HospitalInfoBean> {

}
