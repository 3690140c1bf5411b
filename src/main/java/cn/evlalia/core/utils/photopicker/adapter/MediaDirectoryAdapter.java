/*
 * Feeds a list view of media folders, one row per folder, reusing recycled rows. Covers load
 * through the image loader held by the shared MediaPickerConfig. The count shown is the size of
 * the folder's media list when the row is drawn.
 */
package cn.evlalia.core.utils.photopicker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.evlalia.core.R;
import cn.evlalia.core.utils.photopicker.entity.MediaFolder;
import cn.evlalia.core.utils.photopicker.manager.MediaPickerConfig;

/**
 * Rows of the media picker's folders: cover, name and how many items.
 */
public class MediaDirectoryAdapter extends BaseAdapter {

    /**
     * Held as given, not copied; null counts as no rows.
     */
    private final List<MediaFolder> folders;

    public MediaDirectoryAdapter(List<MediaFolder> folders) {
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public MediaFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when there is no recycled row to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_directory, parent, false);
        }
        MediaFolder folder = getItem(position);
        ImageView coverView = (ImageView) convertView.findViewById(R.id.iv_directory_cover);
        // A folder without a cover shows the placeholder, which also replaces the cover a recycled
        // row showed before.
        if (folder.getCoverPath() != null) {
            MediaPickerConfig.getInstance().getImageLoader().load(parent.getContext(), coverView, folder.getCoverPath());
        } else {
            coverView.setImageResource(R.drawable.shape_photopicker_placeholder);
        }
        ((TextView) convertView.findViewById(R.id.tv_directory_name)).setText(folder.getName());
        ((TextView) convertView.findViewById(R.id.tv_directory_count)).setText(
                parent.getContext().getString(R.string.user_photo_count, folder.getMedias().size()));
        return convertView;
    }
}
