/*
 * Holds RecordBean entries under records; the list starts empty, not null.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.database.sqlite.databean.RecordBean;

import java.util.ArrayList;
import java.util.List;

public class GetRecordBean {
	public List<RecordBean> records = new ArrayList<>();
}
