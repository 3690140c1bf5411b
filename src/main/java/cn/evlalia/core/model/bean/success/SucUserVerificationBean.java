/*
 * Typed response whose data payload is a UserVerificationBean, adding nothing else.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.UserVerificationBean;

public class SucUserVerificationBean extends
                                     BaseResponseBean<UserVerificationBean> {
}
