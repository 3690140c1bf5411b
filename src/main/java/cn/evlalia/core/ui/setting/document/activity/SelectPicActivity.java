/*
 * Lets the user take a photo or pick one from the gallery, crops it to a 512 by 512 square and
 * uploads it as an avatar through a chain of activity results and network calls. A menu choice
 * starts the camera (after the camera permission) or the picker. onActivityResult passes request
 * codes 1 and 2 into the crop intent and code 3 into uploadAvatar. uploadAvatar asks IMAGE_URL for
 * a signed address, uploadToStorage PUTs the cropped file there, and avatarScope then decides
 * between confirming the user's own avatar, binding it to a relative, or returning the raw URL and
 * id to the caller. Most cancel and failure branches finish the activity.
 */
package cn.evlalia.core.ui.setting.document.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.MediaType;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.RelativeDao;
import cn.evlalia.core.database.sqlite.dao.UserDao;
import cn.evlalia.core.database.sqlite.databean.UserBean;
import cn.evlalia.core.database.sqlite.databean.UserRelativeBean;
import cn.evlalia.core.model.event.RelativeChangedEvent;
import cn.evlalia.core.model.event.AvatarChangedEvent;
import cn.evlalia.core.model.bean.ImageConfirmRequestBean;
import cn.evlalia.core.model.bean.ImageUploadRequestBean;
import cn.evlalia.core.model.bean.success.AvatarUploadResponseBean;
import cn.evlalia.core.model.bean.success.ImageConfirmResponseBean;
import cn.evlalia.core.ui.common.XZLApplication;
import cn.evlalia.core.ui.common.base.BaseMenuActivity;
import cn.evlalia.core.utils.permission.PermissionRequester;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.callback.StringCallback;
import cn.evlalia.core.utils.ui.ToastUtils2;
import cn.evlalia.core.utils.constant.ApiUrls;

import org.greenrobot.eventbus.EventBus;

import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 选择图片上传的界面
 */
public class SelectPicActivity extends BaseMenuActivity {


    //头像上传类型
    private String avatarScope;
    //亲属id
    private String relativeId;
    /**
     * Position of the relative in the caller's list, read from the extras (0 when absent) and sent
     * unchanged in RelativeChangedEvent after a successful bind.
     */
    private int relativePosition;

    //系统时间
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());

    //拍照生成的照片文件与裁剪后的文件
    private File photoFile, thumbFile;

    /**
     * @param avatarScope 图片上传范畴
     */
    public static void start(Context mContext, String avatarScope) {
        // Started without a request code, so a setResult from the relative-scope branches reaches
        // no caller; only the scope extra steers what happens after the upload.
        Intent intent = new Intent(mContext, SelectPicActivity.class);
        intent.putExtra("extra_avatar_scope", avatarScope);
        mContext.startActivity(intent);
    }


    /**
     * Started for a result: the relative-scope paths call setResult(RESULT_OK) with data_raw_url
     * and data_awd_id, which the caller receives under requestCode.
     */
    public static void startForRelative(Activity mContext, String avatarScope, String relativeId, int position, int requestCode) {
        Intent intent = new Intent(mContext, SelectPicActivity.class);
        intent.putExtra("extra_avatar_scope", avatarScope);
        intent.putExtra("extra_relative_id", relativeId);
        intent.putExtra("extra_relative_position", position);
        mContext.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read once. relativeId stays null when launched through start, which sends
        // PATIENT_RELATIVE_AVATAR down the branch that returns the URL and id instead of binding.
        avatarScope = getIntent().getStringExtra("extra_avatar_scope");
        relativeId = getIntent().getStringExtra("extra_relative_id");
        relativePosition = getIntent().getIntExtra("extra_relative_position", 0);
    }

    @Override
    protected List<String> getMenuItems() {
        // Menu rows come from the upload_avatar_type array, and onMenuItemClick treats index 0 as
        // camera and 1 as gallery, so the array order must match.
        return Arrays.asList(getResources().getStringArray(R.array.upload_avatar_type));
    }

    @Override
    protected void initMenuData() {
        setItemColor(getResources().getColor(R.color.c_2c2f32));
    }

    @Override
    protected void onMenuItemClick(int whichItem, String menuItem) {
        //判断sd卡挂载
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtils2.show(mActivity, R.string.user_photo_confirm_sdcard);
            finish();
            return;
        }
        switch (whichItem) {
            case 0:
                //拍照
                initAnimation();
                break;
            case 1:
                //选择本地图片
                initMenu();
                break;
            default:
                break;
        }
    }

    /**
     * 申请相机权限后拍照
     */
    private void initAnimation() {
        // openCamera runs as the callback once PermissionRequester has obtained the CAMERA
        // permission.
        PermissionRequester.with(this).request(this::openCamera, new String[]{Manifest.permission.CAMERA});

    }

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //存储数据的位置
        photoFile = new File(XZLApplication.getInstance().getExternalCacheDir(), "IMG_" + timeStamp + ".jpg");
        // The camera app writes the full photo to photoFile through a content URI from this
        // FileProvider authority, which must match the declared provider. timeStamp is fixed when
        // the activity is created, so repeated shots in one session reuse the same file name.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.evlalia.core.fileProvider", photoFile));
        // Request code 1 comes back to onActivityResult, which crops only if photoFile now exists.
        startActivityForResult(takePictureIntent, 1);
    }

    /**
     * 选择本地图片
     */
    private void initMenu() {
        // Request code 2 returns the chosen image's URI in data.getData(), which goes straight to
        // cropImage.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }


    /**
     * @param uri 文件路径
     *            裁剪图片
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Asks the crop app for a 1:1 square output of 512 by 512 JPEG, scaling smaller images up
        // to fill it.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        int width = 512;
        int height = 512;
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        //生成裁剪后的文件
        thumbFile = new File(XZLApplication.getInstance().getExternalCacheDir(), "IMG_" + timeStamp + "_thumb.jpg");
        // 授权应用读写 Uri
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The read and write grants cover the input URI, which for camera photos is the
        // FileProvider content URI. The crop output goes to thumbFile, named like photoFile with a
        // _thumb suffix.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(thumbFile));
        // For request code 3, onActivityResult uploads thumbFile, the file written here; the
        // returned data only has to be non-null.
        startActivityForResult(intent, 3);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on request codes 1 (camera), 2 (gallery) and 3 (crop). Any other code is
        // ignored and leaves the activity open.
        switch (requestCode) {
            //拍照完成回调
            case 1:
                switch (resultCode) {
                    case RESULT_OK:
                        // Success is judged by photoFile existing on disk, not by data, because
                        // the image was written to the EXTRA_OUTPUT location.
                        if (photoFile != null && photoFile.exists()) {
                            //裁剪工具裁剪图片
                            cropImage(FileProvider.getUriForFile(this, "cn.evlalia.core.fileProvider", photoFile));
                        } else {
                            finish();
                        }
                        break;
                    default:
                        finish();
                        break;
                }
                break;

            //选择照片完成回调
            case 2:

                switch (resultCode) {
                    case RESULT_OK:
                        // The catch also finishes the activity if cropImage throws, for example
                        // when no installed app handles the crop action.
                        try {
                            if (data != null) {
                                Uri uri = data.getData();
                                cropImage(uri);
                            } else {
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            finish();
                        }
                        break;
                    default:
                        finish();
                        break;
                }
                break;
            //裁剪完成回调
            case 3:
                switch (resultCode) {
                    case RESULT_OK:
                        if (data != null && thumbFile != null) {
                            uploadAvatar(thumbFile);
                        } else {
                            finish();
                        }
                        break;
                    default:
                        finish();
                        break;
                }
                break;
        }
    }

    /**
     * 请求网络上传头像
     */
    private void uploadAvatar(File file) {
        // First step: only the file name and the scope go to IMAGE_URL as JSON. The reply gives a
        // signed URL, storage id, raw URL and content type for each name sent.
        ImageUploadRequestBean requestBean = new ImageUploadRequestBean();
        List<String> list = new ArrayList<>();
        list.add(file.getName());
        requestBean.setFilename(list);
        requestBean.setScope(avatarScope);
        String json = new Gson().toJson(requestBean);
        OkHttpManager.postString().url(ApiUrls.IMAGE_URL).content(json).mediaType(MediaType.parse("application/json;charset=UTF-8")).build().execute(new CommonStringCallBack(this) {
            @Override
            public void onResponse(String response, int id) {
                AvatarUploadResponseBean responseBean = new Gson().fromJson(response, AvatarUploadResponseBean.class);
                List<AvatarUploadResponseBean.AvatarUploadBean.UploadData> uploadData = responseBean.data.getUploadData();
                // Only the first entry is used because one name was sent. An empty list leads to
                // no further call and no finish.
                if (!uploadData.isEmpty()) {
                    AvatarUploadResponseBean.AvatarUploadBean.UploadData data = uploadData.get(0);
                    String signUrl = data.getSignUrl();
                    String awsId = data.getAwsId();
                    String rawUrl = data.getRawUrl();
                    String contentType = data.getContentType();
                    // The content type given by the server becomes the media type of the later
                    // PUT.
                    MediaType mediaTypes = MediaType.parse(contentType);
                    // Passes the thumbFile field, the same object that onActivityResult handed to
                    // uploadAvatar.
                    uploadToStorage(mediaTypes, signUrl, rawUrl, thumbFile, awsId);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // After the base callback's own handling, the activity closes and no file is sent.
                super.onFail(code, msg);
                finish();
            }
        });
    }

    /**
     * 上传文件到签名地址
     */
    private void uploadToStorage(MediaType mediaTypes, String signUrl, String rawUrl, File file, String awsId) {
        // Second step: the file bytes are PUT directly to the signed URL. The write timeout of
        // Integer.MAX_VALUE keeps a slow upload from being cut off by a write timeout.
        OkHttpManager.putFile().url(signUrl).file(file).mediaType(mediaTypes).build().writeTimeOut(Integer.MAX_VALUE).execute(new StringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                //上传后确认上传完成
                if (!TextUtils.isEmpty(avatarScope)) {
                    // The scope picks the third step. PATIENT_AVATAR confirms by awsId.
                    // PATIENT_RELATIVE_AVATAR binds to the given relative, or with no relativeId
                    // hands rawUrl and awsId back. Other scopes do nothing, and the activity stays
                    // open.
                    switch (avatarScope) {
                        case "PATIENT_AVATAR":
                            confirmImage(awsId);
                            break;
                        case "PATIENT_RELATIVE_AVATAR":
                            if (!TextUtils.isEmpty(relativeId)) {
                                bindRelativeAvatar(relativeId, rawUrl, awsId);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("data_raw_url", rawUrl);
                                // The keys data_raw_url and data_awd_id are the same ones
                                // bindRelativeAvatar sets, so a caller reads one set of keys for
                                // both paths.
                                intent.putExtra("data_awd_id", awsId);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                            break;
                        default:
                            break;

                    }

                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                finish();
            }
        });
    }

    /**
     * 确认上传图片
     */
    private void confirmImage(String value) {
        // Third step for the user's own avatar: the storage id is PUT to the same IMAGE_URL that
        // took the earlier POST, marking the upload complete.
        ImageConfirmRequestBean requestBean = new ImageConfirmRequestBean(value);
        String json = new Gson().toJson(requestBean);
        OkHttpManager.putString().url(ApiUrls.IMAGE_URL).content(json).build().execute(new CommonStringCallBack(this) {
            @Override
            public void onResponse(String response, int id) {
                ToastUtils2.show(SelectPicActivity.this, R.string.upload_success);
                // Only the PATIENT_AVATAR branch calls this method, so this case always matches.
                // The confirmed URL from the response updates the in-memory UserBean, the user's
                // database row keyed by the stored user id, and AvatarChangedEvent subscribers.
                switch (avatarScope) {
                    case "PATIENT_AVATAR":
                        ImageConfirmResponseBean confirmResponseBean = new Gson().fromJson(response, ImageConfirmResponseBean.class);
                        String url = confirmResponseBean.data.url;
                        UserBean.getInstance(mContext).setAvatar(url);
                        UserDao.updateAvatar(TokenStore.getUserId(mContext), url);
                        EventBus.getDefault().post(new AvatarChangedEvent(url));
                        break;
                }

                //关闭退出当前选择界面
                finish();
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                // A failed confirmation closes the activity without touching the local avatar.
                finish();
            }
        });
    }

    private void bindRelativeAvatar(final String relativeId, final String rawUrl, final String awdId) {
        final UserRelativeBean relativeInfo = new UserRelativeBean();
        // The server is given the storage id as the relative's avatar, while the local database
        // below stores rawUrl.
        relativeInfo.setAvatar(awdId);

        String json = new Gson().toJson(relativeInfo);

        // PUTs to RELATIVE_URL followed by "/" and relativeId. Only after the server accepts it is
        // the local RelativeDao row changed.
        OkHttpManager.putString().url(ApiUrls.RELATIVE_URL + "/" + relativeId).content(json).build().execute(new CommonStringCallBack(mActivity) {
            @Override
            public void onResponse(String response, int id) {
                RelativeDao.updateAvatar(relativeId, rawUrl);
                // The event carries the position passed at launch, 0 if none. The same rawUrl and
                // id are then returned to the caller.
                EventBus.getDefault().post(new RelativeChangedEvent(relativePosition));
                Intent intent = new Intent();
                intent.putExtra("data_raw_url", rawUrl);
                intent.putExtra("data_awd_id", awdId);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                // A failed bind closes the activity without setResult, leaving the local relative
                // row unchanged.
                finish();
            }
        });
    }

}
