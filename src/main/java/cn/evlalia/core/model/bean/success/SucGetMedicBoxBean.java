/*
 * Response type whose payload holds a list of MedicBoxBean entries from the sqlite databean
 * package; the list stays null until set.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;

import java.util.List;

public class SucGetMedicBoxBean extends BaseResponseBean<SucGetMedicBoxBean.getMedicBoxBean> {

    public class getMedicBoxBean{
        private List<MedicBoxBean> boxes;

        public List<MedicBoxBean> getBoxes() {
            return boxes;
        }

        public void setBoxes(List<MedicBoxBean> boxes) {
            this.boxes = boxes;
        }

    }
}
