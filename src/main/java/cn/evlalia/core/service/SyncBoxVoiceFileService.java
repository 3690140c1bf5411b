/*
 * Downloads the voice clip for one medicine box entry and records where it was saved. The handled
 * intent supplies the id. A first request fetches the entry's info, and when that has data, a
 * second request downloads its voice URL into the cache. Once downloaded, the local path is posted
 * as a VoiceMessageEvent and written back to the database row.
 */
package cn.evlalia.core.service;

import android.app.IntentService;
import android.content.Intent;

import okhttp3.Request;
import okhttp3.Call;

import cn.evlalia.core.database.sqlite.dao.MedicNameBoxDao;
import cn.evlalia.core.database.sqlite.databean.MedicNameBoxInfoBean;
import cn.evlalia.core.model.bean.success.SucUserNameInfoBean;
import cn.evlalia.core.model.event.VoiceMessageEvent;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.image.ImageCompressUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.FileDownloadCallback;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("ALL")
public class SyncBoxVoiceFileService extends IntentService {

    /**
     * Set on each handled intent and read when the file name and URL are built, so downloadVoice
     * has to run after it is assigned.
     */
    private String medicId;

    public SyncBoxVoiceFileService() {
        super("SyncBoxVoiceFileService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        medicId = intent.getStringExtra("MEDIC_ID");

        downloadVoice();
    }

    private void downloadVoice() {
        final String savePath = ImageCompressUtils.getCachePath(this) + "/Voice";
        // For id "42" the file lands at <cache path>/Voice/42.mp3, the same string that is later
        // posted and stored.
        final String fileName = medicId + ".mp3";

        OkHttpManager.get().url(ApiUrls.medicNameBoxUrl + "/" + medicId)
                .build().execute(new ResultCallBack(this, SucUserNameInfoBean.class, false) {
            @Override
            public void onResponse(Object result, int flag) {
                SucUserNameInfoBean bean = (SucUserNameInfoBean) result;
                handleResponse(bean, flag);
            }

            public void handleResponse(final SucUserNameInfoBean bean, int flag) {
                final MedicNameBoxInfoBean data = bean.data;
                // A response without data ends the flow, with no download, event or database
                // update.
                if (data != null) {
                    OkHttpManager.get().url(bean.data.getVoiceUrl()).build().execute(new FileDownloadCallback(savePath, fileName) {
                        @Override
                        public void parseResponse(Request response, int id) {
                            super.parseResponse(response, id);
                        }

                        @Override
                        public void onResponse(File file, int id) {
                            VoiceMessageEvent messageEvent = new VoiceMessageEvent();
                            StringBuffer buffer = new StringBuffer();
                            buffer.append(savePath);
                            buffer.append("/");
                            buffer.append(fileName);
                            // The path is rebuilt from savePath and fileName rather than taken
                            // from the File argument, matching the target given to
                            // FileDownloadCallback.
                            messageEvent.setVoicePath(buffer.toString());
                            messageEvent.setDownloaded(true);
                            messageEvent.setShowName(bean.data.getShowName());

                            EventBus.getDefault().post(messageEvent);
                            // The event is posted before the row is updated, so subscribers can
                            // see the path before the database holds it.
                            data.setVoiceLocalPath(buffer.toString());

                            // 更新数据库中voiceLocalPath字段值
                            MedicNameBoxDao.update(data);
                        }

                        @Override
                        public void onFinish(int id) {
                            super.onFinish(id);
                        }

                        @Override
                        public void onError(Call call, Exception exception, int flag) {

                        }
                    });
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }
}
