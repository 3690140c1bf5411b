/*
 * Response type whose payload holds a public list of RecordBean operations, initialized empty so a
 * fresh instance holds a list, not null.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.database.sqlite.databean.RecordBean;

import java.util.ArrayList;
import java.util.List;

public class SucGetRecordOperatorBean extends BaseResponseBean<SucGetRecordOperatorBean.GetRecordOperatorBean> {
    public class GetRecordOperatorBean{
        public List<RecordBean> operations = new ArrayList<>();
    }

}
