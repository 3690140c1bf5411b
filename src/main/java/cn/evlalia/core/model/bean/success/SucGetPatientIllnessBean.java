/*
 * Response type that uses PatientIllnessBean directly as its type argument, adding nothing.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.PatientIllnessBean;

public class SucGetPatientIllnessBean extends BaseResponseBean<PatientIllnessBean> {
}
