package cn.evlalia.core.model.bean;

/**
 * Blood pressure the smart band measured in one period (time, in the band's own time units): the
 * highest systolic and lowest diastolic value, and the latest pair. A new bean starts with all
 * four parts present (zero), as the band services fill them in place. Stored as JSON in the band
 * database and uploaded to the server as such.
 */
public class BloodPressureValueBean {

    private int time;
    private MaxBean max = new MaxBean();
    private MinBean min = new MinBean();
    private HighBean high = new HighBean();
    private LowBean low = new LowBean();

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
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

    public HighBean getHigh() {
        return high;
    }

    public void setHigh(HighBean high) {
        this.high = high;
    }

    public LowBean getLow() {
        return low;
    }

    public void setLow(LowBean low) {
        this.low = low;
    }

    /**
     * The highest systolic value of the period and the time it was measured.
     */
    public static class MaxBean {

        private int data;
        private int time;

        public int getData() {
            return data;
        }

        public void setData(int data) {
            this.data = data;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }
    }

    /**
     * The lowest diastolic value of the period and the time it was measured.
     */
    public static class MinBean {

        private int data;
        private int time;

        public int getData() {
            return data;
        }

        public void setData(int data) {
            this.data = data;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }
    }

    /**
     * The latest systolic value of the period and the time it was measured.
     */
    public static class HighBean {

        private int data;
        private int time;

        public int getData() {
            return data;
        }

        public void setData(int data) {
            this.data = data;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }
    }

    /**
     * The latest diastolic value of the period and the time it was measured.
     */
    public static class LowBean {

        private int data;
        private int time;

        public int getData() {
            return data;
        }

        public void setData(int data) {
            this.data = data;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }
    }
}
