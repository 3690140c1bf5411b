package cn.evlalia.core.model.bean;

/**
 * One entry of the "mine" page menu: its icon (a drawable resource id) and title.
 */
public class UserMenuBean {

    private int imgId;
    private String content;

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
