/*
 * Builds a twelve-key number pad by inflating the keyboard layout into itself and filling its grid
 * with one map per key. A SimpleAdapter binds each map's "name" value into the key's text view.
 * The list is filled once, in the constructor. The screen reads the keys through getValueList and
 * attaches its own tap handling to getGridView.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.evlalia.core.R;

/**
 * A number pad: keys 1 to 9, ".", 0 and delete in a three-column grid. Each key's text is under
 * "name" in getValueList; the screen handles taps on getGridView.
 */
public class VirtualKeyBoardView extends RelativeLayout {

    private final GridView gridView;
    private final ArrayList<Map<String, String>> valueList = new ArrayList<>();

    public VirtualKeyBoardView(Context context) {
        this(context, null);
    }

    public VirtualKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = View.inflate(context, R.layout.layout_virtual_keyboard, this);
        gridView = (GridView) view.findViewById(R.id.gv_keyboard);
        // i runs from 1 to 12, so list index i-1 is grid position i-1: positions 0-8 are the
        // digits 1-9, position 9 is ".", position 10 is "0" and position 11 is the delete text.
        for (int i = 1; i < 13; i++) {
            Map<String, String> key = new HashMap<>();
            if (i < 10) {
                key.put("name", String.valueOf(i));
            } else if (i == 10) {
                key.put("name", ".");
            } else if (i == 11) {
                key.put("name", "0");
            } else {
                key.put("name", context.getString(R.string.keyboard_delete));
            }
            valueList.add(key);
        }
        gridView.setAdapter(new SimpleAdapter(context, valueList, R.layout.item_virtual_keyboard,
                new String[]{"name"}, new int[]{R.id.tv_keyboard_key}));
    }

    public ArrayList<Map<String, String>> getValueList() {
        return valueList;
    }

    public GridView getGridView() {
        return gridView;
    }
}
