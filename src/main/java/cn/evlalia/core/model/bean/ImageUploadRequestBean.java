package cn.evlalia.core.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server for signed upload slots: the names of the files to upload and the scope they
 * belong to (PATIENT_ILLNESS, MEDICINE_PICTURE, an avatar scope, ...). The older photo upload
 * also names a type and a thumbnail file; fields left null are not sent.
 */
public class ImageUploadRequestBean {

    private List<String> filename;
    private String scope;
    private String type;
    private String thumb;

    public ImageUploadRequestBean() {
    }

    public ImageUploadRequestBean(String filename) {
        this.filename = new ArrayList<>();
        this.filename.add(filename);
    }

    public ImageUploadRequestBean(String type, String filename, String thumb) {
        this(filename);
        this.type = type;
        this.thumb = thumb;
    }

    public void setFilename(List<String> filename) {
        this.filename = filename;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
