/*
 * Response type that uses BindDoctorBean directly as its type argument, adding nothing.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.BindDoctorBean;

public class SucGetRebindDoctorBean extends BaseResponseBean<BindDoctorBean> {

}
