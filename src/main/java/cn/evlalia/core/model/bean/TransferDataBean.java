package cn.evlalia.core.model.bean;

/**
 * A message the web page sends to the app through the JS bridge; data.action tells what it wants
 * ("1", "2" buttons of the page, "FinishedLoadBridge" when the page is ready).
 */
public class TransferDataBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The message body.
     */
    public static class DataBean {

        private String action;

        public String getAction() {
            return action;
        }
    }
}
