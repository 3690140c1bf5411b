/*
 * Groups a patient's document pictures into one row per upload day, each row holding a grid fed by
 * an inner PictureAdapter. The outer adapter owns the days, the editMode flag and the checked set;
 * the inner adapters read these at bind time, so every change of mode or checks is followed by
 * notifyDataSetChanged, which rebinds the rows and builds fresh grids. Changes to the checked set
 * are reported to the listener as a count.
 */
package cn.evlalia.core.ui.setting.document.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.MediaFolderInfoBean;
import cn.evlalia.core.model.bean.MediaInfoBean;
import cn.evlalia.core.ui.common.views.SimpleGridView;
import cn.evlalia.core.ui.home.activity.MediaDisplayActivity;
import cn.evlalia.core.utils.ui.ImageLoader;

/**
 * The patient's document pictures by upload day: each row is a day with a grid of its pictures.
 * Out of edit mode a picture opens the day's pictures full screen; in edit mode a tap checks it,
 * and the listener hears how many are checked.
 */
public class DocumentHistoryAdapter2 extends BaseAdapter {

    private final Context context;
    private final String documentTypeName;
    private final List<MediaFolderInfoBean> days = new ArrayList<>();
    /**
     * A set keeps a picture from being checked twice, judged by MediaInfoBean's equals and
     * hashCode, and the linked order makes getSelectedItems return pictures in the order they were
     * checked.
     */
    private final Set<MediaInfoBean> selected = new LinkedHashSet<>();
    private boolean editMode;
    private OnSelectChangeListener onSelectChangeListener;

    public DocumentHistoryAdapter2(Context context, String documentType, String documentTypeName) {
        this.context = context;
        this.documentTypeName = documentTypeName;
    }

    public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        this.onSelectChangeListener = onSelectChangeListener;
    }

    public void setData(List<MediaFolderInfoBean> data) {
        days.clear();
        // The old checks are dropped with the old days and the listener is told the count is now
        // 0; a null data list throws in addAll.
        selected.clear();
        days.addAll(data);
        notifyDataSetChanged();
        notifySelectChange();
    }

    public void addData(List<MediaFolderInfoBean> data) {
        days.addAll(data);
        notifyDataSetChanged();
    }

    public void appendData(List<MediaFolderInfoBean> data) {
        addData(data);
    }

    public void clear() {
        days.clear();
        selected.clear();
        notifyDataSetChanged();
        notifySelectChange();
    }

    /** Leaving edit mode drops the checks. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Entering edit mode only needs the redraw that shows the check marks; leaving it also
        // clears the checks and reports 0.
        if (!editMode) {
            selected.clear();
            notifySelectChange();
        }
        notifyDataSetChanged();
    }

    public void selectAll(boolean select) {
        selected.clear();
        // Checks every non-null picture of every day, so two days with 3 and 2 pictures give a
        // count of 5; with false the set is just emptied.
        if (select) {
            for (MediaFolderInfoBean day : days) {
                selected.addAll(picturesOf(day));
            }
        }
        notifyDataSetChanged();
        notifySelectChange();
    }

    /** How many pictures all the days hold. */
    public int getTotalCount() {
        int count = 0;
        for (MediaFolderInfoBean day : days) {
            // Counts through picturesOf so null entries are skipped the same way selectAll(true)
            // skips them, and the two numbers agree.
            count += picturesOf(day).size();
        }
        return count;
    }

    public List<MediaInfoBean> getSelectedItems() {
        return new ArrayList<>(selected);
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public MediaFolderInfoBean getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_document_history_day, parent, false);
        }
        MediaFolderInfoBean day = getItem(position);
        TextView dayText = (TextView) convertView.findViewById(R.id.tv_document_day);
        // The type name is appended after two spaces when it is not empty; otherwise only the
        // upload day shows.
        dayText.setText(TextUtils.isEmpty(documentTypeName) ? day.uploadTime : day.uploadTime + "  " + documentTypeName);
        // One list per bind, shared by the grid adapter and the click listener, so a grid index
        // names the same picture in both.
        final ArrayList<MediaInfoBean> pictures = picturesOf(day);
        SimpleGridView gridView = (SimpleGridView) convertView.findViewById(R.id.gv_document_images);
        gridView.setAdapter(new PictureAdapter(pictures));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                if (editMode) {
                    MediaInfoBean picture = pictures.get(index);
                    // remove returns false when the picture was not checked, so one tap toggles it
                    // either way.
                    if (!selected.remove(picture)) {
                        selected.add(picture);
                    }
                    // Redrawing the outer list rebuilds every grid, which is how the check mark on
                    // the tapped picture updates.
                    notifyDataSetChanged();
                    notifySelectChange();
                } else {
                    MediaDisplayActivity.start(context, pictures, index);
                }
            }
        });
        return convertView;
    }

    /**
     * Builds a fresh list on each call, skipping null entries and treating a null imagesInfo as
     * empty; a day holding a, null, b yields a, b.
     */
    private ArrayList<MediaInfoBean> picturesOf(MediaFolderInfoBean day) {
        ArrayList<MediaInfoBean> pictures = new ArrayList<>();
        if (day.imagesInfo != null) {
            for (MediaInfoBean picture : day.imagesInfo) {
                if (picture != null) {
                    pictures.add(picture);
                }
            }
        }
        return pictures;
    }

    private void notifySelectChange() {
        if (onSelectChangeListener != null) {
            onSelectChangeListener.onSelectChange(selected.size());
        }
    }

    public interface OnSelectChangeListener {
        void onSelectChange(int selectedCount);
    }

    /** The pictures of one day; checked ones show a check in edit mode. */
    private class PictureAdapter extends BaseAdapter {

        private final List<MediaInfoBean> pictures;

        PictureAdapter(List<MediaInfoBean> pictures) {
            this.pictures = pictures;
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public MediaInfoBean getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_document_image, parent, false);
            }
            MediaInfoBean picture = getItem(position);
            ImageLoader.load(context, (ImageView) convertView.findViewById(R.id.iv_document_image),
                    picture.getThumbUrl(), R.drawable.shape_photopicker_placeholder);
            ImageView checkView = (ImageView) convertView.findViewById(R.id.iv_document_check);
            // Outside edit mode the check mark takes no space; inside it, the mark's selected
            // state shows whether the picture is in the checked set.
            checkView.setVisibility(editMode ? View.VISIBLE : View.GONE);
            checkView.setSelected(selected.contains(picture));
            return convertView;
        }
    }
}
