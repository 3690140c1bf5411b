/*
 * Photo grid that takes its settings from the arguments set by newInstance, loads photo
 * directories once through MediaLoader, and keeps the selection inside PhotoPickerAdapter.
 * onCreate sets up the adapter and starts the load; onCreateView builds the grid and wires taps to
 * a PhotoPagerFragment preview, the camera cell to takePhoto, and scrolling to pausing and
 * resuming Glide requests. A camera result is broadcast to the media scanner, put at the front of
 * the first directory and selected if the limit allows. The host must be a PhotoPickerActivity,
 * which receives the preview fragment and the selected count.
 */
package cn.evlalia.core.utils.photopicker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.BaseCleanFragment;
import cn.evlalia.core.utils.app.AppUtils;
import cn.evlalia.core.utils.photopicker.PhotoPickerActivity;
import cn.evlalia.core.utils.photopicker.adapter.PhotoPickerAdapter;
import cn.evlalia.core.utils.photopicker.entity.Photo;
import cn.evlalia.core.utils.photopicker.entity.PhotoDirectory;
import cn.evlalia.core.utils.photopicker.event.OnPhotoClickListener;
import cn.evlalia.core.utils.photopicker.utils.FragmentStateUtils;
import cn.evlalia.core.utils.photopicker.utils.ImageCaptureManager;
import cn.evlalia.core.utils.photopicker.utils.MediaLoader;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PhotoPickerFragment extends BaseCleanFragment {

    /**
     * Glide.with(this) ties image loading to this fragment's lifecycle.
     */
    private RequestManager requestManager;
    /**
     * Scroll distance in pixels per onScrolled call above which loading pauses; for example dy 45
     * pauses requests and dy 10 resumes them.
     */
    private int scrollThreshold = 30;
    private ArrayList<String> originPaths;

    private PhotoPickerAdapter adapter;

    /**
     * The same list object is given to the adapter, so adding to it and notifying is enough to
     * show loaded directories.
     */
    private ArrayList<PhotoDirectory> folders = new ArrayList<>();

    private ImageCaptureManager captureManager;

    //相片
    private File photoFile;
    private String timeStamp;

    //参数设置
    int maxCount;
    int gridColumn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment is not recreated on configuration changes, so onCreate and the media
        // load run once per instance.
        setRetainInstance(true);
        requestManager = Glide.with(this);
        // Defaults when an argument is missing: 9 photos, 4 columns, camera and preview shown.
        maxCount = getArguments().getInt("count", 9);
        originPaths = getArguments().getStringArrayList("origin");
        gridColumn = getArguments().getInt("mGridColumn", 4);
        boolean showCamera = getArguments().getBoolean("camera", true);
        boolean showPreview = getArguments().getBoolean("preview", true);

        Bundle mediaStoreArgs = new Bundle();

        adapter = new PhotoPickerAdapter(getActivity(), requestManager, folders, originPaths, gridColumn, maxCount);
        adapter.setShowCamera(showCamera);
        adapter.setPreviewEnable(showPreview);

        MediaLoader.load(getActivity(), mediaStoreArgs, new MediaLoader.LoadCallback() {
            @Override
            public void onLoaded(List<PhotoDirectory> folders) {
                // Only an empty list is filled, so a repeated callback does not duplicate
                // directories.
                if (PhotoPickerFragment.this.folders.size() == 0) {
                    PhotoPickerFragment.this.folders.addAll(folders);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        captureManager = new ImageCaptureManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photopicker, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_photopicker_photos);
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(gridColumn, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnPhotoClickListener(new OnPhotoClickListener() {

            @Override
            public void onClick(View v, int position, boolean showCamera) {
                // With the camera cell at position 0 the photo index is shifted down by one; for
                // example position 3 opens photo 2.
                final int index = showCamera ? position - 1 : position;
                List<String> photoPaths = adapter.getCurrentPhotoPaths();
                int[] screenLocation = new int[2];
                // The tapped cell's screen position and size are passed to the pager fragment
                // together with the photo list.
                v.getLocationOnScreen(screenLocation);
                PhotoPagerFragment fragment = PhotoPagerFragment.newInstance(
                        photoPaths, index, screenLocation, v.getWidth(), v.getHeight());
                ((PhotoPickerActivity) getActivity()).showPreviewFragment(fragment);
            }
        });
        adapter.setOnCameraClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                takePhoto();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fast scrolling pauses image loading; slow movement or coming to rest resumes it
                // through the liveness check.
                if (Math.abs(dy) > scrollThreshold) {
                    requestManager.pauseRequests();
                } else {
                    resumeRequests();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    resumeRequests();
                }
            }
        });
        return rootView;
    }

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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Stays empty for request codes other than 4 and 16; scanFile returns early on an
            // empty path.
            String currentPhotoPath = "";
            if (requestCode == 4 && data != null) {
                currentPhotoPath = data.getStringExtra("current_photo_path");
            } else if (requestCode == 16) {
                if (photoFile == null) {
                    return;
                }
                currentPhotoPath = photoFile.getAbsolutePath();
            }
            scanFile(currentPhotoPath);
            if (folders.size() > 0) {
                PhotoDirectory folder = folders.get(0);
                // The Photo id is derived from the path's hashCode.
                folder.getPhotos().add(0, new Photo(currentPhotoPath.hashCode(), currentPhotoPath));
                folder.setCoverPath(currentPhotoPath);

                // Adds to the adapter's own selection list, and only while below maxCount; with 9
                // of 9 selected the photo is shown but not selected.
                if (getSelectedPaths().size() < maxCount) {
                    getSelectedPaths().add(currentPhotoPath);
                }
                adapter.notifyDataSetChanged();
                ((PhotoPickerActivity) getActivity()).updateOkButton(getSelectedPaths().size());
            }
        }
    }

    /**
     * Broadcasts a scan request so the media store indexes the new file.
     */
    public void scanFile(String currentPhotoPath) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f;
        if (TextUtils.isEmpty(currentPhotoPath)) {
            return;
        } else {
            f = new File(currentPhotoPath);
        }
        Uri contentUri = Uri.fromFile(f);
        intent.setData(contentUri);
        getActivity().sendBroadcast(intent);
    }

    public PhotoPickerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Capture state is kept across state saving and restored when the view state returns.
        captureManager.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        captureManager.restoreState(savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Returns the adapter's live list, so changes to it change the adapter's selection directly.
     */
    public ArrayList<String> getSelectedPaths() {
        return adapter.getSelectedPhotos();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // folders is set to null at the end of this method, so a later call stops here.
        if (folders == null) {
            return;
        }
        // Every directory's photo lists are emptied; the adapter still holds the same, now empty,
        // list object.
        for (PhotoDirectory folder : folders) {
            folder.getPhotoPaths().clear();
            folder.getPhotos().clear();
            folder.setPhotos((List<Photo>) null);
        }
        folders.clear();
        folders = null;
    }

    /**
     * Resumes image requests if the fragment is still usable.
     */
    private void resumeRequests() {
        // A fragment that is no longer alive leaves requests paused.
        if (!FragmentStateUtils.isAlive(this)) {
            return;
        }
        requestManager.resumeRequests();
    }


    /**
     * @param showCamera GirdView 是否显示使用相机
     */
    public static PhotoPickerFragment newInstance(boolean showCamera, boolean showPreview, int column, int maxCount, ArrayList<String> origin) {
        // The keys match those read in onCreate.
        Bundle args = new Bundle();
        args.putBoolean("camera", showCamera);
        args.putInt("mGridColumn", column);
        args.putInt("count", maxCount);
        args.putStringArrayList("origin", origin);
        args.putBoolean("preview", showPreview);
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }


}
