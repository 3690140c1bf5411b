/*
 * Lists nation names in the given order and shows an initial-letter header above each run of names
 * that share a letter. The letter is looked up in SettingUserNationActivity's static
 * nationNameToInitials map, which must hold the names before rows are drawn. Each row is compared
 * only with the row above it, so the list must already be grouped by that letter for each letter
 * to appear once.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evlalia.core.R;

import java.util.List;

/**
 * The list of all nations in pinyin order; the first nation of each initial letter shows the
 * letter above it, as the side index jumps to it.
 */
public class AllNationAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> nations;

    public AllNationAdapter(Context context, List<String> nations) {
        this.context = context;
        this.nations = nations;
    }

    @Override
    public int getCount() {
        return nations == null ? 0 : nations.size();
    }

    @Override
    public String getItem(int position) {
        return nations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_all_nation, parent, false);
        }
        TextView letterView = (TextView) convertView.findViewById(R.id.tv_nation_letter);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_nation_name);
        String name = nations.get(position);
        nameView.setText(name);
        String letter = initialOf(name);
        // Example: for names whose initials are H, H and M, rows 0 and 2 show H and M, and row 1
        // hides its header. Visibility is set on every row because a recycled row may still carry
        // a previous header.
        boolean firstOfLetter = position == 0 || !letter.equals(initialOf(nations.get(position - 1)));
        letterView.setText(letter);
        letterView.setVisibility(firstOfLetter ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static String initialOf(String name) {
        String initials = SettingUserNationActivity.nationNameToInitials.get(name);
        // A name missing from the map, or mapped to an empty string, falls under "#"; otherwise
        // the first letter of its initials is uppercased.
        return initials == null || initials.isEmpty() ? "#" : initials.substring(0, 1).toUpperCase();
    }
}
