package cn.evlalia.core.model.bean.success;

/*
{"status":"not found","data":"failed to find user"}
*/
public class ErrorResponseBean extends BaseResponseBean{
    public String code;
    public String message;

    public ErrorResponseBean() {
        super();
    }


}
