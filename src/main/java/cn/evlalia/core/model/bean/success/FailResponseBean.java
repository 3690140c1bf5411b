/*
 * Reply wrapper for failures. Its detail adds timestamp, message, numeric code, error, result,
 * path and its own status beside the outer status.
 */
package cn.evlalia.core.model.bean.success;

public class FailResponseBean extends BaseResponseBean<FailResponseBean.FailResponseDetailBean> {
    public class FailResponseDetailBean{
        public long timestamp;
        public String message;
        public int code;
        public String error;
        public String result;
        public String status;
        public String path;

    }
}
