/*
 * Response type that uses UserPrePayConsultationBean directly as its type argument, adding
 * nothing.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.UserPrePayConsultationBean;

public class SucGetConsultationRepayBean extends BaseResponseBean<UserPrePayConsultationBean> {
}
