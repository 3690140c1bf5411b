/*
 * Shows device media in a fixed four-column staggered grid, lets the user toggle items up to a
 * configured maximum, and can insert a photo just taken with the camera at the front of the first
 * folder. onCreateView reads the picker settings from PickerConfigManager, passes the maximum to
 * the SelectionManager singleton, and starts a background load task chosen from the camera and
 * preview flags. FolderLoadCallback then fills the folder list on the UI thread, builds the
 * adapter and attaches the click listeners, so adapter-dependent code only works after the first
 * load. The host activity must be a MediaPickerActivity, because selection changes and results
 * cast getActivity() to call updateOkButton.
 */
package cn.evlalia.core.utils.photopicker.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.BaseCleanFragment;
import cn.evlalia.core.utils.app.AppUtils;
import cn.evlalia.core.utils.photopicker.MediaPickerActivity;
import cn.evlalia.core.utils.photopicker.adapter.MediaAdapter;
import cn.evlalia.core.utils.photopicker.entity.Media;
import cn.evlalia.core.utils.photopicker.entity.MediaFolder;
import cn.evlalia.core.utils.photopicker.loader.MediaLoadCallback;
import cn.evlalia.core.utils.photopicker.manager.PickerConfigManager;
import cn.evlalia.core.utils.photopicker.manager.SelectionManager;
import cn.evlalia.core.utils.photopicker.manager.ThreadPoolManager;
import cn.evlalia.core.utils.photopicker.task.CameraMediaLoadTask;
import cn.evlalia.core.utils.photopicker.task.MediaLoadTask;
import cn.evlalia.core.utils.photopicker.task.PreviewMediaLoadTask;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Selection state is kept in SelectionManager rather than in this fragment, so it persists across
 * adapter rebuilds.
 */
public class MediaPickerFragment extends BaseCleanFragment {

    /**
     * Set by takePhoto just before the camera starts; photoFile is read back when request code 16
     * returns, and a null file makes that result ignored.
     */
    private String timeStamp;
    private File photoFile;
    private MediaAdapter adapter;
    private RecyclerView recyclerView;
    private Context context;
    /**
     * Folder shown by the adapter; nothing in this class changes it from 0, so results and reloads
     * redraw the first folder.
     */
    private int folderIndex = 0;

    private boolean showCamera, showPreview;
    private int maxCount;

    /**
     * Path of the last photo returned by a result; kept so a later folder load puts that photo
     * back at the front of the first folder and selects it again.
     */
    private String currentPhotoPath;

    private ArrayList<MediaFolder> folders = new ArrayList<>();

    /**
     * No arguments are read back; all settings come from PickerConfigManager in initConfig.
     */
    public static MediaPickerFragment newInstance() {
        Bundle args = new Bundle();

        MediaPickerFragment fragment = new MediaPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photopicker, container, false);
        // Context is captured before initConfig because loadPhotos hands it to the load task.
        context = getActivity();
        initConfig();
        initView(view);
        return view;
    }

    private void initConfig() {
        showCamera = PickerConfigManager.getInstance().isShowCamera();
        showPreview = PickerConfigManager.getInstance().isShowPreview();
        maxCount = PickerConfigManager.getInstance().getMaxCount();
        // The same maxCount is used here and in this fragment's toast check, so both agree on the
        // limit.
        SelectionManager.getInstance().setMaxCount(maxCount);

        // The load runs on a thread pool and its result is posted to the UI thread, so it is
        // handled only after onCreateView returns and initView has set recyclerView.
        loadPhotos();


    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_photopicker_photos);
        // The column count is fixed at four here, unlike the configurable grid in
        // PhotoPickerFragment.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Needs a non-null adapter; it is only called from FolderLoadCallback right after a new
     * adapter is created, so listeners are reattached on every load.
     */
    private void initListeners() {
        adapter.setOnCameraClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                takePhoto();
            }
        });

        adapter.setOnMediaClickListener(new MediaAdapter.OnMediaClickListener() {


            @Override
            public void onCheckClick(View v, String filePath, int position) {

                Media media = adapter.getMedia(position);

                if (media != null) {
                    if (SelectionManager.getInstance().toggle(media)) {
                        adapter.notifyItemChanged(position);
                    } else {
                        if (SelectionManager.getInstance().getSelectedMedias().size() == maxCount) {
                            ToastUtils2.show(context,
                                    context.getString(R.string.user_photo_over_max_count, maxCount));
                        }
                    }
                }
                ((MediaPickerActivity) getActivity()).updateOkButton();

            }

            @Override
            public void onItemClick(View v, String filePath, int position) {

                Media media = adapter.getMedia(position);

                if (media != null) {
                    if (SelectionManager.getInstance().toggle(media)) {
                        adapter.notifyItemChanged(position);
                    } else {
                        if (SelectionManager.getInstance().getSelectedMedias().size() == maxCount) {
                            ToastUtils2.show(context,
                                    context.getString(R.string.user_photo_over_max_count, maxCount));
                        }
                    }
                }
                ((MediaPickerActivity) getActivity()).updateOkButton();
            }
        });
    }

    /**
     * Names the file IMG_<yyyyMMdd_HHmmss>.jpg in the public DCIM folder and passes a FileProvider
     * URI as EXTRA_OUTPUT, so the camera app writes the image to that file; request code 16 is
     * matched in onActivityResult.
     */
    private void takePhoto() {
        if (AppUtils.canTakePhoto()) {
            timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    "IMG_" + timeStamp + ".jpg");
            Uri uri = FileProvider.getUriForFile(getActivity(), "cn.evlalia.core.fileProvider", photoFile);

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(takePictureIntent, 16);
        } else {
            ToastUtils2.show(getActivity(), R.string.user_photo_take_photo_error);
        }
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    public ArrayList<MediaFolder> getFolders() {
        return folders;
    }

    /**
     * Does nothing before the first load has created the adapter.
     */
    public void updateFolder(int current) {
        if (adapter != null) {
            adapter.setFolders(folders, current);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 4 takes the path from the "current_photo_path" extra, and request 16 takes it
        // from photoFile; for any other code the previous currentPhotoPath is reused.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4 && data != null) {
                currentPhotoPath = data.getStringExtra("current_photo_path");
            } else if (requestCode == 16) {
                if (photoFile == null) {
                    return;
                }
                currentPhotoPath = photoFile.getAbsolutePath();
            }
            // The new photo becomes the first item and the cover of folder 0 and is toggled into
            // the selection; if no folders are loaded yet, FolderLoadCallback applies
            // currentPhotoPath later.
            if (folders.size() > 0) {
                MediaFolder folder = folders.get(0);
                folder.setCoverPath(currentPhotoPath);

                Media media = new Media();
                media.setPath(currentPhotoPath);
                media.setMimeType("image/jpeg");
                folder.getMedias().add(0, media);
                //添加最新拍照的到选择列表
                SelectionManager.getInstance().toggle(media);

                adapter.setFolders(folders, folderIndex);

                ((MediaPickerActivity) getActivity()).updateOkButton();

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from clearing the image loader cache is printed and ignored, so
        // destruction always completes.
        try {
            PickerConfigManager.getInstance().getImageLoader().clearCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both flags set, or both cleared, use MediaLoadTask; preview only uses PreviewMediaLoadTask;
     * camera only uses CameraMediaLoadTask.
     */
    private void loadPhotos() {
        Runnable runnable = null;
        if (showCamera && showPreview) {
            runnable = new MediaLoadTask(context, new FolderLoadCallback());
        }
        if (!showCamera && showPreview) {
            runnable = new PreviewMediaLoadTask(context, new FolderLoadCallback());
        }
        if (showCamera && !showPreview) {
            runnable = new CameraMediaLoadTask(context, new FolderLoadCallback());
        }
        if (runnable == null) {
            runnable = new MediaLoadTask(context, new FolderLoadCallback());
        }

        ThreadPoolManager.getInstance().execute(runnable);
    }

    /**
     * Called from the load thread; a detached fragment has no activity, so the result is dropped.
     */
    class FolderLoadCallback implements MediaLoadCallback {

        @Override
        public void onFoldersLoaded(final List<MediaFolder> folders) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing first means each load replaces the folder list instead of adding to
                    // it.
                    MediaPickerFragment.this.folders.clear();
                    if (MediaPickerFragment.this.folders.size() == 0) {
                        MediaPickerFragment.this.folders.addAll(folders);
                        // Reapplies a photo returned before this load finished, so it is not lost
                        // when the folders are replaced.
                        if (!StringUtils.isEmpty(currentPhotoPath)) {
                            if (MediaPickerFragment.this.folders.size() > 0) {
                                MediaFolder folder = MediaPickerFragment.this.folders.get(0);
                                folder.setCoverPath(currentPhotoPath);

                                Media media = new Media();
                                media.setPath(currentPhotoPath);
                                media.setMimeType("image/jpeg");
                                folder.getMedias().add(0, media);
                                //添加最新拍照的到选择列表
                                SelectionManager.getInstance().toggle(media);

                                ((MediaPickerActivity) getActivity()).updateOkButton();
                            }
                        }

                        // A new adapter is built on each load and bound to the same folder list,
                        // which is why the listeners must be set again.
                        adapter = new MediaAdapter(context, MediaPickerFragment.this.folders, folderIndex);
                        recyclerView.setAdapter(adapter);
                        initListeners();
                    }
                }
            });
        }
    }
}
