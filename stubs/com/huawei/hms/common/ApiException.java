// Stand-in for Huawei HMS's ApiException (com.huawei.hms.common), which Maven Central does not
// serve: the failure of an HMS call.
package com.huawei.hms.common;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
