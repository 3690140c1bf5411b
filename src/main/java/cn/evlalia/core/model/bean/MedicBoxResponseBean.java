package cn.evlalia.core.model.bean;

import java.util.List;

/**
 * A message the pill box sent through the cloud: its action (NOTIFY_CELL_STATE,
 * NOTIFY_LOW_BATTERY, ...) and content, the state of the cells that changed and extra box data.
 */
public class MedicBoxResponseBean {

    private String action;
    private ContentResponseBean content;

    public String getAction() {
        return action;
    }

    public ContentResponseBean getContent() {
        return content;
    }

    /**
     * The cells that changed, and extra box data (the battery level).
     */
    public static class ContentResponseBean {

        private List<StateListBean> stateList;
        private ExtraBean extra;

        public List<StateListBean> getStateList() {
            return stateList;
        }

        public ExtraBean getExtra() {
            return extra;
        }
    }

    /**
     * One cell (position 1-26) and its state.
     */
    public static class StateListBean {

        private int position;
        private CellStateBean cellState;

        public int getPosition() {
            return position;
        }

        public CellStateBean getCellState() {
            return cellState;
        }

        /**
         * cellCover 1 open, 0 closed; the plans of the pills taken ("0" when none is known); when
         * they were taken (seconds); pillMeasure 1 when the cell is empty.
         */
        public static class CellStateBean {

            private int cellCover;
            private List<String> planIds;
            private int takeTime;
            private int pillMeasure;

            public int getCellCover() {
                return cellCover;
            }

            public List<String> getPlanIds() {
                return planIds;
            }

            public int getTakeTime() {
                return takeTime;
            }

            public int getPillMeasure() {
                return pillMeasure;
            }
        }
    }

    /**
     * The battery level left, as text.
     */
    public static class ExtraBean {

        private String batteryRemain;

        public String getBatteryRemain() {
            return batteryRemain;
        }
    }
}
