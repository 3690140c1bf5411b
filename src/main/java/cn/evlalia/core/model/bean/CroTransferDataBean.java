package cn.evlalia.core.model.bean;

/**
 * What a CRO inquiry form hands to the app through the bridge; data "3" means submitted.
 */
public class CroTransferDataBean {

    private String data;

    public String getData() {
        return data;
    }
}
