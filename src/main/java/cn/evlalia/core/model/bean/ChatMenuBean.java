package cn.evlalia.core.model.bean;

/**
 * One button of the chat's menu: its icon and title.
 */
public class ChatMenuBean {

    private int imgPath;
    private String title;

    public int getImgPath() {
        return imgPath;
    }

    public void setImgPath(int imgPath) {
        this.imgPath = imgPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
