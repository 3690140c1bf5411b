/*
 * Menu screen that takes an image from the camera or the gallery and uploads it, with two flows
 * chosen by whether an upload type extra was passed. Without a type, the image is cropped to a
 * square 512 by 512 JPEG and sent as the avatar. A POST to the avatar endpoint returns a signed
 * URL and id, the file is posted there, then a PUT confirms the id and the new URL is stored and
 * broadcast. With a type, a 200 by 200 thumbnail is made. A POST to the photo endpoint returns
 * signed URLs, the thumbnail and then the original are posted, and the upload is confirmed. The
 * file fields and uploadBody carry state from activity results into the network callbacks.
 */
package cn.evlalia.core.ui.setting.login.popupwindow;

import okhttp3.Call;
import okhttp3.MediaType;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;

import cn.evlalia.core.R;
import cn.evlalia.core.database.account.AccountUtil;
import cn.evlalia.core.database.sqlite.DBUtil;
import cn.evlalia.core.model.event.AvatarChangedEvent;
import cn.evlalia.core.model.event.CloseAllEvent;
import cn.evlalia.core.model.event.LogoutEvent;
import cn.evlalia.core.model.bean.ImageConfirmRequestBean;
import cn.evlalia.core.model.bean.ImageUploadRequestBean;
import cn.evlalia.core.database.sqlite.databean.UserBean;
import cn.evlalia.core.model.bean.success.AvatarUploadResponseBean;
import cn.evlalia.core.model.bean.success.BaseResponseBean;
import cn.evlalia.core.model.bean.success.ImageConfirmResponseBean;
import cn.evlalia.core.model.bean.success.ImageUploadResponseBean;
import cn.evlalia.core.ui.common.base.BaseMenuActivity;
import cn.evlalia.core.ui.setting.login.LoginActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.camera.CameraUtil;
import cn.evlalia.core.utils.http.HttpHelper;
import cn.evlalia.core.utils.net.callback.LoginCallback;
import cn.evlalia.core.utils.http.callback.ResponseCallback;
import cn.evlalia.core.utils.ui.ToastUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectPicActivity extends BaseMenuActivity {

    /**
     * Intent key for the upload type; when it is absent, the avatar flow is selected.
     */
    private final static String EXTRA_UPLOAD_TYPE = "extra_upload_type";

    public static void start(Context context) {
        context.startActivity(new Intent(context, SelectPicActivity.class));
    }

    public static void startWithUploadType(Context context, String uploadType) {
        Intent intent = new Intent(context, SelectPicActivity.class);
        intent.putExtra(EXTRA_UPLOAD_TYPE, uploadType);
        context.startActivity(intent);
    }

    @Override
    protected List<String> getMenuItems() {
        // uploadType is assigned only here, and every later step branches on it.
        readUploadTypeExtra();
        // A null type gives the avatar item list, otherwise the photo list. Positions 0 and 1 are
        // mapped to camera and gallery in onMenuItemClick.
        return uploadType == null ? Arrays.asList(getResources().getStringArray(R.array.upload_avatar_type))
            : Arrays.asList(getResources().getStringArray(R.array.upload_photo_type));
    }

    private String uploadType;

    private void readUploadTypeExtra() {
        uploadType = getIntent().getStringExtra(EXTRA_UPLOAD_TYPE);
    }

    @Override
    protected void onMenuItemClick(int position, String item) {
        // 判断存储卡是否可以用，可用进行存储
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtils.show(context, R.string.upload_confirm_sdcard);
            finish();
        } else {
            switch (position) {
                case 0:
                    openCamera();
                    break;
                case 1:
                    openGallery();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseAll(CloseAllEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOut(LogoutEvent event) {
        startActivity(new Intent(context, LoginActivity.class));
    }

    private void openCamera() {
        if (CameraUtil.isCameraAvailable()) {
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // 下面这句指定调用相机拍照后的照片存储的路径
            cameraFile = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + SystemClock
                    .currentThreadTimeMillis()
                    + ".jpg");
            // The camera writes its photo to cameraFile at the storage root, named from the thread
            // CPU time in milliseconds. Request code 1 routes the result to the camera case in
            // onActivityResult.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(intent, 1);
        } else {
            ToastUtils.show(context, R.string.upload_confirm_camera);
            finish();
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Request code 2 routes the picked content URI to the gallery case.
        startActivityForResult(intent, 2);
    }

    /**
     * Above API 22, the picked image is first decoded and inserted into MediaStore, and the crop
     * intent receives the returned URI instead. If that fails, imagePath stays empty and Uri.parse
     * is given an empty string.
     */
    private void cropImage(Uri uri) {
        if (Build.VERSION.SDK_INT > 22) {
            String imagePath = "";
            try {
                // 这句话的作用就是通过android自带的Insert方法，将该图片插入到系统图片数据库，参数是这张图片的Bitmap格式的图片。
                Bitmap b = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                imagePath = MediaStore.Images.Media.insertImage(getContentResolver(), b, "", "");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            uri = Uri.parse(imagePath);
        }
        // The crop result comes back with request code 3, and the cropped image is written to
        // cropFile.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop=true是设置在开启的Intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// aspectX aspectY 是宽高的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 512);// outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputY", 512);
        intent.putExtra("outputFormat", "JPEG");
        // 剪裁后图片的存储路径
        cropFile = new File(
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + SystemClock
                .currentThreadTimeMillis()
                + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        startActivityForResult(intent, 3);
    }

    /**
     * cameraFile holds the captured or gallery original, cropFile the cropped avatar and thumbFile
     * the generated thumbnail. Each is set before the result or callback that reads it.
     */
    private File cameraFile;
    private File cropFile;
    private File thumbFile;
    /**
     * Photo upload response, kept so that the step 1 callback in uploadFile can find the
     * original's signed URL and id.
     */
    private ImageUploadResponseBean.ImageUploadBean.ResponseBody uploadBody;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // 调用相机拍照
                if (resultCode == RESULT_OK) {
                    // 如果resultCode==RESULT_OK说明已经存有图片，图片的路径是cameraFile
                    if (cameraFile.exists()) {
                        // The avatar flow goes through cropping. The photo flow uploads the full
                        // photo plus a thumbnail.
                        if (uploadType == null) {
                            cropImage(Uri.fromFile(cameraFile));
                        } else {
                            thumbFile = createThumbnail(cameraFile.getAbsolutePath(), 200, 200);
                            uploadPhoto(uploadType, cameraFile, thumbFile);
                        }
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    try {
                        Uri uri = null;
                        // A null result intent closes the screen, and the break skips the rest of
                        // this case.
                        if (data != null) {
                            uri = data.getData();
                        } else {
                            finish();
                            break;
                        }
                        if (uploadType == null) {
                            cropImage(uri);
                        } else {
                            // Resolves the content URI to a file path through MediaStore so the
                            // thumbnail can be decoded from disk. Any exception here closes the
                            // screen.
                            cameraFile = getFileFromUri(uri);
                            thumbFile = createThumbnail(cameraFile.getAbsolutePath(), 200, 200);
                            uploadPhoto(uploadType, cameraFile, thumbFile);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    // The upload reads cropFile directly; data is only checked for null.
                    if (data != null) {
                        uploadAvatar(cropFile);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;

        }
    }

    /**
     * Reads the DATA column from the first row and closes the cursor after reading.
     */
    private File getFileFromUri(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualImageCursor = getContentResolver().query(uri, proj, null, null, null);
        actualImageCursor.moveToFirst();
        String img_path = actualImageCursor.getString(actualImageCursor.getColumnIndex(proj[0]));
        File file = new File(img_path);
        actualImageCursor.close();
        return file;
    }

    /**
     * Inserts _thumb before the last dot, so 123.jpg becomes 123_thumb.jpg. A name with no dot
     * returns an empty string.
     */
    private String buildThumbName(String name) {
        int dot = name.lastIndexOf(".");
        if (dot != -1) {
            String nameNoExt = name.substring(0, dot);
            String ext = name.substring(dot);
            return nameNoExt + "_thumb" + ext;
        }
        return "";
    }

    /**
     * Decodes only the bounds first, then subsamples by the smaller of the integer width and
     * height ratios, then center-crops to the target size. Example: 4000 by 3000 with a 200 by 200
     * target gives ratios 20 and 15, so inSampleSize is 15. The decoder may round that down to 8,
     * giving 500 by 375, which is then cropped to 200 by 200. A ratio of 0 falls back to 1.
     */
    private File createThumbnail(String path, int targetWidth, int targetHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int width = options.outWidth;
        int height = options.outHeight;
        int widthScale = width / targetWidth;
        int heightScale = height / targetHeight;

        // 取较小的缩放比例
        if (widthScale >= heightScale) {
            options.inSampleSize = heightScale > 0 ? heightScale : 1;
        } else {
            options.inSampleSize = widthScale > 0 ? widthScale : 1;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        // OPTIONS_RECYCLE_INPUT frees the subsampled bitmap once the thumbnail has been extracted.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, targetWidth, targetHeight,
            ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        // The thumbnail is written at the storage root as a JPEG at quality 100. IO errors are
        // printed and the file is still returned.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + buildThumbName(new File(path).getName()));
        FileOutputStream out = null;
        try {
            file.createNewFile();
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }
        return file;
    }


    /**
     * First step of the avatar flow. Only the file name is sent, and the response's first upload
     * entry supplies the signed URL, storage id and content type. The callback posts cropFile,
     * which is the same file passed in from onActivityResult.
     */
    private void uploadAvatar(final File fileToUpload) {
        ImageUploadRequestBean uploadRequestBean = new ImageUploadRequestBean(fileToUpload.getName());
        String contentStr = new Gson().toJson(uploadRequestBean);

        HttpHelper.postString().url(ApiUrls.AVATAR_UPLOAD).content(contentStr)
                .mediaType(MediaType.parse("application/json;charset=UTF-8")).build().execute(new ResponseCallback(this) {
            @Override
            public void onHttpSuccess(String response, int id) {
                AvatarUploadResponseBean bean = new Gson().fromJson(response, AvatarUploadResponseBean.class);
                AvatarUploadResponseBean.AvatarUploadBean avatarUploadBean = bean.data;
                AvatarUploadResponseBean.AvatarUploadBean.UploadData uploadData = avatarUploadBean.getUploadData().get(0);
                String url = uploadData.getSignUrl();
                String awsId = uploadData.getAwsId();
                MediaType MediaType = okhttp3.MediaType.parse(uploadData.getContentType());
                // When uploadType is null, uploadFile ignores the step value and goes straight to
                // confirmation.
                uploadFile(MediaType, url, cropFile, awsId, 0);
            }

            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                finish();
            }
        });
    }

    /**
     * The server receives the type and both file names. The thumbnail is uploaded first with step
     * 1, so its success callback continues with the original.
     */
    private void uploadPhoto(String type, File fileToUpload, File thumb) {
        ImageUploadRequestBean uploadRequestBean = new ImageUploadRequestBean(type, fileToUpload.getName(),
                thumb.getName());
        String contentStr = new Gson().toJson(uploadRequestBean);

        HttpHelper.postString().url(ApiUrls.PHOTO_UPLOAD).content(contentStr)
                .mediaType(MediaType.parse("application/json;charset=UTF-8")).build().execute(new ResponseCallback(this) {
            @Override
            public void onHttpSuccess(String response, int id) {
                ImageUploadResponseBean bean = new Gson().fromJson(response, ImageUploadResponseBean.class);
                uploadBody = bean.data.responseBody;
                uploadFile(MediaType.parse(uploadBody.contentType), uploadBody.thumbSignUrl,
                        thumbFile, uploadBody.id, 1);
            }

            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                finish();
            }
        });
    }

    /**
     * Once the PUT confirms the id, the returned URL updates the in-memory user and the database
     * row for the current user id. It is also posted as an AvatarChangedEvent before the screen
     * closes.
     */
    private void confirmAvatarUpload(final String awsId) {
        ImageConfirmRequestBean requestBean = new ImageConfirmRequestBean(awsId);
        String contentStr = new Gson().toJson(requestBean);

        HttpHelper.putString().url(ApiUrls.AVATAR_UPLOAD)
                .content(contentStr).mediaType(MediaType.parse("application/json;charset=UTF-8")).build().execute(new ResponseCallback(this) {
            @Override
            public void onHttpSuccess(String response, int id) {
                ImageConfirmResponseBean bean = new Gson().fromJson(response, ImageConfirmResponseBean.class);
                ToastUtils.show(SelectPicActivity.this, "上传成功");
                ImageConfirmResponseBean.ImageUrl imageUrl = bean.data;
                String url = imageUrl.url;
                UserBean.getInstance().setAvatar(url);
                DBUtil.updateUserAvatar(SelectPicActivity.this, AccountUtil.getUserId(SelectPicActivity.this.context), url);
                EventBus.getDefault().post(new AvatarChangedEvent(url));
                finish();
            }

            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                finish();
            }
        });
    }

    /**
     * Sends the id with a status string; the parsed response is not inspected beyond reaching
     * onHttpSuccess.
     */
    private void confirmPhotoUpload(final String awsId, final String status) {
        ImageConfirmRequestBean requestBean = new ImageConfirmRequestBean(awsId, status);
        String contentStr = new Gson().toJson(requestBean);

        HttpHelper.putString().url(ApiUrls.PHOTO_UPLOAD)
                .content(contentStr).mediaType(MediaType.parse("application/json;charset=UTF-8")).build().execute(new ResponseCallback(this) {
            @Override
            public void onHttpSuccess(String response, int id) {
                BaseResponseBean bean = new Gson().fromJson(response, BaseResponseBean.class);
                ToastUtils.show(SelectPicActivity.this, "上传成功");
                finish();
            }

            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                finish();
            }
        });
    }

    /**
     * Posts one file to a signed URL and chains the next step from its success callback. The
     * avatar flow goes to confirmAvatarUpload. The photo flow runs step 1 for the thumbnail, then
     * step 2 for the original under the same id, then confirmPhotoUpload with success. Any other
     * step value stops there. Upload errors close the screen.
     */
    public void uploadFile(MediaType mediaType, String url, File fileToUpload, final String id, final int step) {
        HttpHelper.postFile()
                .url(url)
                .file(fileToUpload).mediaType(mediaType).build().execute(new LoginCallback(this) {
            @Override
            public void onHttpSuccess(String response, int requestId) {
                if (uploadType == null) {
                    confirmAvatarUpload(id);
                } else {
                    if (step == 1) {
                        // Reuses the content type and id from uploadBody and sends cameraFile to
                        // the original's signed URL.
                        uploadFile(MediaType.parse(uploadBody.contentType),
                                uploadBody.originSignUrl, cameraFile, uploadBody.id, 2);
                    } else if (step == 2) {
                        confirmPhotoUpload(id, "success");
                    }
                }
            }

            @Override
            public void onError(Call call, Exception exception, int requestId) {
                super.onError(call, exception, requestId);
                finish();
            }
        });
    }

}
