package cn.evlalia.core.model.bean;

import java.util.List;

/**
 * Body of a plan delete: the plans' ids and when they were deleted. The older screens end one plan
 * (id) at the time given in ended.
 */
public class DeleteMedicPlanBean {

    private List<String> ids;
    private long timestamp;
    private String id;
    private String ended;

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEnded() {
        return ended;
    }

    public void setEnded(String ended) {
        this.ended = ended;
    }
}
