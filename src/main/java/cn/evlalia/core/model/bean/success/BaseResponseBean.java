/*
 * Wraps a reply as a status string plus typed data. isSuccess accepts only the exact,
 * case-sensitive "success"; a null status counts as failure.
 */
package cn.evlalia.core.model.bean.success;

public class BaseResponseBean<T> {
    public String status;
    public T data;

    public boolean isSuccess() {
        return "success".equals(status);
    }
}
