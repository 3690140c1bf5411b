// Stand-in for Baidu face SDK's FaceStatusEnum (com.baidu.idl.face.platform), which Maven Central
// does not serve: how a liveness check ended.
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    /** Every liveness action passed. */
    OK,
    /** No usable face frame came in time. */
    Error_DetectTimeout,
    /** Some actions passed, not all of them in time. */
    Error_LivenessTimeout,
    /** The check as a whole ran out of time. */
    Error_Timeout
}
