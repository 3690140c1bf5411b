package cn.evlalia.core.model.bean;

/**
 * What the identity card OCR read from a photo: the name and the card number. Both "1000" means
 * the reading is not done yet, both "1001" that it failed.
 */
public class OcrPhotoResult {

    private String name;
    private String idCard;

    public String getName() {
        return name;
    }

    public String getIdCard() {
        return idCard;
    }
}
