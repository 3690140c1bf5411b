package cn.evlalia.core.model.bean;

/**
 * Heart rate the smart band measured in one period (checkedTime, in the band's own time units):
 * the highest and lowest value and the latest reading, each with its time. A new bean starts with
 * all three parts present (zero), as the band services fill them in place. Stored as JSON in the
 * band database and uploaded to the server as such.
 */
public class BandHeartRateBean {

    private int checkedTime;
    private MaxBean max = new MaxBean();
    private MinBean min = new MinBean();
    private RecordBean record = new RecordBean();

    public int getCheckedTime() {
        return checkedTime;
    }

    public void setCheckedTime(int checkedTime) {
        this.checkedTime = checkedTime;
    }

    public MaxBean getMax() {
        return max;
    }

    public void setMax(MaxBean max) {
        this.max = max;
    }

    public MinBean getMin() {
        return min;
    }

    public void setMin(MinBean min) {
        this.min = min;
    }

    public RecordBean getRecord() {
        return record;
    }

    public void setRecord(RecordBean record) {
        this.record = record;
    }

    /**
     * The highest heart rate of the period and when it was measured.
     */
    public static class MaxBean {

        private int value;
        private int time;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }
    }

    /**
     * The lowest heart rate of the period and when it was measured.
     */
    public static class MinBean {

        private int value;
        private int time;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }
    }

    /**
     * The latest heart rate of the period and when it was measured.
     */
    public static class RecordBean {

        private int value;
        private int time;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }
    }
}
