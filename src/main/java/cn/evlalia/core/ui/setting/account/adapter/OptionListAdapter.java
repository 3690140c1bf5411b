/*
 * Backs a grid of options, drawing each one as text and marking at most one as selected. The
 * selection is held only as a position: setSelectedPosition stores it and redraws the grid, and
 * getView gives the matching cell white text on the selected background and every other cell grey
 * text on the normal one.
 */
package cn.evlalia.core.ui.setting.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evlalia.core.R;

import java.util.List;

/**
 * A grid of text options of which one is shown selected.
 */
public class OptionListAdapter extends BaseAdapter {

    private final Context context;
    private final List<?> options;
    /**
     * -1 means no selection, so no cell matches until a position is set; a position is not checked
     * against the list size.
     */
    private int selectedPosition = -1;

    public OptionListAdapter(Context context, List<?> options) {
        this.context = context;
        this.options = options;
    }

    /** Marks the option at this position as the selected one (-1: none). */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid, so getItem and getView are never called on it.
        return options == null ? 0 : options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are recycled, so each call sets the text, selected state, colour and background
        // again; without this, a reused cell that was once selected would keep that look.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gv_item_option, parent, false);
        }
        TextView optionText = convertView.findViewById(R.id.tv_option);
        // String.valueOf accepts any element type, and a null element is shown as "null".
        optionText.setText(String.valueOf(options.get(position)));
        boolean selected = position == selectedPosition;
        optionText.setSelected(selected);
        optionText.setTextColor(context.getResources().getColor(selected ? R.color.white : R.color.primary_text_gray_99));
        optionText.setBackgroundResource(selected ? R.drawable.bg_option_selected : R.drawable.bg_option_normal);
        return convertView;
    }
}
