/*
 * Response type that uses UnBindDetailBean directly as its type argument, adding nothing.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.UnBindDetailBean;

public class SucGetUnBindInfoBean extends BaseResponseBean<UnBindDetailBean> {

}
