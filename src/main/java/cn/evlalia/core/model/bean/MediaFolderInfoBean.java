package cn.evlalia.core.model.bean;

import java.util.List;

/**
 * One upload day of the patient's document pictures: the day ("undefined" when the server has
 * none) and the pictures uploaded on it. Entries of imagesInfo may be null.
 */
public class MediaFolderInfoBean {

    public String uploadTime;
    public List<MediaInfoBean> imagesInfo;
}
