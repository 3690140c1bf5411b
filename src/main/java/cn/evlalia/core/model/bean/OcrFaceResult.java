package cn.evlalia.core.model.bean;

/**
 * The result of comparing a face with the identity photo: "1000" not done yet, "1001" failed, any
 * other value passed.
 */
public class OcrFaceResult {

    private String result;

    public String getResult() {
        return result;
    }
}
