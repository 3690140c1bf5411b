package cn.evlalia.core.model.bean;

/**
 * Confirms an uploaded picture by the awsId its upload slot gave; status, when given, is the state
 * to set. A null status is not sent.
 */
public class ImageConfirmRequestBean {

    private final String awsId;
    private String status;

    public ImageConfirmRequestBean(String awsId) {
        this.awsId = awsId;
    }

    public ImageConfirmRequestBean(String awsId, String status) {
        this.awsId = awsId;
        this.status = status;
    }
}
