/*
 * Holds RecordBean entries under operations; the list starts empty rather than null.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.database.sqlite.databean.RecordBean;

import java.util.ArrayList;
import java.util.List;

public class GetRecordOperatorBean {
    public List<RecordBean> operations = new ArrayList<>();
}
