package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.MediaFolderInfoBean;

import java.util.List;

/*
[
   {"uploadTime":"2018-01-01",
            "imagesInfo":
               [
                   {"id": "5bb25e14d07afd2c0f03dee6", "uploadStatus": "success"},
                   {"id": "5bb29f59b2611d49b2532481", "uploadStatus": "success"},
               ]
    },
   {"uploadTime":"2018-02-02",
            "imagesInfo":
               [
                   {"id": "5bb25e14d07afd2c0f03dee6", "uploadStatus": "success"},
                   {"id": "5bb29f59b2611d49b2532481", "uploadStatus": "success"},
               ]
    },
    {"uploadTime": "undefined",
        "imagesInfo":
            [
                null,
                {"id": "5b78ec3b0096b077b0c8e501", "uploadStatus": "success"},
                null
            ]
    }
]

 */

public class MediaFolderResponseBean extends BaseResponseBean<MediaFolderResponseBean.DocumentHistoryBean> {
    /**
     * As the sample shows, imagesInfo may contain null entries, so each entry is checked before
     * use. uploadTime may also be "undefined".
     */
    public class DocumentHistoryBean{
        public List<MediaFolderInfoBean> imagesInfo;
    }
}
