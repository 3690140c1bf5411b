package cn.evlalia.core.model.bean;

/**
 * The answer of the text-to-speech service: its message ("Succuss" when the voice file was made)
 * and, in data, the address of the mp3 to download.
 */
public class UserNameInfoBean {
    private String message;
    private String data;

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
