/*
 * Prepares picked images and videos for sending: the picker result intent is unpacked into a list
 * of LocalMedia, and each item gets its own SendImageTask. Each task copies or scales the file off
 * the main thread. It then hands the file, the effective original flag, an MD5 of the source path
 * and the MIME type to a Callback on the main thread. Items whose preparation fails produce no
 * callback.
 */
package com.netease.nim.uikit.business.session.helper;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.common.util.log.Dlog;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.string.MD5;

import java.io.File;
import java.util.List;

public class SendImageVideoHelper {


    public static void sendImageAfterSelfImagePicker(final Context context, Intent data, final Callback callback) {
        // The original-image flag comes from the "is_original" extra, is false when the extra is
        // absent, and is shared by every item in the selection.
        final boolean isOriginal  = data.getBooleanExtra("is_original", false);
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        Gson gson = new Gson();
        Dlog.e(gson.toJson(selectList));
        // A null selection shows the picker error toast and stops; an empty list passes this check
        // and simply starts no tasks.
        if(selectList == null){
            Toast toast = Toast.makeText(context, R.string.picker_image_error, Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        for ( LocalMedia info : selectList) {
            // Each item runs as its own task, so a failure drops only that item's callback; the
            // wrapper forwards only when the caller's callback is non-null, so passing null is
            // allowed.
            SendImageTask task = new SendImageTask(context, isOriginal, info, new Callback() {
                @Override
                public void sendImageVideo(File file, boolean isOriginal, String md5, String mimeType) {
                    if(callback != null)
                        callback.sendImageVideo(file, isOriginal, md5, mimeType);
                }
            });
            task.execute();
        }
    }





    /**
     * doInBackground does the file work off the main thread and onPostExecute delivers the result
     * on the main thread; onPostExecute reads isOrig after doInBackground may have changed it.
     */
    public static class SendImageTask extends AsyncTask<Void, Void, File> {

        private Context context;
        private boolean isOrig;
        private LocalMedia info;
        private Callback callback;


        public SendImageTask(Context context, boolean isOriginal, LocalMedia info, Callback callback){
            this.context = context;
            this.isOrig = isOriginal;
            this.info = info;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected File doInBackground(Void... voids) {
            String path = info.getPath();
            if(TextUtils.isEmpty(path))
                return null;
            File file = new File(path);
            String infoMimeType = info.getMimeType();
            // Videos are copied unchanged into video storage. The new name is the MD5.getStreamMD5
            // value of the source path plus the source extension, and a copy result of -1 ends the
            // task with no callback.
            if(com.luck.picture.lib.config.PictureMimeType.isHasVideo(infoMimeType)) {     // 选择了视频
                String userDir = StorageUtil.getWritePath(MD5.getStreamMD5(path) + "." + FileUtil.getExtensionName(path), StorageType.TYPE_VIDEO);
                long count = AttachmentStore.copy(path, userDir);
                if(count == -1)
                    return null;
                else
                    return new File(userDir);
            }

            String fileName = FileUtil.getExtensionName(path);  // 文件扩展名
            boolean isGif = ImageUtil.isGif(fileName);
            // Because the field itself is overwritten, onPostExecute reports isOriginal as true
            // for every GIF even when the user did not pick the original.
            isOrig = isOrig || isGif;  // 如果是gif，就不转了
            if(isOrig) {    //选择原图
                String userDir = StorageUtil.getWritePath(MD5.getStreamMD5(path) + "." + fileName, StorageType.TYPE_IMAGE);
                long count = AttachmentStore.copy(path, userDir);
                if(count == -1)
                    return null;
                if(!isGif) {    //不是gif
                    File thumb = new File(userDir);    // 生成缩略图
                    ImageUtil.makeThumbnail(context, thumb);
                }
                return new File(userDir);
            } else {        // 不选择原图
                // Non-original images go through ImageUtil.getScaledImageFileWithMD5, and a null
                // result means there is no file to send.
                File f = ImageUtil.getScaledImageFileWithMD5(file, FileUtil.getExtensionName(path));
                if (f == null) {
                    // doInBackground runs on a worker thread, so the toast is posted to the
                    // context's main looper rather than shown here.
                    Handler handler = new Handler(context.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(context, R.string.picker_image_error, Toast.LENGTH_LONG);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }});
                    return null;
                } else {
                    ImageUtil.makeThumbnail(context, f);    // 生成缩略图
                    return f;
                }
            }
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            if(file == null)
                return;
            if(callback != null) {
                // The MD5 is taken from the source path, not from the copied or scaled file, and
                // is computed here on the main thread.
                String md5 = MD5.getStreamMD5(info.getPath());
                if(callback != null)
                    callback.sendImageVideo(file, this.isOrig, md5, info.getMimeType());
            }
        }
    }



    /**
     * Receives each prepared file together with the effective original flag, the source MD5 and
     * the picker's MIME type.
     */
    public interface Callback{
        void sendImageVideo(File imageFile, boolean isOriginal, String md5, String mimeType);
    }


}
