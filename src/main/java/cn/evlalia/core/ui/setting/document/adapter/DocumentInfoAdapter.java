/*
 * Shows document types as rows of a type name and a count formatted through the document_count
 * string; the list belongs to the caller and is only read.
 */
package cn.evlalia.core.ui.setting.document.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.document.MyDocumentInfo;

/**
 * Rows of the document types of a report tab: the type's name and how many documents it holds.
 */
public class DocumentInfoAdapter extends BaseAdapter {

    private final Context context;
    private final List<MyDocumentInfo> infos;

    public DocumentInfoAdapter(Context context, List<MyDocumentInfo> infos) {
        this.context = context;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return infos == null ? 0 : infos.size();
    }

    @Override
    public MyDocumentInfo getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its views; both texts are overwritten on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_document_info, parent, false);
        }
        MyDocumentInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_document_type_name)).setText(info.typeName);
        ((TextView) convertView.findViewById(R.id.tv_document_count)).setText(
                context.getString(R.string.document_count, info.count));
        return convertView;
    }
}
