// Stand-in for Baidu face SDK's LivenessTypeEnum (com.baidu.idl.face.platform), which Maven
// Central does not serve: the actions a liveness check asks the user for, with the prompt shown.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye("请眨眨眼"),
    Mouth("请张张嘴"),
    HeadUp("请缓慢抬头"),
    HeadDown("请缓慢低头"),
    HeadLeft("请向左缓慢转头");

    private final String tip;

    LivenessTypeEnum(String tip) {
        this.tip = tip;
    }

    public String getTip() {
        return tip;
    }
}
