package cn.evlalia.core.model.bean;

import java.util.List;

/**
 * A category of drug name suggestions (a tab of the add-plan screen) with the names in it.
 */
public class MedicNameTypeBean {

    private String category;
    private List<ContentBean> content;

    public String getCategory() {
        return category;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * One suggested drug name.
     */
    public static class ContentBean {

        private String name;

        public String getName() {
            return name;
        }
    }
}
