/*
 * Typed response whose data payload is read as a MedicNameBoxInfoBean, with no added fields.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.database.sqlite.databean.MedicNameBoxInfoBean;

public class SucUserNameInfoBean extends
                                 BaseResponseBean<MedicNameBoxInfoBean> {
}
