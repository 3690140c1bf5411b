/*
 * Reply wrapper whose data carries a single url string.
 */
package cn.evlalia.core.model.bean.success;

public class ImageConfirmResponseBean extends BaseResponseBean<ImageConfirmResponseBean.ImageUrl>{
    public class ImageUrl{
        public String url;
    }
}
