// Stand-in for the old LeanCloud SDK's AVInstallation (com.avos.avoscloud), which Maven Central
// does not serve. Its successor, cn.leancloud.AVInstallation of the served storage package, holds
// this device's installation, so the old name answers with the same installation id.
package com.avos.avoscloud;

public class AVInstallation {

    private static final AVInstallation CURRENT = new AVInstallation();

    public static AVInstallation getCurrentInstallation() {
        return CURRENT;
    }

    public String getInstallationId() {
        return cn.leancloud.AVInstallation.getCurrentInstallation().getInstallationId();
    }
}
