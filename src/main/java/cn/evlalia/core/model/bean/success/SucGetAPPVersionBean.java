/*
 * Response type that uses APPVersionUpdateBean directly as its type argument, adding no members.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.APPVersionUpdateBean;

public class SucGetAPPVersionBean extends BaseResponseBean<APPVersionUpdateBean> {

}
