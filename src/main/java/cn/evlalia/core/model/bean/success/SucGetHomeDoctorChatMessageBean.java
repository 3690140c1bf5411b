/*
 * Response type that uses HomeDoctorChatMessageBean directly as its type argument, adding nothing.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.HomeDoctorChatMessageBean;

public class SucGetHomeDoctorChatMessageBean extends BaseResponseBean<HomeDoctorChatMessageBean> {
}
