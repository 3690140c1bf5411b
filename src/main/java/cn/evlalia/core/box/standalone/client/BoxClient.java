package cn.evlalia.core.box.standalone.client;

import android.content.Context;

import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;

/**
 * The box a stand-alone screen works with, and the context it works in.
 */
public class BoxClient {

    private final Context context;
    private final MedicBoxBean box;

    private BoxClient(Context context, MedicBoxBean box) {
        this.context = context.getApplicationContext();
        this.box = box;
    }

    public static BoxClient create(Context context, MedicBoxBean box) {
        return new BoxClient(context, box);
    }

    public MedicBoxBean getBox() {
        return box;
    }

    public Context getContext() {
        return context;
    }
}
