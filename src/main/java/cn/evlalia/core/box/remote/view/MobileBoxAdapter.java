package cn.evlalia.core.box.remote.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlalia.core.box.mobile.view.BoxViewPager;
import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;

/**
 * The page of one portable (mobile) box in the medication tab's box pager: its name and its
 * cells with the medicines in them.
 */
public class MobileBoxAdapter {

    /** One box's page. */
    public static class Item {
        public final View view;

        Item(View view) {
            this.view = view;
        }
    }

    private final Context context;
    private final MedicBoxBean box;
    private Item item;

    private MobileBoxAdapter(Context context, MedicBoxBean box) {
        this.context = context;
        this.box = box;
    }

    public static MobileBoxAdapter create(Context context, MedicBoxBean box) {
        return new MobileBoxAdapter(context, box);
    }

    /** The page of the box with this IMEI (this adapter's box), built on first use. */
    public Item getItem(String imei) {
        if (item == null || !imei.equals(box.getImei())) {
            LinearLayout page = new LinearLayout(context);
            page.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            title.setText(box.getImei4());
            title.setPadding(16, 8, 16, 0);
            page.addView(title);
            page.addView(BoxViewPager.buildGrid(context, box, null, null));
            item = new Item(page);
        }
        return item;
    }
}
