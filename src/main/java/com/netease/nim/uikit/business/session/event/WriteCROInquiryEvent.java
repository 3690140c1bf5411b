package com.netease.nim.uikit.business.session.event;

/**
 * Asks the host to open a CRO inquiry form: its title, address, form id and project name.
 */
public class WriteCROInquiryEvent {
    private final String title;
    private final String url;
    private final String formId;
    private final String projectName;

    public WriteCROInquiryEvent(String title, String url, String formId, String projectName) {
        this.title = title;
        this.url = url;
        this.formId = formId;
        this.projectName = projectName;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getFormId() {
        return formId;
    }

    public String getProjectName() {
        return projectName;
    }
}
