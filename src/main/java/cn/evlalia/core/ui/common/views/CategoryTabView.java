/*
 * Inflates one tab view and wires its tap to a TabSelectEvent on the default EventBus. The event
 * carries the tab's fixed index and the view's width at the moment of the tap. setChecked restyles
 * the tab when the owner marks it as the chosen one.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import cn.evlalia.core.R;
import cn.evlalia.core.model.event.TabSelectEvent;

/**
 * One medicine category tab: its name; a tap posts TabSelectEvent with its index and width.
 */
public class CategoryTabView {

    public final View rootView;
    public final TextView nameView;
    private final int index;

    public CategoryTabView(Context context, String name, int index) {
        this.index = index;
        rootView = LayoutInflater.from(context).inflate(R.layout.medic_type_item_bucket, null);
        nameView = rootView.findViewById(R.id.tv_name);
        nameView.setText(name);
        rootView.setOnClickListener(v -> EventBus.getDefault().post(new TabSelectEvent(this.index, rootView.getWidth())));
    }

    public void setChecked(boolean checked) {
        rootView.setSelected(checked);
        nameView.setSelected(checked);
        // The selected state drives any selector drawables in the layout, while the text colour is
        // set directly, one colour when checked and another otherwise.
        nameView.setTextColor(rootView.getResources().getColor(checked ? R.color.c_3592de : R.color.c_666666));
    }
}
