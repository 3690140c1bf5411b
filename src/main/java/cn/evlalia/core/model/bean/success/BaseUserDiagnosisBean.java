package cn.evlalia.core.model.bean.success;

/**
 * Base response constructured with status only
 */

public class BaseUserDiagnosisBean extends BaseResponseBean<Object> {
    /**
     * Same exact-match check as the base class. data stays an untyped Object.
     */
    @Override
    public boolean isSuccess() {
        return "success".equals(status);
    }
}
