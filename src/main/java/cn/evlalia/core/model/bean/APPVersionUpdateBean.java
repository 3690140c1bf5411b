/*
 * Holds the version-update response as a wrapper around one nested VersionManagementBean. The
 * nested bean carries the record id, the system category, the product and build version strings, a
 * force-upgrade flag, and lists of channels and upgrade notes. Both classes are plain mutable
 * holders filled through setters, with no checks or defaults, so every reference field stays null
 * until it is set. The outer toString embeds the nested object's own toString.
 */
package cn.evlalia.core.model.bean;

import java.util.List;

/**
 * 网络返回的版本更新的数据实体
 */
public class APPVersionUpdateBean {

    /**
     * Null until setVersionManagement is called, and getVersionManagement returns it as is, so
     * callers must handle a missing nested record.
     */
    private VersionManagementBean versionManagement;

    public VersionManagementBean getVersionManagement() {
        return versionManagement;
    }

    public void setVersionManagement(VersionManagementBean versionManagement) {
        this.versionManagement = versionManagement;
    }

    @Override
    public String toString() {
        return "APPVersionUpdateBean{" +
                "versionManagement=" + versionManagement +
                '}';
    }

    public static class VersionManagementBean {

        private int id;
        private String systemCatagory;
        private String productVersionNumber;
        private String buildVersionNumber;
        private boolean forceUpgradeIdentifier;//是否强制升级: 1:强制升级 0普通升级
        private List<String> channel;
        private List<String> upgradeContent;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSystemCatagory() {
            return systemCatagory;
        }

        public void setSystemCatagory(String systemCatagory) {
            this.systemCatagory = systemCatagory;
        }

        public String getProductVersionNumber() {
            return productVersionNumber;
        }

        public void setProductVersionNumber(String productVersionNumber) {
            this.productVersionNumber = productVersionNumber;
        }

        public String getBuildVersionNumber() {
            return buildVersionNumber;
        }

        public void setBuildVersionNumber(String buildVersionNumber) {
            this.buildVersionNumber = buildVersionNumber;
        }

        /**
         * Returns the boolean field directly; nothing here maps or checks the 1 and 0 values named
         * in the field comment, so any such conversion happens wherever the bean is filled.
         */
        public boolean isForceUpgradeIdentifier() {
            return forceUpgradeIdentifier;
        }

        public void setForceUpgradeIdentifier(boolean forceUpgradeIdentifier) {
            this.forceUpgradeIdentifier = forceUpgradeIdentifier;
        }

        public List<String> getChannel() {
            return channel;
        }

        public void setChannel(List<String> channel) {
            this.channel = channel;
        }

        public List<String> getUpgradeContent() {
            return upgradeContent;
        }

        public void setUpgradeContent(List<String> upgradeContent) {
            this.upgradeContent = upgradeContent;
        }

        @Override
        public String toString() {
            // String concatenation prints a null field or list as the text null and each list
            // through its own toString, so unset fields do not make this method throw.
            return "VersionManagementBean{" +
                    "id=" + id +
                    ", systemCatagory='" + systemCatagory + '\'' +
                    ", productVersionNumber='" + productVersionNumber + '\'' +
                    ", buildVersionNumber='" + buildVersionNumber + '\'' +
                    ", forceUpgradeIdentifier=" + forceUpgradeIdentifier +
                    ", channel=" + channel +
                    ", upgradeContent=" + upgradeContent +
                    '}';
        }
    }
}
