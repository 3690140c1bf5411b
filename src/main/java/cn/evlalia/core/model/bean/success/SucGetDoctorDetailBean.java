/*
 * Response type that uses DoctorInfoBean directly as its type argument, adding nothing.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.DoctorInfoBean;

public class SucGetDoctorDetailBean  extends BaseResponseBean<DoctorInfoBean> {

}
