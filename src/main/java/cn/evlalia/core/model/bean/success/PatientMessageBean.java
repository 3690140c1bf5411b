package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.database.sqlite.databean.PatientMessageDetailBean;

import java.util.List;

/**
 * A page of a chat session's messages (assistant or consultation chat).
 */
public class PatientMessageBean extends BaseResponseBean<PatientMessageBean.PatientMessageData> {

    public static class PatientMessageData {
        private List<PatientMessageDetailBean> messageDetail;

        public List<PatientMessageDetailBean> getMessageDetail() {
            return messageDetail;
        }
    }
}
