/*
 * Binds uploaded documents into rows with a label, a count of pictures and up to four thumbnails,
 * which are built afresh on each bind inside a horizontal strip. A tap on a row hands the
 * document, its type and its type name to DocumentOperateActivity with edit type 2. The list
 * belongs to the caller and is only read here.
 */
package cn.evlalia.core.ui.setting.document.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.document.DocumentHistoryImageInfo;
import cn.evlalia.core.model.bean.document.DocumentHistoryInfo;
import cn.evlalia.core.ui.setting.document.activity.DocumentOperateActivity;
import cn.evlalia.core.utils.ui.ImageLoader;

/**
 * Rows of the uploaded documents: the label, the first pictures and how many there are. Tapping a
 * row opens it for editing (its pictures can be removed).
 */
public class DocumentHistoryAdapter extends BaseAdapter {

    /** DocumentOperateActivity's edit type for an uploaded document (no add tile). */
    private static final int EDIT_TYPE_EXISTING = 2;
    /**
     * Caps the thumbnails only; the count text still shows the full number, so a document with 7
     * pictures shows 4 thumbnails and a count of 7.
     */
    private static final int SHOWN_PICTURES = 4;

    private final Context context;
    private final List<DocumentHistoryInfo> documents;
    private final String documentType;
    private final String documentTypeName;

    public DocumentHistoryAdapter(Context context, List<DocumentHistoryInfo> documents, String documentType, String documentTypeName) {
        this.context = context;
        this.documents = documents;
        this.documentType = documentType;
        this.documentTypeName = documentTypeName;
    }

    @Override
    public int getCount() {
        return documents == null ? 0 : documents.size();
    }

    @Override
    public DocumentHistoryInfo getItem(int position) {
        return documents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_document_history, parent, false);
        }
        final DocumentHistoryInfo document = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_document_label)).setText(document.label);
        // A null picture list is read as 0, which both the count text and the loop bound rely on.
        int count = document.images == null ? 0 : document.images.size();
        ((TextView) convertView.findViewById(R.id.tv_document_image_count)).setText(
                context.getString(R.string.document_count, count));
        LinearLayout picturesLayout = (LinearLayout) convertView.findViewById(R.id.ll_document_images);
        // Recycled rows still hold the previous document's thumbnails, so the strip is emptied
        // before new ones are added.
        picturesLayout.removeAllViews();
        int size = context.getResources().getDimensionPixelSize(R.dimen.document_thumb_size);
        for (int i = 0; i < count && i < SHOWN_PICTURES; i++) {
            DocumentHistoryImageInfo image = document.images.get(i);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // The gap is an eighth of the thumbnail size: a 96-pixel thumbnail gets a 12-pixel
            // right margin.
            params.rightMargin = size / 8;
            picturesLayout.addView(imageView, params);
            ImageLoader.load(context, imageView, image.thumbUrl, R.drawable.shape_photopicker_placeholder);
        }
        // The listener is set again on each bind so a recycled row opens the document it now
        // shows, captured through the final local.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the adapter to have been built with an Activity context; any
                // other context throws ClassCastException here.
                DocumentOperateActivity.startWithInfo((Activity) context, documentType, documentTypeName,
                        document, EDIT_TYPE_EXISTING);
            }
        });
        return convertView;
    }
}
