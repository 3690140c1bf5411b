/*
 * Feeds a list view of photo folders, one row per folder, reusing recycled rows. Covers load with
 * the Glide request manager passed in, cropped to fill the cover view, with a placeholder shown
 * while loading. The count comes from each folder's getImageCount.
 */
package cn.evlalia.core.utils.photopicker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.List;

import cn.evlalia.core.R;
import cn.evlalia.core.utils.photopicker.entity.ImageFolder;

/**
 * Rows of the photo albums: cover, name and how many pictures.
 */
public class PhotoDirectoryAdapter extends BaseAdapter {

    /**
     * Supplied by the caller, so cover loads follow the lifecycle that request manager is bound
     * to.
     */
    private final RequestManager requestManager;
    /**
     * Held as given, not copied; null counts as no rows.
     */
    private final List<ImageFolder> directories;

    public PhotoDirectoryAdapter(RequestManager requestManager, List<ImageFolder> directories) {
        this.requestManager = requestManager;
        this.directories = directories;
    }

    @Override
    public int getCount() {
        return directories == null ? 0 : directories.size();
    }

    @Override
    public ImageFolder getItem(int position) {
        return directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when there is no recycled row to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_directory, parent, false);
        }
        ImageFolder folder = getItem(position);
        ImageView coverView = (ImageView) convertView.findViewById(R.id.iv_directory_cover);
        // A folder with no cover path shows the placeholder directly. Otherwise the Glide request
        // replaces whatever a recycled row showed before.
        if (folder.getCoverPath() != null) {
            requestManager.load(new File(folder.getCoverPath()))
                    .apply(new RequestOptions().centerCrop().placeholder(R.drawable.shape_photopicker_placeholder))
                    .into(coverView);
        } else {
            coverView.setImageResource(R.drawable.shape_photopicker_placeholder);
        }
        ((TextView) convertView.findViewById(R.id.tv_directory_name)).setText(folder.getName());
        ((TextView) convertView.findViewById(R.id.tv_directory_count)).setText(
                parent.getContext().getString(R.string.user_photo_count, folder.getImageCount()));
        return convertView;
    }
}
