/*
 * Shows one folder of a folder list as grid cells, with an optional camera cell first. Every
 * position lookup goes through cameraShown, so the count, the view type and getMedia all agree on
 * a one-cell shift while the camera tile is shown. Checked state is read from the shared
 * SelectionManager when a cell is bound; the adapter keeps no picks of its own, so a cell's check
 * only changes when that cell is bound again. Taps are only passed on: the media click listener
 * decides what a check or a photo tap does.
 */
package cn.evlalia.core.utils.photopicker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import cn.evlalia.core.R;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.photopicker.entity.Media;
import cn.evlalia.core.utils.photopicker.entity.MediaFolder;
import cn.evlalia.core.utils.photopicker.manager.PickerConfigManager;
import cn.evlalia.core.utils.photopicker.manager.SelectionManager;

/**
 * The media picker's grid: the pictures and videos of the current folder (videos with their
 * length), after a camera tile in the first folder when the config shows it. Check and tile taps
 * go to the media click listener.
 */
public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two view types differ, so RecyclerView never hands a camera holder to the media binding
     * path.
     */
    private static final int TYPE_CAMERA = 100;
    private static final int TYPE_MEDIA = 101;

    /**
     * Passed to the image loader for every thumbnail load in onBindViewHolder.
     */
    private final Context context;
    /**
     * May be null; currentMedias then gives an empty grid.
     */
    private ArrayList<MediaFolder> folders;
    /**
     * Index into folders; only index 0 can get the camera tile.
     */
    private int currentFolder;
    private View.OnClickListener onCameraClickListener;
    private OnMediaClickListener onMediaClickListener;

    public MediaAdapter(Context context, ArrayList<MediaFolder> folders, int currentFolder) {
        this.context = context;
        this.folders = folders;
        this.currentFolder = currentFolder;
    }

    /**
     * Replaces the shown folder and redraws every cell. A folder index past the end of the list
     * shows an empty grid rather than throwing.
     */
    public void setFolders(ArrayList<MediaFolder> folders, int currentFolder) {
        this.folders = folders;
        this.currentFolder = currentFolder;
        notifyDataSetChanged();
    }

    public void setOnCameraClickListener(View.OnClickListener onCameraClickListener) {
        this.onCameraClickListener = onCameraClickListener;
    }

    public void setOnMediaClickListener(OnMediaClickListener onMediaClickListener) {
        this.onMediaClickListener = onMediaClickListener;
    }

    /**
     * The camera tile belongs to the first folder only, and only while the shared picker config
     * enables it. The config is read on each call, so a change shows once the grid is refreshed.
     */
    private boolean cameraShown() {
        return PickerConfigManager.getInstance().isShowCamera() && currentFolder == 0;
    }

    /**
     * Gives an empty list instead of failing when there are no folders or the index is past the
     * end. Otherwise it returns the folder's own list, not a copy.
     */
    private ArrayList<Media> currentMedias() {
        if (folders == null || folders.size() <= currentFolder) {
            return new ArrayList<>();
        }
        return folders.get(currentFolder).getMedias();
    }

    /** The entry at an adapter position; null for the camera tile. */
    public Media getMedia(int position) {
        // Removes the camera tile's shift. With the tile shown, position 0 gives index -1 and so
        // null (the tile), and position 3 gives index 2.
        int index = cameraShown() ? position - 1 : position;
        ArrayList<Media> medias = currentMedias();
        return index >= 0 && index < medias.size() ? medias.get(index) : null;
    }

    @Override
    public int getItemViewType(int position) {
        return cameraShown() && position == 0 ? TYPE_CAMERA : TYPE_MEDIA;
    }

    @Override
    public int getItemCount() {
        // Example: 10 items in the first folder with the camera on give 11 cells; any other folder
        // with 10 items gives 10.
        return currentMedias().size() + (cameraShown() ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_CAMERA) {
            // The camera cell gets its click handler once, here at creation, because it has no
            // per-position data to bind.
            View view = inflater.inflate(R.layout.item_photopicker_camera, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the cell was created
                    // still gets the tap.
                    if (onCameraClickListener != null) {
                        onCameraClickListener.onClick(v);
                    }
                }
            });
            // An empty holder subclass is enough, since the camera cell keeps no view references.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return new MediaViewHolder(inflater.inflate(R.layout.item_photopicker_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Camera cells are fully set up in onCreateViewHolder, so binding skips them.
        if (getItemViewType(position) != TYPE_MEDIA) {
            return;
        }
        final MediaViewHolder mediaHolder = (MediaViewHolder) holder;
        final Media media = getMedia(position);
        PickerConfigManager.getInstance().getImageLoader().load(context, mediaHolder.photoView, media.getPath());
        // The check state comes from the shared selection, not from this adapter.
        mediaHolder.checkView.setSelected(SelectionManager.getInstance().isSelected(media));
        // Videos show their length. Pictures hide the label, which a recycled cell may still show
        // from an earlier video.
        if (media.isVideo()) {
            mediaHolder.durationText.setVisibility(View.VISIBLE);
            mediaHolder.durationText.setText(DateUtils.formatMediaTime(media.getTime()));
        } else {
            mediaHolder.durationText.setVisibility(View.GONE);
        }
        mediaHolder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMediaClickListener != null) {
                    // getAdapterPosition is read at tap time, so the listener gets the cell's
                    // current position even if the list moved since binding. That position counts
                    // the camera tile.
                    onMediaClickListener.onCheckClick(v, media.getPath(), mediaHolder.getAdapterPosition());
                }
            }
        });
        mediaHolder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMediaClickListener != null) {
                    onMediaClickListener.onItemClick(v, media.getPath(), mediaHolder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Both callbacks get an adapter position that counts the camera tile; pass it to getMedia to
     * reach the entry.
     */
    public interface OnMediaClickListener {
        void onCheckClick(View v, String filePath, int position);

        void onItemClick(View v, String filePath, int position);
    }

    /**
     * The cell's views are looked up once per created cell, not on every bind.
     */
    private static class MediaViewHolder extends RecyclerView.ViewHolder {
        final ImageView photoView;
        final ImageView checkView;
        final TextView durationText;

        MediaViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photopicker_photo);
            checkView = (ImageView) itemView.findViewById(R.id.iv_photopicker_check);
            durationText = (TextView) itemView.findViewById(R.id.tv_photopicker_duration);
        }
    }
}
