/*
 * Shows one folder of a folder list as a grid and keeps the picks itself, as a list of paths
 * seeded from photos picked earlier. When shown, the camera tile sits at position 0 of the first
 * folder and shifts every photo one place; getItemCount, getItemViewType and onBindViewHolder all
 * allow for this through cameraShown. A check tap, or a photo tap with preview off, goes through
 * toggle. toggle asks the check listener, or else the count limit, before changing the picks and
 * redrawing that one cell.
 */
package cn.evlalia.core.utils.photopicker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.evlalia.core.R;
import cn.evlalia.core.utils.photopicker.entity.Photo;
import cn.evlalia.core.utils.photopicker.entity.PhotoDirectory;
import cn.evlalia.core.utils.photopicker.event.OnPhotoClickListener;
import cn.evlalia.core.utils.photopicker.listener.ItemCheckListener;
import cn.evlalia.core.utils.ui.ToastUtils2;

/**
 * The photo picker's grid: the pictures of the current folder, after a camera tile (first folder
 * only, when shown). A photo's check box picks it (the check listener may refuse); tapping the
 * photo previews it, or picks it when preview is off.
 */
public class PhotoPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two view types differ, so camera cells never reach the photo binding path.
     */
    private static final int TYPE_CAMERA = 100;
    private static final int TYPE_PHOTO = 101;

    private final RequestManager requestManager;
    private final List<PhotoDirectory> directories;
    /**
     * Picked paths, compared as strings; a photo is picked when this list contains its path.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * The pick limit, used only when no check listener is set.
     */
    private final int maxCount;
    /**
     * Thumbnail edge in pixels: the width of one column.
     */
    private final int imageSize;

    /**
     * The camera tile and preview are both on until the setters turn them off.
     */
    private boolean showCamera = true;
    private boolean previewEnable = true;
    /**
     * Index into directories; only index 0 can get the camera tile.
     */
    private int currentDirectoryIndex = 0;

    private OnPhotoClickListener onPhotoClickListener;
    private View.OnClickListener onCameraClickListener;
    private ItemCheckListener onItemCheckListener;

    public PhotoPickerAdapter(Context context, RequestManager requestManager, List<PhotoDirectory> directories,
                              ArrayList<String> originalPhotos, int columnNumber, int maxCount) {
        this.requestManager = requestManager;
        this.directories = directories;
        this.maxCount = maxCount;
        // A null list starts with no picks. The given paths are copied, so later changes to that
        // list do not reach the picks.
        if (originalPhotos != null) {
            selectedPhotos.addAll(originalPhotos);
        }
        // Example: a 1080 px wide screen with 4 columns gives 270, so each thumbnail is decoded at
        // 270 by 270. columnNumber must be above zero, or this integer division throws.
        imageSize = ToastUtils2.getScreenWidth(context) / columnNumber;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setPreviewEnable(boolean previewEnable) {
        this.previewEnable = previewEnable;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    public void setOnCameraClickListener(View.OnClickListener onCameraClickListener) {
        this.onCameraClickListener = onCameraClickListener;
    }

    public void setOnItemCheckListener(ItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    /**
     * Changes only the index; the grid shows the new folder once the adapter is refreshed.
     */
    public void setCurrentDirectoryIndex(int currentDirectoryIndex) {
        this.currentDirectoryIndex = currentDirectoryIndex;
    }

    /** The picked paths themselves; changing the list changes the picks. */
    public ArrayList<String> getSelectedPhotos() {
        return selectedPhotos;
    }

    /**
     * Returns a copy, so the caller can keep or change it without touching the picks.
     */
    public ArrayList<String> getSelectedPhotoPaths() {
        return new ArrayList<>(selectedPhotos);
    }

    public void setSelectedPhotoPaths(ArrayList<String> paths) {
        // Stores the given list itself, not a copy, so later changes to it change the picks. Null
        // resets to no picks. Nothing is redrawn here.
        selectedPhotos = paths == null ? new ArrayList<String>() : paths;
    }

    /** The paths of the current folder's pictures. */
    public List<String> getCurrentPhotoPaths() {
        List<String> paths = new ArrayList<>();
        // The paths are in grid order without the camera tile, so index i here is adapter position
        // i + 1 while the tile shows.
        for (Photo photo : getCurrentPhotos()) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    private List<Photo> getCurrentPhotos() {
        // No folders, or an index past the end, gives an empty grid instead of throwing.
        if (directories == null || directories.size() <= currentDirectoryIndex) {
            return new ArrayList<>();
        }
        return directories.get(currentDirectoryIndex).getPhotos();
    }

    /**
     * The tile belongs to the first folder only.
     */
    private boolean cameraShown() {
        return showCamera && currentDirectoryIndex == 0;
    }

    @Override
    public int getItemViewType(int position) {
        return cameraShown() && position == 0 ? TYPE_CAMERA : TYPE_PHOTO;
    }

    @Override
    public int getItemCount() {
        // Example: 20 photos in folder 0 with the camera on give 21 cells; folder 1 with 20 photos
        // gives 20.
        return getCurrentPhotos().size() + (cameraShown() ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_CAMERA) {
            View view = inflater.inflate(R.layout.item_photopicker_camera, parent, false);
            // The camera click is wired once, at creation, and the listener is read at click time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCameraClickListener != null) {
                        onCameraClickListener.onClick(v);
                    }
                }
            });
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return new PhotoViewHolder(inflater.inflate(R.layout.item_photopicker_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Camera cells need no binding.
        if (getItemViewType(position) != TYPE_PHOTO) {
            return;
        }
        final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
        // Drops the tile's offset: with the tile shown, position 1 is photo 0.
        final Photo photo = getCurrentPhotos().get(cameraShown() ? position - 1 : position);
        // override decodes each thumbnail at one column's size rather than at full resolution.
        requestManager.load(new File(photo.getPath()))
                .apply(new RequestOptions().centerCrop().override(imageSize, imageSize)
                        .placeholder(R.drawable.shape_photopicker_placeholder))
                .into(photoHolder.photoView);
        // Each bind redraws the check from the pick list, which keeps recycled cells right.
        photoHolder.checkView.setSelected(selectedPhotos.contains(photo.getPath()));
        photoHolder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so the cell's current position is passed
                // on.
                toggle(photoHolder.getAdapterPosition(), photo);
            }
        });
        photoHolder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewEnable) {
                    if (onPhotoClickListener != null) {
                        // Passes the adapter position and whether the tile shows, so the listener
                        // can remove the offset itself.
                        onPhotoClickListener.onClick(v, photoHolder.getAdapterPosition(), cameraShown());
                    }
                } else {
                    toggle(photoHolder.getAdapterPosition(), photo);
                }
            }
        });
    }

    /**
     * Picks or unpicks one photo. countAfter is the number of picks the change would leave: with 3
     * picks, picking gives 4 and unpicking gives 2. A set check listener decides alone. Without
     * one, the change goes ahead only when countAfter is at most maxCount. Example: with maxCount
     * 9 and 9 picks, picking another gives 10 and is refused, while unpicking gives 8 and is done.
     */
    private void toggle(int position, Photo photo) {
        boolean selected = selectedPhotos.contains(photo.getPath());
        int countAfter = selected ? selectedPhotos.size() - 1 : selectedPhotos.size() + 1;
        boolean allowed = onItemCheckListener != null
                ? onItemCheckListener.onItemCheck(position, photo, countAfter)
                : countAfter <= maxCount;
        if (!allowed) {
            return;
        }
        if (selectedPhotos.contains(photo.getPath())) {
            selectedPhotos.remove(photo.getPath());
        } else {
            selectedPhotos.add(photo.getPath());
        }
        // Redraws only the toggled cell, so its check box follows the new state.
        notifyItemChanged(position);
    }

    /**
     * The cell's views are looked up once per created cell.
     */
    private static class PhotoViewHolder extends RecyclerView.ViewHolder {
        final ImageView photoView;
        final ImageView checkView;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photopicker_photo);
            checkView = (ImageView) itemView.findViewById(R.id.iv_photopicker_check);
        }
    }
}
