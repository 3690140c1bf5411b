package com.netease.nim.uikit.business.session.bean;

import java.util.List;

/**
 * A side-effect notice: its text template ("{0}" the medicine, "{1}" the effects) and the texts
 * that fill it, each highlighted.
 */
public class MedicSideEffectBean {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {

        private String contentTemplate;
        private List<ColorChangeTextBean> colorChangeTextList;

        public String getContentTemplate() {
            return contentTemplate;
        }

        public List<ColorChangeTextBean> getColorChangeTextList() {
            return colorChangeTextList;
        }
    }

    public static class ColorChangeTextBean {

        private List<String> content;

        public List<String> getContent() {
            return content;
        }
    }
}
