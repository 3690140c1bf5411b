/*
 * Reply wrapper whose data holds PatientSessionInfo items in sessions. PatientSessionInfo resolves
 * from this same package, since there is no import for it.
 */
package cn.evlalia.core.model.bean.success;

import java.util.List;

public class PatientSessionBean extends BaseResponseBean<PatientSessionBean.PatientSessionData> {
    public class PatientSessionData{
        private List<PatientSessionInfo> sessions;

        public List<PatientSessionInfo> getSessions() {
            return sessions;
        }

        public void setSessions(List<PatientSessionInfo> sessions) {
            this.sessions = sessions;
        }
    }
}
