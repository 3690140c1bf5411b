/*
 * Lays out one grid from two lists: positions below the uploaded count show uploaded pictures, the
 * next ones show picked local paths, and with edit type 1 a last position holds the add tile. The
 * uploaded list belongs to the caller and is changed here by removals, which also append ids to
 * deletedIds. After each removal onRemoved redraws the grid and, once both lists are empty, calls
 * the listener.
 */
package cn.evlalia.core.ui.setting.document.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import com.bumptech.glide.Glide;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.document.DocumentHistoryImageInfo;
import cn.evlalia.core.utils.photopicker.PhotoPicker;
import cn.evlalia.core.utils.photopicker.PhotoPicker2;
import cn.evlalia.core.utils.ui.ImageLoader;

/**
 * The pictures of a document being edited: its uploaded pictures, then the photos picked to add,
 * then (edit type 1) an add tile that opens the photo picker (request code 1). Each picture has a
 * remove button; removed uploaded pictures are kept in getDeletedIds. Tapping a picture previews
 * its group (uploaded: type 18, picked: type 19).
 */
public class DocumentPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HISTORY = 1;
    private static final int TYPE_PICKED = 2;
    private static final int TYPE_ADD = 3;
    /**
     * A total cap across both lists: the picker may add up to 9 minus the uploaded count, so 3
     * uploaded pictures leave room for 6 picks.
     */
    private static final int MAX_PHOTOS = 9;

    private final int editType;
    private final ArrayList<DocumentHistoryImageInfo> historyImages;
    private ArrayList<String> selectedPhotos;
    private final ArrayList<String> deletedIds = new ArrayList<>();
    private OnSelectionChangeListener onSelectionChangeListener;

    public DocumentPhotoAdapter(int editType, ArrayList<DocumentHistoryImageInfo> historyImages, ArrayList<String> selectedPhotos) {
        this.editType = editType;
        this.historyImages = historyImages;
        this.selectedPhotos = selectedPhotos;
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener onSelectionChangeListener) {
        this.onSelectionChangeListener = onSelectionChangeListener;
    }

    public void setSelectedPhotos(ArrayList<String> selectedPhotos) {
        // No redraw happens here; the caller must call notifyDataSetChanged after swapping the
        // list.
        this.selectedPhotos = selectedPhotos;
    }

    /** The uploaded pictures removed so far; the save marks them DELETE. */
    public ArrayList<String> getDeletedIds() {
        return deletedIds;
    }

    /**
     * Every uploaded id is recorded before the list is emptied, so the save deletes them all;
     * there is no redraw or listener call, which is left to the caller.
     */
    public void clearHistoryImages() {
        for (DocumentHistoryImageInfo image : historyImages) {
            deletedIds.add(image.id);
        }
        historyImages.clear();
    }

    public void clearSelectedPhotos() {
        selectedPhotos.clear();
    }

    @Override
    public int getItemCount() {
        // With 2 uploaded, 3 picked and edit type 1 the count is 6, and position 5 is the add
        // tile.
        return historyImages.size() + selectedPhotos.size() + (editType == 1 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < historyImages.size()) {
            return TYPE_HISTORY;
        }
        return position < historyImages.size() + selectedPhotos.size() ? TYPE_PICKED : TYPE_ADD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout = viewType == TYPE_ADD ? R.layout.item_document_photo_add : R.layout.item_document_photo;
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass serves as the
        // holder, and views are looked up again on each bind.
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The item view's context must be an Activity, since the picker and preview starts need
        // one.
        final Activity activity = (Activity) holder.itemView.getContext();
        int viewType = getItemViewType(position);
        if (viewType == TYPE_ADD) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current picks go in through setSelected, and the count allowed is the
                    // cap minus the uploaded pictures.
                    PhotoPicker.builder()
                            .setPhotoCount(MAX_PHOTOS - historyImages.size())
                            .setShowCamera(true)
                            .setPreviewEnabled(false)
                            .setSelected(selectedPhotos)
                            .start(activity, 1);
                }
            });
            // The add layout has no photo or remove views, so binding stops here.
            return;
        }
        ImageView photoView = (ImageView) holder.itemView.findViewById(R.id.iv_document_photo);
        View removeView = holder.itemView.findViewById(R.id.iv_document_photo_remove);
        if (viewType == TYPE_HISTORY) {
            final DocumentHistoryImageInfo image = historyImages.get(position);
            ImageLoader.load(activity, photoView, image.thumbUrl, R.drawable.shape_photopicker_placeholder);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list of full-size urls is built at tap time, so it reflects removals
                    // made since the bind.
                    ArrayList<String> urls = new ArrayList<>();
                    for (DocumentHistoryImageInfo info : historyImages) {
                        urls.add(info.url);
                    }
                    PhotoPicker2.builder().setPhotos(urls).setPreviewMode(true).setType(18).start(activity);
                }
            });
            removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is recorded before the picture leaves the list, and removal is by
                    // object, not position, since the bound position can be stale after earlier
                    // removals.
                    deletedIds.add(image.id);
                    historyImages.remove(image);
                    onRemoved();
                }
            });
        } else {
            // Picked photos follow the uploaded ones, so with 2 uploaded pictures position 4 reads
            // selectedPhotos index 2.
            final String path = selectedPhotos.get(position - historyImages.size());
            Glide.with(activity).load(new File(path)).into(photoView);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoPicker2.builder().setPhotos(new ArrayList<>(selectedPhotos)).setPreviewMode(true).setType(19).start(activity);
                }
            });
            removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPhotos.remove(path);
                    onRemoved();
                }
            });
        }
    }

    private void onRemoved() {
        notifyDataSetChanged();
        // The add tile does not count: the listener fires only when no uploaded or picked picture
        // is left, and every position after a removed one shifts, hence the full redraw.
        if (historyImages.isEmpty() && selectedPhotos.isEmpty() && onSelectionChangeListener != null) {
            onSelectionChangeListener.onSelectionCleared();
        }
    }

    public interface OnSelectionChangeListener {
        void onSelectionCleared();
    }
}
